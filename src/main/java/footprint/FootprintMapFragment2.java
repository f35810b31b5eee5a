/*
 * Shows one footprint location's details and its place on a Google map, with call, directions and
 * website actions. onCreateView reads a FootprintData parcel from the arguments, fills the text
 * views, wires the click handlers and asks the child SupportMapFragment for its map, which later
 * arrives in onMapReady and gets a marker for that location. Location permission is requested
 * through the hosting BaseActivity. When it is granted after a prompt, onGranted picks up the
 * interrupted work by the permission type in the callback holder. The host activity must be a
 * BaseActivity, and setupMap also casts it to Footprint_Screen.
 */
package footprint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.CameraUpdateFactory;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.location.LocationCallback;

import app.base.BaseActivity;
import app.util.AppLog;
import model.FootprintData;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.FootPrint.controller.Footprint_Screen;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LocationHelper;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;

public class FootprintMapFragment2 extends Fragment implements OnMapReadyCallback, PermissionCallback {

	static Handler mainHandler;
	private GoogleMap googleMap;

	int currentIndex = 0;
	GlobalAccess appContext;
	SharedprefStorage prefStorage;
	TextView nameText, addressText, cityText, detailText, distanceText;
	TextView titleText, headerText;
	RelativeLayout directionsLayout, callLayout;
	RatingBar ratingBar;
	LinearLayout websiteLayout;
	ScmDBHelper dbHelper = null;
	String languageCode;
	LocationHelper locationTracker;
	Marker currentMarker;
	/**
	 * Device coordinates last passed to a directions launcher; they become the route's start
	 * point.
	 */
	double latitude = 0.0d, longitude = 0.0d;
	/**
	 * Raw list replaced in onResume by the application's bills collection.
	 */
	ArrayList footprintList = new ArrayList();
	/**
	 * Location shown by this screen, read from the arguments in onCreateView; stays null when no
	 * parcel was passed, and most later code checks for that.
	 */
	FootprintData footprintData = null;
	FrameLayout mapContainer;

