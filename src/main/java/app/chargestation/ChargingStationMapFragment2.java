/*
 * Shows one charging station from the list held by GlobalAccess, chosen by the "position"
 * argument. onCreateView fills the name, address, rate and distance texts and asks for the map
 * asynchronously; onMapReady then centres the map on the same station and adds a marker.
 * selectedIndex is the state that ties these steps to the directions button. With the
 * fine-location permission granted, pressing directions gets the current position from a
 * LocationHelper, either at once or later through its listener, and opens a route to the station.
 * When a permission result reaches onGranted, it runs the same location flow through
 * launchDirections.
 */
package app.chargestation;


import androidx.core.content.ContextCompat;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import model.ChargingStation;
import app.location.LocationCallback;
import app.util.AppLog;
import app.util.Utils;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LocationHelper;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.HashMap;

public class ChargingStationMapFragment2 extends Fragment implements OnMapReadyCallback, PermissionCallback {

    TextView stationNameView, titleView, addressView, secondaryTitleView, hiddenHeaderView, rateView;
    TextView distanceView;
    Marker marker;
    private GoogleMap googleMap;
    static Handler handler;
    /**
     * Index into stations of the station shown and routed to. It stays 0 when no "position"
     * argument is given, so the map and directions then use the first station while the text views
     * keep their inflated contents.
     */
    int selectedIndex = 0;
    GlobalAccess globalAccess;
    SharedprefStorage prefStorage;
    ScmDBHelper dbHelper = null;
    String settingValue;
    /**
     * Origin of the latest directions request, written by both launch methods before the route URL
     * is built.
     */
    double latitude = 0.0, longitude = 0.0;
    LinearLayout directionsLayout, websiteLayout;
    LocationHelper locationHelper;
    /**
     * Replaced in onCreateView by the list from GlobalAccess. selectedIndex and the "position"
     * argument index into it, so an index past its end throws inside the surrounding catch blocks.
     */
    ArrayList<ChargingStation> stations = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            handler = new Handler();
            globalAccess = (GlobalAccess) requireActivity().getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(requireActivity());
            dbHelper = ScmDBHelper.getInstance(requireActivity());
            // Language code from preferences; each configured label on this screen is looked up
            // with it.
            settingValue = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        initMap(googleMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chargestation_map, container, false);
        try {
            stations = GlobalAccess.getInstance().getAccounts();
            stationNameView = (TextView) view
                    .findViewById(R.id.chargestation_listdetail_textview_location_name_id);
            // The title and both header views belong to the host activity's layout, not this
            // fragment's, so they are found through requireActivity(). The two header views are
            // hidden while this screen shows.
            titleView = requireActivity().findViewById(R.id.homeCardHeaderTextView);
            addressView = (TextView) view.findViewById(R.id.chargestation_listdetail_textview_location_address_id);
            secondaryTitleView = (TextView) requireActivity().findViewById(R.id.secondaryHeaderTitleTextView);
            hiddenHeaderView = requireActivity().findViewById(R.id.headerTitleTextView);
            hiddenHeaderView.setVisibility(View.GONE);
            rateView = view.findViewById(R.id.chargestation_listdetail_textview_location_rate_id);
            distanceView = view.findViewById(R.id.chargestation_listdetail_textview_location_distance_id);
            directionsLayout = view
                    .findViewById(R.id.chargestation_location_map_layout_directions_id);
            websiteLayout = view.findViewById(R.id.chargestation_location_map_layout_websiteclick_id);
            secondaryTitleView.setVisibility(View.GONE);
            SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.chargestation_listdetail_googlemapfragment_layout_lay_id);
            // The map arrives later in onMapReady, so the marker is drawn after the texts below
            // are filled.
            supportMapFragment.getMapAsync(this);
            titleView.setText(dbHelper.getConfigValue(getString(R.string.ML_CS_TITLE), settingValue));
            Bundle bundle = getArguments();
            // Without a "position" argument the text views keep their layout contents and
            // selectedIndex stays 0.
            if (bundle != null && bundle.containsKey("position")) {
                int position = bundle.getInt("position");
                selectedIndex = position;
                stationNameView.setText(stations.get(position).getName());
                // The configured label goes through Html.fromHtml and is then joined with plain
                // strings, giving text of the form "label: street city".
                addressView.setText(Html.fromHtml(dbHelper.getConfigValue(getString(R.string.ML_FILLUP_ADDRESS), settingValue) + ": ") + stations.get(selectedIndex).getAddress1() + " " + stations.get(selectedIndex).getCity());
                rateView.setText(dbHelper.getConfigValue(getString(R.string.ML_CS_RATE), settingValue) + ": " + stations.get(selectedIndex).getRate() + stations.get(selectedIndex).getRateUnit());
                // The unit suffix from Utils.getDistanceFormat() follows the number directly; for
                // instance, a distance of 3.2 and a suffix of "km" give "label: 3.2km".
                distanceView.setText(dbHelper.getConfigValue(getString(R.string.ML_CS_DISTANCE), settingValue) + ": " + stations.get(selectedIndex).getDistance() + Utils.getDistanceFormat());
            }
            directionsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        // The permission check gets this fragment as its PermissionCallback and a
                        // holder tagged Current_LoCATION. Only a true result starts the location
                        // flow here; onGranted handles the same tag.
                        if (((BaseActivity) requireActivity()).checkAndRequestPermissions(requireActivity(), new String[]{ScmAppSettings.utilities.getFineLocationPermission()}, ChargingStationMapFragment2.this, "",
                                new FragmentCallbackHolder(null, PermissionActivity.PermissionType.Current_LoCATION))) {
                            // The listener covers a location that arrives later, and the else
                            // branch below covers one that is already known.
                            locationHelper = LocationHelper.getInstanceWithListener(requireActivity(), new LocationCallback() {
                                @Override
                                public void onLocationChanged(Double lat, Double longitude) {
                                    launchDirectionsFromLocation(lat, longitude);
                                }
                            });
                            locationHelper.connect();
                            // With no location yet, the helper's onResume is called and the route
                            // opens from the listener. With a known location it opens at once.
                            if (!locationHelper.hasLocation()) {
                                locationHelper.onResume();
                            } else {
                                launchDirectionsFromLocation(locationHelper.getLatitude(), locationHelper.getLongitude());
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });

            websiteLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        // The utility website (a setting); it does not depend on the selected station.
                        browserIntent.setData(Uri.parse(ScmAppSettings.utilities.getWebsiteUrl()));
                        // If no app handles the URL, startActivity throws and the catch below only
                        // prints the error.
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            globalAccess.translateViews((ViewGroup) view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Keeps only the first map it receives; a later call with this.googleMap already set does
     * nothing. The my-location layer is enabled when either fine or coarse location is granted,
     * but its button stays hidden. The selected station is then drawn. Any exception raised in
     * these steps is dropped without logging.
     */
    private void initMap(GoogleMap googleMap) {
        try {
            if (this.googleMap == null) {
                this.googleMap = googleMap;
                if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    this.googleMap.setMyLocationEnabled(true);
                } else {
                    this.googleMap.setMyLocationEnabled(false);
                }
                this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                showStationOnMap(selectedIndex);
            }
        } catch (Exception ex) {
        }
    }

    // Opens directions from the given location to the selected station
    private void launchDirectionsFromLocation(double lat, double longitude) {

        this.latitude = lat;
        this.longitude = longitude;

        double destLatitude = 0.0;
        double destlongitude = 0.0;

        // An empty coordinate string becomes 0.0 instead of being parsed. Each axis is checked
        // separately, so a station latitude of "48.1" with an empty longitude routes to 48.1,0.0.
        // A non-empty string that is not a number throws NumberFormatException out of this method.
        if (!stations.get(selectedIndex)
                .getLatitude().equalsIgnoreCase("")) {
            destLatitude = Double.parseDouble(stations.get(selectedIndex).getLatitude());
        }

        if (!stations.get(selectedIndex)
                .getLongitude().equalsIgnoreCase("")) {
            destlongitude = Double.parseDouble(stations.get(selectedIndex).getLongitude());
        }

        try {
            // When Google Maps is installed
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr="
                            + this.latitude + "," + this.longitude + "&daddr="
                            + destLatitude + "," + destlongitude));
            // Naming the maps app's activity makes startActivity throw when that app is absent.
            // The catch then sends the same URL with no target, so any handler of the link can
            // open it. With an origin of 12.5,77.25 and a station at 12.9,77.6, the URL ends in
            // saddr=12.5,77.25&daddr=12.9,77.6.
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
            startActivity(intent);
        } catch (Exception e) {
            // When Google Maps is not installed
            e.printStackTrace();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr="
                            + this.latitude + "," + this.longitude + "&daddr="
                            + destLatitude + "," + destlongitude));
            startActivity(intent);
        }
    }

    @Override
    public void onGranted(FragmentCallbackHolder holder) {
        // Only the location request tagged by the directions click listener is handled; holders
        // with other tags are ignored.
        if (holder.getListener() == PermissionActivity.PermissionType.Current_LoCATION) {
            try {
                // Follows the same flow as the directions click, but the route opens through
                // launchDirections. Any exception, including a parse failure there, is dropped.
                locationHelper = LocationHelper.getInstanceWithListener(requireActivity(), new LocationCallback() {
                    @Override
                    public void onLocationChanged(Double lat, Double longitude) {
                        launchDirections(lat, longitude);
                    }
                });
                locationHelper.connect();
                if (!locationHelper.hasLocation()) {
                    locationHelper.onResume();
                } else {
                    launchDirections(locationHelper.getLatitude(), locationHelper.getLongitude());
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Nothing is done on denial, so no route opens.
     */
    @Override
    public void onDenied(FragmentCallbackHolder holder) {

    }

    // Opens directions from the given location to the selected station
    private void launchDirections(double lat, double longitude) {

        // Follows the same steps as launchDirectionsFromLocation. The origin is saved in the
        // fields, empty station coordinates become 0.0, and the maps app is tried before the
        // untargeted link.
        this.latitude = lat;
        this.longitude = longitude;

        double destLatitude = 0.0;
        double destlongitude = 0.0;

        if (!stations.get(selectedIndex)
                .getLatitude().equalsIgnoreCase("")) {
            destLatitude = Double.parseDouble(stations.get(selectedIndex).getLatitude());
        }

        if (!stations.get(selectedIndex)
                .getLongitude().equalsIgnoreCase("")) {
            destlongitude = Double.parseDouble(stations.get(selectedIndex).getLongitude());
        }

        try {
            // When Google Maps is installed
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr="
                            + this.latitude + "," + this.longitude + "&daddr="
                            + destLatitude + "," + destlongitude));
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
            startActivity(intent);
        } catch (Exception e) {
            // When Google Maps is not installed
            e.printStackTrace();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr="
                            + this.latitude + "," + this.longitude + "&daddr="
                            + destLatitude + "," + destlongitude));
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Nothing is done here either, so the directions button opens no route.
     */
    @Override
    public void onNeverAskAgain(FragmentCallbackHolder holder) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Centres the map at zoom 15 on the station at position and adds a marker, which is kept in
     * the marker field. Both coordinate strings must be non-empty for either to be parsed;
     * otherwise the camera and marker go to 0,0. If this runs before onMapReady, googleMap is
     * still null. That exception, like a bad index or number, is caught and printed.
     */
    public void showStationOnMap(int position) {
        try {

            double latitude = 0.0;
            double longitude = 0.0;

            if (!stations.get(position)
                    .getLatitude().equalsIgnoreCase("") && !stations.get(position)
                    .getLongitude().equalsIgnoreCase("")) {
                latitude = Double.parseDouble(stations.get(position)
                        .getLatitude());
                AppLog.debug("Chargingstation_listdetail_googlemapFragment", "LAT"
                        + latitude);
                longitude = Double.parseDouble(stations.get(position)
                        .getLongitude());
                AppLog.debug("Chargingstation_listdetail_googlemapFragment", "Long"
                        + longitude);
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                    latitude, longitude), 15));

            marker = googleMap.addMarker(new MarkerOptions().icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.round_map_markers))
                    .position(new LatLng(latitude, longitude)));
            // Gathers the station's name, address, rate and distance under fixed keys. Here the
            // distance suffix is read from the "DISTANCE_FORMAT" preference.
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("LocationName",
                    stations.get(position).getName());
            maps.put("address", stations.get(position).getAddress1() + ", " + stations.get(position).getCity());
            maps.put("Rate", stations.get(position).getRate() + stations.get(position)
                    .getRateUnit());
            maps.put("Distance", stations.get(position)
                    .getDistance() + prefStorage.getValue("DISTANCE_FORMAT"));

            AppLog.debug("Chargingstation_listdetail_googlemapFragment", position
                    + "th address"
                    + stations.get(position).getAddress1());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
