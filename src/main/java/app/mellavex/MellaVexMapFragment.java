/*
 * Shows the payment locations passed in the host activity's intent as markers on a Google map. It
 * also offers buttons to redraw the markers, switch the map type through a popup, and move to the
 * device's position with a red circle around it. onCreate loads the app context, preference
 * storage, label database and language code. onCreateView then binds views, reads the location
 * list and label texts, and asks for the map asynchronously; onMapReady hands the map to setupMap,
 * which keeps it and draws the markers. Marker ids are recorded in markerIdMap so a tapped marker
 * can be traced back to its location and passed to the hosting activity.
 */
package app.mellavex;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.LatLng;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.PaymentLocation.MellaVexMapActivity;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LocationHelper;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.HashMap;

import app.base.BaseActivity;
import entity.PaymentLocation;
import app.location.LocationCallback;
import app.util.AppLog;

/**
 * Puts the locations from the "mellavexList" extra on the map, keeps the chosen mapType for
 * the popup, and draws the current-position circle.
 */
public class MellaVexMapFragment extends Fragment implements OnMapReadyCallback, PermissionCallback {
	/**
	 * Null until onMapReady delivers the map; setupMap keeps only the first instance it receives,
	 * and every listener below draws on this field.
	 */
	private GoogleMap googleMap;

	LinearLayout topPanel;
	LinearLayout bottomPanel;

	public TextView backButton;

	/**
	 * Raw list read from the intent extra; addLocationMarkers and the marker click listener cast
	 * each element to PaymentLocation.
	 */
	ArrayList paymentLocations;

	SharedprefStorage prefStorage;
	/**
	 * Source of the localized label texts looked up with languageCode.
	 */
	ScmDBHelper dbHelper = null;
	String languageCode;
	GlobalAccess globalAccess;

	TextView pageTitle;
	LinearLayout detailsPanel;

	TextView listToggleText;
	TextView toolbarTitle;
	Button locateButton;
	public Button refreshButton;
	public Button mapTypeButton;
	/**
	 * Most recent popup opened by the map-type button; each option button dismisses it after
	 * switching the type.
	 */
	PopupWindow mapTypePopup;
	/**
	 * After addLocationMarkers runs, this holds only the last marker it added.
	 */
	Marker marker;
	double lastLatitude = 0;
	double lastLongitude = 0;

	TextView segmentOneText;

	TextView segmentTwoText;

	/**
	 * Raw label text for the two segment captions; see the split in onCreateView.
	 */
	String segmentConfig = "";
	String segmentOne = "";
	String segmentTwo = "";

	/**
	 * One of normal, satellite, terrain or hybrid; it starts as normal and decides which popup
	 * button is highlighted when the popup opens.
	 */
	String mapType = "normal";

	/**
	 * Maps a map marker id to its payment location id. addLocationMarkers adds an entry per marker
	 * and the click listener reads it; entries are only added, never removed.
	 */
	HashMap markerIdMap = new HashMap();

