package app.chargestation;

import P1.k_2;
import P1.l_2;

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
import app.entity.ChargingStation;
import app.location.LocationCallback;
import app.util.AppLog;
import app.util.Utils;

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

/**
 * Shows one station from the shared station list on a map, with its name, address, rate and
 * distance, and opens directions to it. The "position" argument picks the station; without it,
 * index 0 is used.
 */
public class ChargingStationMapFragment2 extends Fragment implements N1.e_2, PermissionCallback {

    TextView stationNameView, titleView, addressView, secondaryTitleView, hiddenHeaderView, rateView;
    TextView distanceView;
    k_2 marker;
    private N1.c_2 googleMap;
    static Handler handler;
    int selectedIndex = 0;
    GlobalAccess globalAccess;
    SharedprefStorage prefStorage;
    ScmDBHelper dbHelper = null;
    String settingValue;
    double latitude = 0.0, longitude = 0.0;
    LinearLayout directionsLayout, websiteLayout;
    LocationHelper locationHelper;
    ArrayList<ChargingStation> stations = new ArrayList<>();

    @Override
    public void X0(Bundle savedInstanceState) {
        super.X0(savedInstanceState);
        // Only Resources.NotFoundException is caught here. If it is thrown, the assignments after
        // it are skipped and those fields stay null, even though b1 and initMap read dbHelper,
        // prefStorage and globalAccess.
        try {
            handler = new Handler();
            globalAccess = (GlobalAccess) R().getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(R());
            dbHelper = ScmDBHelper.getInstance(R());
            settingValue = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * All map setup goes through initMap, which keeps only the first map instance it receives.
     */
    @Override
    public void b(N1.c_2 googleMap) {
        initMap(googleMap);
    }

    @Override
    public View b1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chargestation_map, container, false);
        try {
            // stations is replaced by the shared list, and every lookup below indexes into it. If
            // position is out of range, the outer catch ends setup early and the click listeners
            // are never set.
            stations = GlobalAccess.getInstance().getAccounts();
            stationNameView = (TextView) view
                    .findViewById(R.id.chargestation_listdetail_textview_location_name_id);
            titleView = R().findViewById(R.id.homeCardHeaderTextView);
            addressView = (TextView) view.findViewById(R.id.chargestation_listdetail_textview_location_address_id);
            secondaryTitleView = (TextView) R().findViewById(R.id.secondaryHeaderTitleTextView);
            hiddenHeaderView = R().findViewById(R.id.headerTitleTextView);
            hiddenHeaderView.setVisibility(View.GONE);
            rateView = view.findViewById(R.id.chargestation_listdetail_textview_location_rate_id);
            distanceView = view.findViewById(R.id.chargestation_listdetail_textview_location_distance_id);
            directionsLayout = view
                    .findViewById(R.id.chargestation_location_map_layout_directions_id);
            websiteLayout = view.findViewById(R.id.chargestation_location_map_layout_websiteclick_id);
            secondaryTitleView.setVisibility(View.GONE);
            SupportMapFragment supportMapFragment = (SupportMapFragment) Y()
                    .c(R.id.chargestation_listdetail_googlemapfragment_layout_lay_id);
            supportMapFragment.r2(this);
            titleView.setText(dbHelper.getConfigValue(y0(R.string.ML_CS_TITLE), settingValue));
            Bundle bundle = X();
            // Without a "position" key, the text views keep their inflated content and
            // selectedIndex stays 0.
            if (bundle != null && bundle.containsKey("position")) {
                int position = bundle.getInt("position");
                selectedIndex = position;
                stationNameView.setText(stations.get(position).getName());
                // Joining the Spanned to strings keeps only its plain text, so any markup styling
                // in the label is lost. Example result: "<label>: 12 Main St Springfield".
                addressView.setText(Html.fromHtml(dbHelper.getConfigValue(y0(R.string.ML_FILLUP_ADDRESS), settingValue) + ": ") + stations.get(selectedIndex).getAddress() + " " + stations.get(selectedIndex).getCity());
                rateView.setText(dbHelper.getConfigValue(y0(R.string.ML_CS_RATE), settingValue) + ": " + stations.get(selectedIndex).getRate() + stations.get(selectedIndex).getRateUnit());
                distanceView.setText(dbHelper.getConfigValue(y0(R.string.ML_CS_DISTANCE), settingValue) + ": " + stations.get(selectedIndex).getDistance() + Utils.getDistanceFormat());
            }
            directionsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        // If the permission is not held yet, this branch is skipped. onGranted
                        // runs the same location flow once the Current_LoCATION request is
                        // granted.
                        if (((BaseActivity) R()).checkAndRequestPermissions(R(), new String[]{ScmAppSettings.utilities.getFineLocationPermission()}, ChargingStationMapFragment2.this, "",
                                new FragmentCallbackHolder(null, PermissionActivity.PermissionType.Current_LoCATION))) {
                            locationHelper = LocationHelper.getInstanceWithListener(R(), new LocationCallback() {
                                @Override
                                public void onLocation(Double lat, Double longitude) {
                                    launchDirectionsFromLocation(lat, longitude);
                                }
                            });
                            // connect() must come first. If no fix is available yet, onResume() is
                            // called and directions open later from onLocation instead of right
                            // away.
                            locationHelper.connect();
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
                        // This opens a fixed web page; it does not depend on the selected station.
                        browserIntent.setData(Uri.parse("http://www.company.example/"));
                        n2(browserIntent);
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

    private void initMap(N1.c_2 googleMap) {
        try {
            // The first map instance wins. Later calls are ignored, so the marker is not added
            // twice.
            if (this.googleMap == null) {
                this.googleMap = googleMap;
                // The flag passed below is true when either the fine or the coarse location check
                // returns PERMISSION_GRANTED.
                if (t.b_2.a(R(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || t.b_2.a(R(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    this.googleMap.l(true);
                } else {
                    this.googleMap.l(false);
                }
                this.googleMap.h().b(false);
                // Draws the station at selectedIndex, which is 0 unless a "position" argument was
                // given.
                showStationOnMap(selectedIndex);
            }
        } catch (Exception ex) {
        }
    }

    // Opens directions from the given location to the selected station
    private void launchDirectionsFromLocation(double lat, double longitude) {

        // The origin is stored in the fields, overwriting any earlier fix.
        this.latitude = lat;
        this.longitude = longitude;

        // A blank station coordinate stays 0.0, while other non-numeric text throws
        // NumberFormatException before any intent is built. Example: origin (40.5, -74.0) and
        // station ("40.7", "-73.9") give the query saddr=40.5,-74.0&daddr=40.7,-73.9.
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
            // Pins the intent to the Google Maps app. If this attempt throws, the catch sends the
            // same URI without a component, so any app that handles it can open it.
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
            n2(intent);
        } catch (Exception e) {
            // When Google Maps is not installed
            e.printStackTrace();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr="
                            + this.latitude + "," + this.longitude + "&daddr="
                            + destLatitude + "," + destlongitude));
            n2(intent);
        }
    }

    @Override
    public void onGranted(FragmentCallbackHolder holder) {
        // Only the location request type is handled; any other holder is ignored. The flow repeats
        // the click path but ends in launchDirections.
        if (holder.getListener() == PermissionActivity.PermissionType.Current_LoCATION) {
            try {
                locationHelper = LocationHelper.getInstanceWithListener(R(), new LocationCallback() {
                    @Override
                    public void onLocation(Double lat, Double longitude) {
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

    @Override
    public void onDenied(FragmentCallbackHolder holder) {

    }

    // Opens directions from the given location to the selected station
    private void launchDirections(double lat, double longitude) {

        // Same steps as launchDirectionsFromLocation, so any change to the parsing or the URI must
        // be made in both.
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
            n2(intent);
        } catch (Exception e) {
            // When Google Maps is not installed
            e.printStackTrace();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr="
                            + this.latitude + "," + this.longitude + "&daddr="
                            + destLatitude + "," + destlongitude));
            n2(intent);
        }
    }

    @Override
    public void n1() {
        super.n1();
    }

    @Override
    public void onNeverAskAgain(FragmentCallbackHolder holder) {

    }

    @Override
    public void s1() {
        super.s1();
    }

    public void showStationOnMap(int position) {
        try {

            double latitude = 0.0;
            double longitude = 0.0;

            // The coordinates are parsed only when neither is blank; if either is blank, both stay
            // 0.0 and the LatLng values below are (0.0, 0.0). A non-numeric value throws, the
            // catch skips the rest, and no marker is added.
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
            googleMap.i(N1.b_2.b(new LatLng(
                    latitude, longitude), 15));

            marker = googleMap.c(new l_2().H(
                    P1.c_2.c(R.drawable.round_map_markers))
                    .L(new LatLng(latitude, longitude)));
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("LocationName",
                    stations.get(position).getName());
            maps.put("address", stations.get(position).getAddress() + ", " + stations.get(position).getCity());
            maps.put("Rate", stations.get(position).getRate() + stations.get(position)
                    .getRateUnit());
            maps.put("Distance", stations.get(position)
                    .getDistance() + prefStorage.getValue("DISTANCE_FORMAT"));

            AppLog.debug("Chargingstation_listdetail_googlemapFragment", position
                    + "th address"
                    + stations.get(position).getAddress());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