	public FootprintMapFragment2() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainHandler = new Handler();
	}


	/**
	 * Only the first map handed in is adopted, so the permission check and marker placement run
	 * once even if onMapReady is called again; the search view is hidden on every call. Any
	 * exception, including a failed activity cast, is printed and dropped.
	 */
	private void setupMap(GoogleMap map) {
		try {

			if (this.googleMap == null) {
				this.googleMap = map;


				// True means permission is already held and the my-location layer can be turned on
				// now; otherwise the same setup runs from onGranted under the Current_LoCATION
				// type. The marker below is placed either way.
				if(((BaseActivity) requireActivity()).checkAndRequestPermissions(requireActivity(), new String[]{ScmAppSettings.utilities.getLocationPermission()}, this,"", new FragmentCallbackHolder(null, PermissionActivity.PermissionType.Current_LoCATION))) {

					map.setMyLocationEnabled(true);
					// Keeps the blue location dot but hides the built-in recenter button.
					map.getUiSettings().setMyLocationButtonEnabled(false);
				}
				updateMapMarker(0);
			}
			((Footprint_Screen) requireActivity()).searchView.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		this.setupMap(map);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.footprint_listdetail_googlemap_fragment, container, false);

		try {

			// If this block fails, dbHelper or languageCode stay null and the distance label
			// lookup further down throws into its own catch.
			appContext = (GlobalAccess) requireActivity().getApplicationContext();
			prefStorage = SharedprefStorage.getInstance(requireActivity());
			dbHelper = ScmDBHelper.getInstance(requireActivity());
			this.languageCode = prefStorage.getValue(ScmAppSettings.utilities.getLanguageKey());

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {

			nameText = (TextView) view.findViewById(R.id.footprint_detail_name_text);
			addressText = (TextView) view.findViewById(R.id.footprint_detail_address1_text);
			cityText = (TextView) view.findViewById(R.id.footprint_detail_address2_text);
			detailText = (TextView) view.findViewById(R.id.footprint_detail_detail_text);
			distanceText = (TextView) view.findViewById(R.id.footprint_detail_distance_text);

			callLayout = (RelativeLayout) view.findViewById(R.id.footprint_detail_call_layout);
			directionsLayout = (RelativeLayout) view.findViewById(R.id.footprint_detail_directions_layout);
			websiteLayout = (LinearLayout) view.findViewById(R.id.footprint_detail_website_layout);
			websiteLayout.setVisibility(View.GONE);

			// The map is hosted by a child fragment under this id; getMapAsync leads to
			// onMapReady, which places the marker from footprintData.
			SupportMapFragment locationMap = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.footprint_mapfragment_container);
			locationMap.getMapAsync(this);

			// The same id is looked up again as the plain container view.
			mapContainer = (FrameLayout) view.findViewById(R.id.footprint_mapfragment_container);

			ratingBar = (RatingBar) view.findViewById(R.id.foorprint_detail_rating_bar);

			titleText = (TextView) requireActivity().findViewById(R.id.headerbar_title_text);
			headerText = (TextView) requireActivity().findViewById(R.id.header_main_heading_text);
			// Hides the activity's own title and heading while this detail screen is shown.
			titleText.setVisibility(View.GONE);
			headerText.setVisibility(View.GONE);

			ScmAppSettings.utilities.initActivity(requireActivity());

			try{

				Bundle arguments = getArguments();

				if (arguments != null) {

					// this bundle will contain a FootprintDataSet
					footprintData = (FootprintData)arguments.getParcelable("FootprintDataSet");

					if(footprintData != null) {
						// Populate the text views
						nameText.setText(footprintData.getName());
						// A null address makes trim throw; the inner catch then skips the rest of
						// the population, including the distance text.
						addressText.setText(footprintData.getAddress1().trim());
						cityText.setText(footprintData.getAddress2().trim());
						ratingBar.setEnabled(false);

						// The unit label comes from the config table in the current language, e.g.
						// distance 2.4 and label "miles" gives "2.4 miles".
						distanceText.setText(footprintData.getDistance() + " " + dbHelper.getConfigValue(getString(R.string.footprint_miles_label_text), languageCode));

					}
				}

			}catch (Exception e){
				e.printStackTrace();
			}

			// A phone value counts as missing when it is null, the literal text "null" or empty;
			// the call button is then disabled and shown at half opacity. With no data at all it
			// is only dimmed and stays clickable.
			if (footprintData != null && (footprintData.getPhoneNumber() == null || footprintData.getPhoneNumber().equalsIgnoreCase("null") || footprintData.getPhoneNumber().equalsIgnoreCase(""))) {
				callLayout.setEnabled(false);
				callLayout.setAlpha(Float.parseFloat("0.5"));
			} else if(footprintData == null){
				callLayout.setAlpha(Float.parseFloat("0.5"));
			}

			// With a ready SIM the dialer opens prefilled with the location's number (ACTION_DIAL
			// does not place the call); otherwise a dialog shows a number for the user to call.
			callLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						TelephonyManager tm = (TelephonyManager)requireActivity().getSystemService(Context.TELEPHONY_SERVICE);

						if(tm.getSimState() == TelephonyManager.SIM_STATE_READY){

							String dialText = "tel:" + footprintData.getPhoneNumber().trim();
							Intent intent = new Intent(Intent.ACTION_DIAL);
							intent.setData(Uri.parse(dialText));
							requireActivity().startActivity(intent);

						} else{

							String phoneNumber = "";

							// A number of one character or less is replaced by the customer
							// service number, e.g. "5" shows the service number instead.
							if(footprintData.getPhoneNumber().length() > 1){
								phoneNumber = footprintData.getPhoneNumber().trim();
							}else{
								phoneNumber = GlobalAccess.getInstance().getDataHelper().getCustomerServiceNumber().trim();
							}

							AlertDialog.Builder alert = new AlertDialog.Builder(requireActivity());
							// Title, message and button text are all looked up from the config
							// table in the current language.
							alert.setTitle(dbHelper.getConfigValue(getString(R.string.GlobalMsgs_otpAlertTitle), languageCode));

							alert.setMessage(dbHelper.getConfigValue(getString(R.string.GlobalMsgs_otpContactMsg), languageCode) + phoneNumber).setCancelable(true)
									.setPositiveButton(dbHelper.getConfigValue(getString(R.string.GlobalMsgs_ok), languageCode), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});

							AlertDialog dialog = alert.create();

							// The dialog can also be closed with back or a tap outside, not only
							// with the OK button.
							dialog.setCancelable(true);
							dialog.setCanceledOnTouchOutside(true);

							dialog.show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});


			// Needs location permission under the Footprint type. If it is already held,
			// directions open with the current fix, or once LocationHelper reports one; if it is
			// not, onGranted repeats this flow with launchDirections.
			directionsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {

						if(((BaseActivity) requireActivity()).checkAndRequestPermissions(requireActivity(), new String[]{ScmAppSettings.utilities.getLocationPermission()}, FootprintMapFragment2.this,"", new FragmentCallbackHolder(null, PermissionActivity.PermissionType.Footprint))){

							locationTracker = LocationHelper.getInstanceWithListener(requireActivity(), new LocationCallback() {

								@Override
								public void onLocationChanged(Double latitude, Double longitude) {

									launchDirectionsFromPicker(latitude, longitude);

								}
							});
							locationTracker.connect();
							// With no cached fix, onResume starts updates and the listener above
							// launches directions when one arrives.
							if (!locationTracker.hasLocation()) {
								locationTracker.onResume();

							} else {
								launchDirectionsFromPicker(locationTracker.getLatitude(), locationTracker.getLongitude());
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Opens a fixed site in whatever app handles VIEW; the layout is hidden above, so this
			// runs only if something shows it.
			websiteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://www.company.example/"));
						startActivity(intent);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});


			// Runs after all views are found and wired, so translation covers the whole inflated
			// tree.
			appContext.translateViews((ViewGroup) view);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the list from the application object on each resume; the raw cast assumes
		// bills is an ArrayList.
		footprintList = (ArrayList) appContext.bills;
	}

	/**
	 * Moves the camera to the location at zoom 15 and adds a marker whose icon depends on the map
	 * icon type. googleMap must already be set; both callers reach this only after it is assigned,
	 * and any failure is printed and dropped.
	 */
	public void updateMapMarker(int position){
		try {

			if (footprintData != null) {

				double latitude = 0.0;
				double longitude = 0.0;

				// Both strings must be non-empty to be parsed; if either is empty the camera and
				// marker go to 0,0.
				if(!footprintData.getLatitude().equalsIgnoreCase("") && !footprintData.getLongitude().equalsIgnoreCase("")) {
					latitude = Double.parseDouble(footprintData.getLatitude());
					AppLog.debug("Footprint_listdetail_googlemap_Fragment", "LAT" + latitude);
					longitude = Double.parseDouble(footprintData.getLongitude());
					AppLog.debug("Footprint_listdetail_googlemap_Fragment", "Long" + longitude);
				}

				googleMap.getUiSettings().setMapToolbarEnabled(false);
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15.0f));

				// A null icon type throws into the catch after the camera has moved; a value
				// outside the seven handled below moves the camera but adds no marker and leaves
				// currentMarker unchanged.
				String mapIconValue = footprintData.getMapIconType();

				if (mapIconValue.equalsIgnoreCase("5")) {
					//  You choose gas icon to display.
					currentMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_gas)).position(new LatLng(latitude, longitude)));

				} else if (mapIconValue.equalsIgnoreCase("3")) {
					// You choose recycle icon to display.
					currentMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_recycle)).position(new LatLng(latitude, longitude)));

				} else if (mapIconValue.equalsIgnoreCase("4")) {
					// You choose trash icon to display.
					currentMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_trash)).position(new LatLng(latitude, longitude)));

				} else if (mapIconValue.equalsIgnoreCase("2")) {
					// You choose chat icon to display.
					currentMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_contact)).position(new LatLng(latitude, longitude)));

				} else if (mapIconValue.equalsIgnoreCase("1")) {
					// You choose call icon to display.
					currentMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_call)).position(new LatLng(latitude, longitude)));

				} else if (mapIconValue.equalsIgnoreCase("7")) {
					// You choose flag icon to display.
					currentMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_flag)).position(new LatLng(latitude, longitude)));

				} else if (mapIconValue.equalsIgnoreCase("6")) {
					// You choose dollar icon to display.
					currentMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_dollar)).position(new LatLng(latitude, longitude)));

				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds a maps URL from the device fix (start) and the footprint's coordinates (end), each
	 * empty string becoming 0. Example: device 40.1,-75.2 and footprint "40.3","-75.0" give
	 * saddr=40.1,-75.2&daddr=40.3,-75.0.
	 */
	private void launchDirections(Double latitude, Double longitude){

		this.latitude = latitude;
		this.longitude = longitude;

		double currentLatitude = 0.0, currentLongitude = 0.0;

		if(footprintData != null &&  !footprintData.getLatitude().equalsIgnoreCase("")) {
			currentLatitude = Double.parseDouble(footprintData.getLatitude());

		}

		if(footprintData != null && !footprintData.getLongitude().equalsIgnoreCase("")) {
			currentLongitude = Double.parseDouble(footprintData.getLongitude());

		}

		try {
			// Launch the maps application with directions
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "saddr=" + this.latitude + "," + this.longitude
					+ "&daddr=" + currentLatitude + "," + currentLongitude));
			// Targets the maps app's activity directly; if starting it throws, the catch sends the
			// same URL without a target so any handler can open it.
			i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			startActivity(i);
		}
		// If no map exists, generate a web redirect
		catch (Exception e) {
			e.printStackTrace();
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "saddr=" + this.latitude + "," + this.longitude
					+ "&daddr=" + currentLatitude + "," + currentLongitude));
			startActivity(i);
		}
	}

	/**
	 * Same route building and fallback as launchDirections, reached from the directions click when
	 * permission was already held.
	 */
	private void launchDirectionsFromPicker(Double latitude, Double longitude){
		this.latitude = latitude;
		this.longitude = longitude;

		double currentLatitude = 0.0, currentLongitude = 0.0;

		if(footprintData != null &&  !footprintData.getLatitude().equalsIgnoreCase("")) {
			currentLatitude = Double.parseDouble(footprintData.getLatitude());

		}

		if(footprintData != null && !footprintData.getLongitude().equalsIgnoreCase("")) {
			currentLongitude = Double.parseDouble(footprintData.getLongitude());

		}

		try {
			// Launch the maps application with directions
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "saddr=" + this.latitude + "," + this.longitude
					+ "&daddr=" + currentLatitude + "," + currentLongitude));
			i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			startActivity(i);
		}
		// If no map exists, generate a web redirect
		catch (Exception e) {
			e.printStackTrace();
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "saddr=" + this.latitude + "," + this.longitude
					+ "&daddr=" + currentLatitude + "," + currentLongitude));
			startActivity(i);
		}
	}


	   /**
	    * Nothing happens on denial: the map keeps no location layer and the directions tap does
	    * nothing further.
	    */
	   @Override
		public void onDenied(FragmentCallbackHolder fragmentCallbackHolder) {

	   }

	   @Override
		public void onNeverAskAgain(FragmentCallbackHolder fragmentCallbackHolder) {

	   }

	   /**
	    * Finishes whichever action was waiting for permission, chosen by the type set when it was
	    * requested. Exceptions here are dropped without printing.
	    */
	   @Override
		public void onGranted(FragmentCallbackHolder fragmentCallbackHolder) {
	        try {
	            // Mirrors setupMap's permission branch; googleMap must already be set, or the
	            // empty catch swallows the resulting failure.
	            if(fragmentCallbackHolder != null && fragmentCallbackHolder.getListener() == PermissionActivity.PermissionType.Current_LoCATION) {

	                googleMap.setMyLocationEnabled(true);
	                googleMap.getUiSettings().setMyLocationButtonEnabled(false);

	                updateMapMarker(0);

	            }else if(fragmentCallbackHolder != null && fragmentCallbackHolder.getListener() == PermissionActivity.PermissionType.Footprint){
					// Same flow as the directions click handler, ending in launchDirections rather
					// than launchDirectionsFromPicker.
					locationTracker = LocationHelper.getInstanceWithListener(requireActivity(), new LocationCallback() {

						@Override
						public void onLocationChanged(Double latitude, Double longitude) {

							launchDirections(latitude, longitude);

						}
					});
					locationTracker.connect();
					if (!locationTracker.hasLocation()) {
						locationTracker.onResume();

					} else {
						launchDirections(locationTracker.getLatitude(), locationTracker.getLongitude());
					}
				}
	        }catch (Exception e){
	        }

	   }

}