	/**
	 * Replaced on every locate tap and on every granted location permission.
	 */
	LocationHelper locationHelper;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Failures are printed and swallowed, so dbHelper, prefStorage or languageCode can stay
		// null for the label lookups in onCreateView.
		try {

			// Casts the application object to GlobalAccess; if it is another type the
			// ClassCastException lands in the catch below.
			globalAccess = ((GlobalAccess) requireActivity().getApplicationContext());

			prefStorage = SharedprefStorage.getInstance(requireActivity());

			dbHelper = ScmDBHelper.getInstance(requireActivity());
			languageCode = prefStorage.getString(ScmAppSettings.Keys.getLanguageCodeKey());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated against the container without attaching; the fragment manager attaches the
		// returned view.
		View rootView = inflater.inflate(2131427612,
				container, false);

		// Only Resources.NotFoundException is caught here; other exceptions from the lookups below
		// leave onCreateView.
		try {
			// Read from the activity's intent, not the fragment arguments; a missing extra leaves
			// the list null.
			paymentLocations = (ArrayList) requireActivity().getIntent().getSerializableExtra("mellavexList");

			topPanel = (LinearLayout) rootView.findViewById(R.id.ll_topPanel);
			bottomPanel = (LinearLayout) rootView
					.findViewById(R.id.ll_bottomPanel);

			// These views belong to the activity layout, not this fragment's view, so they are
			// looked up on the activity.
			toolbarTitle = (TextView) requireActivity()
					.findViewById(R.id.tv_smarthub_toolbar_title);
			toolbarTitle.setVisibility(View.GONE);

			locateButton = (Button) rootView.findViewById(R.id.locateButton);
			refreshButton = (Button) rootView.findViewById(R.id.refreshButton);
			mapTypeButton = (Button) rootView.findViewById(R.id.mapTypeButton);
			listToggleText = (TextView) requireActivity().findViewById(R.id.tv_list_toggle);
			backButton = (TextView) requireActivity().findViewById(R.id.smarthub_left_Img);
			detailsPanel = (LinearLayout) rootView
					.findViewById(R.id.ll_detailsPanel);

			SupportMapFragment fm = (SupportMapFragment) getChildFragmentManager()
					.findFragmentById(R.id.mapView);
			
			// The map arrives later through onMapReady, so googleMap is still null while the
			// listeners below are being set up.
			fm.getMapAsync(this);

			listToggleText.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			backButton.setText(getResources().getString(2131691543));

			pageTitle = (TextView) requireActivity().findViewById(
					R.id.tv_mellavex_title);
			pageTitle.setText(dbHelper.getLabelText("ML_BILLING_Navigation_PaymentLocationsMap", languageCode));

			segmentOneText = (TextView) rootView
					.findViewById(R.id.segmentOneText);
			segmentTwoText = (TextView) rootView
					.findViewById(R.id.segmentTwoText);

			// Example: a label of "List,Map" gives segmentOne "List" and segmentTwo "Map". Text
			// without a comma leaves both empty and the views unchanged. "List," splits into one
			// element, so reading index 1 throws after segmentOne is set, and the catch prints it.
			try {
				segmentConfig = dbHelper.getLabelText("ML_Setting_Seg_List_Map", languageCode);
				if(!segmentConfig.equalsIgnoreCase("") && segmentConfig.contains(",")){
					String[] segConfig = segmentConfig.split(",");
					segmentOne = segConfig[0];
					segmentTwo = segConfig[1];
					segmentOneText.setText(segmentOne);
					segmentTwoText.setText(segmentTwo);
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					requireActivity().finish();
				}
			});

			listToggleText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// isShown also requires every ancestor to be visible, so a panel under a
						// hidden parent is treated as hidden and set to VISIBLE.
						if (!detailsPanel.isShown()) {
							detailsPanel.setVisibility(View.VISIBLE);
						} else {
							detailsPanel.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});

			refreshButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Redraws every marker; because addLocationMarkers clears the map first, any
					// location circle disappears too.
					addLocationMarkers();
				}
			});

			mapTypeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						LayoutInflater inflater = requireActivity().getLayoutInflater();
						View popupView = inflater.inflate(
								2131427743, null, false);

						// Created focusable, so the popup takes input while open.
						final PopupWindow popupWindow = new PopupWindow(
								popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT, true);
						mapTypePopup = popupWindow;
						popupWindow.setOutsideTouchable(true);

						popupWindow.setBackgroundDrawable(new BitmapDrawable());

						// Returning true for ACTION_OUTSIDE marks the event handled; all other
						// touches are passed on to the popup.
						popupWindow.setTouchInterceptor(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Consume touches that land outside the popup
								if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
									return true;
								}
								return false;
							}
						});

						// The offset is a dimension resource converted by toPixels with a first
						// argument of 1, then applied below the button.
						float deviation = getResources().getDimension(2131099938);
						int result = ScmAppSettings.Keys
								.toPixels(1, deviation);
						int yoffset = result;

						popupWindow.showAsDropDown(mapTypeButton, 0, yoffset);

						final Button normalButton = (Button) popupView
								.findViewById(R.id.normalButton);
						final Button satelliteButton = (Button) popupView
								.findViewById(R.id.satelliteButton);
						final Button terrainButton = (Button) popupView
								.findViewById(R.id.terrainButton);
						final Button hybridButton = (Button) popupView
								.findViewById(R.id.hybridButton);

						// The selected type gets the purple fill with white text and the others
						// the reverse; if mapType matched none of the four names, the buttons keep
						// their layout colours.
						if (mapType.equalsIgnoreCase("normal")) {
							normalButton
									.setBackgroundColor(Color.rgb(86, 75, 141));
							satelliteButton.setBackgroundColor(Color.WHITE);
							terrainButton.setBackgroundColor(Color.WHITE);
							hybridButton.setBackgroundColor(Color.WHITE);

							normalButton.setTextColor(Color.WHITE);
							satelliteButton.setTextColor(Color.rgb(86, 75, 141));
							terrainButton.setTextColor(Color.rgb(86, 75, 141));
							hybridButton.setTextColor(Color.rgb(86, 75, 141));
						}

						else if (mapType.equalsIgnoreCase("satellite")) {
							normalButton
									.setBackgroundColor(Color.WHITE);
							satelliteButton.setBackgroundColor(Color.rgb(86, 75, 141));
							terrainButton.setBackgroundColor(Color.WHITE);
							hybridButton.setBackgroundColor(Color.WHITE);

							normalButton.setTextColor(Color.rgb(86, 75, 141));
							satelliteButton.setTextColor(Color.WHITE);
							terrainButton.setTextColor(Color.rgb(86, 75, 141));
							hybridButton.setTextColor(Color.rgb(86, 75, 141));
						}
						else if (mapType.equalsIgnoreCase("terrain")) {
							satelliteButton.setBackgroundColor(Color.WHITE);
							normalButton
									.setBackgroundColor(Color.WHITE);
							terrainButton.setBackgroundColor(Color.rgb(86, 75, 141));
							hybridButton.setBackgroundColor(Color.WHITE);

							normalButton.setTextColor(Color.rgb(86, 75, 141));
							satelliteButton.setTextColor(Color.rgb(86, 75, 141));
							terrainButton.setTextColor(Color.WHITE);
							hybridButton.setTextColor(Color.rgb(86, 75, 141));
						} else if (mapType.equalsIgnoreCase("hybrid")) {
							normalButton.setBackgroundColor(Color.WHITE);
							satelliteButton.setBackgroundColor(Color.WHITE);
							terrainButton.setBackgroundColor(Color.WHITE);
							hybridButton.setBackgroundColor(Color.rgb(86, 75, 141));

							normalButton.setTextColor(Color.rgb(86, 75, 141));
							satelliteButton.setTextColor(Color.rgb(86, 75, 141));
							terrainButton.setTextColor(Color.rgb(86, 75, 141));
							hybridButton.setTextColor(Color.WHITE);
						}

						// Each option button repeats the highlight, stores its name in mapType,
						// sets the map type and closes the popup, so the next popup opens with
						// that choice highlighted.
						normalButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								normalButton
										.setBackgroundColor(Color.rgb(86, 75, 141));
								satelliteButton.setBackgroundColor(Color.WHITE);
								terrainButton.setBackgroundColor(Color.WHITE);
								hybridButton.setBackgroundColor(Color.WHITE);

								normalButton.setTextColor(Color.WHITE);
								satelliteButton.setTextColor(Color.rgb(86, 75, 141));
								terrainButton.setTextColor(Color.rgb(86, 75, 141));
								hybridButton.setTextColor(Color.rgb(86, 75, 141));

								mapType = "normal";
								googleMap
										.setMapType(1);

								mapTypePopup.dismiss();
							}
						});

						satelliteButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								normalButton.setBackgroundColor(Color.WHITE);
								satelliteButton
										.setBackgroundColor(Color.rgb(86, 75, 141));
								terrainButton.setBackgroundColor(Color.WHITE);
								hybridButton.setBackgroundColor(Color.WHITE);

								normalButton.setTextColor(Color.rgb(86, 75, 141));
								satelliteButton.setTextColor(Color.WHITE);
								terrainButton.setTextColor(Color.rgb(86, 75, 141));
								hybridButton.setTextColor(Color.rgb(86, 75, 141));

								mapType = "satellite";
								// The numbers 1 to 4 used by the four options are the GoogleMap
								// map-type constants for normal, satellite, terrain and hybrid.
								googleMap.setMapType(2);
								mapTypePopup.dismiss();
							}
						});

						terrainButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								satelliteButton.setBackgroundColor(Color.WHITE);
								normalButton
										.setBackgroundColor(Color.WHITE);
								terrainButton.setBackgroundColor(Color.rgb(86, 75, 141));
								hybridButton.setBackgroundColor(Color.WHITE);

								normalButton.setTextColor(Color.rgb(86, 75, 141));
								satelliteButton.setTextColor(Color.rgb(86, 75, 141));
								terrainButton.setTextColor(Color.WHITE);
								hybridButton.setTextColor(Color.rgb(86, 75, 141));

								mapType = "terrain";
								googleMap
										.setMapType(3);
								mapTypePopup.dismiss();
							}
						});

						hybridButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								normalButton.setBackgroundColor(Color.WHITE);
								satelliteButton.setBackgroundColor(Color.WHITE);
								terrainButton.setBackgroundColor(Color.WHITE);
								hybridButton.setBackgroundColor(Color.rgb(86, 75, 141));

								normalButton.setTextColor(Color.rgb(86, 75, 141));
								satelliteButton.setTextColor(Color.rgb(86, 75, 141));
								terrainButton.setTextColor(Color.rgb(86, 75, 141));
								hybridButton.setTextColor(Color.WHITE);

								mapType = "hybrid";
								googleMap
										.setMapType(4);

								mapTypePopup.dismiss();
							}
						});
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
				}
			});

			locateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						// A true result is taken as permission already held, and the location
						// steps run at once. The holder carries Current_LoCATION, which is the
						// type onGranted checks before running the same steps after a later grant.
						if(((BaseActivity) requireActivity()).checkAndRequestPermissions(requireActivity(), new String[]{ScmAppSettings.Keys.getLocationPermission()}, MellaVexMapFragment.this, "",
								new FragmentCallbackHolder(null, PermissionActivity.PermissionType.Current_LoCATION))) {

							// Every location update zooms to level 18 on the point and adds one
							// more circle; earlier circles stay until the map is cleared.
							locationHelper = LocationHelper.getInstanceWithListener(requireActivity(), new LocationCallback() {
								@Override
								public void onLocationChanged(Double latitude, Double longitude) {
									try {
										googleMap
												.setMyLocationEnabled(true);
									} catch (SecurityException e) {
										e.printStackTrace();
									}
									googleMap
											.moveCamera(CameraUpdateFactory
													.newLatLngZoom(new LatLng(latitude, longitude), 18));

									CircleOptions circleOptionsWrapper = new CircleOptions();
									circleOptionsWrapper.center(new LatLng(latitude, longitude));
									// CircleOptions radius is in metres; the fill 0x55ff0000 is
									// ARGB with alpha 0x55, that is 85 of 255, about a third
									// opaque red.
									circleOptionsWrapper.radius(1000);
									circleOptionsWrapper.strokeColor(Color.RED);
									circleOptionsWrapper.fillColor(0x55ff0000);
									circleOptionsWrapper.strokeWidth(2f);
									googleMap.addCircle(circleOptionsWrapper);
								}
							});
							locationHelper.connect();

							// With a fix already cached the circle is drawn now; without one,
							// handling is left to the helper while the listener waits for an
							// update.
							if (locationHelper.hasLocation()) {
								googleMap
										.moveCamera(CameraUpdateFactory
												.newLatLngZoom(new LatLng(locationHelper.getLatitude(), locationHelper.getLongitude()), 18));

								CircleOptions circleOptionsWrapper = new CircleOptions();
								circleOptionsWrapper.center(new LatLng(locationHelper.getLatitude(), locationHelper.getLongitude()));
								circleOptionsWrapper.radius(1000);
								circleOptionsWrapper.strokeColor(Color.RED);
								circleOptionsWrapper.fillColor(0x55ff0000);
								circleOptionsWrapper.strokeWidth(2f);
								googleMap.addCircle(circleOptionsWrapper);
							} else {
								locationHelper.handleLocationUnavailable();
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});

			// Runs after all texts are set, over the fragment's whole view tree.
			globalAccess.translateViews((ViewGroup) rootView);

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		return rootView;
	}

	private void setupMap(GoogleMap mapObj) {
		try {
			// The null check keeps this to one run; a second onMapReady leaves the first map and
			// its markers untouched.
			if (null == googleMap) {
				googleMap = mapObj;
				try {
					// Throws SecurityException when location permission is not granted.
					this.googleMap
							.setMyLocationEnabled(true);
				} catch (SecurityException e) {
					// Location layer stays off without the permission
				}
				// The built-in locate button is hidden because locateButton provides this action.
				googleMap.getUiSettings().setMyLocationButtonEnabled(false);

				googleMap.getUiSettings().setMapToolbarEnabled(false);
				googleMap
						.setOnMarkerClickListener(markerClickListener);
				// Markers are drawn as soon as the map exists, which is the first moment
				// addLocationMarkers can work.
				addLocationMarkers();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the id stored for the clicked marker and shows the first location whose id matches,
	 * ignoring case. If R() is not a MellaVexMapActivity, the cast throws
	 * ClassCastException, which the NumberFormatException catch does not handle.
	 */
	private GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker clicked) {
			// Markers added outside addLocationMarkers have no entry and give null, so the tap
			// does nothing beyond the default behaviour.
			String locationId = (String) markerIdMap.get(clicked.getId());
			try {
				if (locationId != null) {
					PaymentLocation selectedLocation = null;

					// Linear search; if two locations share an id ignoring case, the first in the
					// list wins.
					for (PaymentLocation popItem : (ArrayList<PaymentLocation>) paymentLocations) {
						if (popItem.getPayLocationId().equalsIgnoreCase(locationId)) {
							selectedLocation = popItem;
							break;
						}
					}

					if (selectedLocation != null) {
						((MellaVexMapActivity) requireActivity()).showPaymentDetail(selectedLocation);
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Returning false lets the map do its default marker handling, such as centring on the
			// marker, after the details are shown.
			return false;
		}
	};

	public void addLocationMarkers() {
		try {
			// The result of this check is not used
			for (int i = 0; i < paymentLocations.size(); i++) {
				((PaymentLocation) paymentLocations.get(i)).getAddress1()
						.equalsIgnoreCase("");
			}

			// clear removes every marker, circle and overlay, including any current-position
			// circle.
			googleMap.clear();
			for (int i = 0; i < paymentLocations.size(); i++) {
				// A location with a blank latitude or longitude keeps 0, 0. For example latitude
				// "12.5" with longitude "" gives a marker at 0, 0, because both must be non-blank
				// before either is parsed.
				double lat = 0;
				double longi = 0;
				if (!((PaymentLocation) paymentLocations.get(i)).getPaymentLatitude()
						.equalsIgnoreCase("")
						&& !((PaymentLocation) paymentLocations.get(i))
								.getPaymentLongitude().equalsIgnoreCase("")) {
					// Non-numeric text throws NumberFormatException, which ends the loop in the
					// outer catch and keeps only the markers added so far.
					lat = Double.parseDouble(((PaymentLocation) paymentLocations
							.get(i)).getPaymentLatitude());
					AppLog.debug("Prelogin_ContactUs_Paylocation_Map", "LAT" + lat);
					longi = Double
							.parseDouble(((PaymentLocation) paymentLocations
									.get(i)).getPaymentLongitude());
					AppLog.debug("Prelogin_ContactUs_Paylocation_Map", "Long" + longi);
				}

				// The camera moves for every location, so it ends centred on the last one at zoom
				// 18.
				googleMap.moveCamera(
						CameraUpdateFactory
								.newLatLngZoom(new LatLng(lat, longi), 18));

				marker = googleMap.addMarker((new MarkerOptions())
						.icon(BitmapDescriptorFactory
								.fromResource(2131165705))
						.position(new LatLng(lat, longi)));
				// Keys by the map's own marker id so the click listener can find the location id
				// again.
				markerIdMap.put(marker.getId(), ((PaymentLocation) paymentLocations.get(i)).getPayLocationId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapReady(GoogleMap mapObj) {
		setupMap(mapObj);
	}

	@Override
	public void onGranted(FragmentCallbackHolder callback) {
		// Runs only for the current-location request made by the locate button; other permission
		// types are ignored.
		if(callback != null && callback.getListener() == PermissionActivity.PermissionType.Current_LoCATION) {
			locationHelper = LocationHelper.getInstanceWithListener(requireActivity(), new LocationCallback() {
				@Override
				public void onLocationChanged(Double latitude, Double longitude) {
					try {
						googleMap
								.setMyLocationEnabled(true);
					} catch (SecurityException e) {
						// Location layer stays off without the permission
					}
					googleMap
							.moveCamera(CameraUpdateFactory
									.newLatLngZoom(new LatLng(latitude, longitude), 18));

					CircleOptions circleOptionsWrapper = new CircleOptions();
					circleOptionsWrapper.center(new LatLng(latitude, longitude));
					circleOptionsWrapper.radius(1000);
					circleOptionsWrapper.strokeColor(Color.RED);
					circleOptionsWrapper.fillColor(0x55ff0000);
					circleOptionsWrapper.strokeWidth(2f);
					googleMap.addCircle(circleOptionsWrapper);
				}
			});
			locationHelper.connect();

			if (locationHelper.hasLocation()) {
				double latitude = locationHelper.getLatitude();
				double longitude = locationHelper.getLongitude();

				// Clears the payment markers along with any earlier circles; they return only
				// through refresh.
				googleMap.clear();
				try {
					googleMap.setMyLocationEnabled(true);
				} catch (SecurityException e) {
					// Location layer stays off without the permission
				}
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 18));

				CircleOptions circleOptionsWrapper = new CircleOptions();
				circleOptionsWrapper.center(new LatLng(latitude, longitude));
				circleOptionsWrapper.radius(1000);
				circleOptionsWrapper.strokeColor(Color.RED);
				circleOptionsWrapper.fillColor(0x55ff0000);
				circleOptionsWrapper.strokeWidth(2f);
				googleMap.addCircle(circleOptionsWrapper);
			} else {
				locationHelper.handleLocationUnavailable();
			}

		}
	}

	/**
	 * Nothing happens on denial, so the locate tap simply has no effect.
	 */
	@Override
	public void onDenied(FragmentCallbackHolder callback) {

	}

	@Override
	public void onNeverAskAgain(FragmentCallbackHolder callback) {

	}
}
