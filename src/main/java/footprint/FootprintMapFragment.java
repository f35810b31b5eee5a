/*
 * Shows footprint records as map markers and lets the user filter, search, recenter on the device
 * position and change the map type. The lists arrive as fragment arguments in restoreState.
 * addMarkers draws filteredFootprintData and stores each marker's list index in markerIndexMap, so
 * onMarkerClick can pass the matching record to the host activity. Two pairs of lists are kept:
 * allFootprintData with allDataFilteredList hold the full set, while filteredFootprintData with
 * filteredSelectedList hold the current view, which the refresh button, reloadFilteredFootprints
 * and search replies in onSuccess rebuild. Drawing waits for getMapAsync to call onMapReady,
 * because googleMap stays null until setupMap stores it, and the host activity is cast to
 * Footprint_Screen throughout.
 */
package footprint;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import constants.ApiConstants;
import app.footprint.FootPrintService;
import data.FootprintRequest;
import data.FootprintParser;
import model.FootprintData;
import model.FootprintFilterItem;
import app.fragment.ApiCallback;
import app.location.LocationCallback;
import app.map.MapStyleLoader;
import response.ApiResponse;
import app.util.AppLog;
import app.util.Utils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.FootPrint.controller.Footprint_Screen;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.LocationHelper;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for API replies, marker taps, search input, map readiness and
 * permission results, so every callback below reads and replaces the same shared fields.
 */
public class FootprintMapFragment extends Fragment implements ApiCallback, GoogleMap.OnMarkerClickListener, SearchView.OnQueryTextListener, OnMapReadyCallback, PermissionCallback {
    /**
     * These view references are looked up in initViews and stay null until onCreateView has run.
     */
    public SearchView searchView;
    public TextView refreshButton;
    public TextView mapTypeText;
    public TextView typeText;
    public TextView searchText;
    public LinearLayout searchContainer;
    /**
     * Assigned only in setupMap, so it is null until the map callback has delivered a map.
     */
    private GoogleMap googleMap;
    // marker id -> index in filteredFootprintData
    HashMap markerIndexMap = new HashMap<>();
    /**
     * Inflated in onCreateView; onSuccess checks it for null before touching the search view.
     */
    View rootView;
    boolean isMapReady = false;
    LocationHelper locationManager;
    TextView locationButton;
    PopupWindow mapTypePopup;
    TextView noDataText;
    /**
     * Language code from preferences, passed with each config key to dbHelper.getConfigValue to
     * pick the localized text.
     */
    String dialogLabelSuffix;
    SharedprefStorage prefStorage;
    ScmDBHelper dbHelper = null;
    /**
     * Holds the most recent marker added by addMarkers, whose id is then mapped to the record
     * index.
     */
    Marker lastMarker;
    public boolean isLocationRequested = false;
    int selectedCount = 0;
    private FootPrintService footprintPresenter;
    /**
     * Last position passed to showCurrentLocation, used as the circle center and camera target.
     */
    double currentLatitude, currentLongitude;
    /**
     * Name of the current map type; showMapTypeMenu compares it to highlight the matching button,
     * and it starts as "normal" to match the map's default type.
     */
    String mapType = "normal";
    ArrayList searchResultList = new ArrayList<>();
    /**
     * Full result set; the refresh button and reloadFilteredFootprints rebuild
     * filteredFootprintData from it.
     */
    ArrayList<FootprintData> allFootprintData = new ArrayList<>();
    /**
     * Records currently drawn. The indexes in markerIndexMap point into this list, so each
     * replacement of it is followed by addMarkers to keep the two in step.
     */
    ArrayList<FootprintData> filteredFootprintData = new ArrayList<>();
    /**
     * All filter choices, with an "All" entry placed first by restoreState.
     */
    ArrayList<FootprintFilterItem> allDataFilteredList = new ArrayList<>();
    /**
     * Working copy of the filter choices with their selected flags, passed to the filter screen
     * and used to pick location ids for search.
     */
    ArrayList<FootprintFilterItem> filteredSelectedList = new ArrayList<>();
    GlobalAccess globalAccess;
    /**
     * Static, so each onCreate replaces the handler for all instances.
     */
    static Handler handler;
    /**
     * Kept in a field so the exact same listener object can be removed in onPause and
     * requestCurrentLocation; a new lambda would not match the registered one.
     */
    private LocationCallback locationListener = (lat, lng) -> onLocationReceived(lat, lng);

    /**
     * Resolves shared services and views and asks for the map asynchronously. It must run after
     * rootView is inflated, since most lookups go through it, while noDataText is looked up in the
     * activity's layout instead.
     */
    private void initViews() {
        globalAccess = (GlobalAccess) getActivity().getApplicationContext();
        this.prefStorage = SharedprefStorage.getInstance(getActivity());
        dbHelper = ScmDBHelper.getInstance(getActivity());
        SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.google_map_framelayout_foot);
        // getMapAsync returns at once; onMapReady is called later on the main thread.
        mapFrag.getMapAsync(this);
        dialogLabelSuffix = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        noDataText = (TextView) getActivity().findViewById(R.id.noDataText);
        locationButton = (TextView) rootView.findViewById(R.id.imgLocation);
        refreshButton = (TextView) rootView.findViewById(R.id.imgRefresh);
        typeText = (TextView) rootView.findViewById(R.id.typeText);
        searchText = (TextView) rootView.findViewById(R.id.searchText);
        mapTypeText = (TextView) rootView.findViewById(R.id.tvMapType);
        searchContainer = (LinearLayout) rootView.findViewById(R.id.search_layout);
        searchView = (SearchView) rootView.findViewById(R.id.searchView);
        ScmAppSettings.utilities.hideKeyboard(getActivity());
        ((Footprint_Screen) getActivity()).listButton.setText(getResources().getString(R.string.list_btn));
        updateFootprintButtons();
    }

    /**
     * Stores the ready map, turns on the my-location layer when either location permission is
     * granted, hides the built-in locate button and draws the markers. A null map changes nothing,
     * which is what happens when onCreateView calls onMapReady before the async callback has
     * stored a map.
     */
    private void setupMap(GoogleMap map) {
        try {
            if (map != null) {
                googleMap = map;
                // Comparing with 0 matches PackageManager.PERMISSION_GRANTED; enabling the layer
                // without permission would throw a SecurityException.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == 0 || ContextCompat.checkSelfPermission(getActivity(), Manifest.
                        permission.ACCESS_COARSE_LOCATION) == 0) {
                    googleMap.setMyLocationEnabled(true);
                } else
                    googleMap.setMyLocationEnabled(false);
                // The fragment's own locationButton takes the place of the map's built-in button.
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.setOnMarkerClickListener(this);
                addMarkers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached through locationListener each time LocationHelper reports a position.
     */
    private void onLocationReceived(Double lat, Double lng) {
        showCurrentLocation(lat, lng);
    }

    /**
     * Moves the camera for the filtered records. With two or more it centers on the middle of
     * their bounding box at a fixed zoom of 9 instead of fitting the box; with one it centers on
     * that point at zoom 12; with none the camera stays put. Example: points at (10, 20) and (12,
     * 24) give a box center of (11, 22).
     */
    private void zoomToMarkers() {
        try {
            if (filteredFootprintData != null && filteredFootprintData.size() > 1) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                double lati, longi;
                for (int i = 0; i < filteredFootprintData.size(); i++) {
                    FootprintData data = filteredFootprintData.get(i);
                    // Unlike addMarkers, a blank coordinate is not turned into 0 here, so it
                    // throws NumberFormatException and the catch below skips the camera move.
                    lati = Double.parseDouble(data.getLatitude());
                    longi = Double.parseDouble(data.getLongitude());
                    builder.include(new LatLng(lati, longi));
                    AppLog.debug("Footprint_googlemap_Fragment", "lati :" + lati + "!! longi +" + longi);

                }
                LatLngBounds bounds = builder.build();
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 9f));
            } else if (filteredFootprintData != null && filteredFootprintData.size() == 1) {
                double lati = Double.parseDouble(filteredFootprintData.get(0).getLatitude());
                double longi = Double.parseDouble(filteredFootprintData.get(0).getLongitude());
                AppLog.debug("Footprint_googlemap_Fragment", "lati :" + lati + "!! longi +" + longi);
                LatLng loc = new LatLng(lati, longi);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 12f));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers for location updates and shows the position at once when LocationHelper already
     * has one. Otherwise it centers on the last coordinates saved in preferences and asks the user
     * to turn on GPS.
     */
    private void requestCurrentLocation() {
        try {
            locationManager = LocationHelper.getInstanceWithListener(getActivity(), locationListener);
            // Removing before adding keeps the listener from being registered twice when the
            // button is tapped again.
            locationManager.removeListener(locationListener);
            locationManager.addListener(locationListener);
            locationManager.connect();
            // Clears any typed search text before the map moves away from search results.
            searchView.setQuery("", false);
            if (locationManager.hasLocation())
                showCurrentLocation(locationManager.getLatitude(), locationManager.getLongitude());
            else {
                String latitudeStr = prefStorage.getValue(ScmAppSettings.utilities.getLatitudeKey());
                String longitudeStr = prefStorage.getValue(ScmAppSettings.utilities.getLongitudeKey());
                // Both values stay 0 when either saved string is empty, so with no saved position
                // the camera goes to (0, 0) at zoom 12.
                double latitude = 0, longitude = 0;
                if (!latitudeStr.isEmpty() && !longitudeStr.isEmpty()) {
                    latitude = Double.parseDouble(latitudeStr);
                    longitude = Double.parseDouble(longitudeStr);
                }
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12f));
                showGpsDisabledDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the position, clears every marker and circle, centers there at zoom 10 and draws a
     * red circle of 1000 m around it. Because the map is cleared, footprint markers stay hidden
     * until addMarkers runs again, for example from the refresh button.
     */
    private void showCurrentLocation(Double lat, Double lng) {
        currentLatitude = lat;
        currentLongitude = lng;
        googleMap.clear();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.
                permission.ACCESS_FINE_LOCATION) == 0
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.
                permission.ACCESS_COARSE_LOCATION) == 0) {
            googleMap.setMyLocationEnabled(true);
        } else googleMap.setMyLocationEnabled(true);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLatitude, currentLongitude), 10));
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(new LatLng(currentLatitude, currentLongitude));

        //Radius in meters
        circleOptions.radius(1000);
        circleOptions.strokeColor(Color.RED);
        // Masking Color.RED (0xFFFF0000) with 0x55ffffff keeps the red channel and drops alpha to
        // 0x55, giving 0x55FF0000, about one third opaque.
        circleOptions.fillColor(Color.RED & 0x55ffffff);
        circleOptions.strokeWidth(2);
        googleMap.addCircle(circleOptions);
    }

    /**
     * Opens the search bar with focus and the keyboard when it is not shown, and otherwise hides
     * it and empties the query. isShown is also false when an ancestor view is hidden, so the open
     * branch runs in that case too.
     */
    private void toggleSearchBar() {
        if (!searchContainer.isShown()) {
            try {
                ScmAppSettings.utilities.toggleKeyboard(getActivity());
                searchContainer.setVisibility(View.VISIBLE);
                searchView.requestFocus();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(0, ScmAppSettings.utilities.dpToPixels(1, getResources().getDimension(R.dimen.margin_26)), 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {

                searchContainer.setVisibility(View.GONE);
                searchView.setQuery("", false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides each map control whose feature switch in the local config database is off. The
     * activity's search toggle is also set visible when its switch is on, because onStop hides it.
     */
    private void updateFootprintButtons() {

        if (!dbHelper.isConfigEnabled("FootPrint.CurrentLocation"))
            locationButton.setVisibility(View.GONE);
        if (!dbHelper.isConfigEnabled("FootPrint.Type"))
            typeText.setVisibility(View.GONE);
        if (!dbHelper.isConfigEnabled("FootPrint.Refresh"))
            refreshButton.setVisibility(View.GONE);
        if (dbHelper.isConfigEnabled("FootPrint.Search"))
            ((Footprint_Screen) getActivity()).searchView.setVisibility(View.VISIBLE);
        else
            ((Footprint_Screen) getActivity()).searchView.setVisibility(View.GONE);
    }

    /**
     * JSON errors from API calls are ignored by this fragment.
     */
    @Override
    public void onJsonError(JSONException ex, String mRequestId) {

    }

    /**
     * Caps search input at 35 characters by finding the SearchView's inner text field through the
     * platform id android:id/search_src_text. If no view is found the field is null, the exception
     * is caught and input stays uncapped.
     */
    private void limitSearchLength() {
        try {
            TextView searchSrcTextView = (TextView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
            searchSrcTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the field expanded with a submit button, sends query events to this fragment and fills
     * the hint with localized text looked up by config key and language suffix. clearFocus stops
     * the field from taking focus and raising the keyboard on first display.
     */
    private void setupSearchView() {
        try {
            searchView.setIconifiedByDefault(false);
            searchView.setOnQueryTextListener(this);
            searchView.setSubmitButtonEnabled(true);
            searchView.setQueryHint(dbHelper.getConfigValue(getString(R.string.footprint_sameplacetext), dialogLabelSuffix));
            searchView.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the map: clears it, applies the style from R.raw.map_style, adds one marker per
     * filtered record with an icon chosen by its type id, then moves the camera. Loading and
     * applying the style each have their own catch, so a style failure does not stop the markers
     * from being added.
     */
    private void addMarkers() {
        try {
            googleMap.clear();

            MapStyleLoader styleLoader = new MapStyleLoader(
                    googleMap,
                    R.raw.map_style,
                    getActivity()
            );

            try {
                styleLoader.load();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                styleLoader.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (filteredFootprintData != null) {
                for (int i = 0; i < filteredFootprintData.size(); i++) {

                    FootprintData data = filteredFootprintData.get(i);
                    // A blank latitude or longitude becomes 0.0, so such a record is pinned at (0,
                    // 0) and is still counted in the camera bounds.
                    double lati = (data.getLatitude().equalsIgnoreCase("")) ? 0.0 : Double.parseDouble(data.getLatitude());
                    double longi = (data.getLongitude().equalsIgnoreCase("")) ? 0.0 : Double.parseDouble(data.getLongitude());
                    String type = data.getTypeId();

                    // Each type id from "1" to "7" selects its own drawable, compared ignoring
                    // case; a record with any other type id gets no new marker.
                    if (type.equalsIgnoreCase("5")) {
                        lastMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_footprint_recycle)).position(new LatLng(lati, longi)));
                    } else if (type.equalsIgnoreCase("3")) {
                        lastMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_footprint_blue)).position(new LatLng(lati, longi)));
                    } else if (type.equalsIgnoreCase("4")) {
                        lastMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_footprint_orange)).position(new LatLng(lati, longi)));
                    } else if (type.equalsIgnoreCase("2")) {
                        lastMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_footprint_transportation)).position(new LatLng(lati, longi)));
                    } else if (type.equalsIgnoreCase("1")) {
                        lastMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_footprint_deposit)).position(new LatLng(lati, longi)));
                    } else if (type.equalsIgnoreCase("7")) {
                        lastMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_footprint_other)).position(new LatLng(lati, longi)));
                    } else if (type.equalsIgnoreCase("6")) {
                        lastMarker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_footprint_duplicate)).position(new LatLng(lati, longi)));
                    }
                    // The map's marker id is mapped to the record's index so onMarkerClick can
                    // find it without a search.
                    markerIndexMap.put(lastMarker.getId(), i);
                }
                try {
                    // Runs after all markers are added, so the camera uses the same list just
                    // drawn.
                    zoomToMarkers();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a popup under the map-type label with four buttons. The button matching mapType is
     * filled with the color string returned by prefStorage.getLanguage() and gets white text; the
     * others are white with that color as text. Tapping a button applies the same styling to
     * itself, stores its name in mapType, switches the map and closes the popup, so the next
     * opening highlights it.
     */
    private void showMapTypeMenu() {
        // layout of popup window
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.maptype, null);
        View Sep1 = popupView.findViewById(R.id.Sep1);
        View Sep2 = popupView.findViewById(R.id.Sep2);
        View Sep3 = popupView.findViewById(R.id.Sep3);
        // Tints the three separators with the same color string used for the selected button.
        SCMUtils.setViewsBackgroundColor(prefStorage.getLanguage(),Sep1,Sep2,Sep3);
        // popup window object
        mapTypePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mapTypePopup.setOutsideTouchable(true);
        mapTypePopup.setBackgroundDrawable(new BitmapDrawable());
        // The interceptor consumes ACTION_OUTSIDE events and lets every other touch reach the
        // popup's buttons.
        mapTypePopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        // Drops the popup below the label by the margin_7 dimension converted through dpToPixels.
        mapTypePopup.showAsDropDown(mapTypeText, 0, ScmAppSettings.utilities.dpToPixels(1, getResources()
                .getDimension(R.dimen.margin_7)));

        final Button hybridButton = (Button) popupView.findViewById(R.id.btnHybrid);
        final Button satelliteButton = (Button) popupView.findViewById(R.id.btnSatellite);
        final Button terrainButton = (Button) popupView.findViewById(R.id.btnTerrain);
        final Button normalButton = (Button) popupView.findViewById(R.id.btnNormal);
        // Translates the popup's texts the same way the fragment's own views are translated in
        // onCreateView.
        GlobalAccess.getInstance().translateViews((ViewGroup) popupView);
        if (mapType.equalsIgnoreCase("hybrid")) {

            hybridButton.setBackgroundColor(Color.parseColor(prefStorage.getLanguage()));
            satelliteButton.setBackgroundColor(Color.WHITE);
            terrainButton.setBackgroundColor(Color.WHITE);
            normalButton.setBackgroundColor(Color.WHITE);
            hybridButton.setTextColor(Color.WHITE);
            satelliteButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
            terrainButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
            normalButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));

        } else if (mapType.equalsIgnoreCase("satellite")) {

            hybridButton.setBackgroundColor(Color.WHITE);
            satelliteButton.setBackgroundColor(Color.parseColor(prefStorage.getLanguage()));
            terrainButton.setBackgroundColor(Color.WHITE);
            normalButton.setBackgroundColor(Color.WHITE);
            hybridButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
            satelliteButton.setTextColor(Color.WHITE);
            terrainButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
            normalButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));

        } else if (mapType.equalsIgnoreCase("terrain")) {

            satelliteButton.setBackgroundColor(Color.WHITE);
            hybridButton.setBackgroundColor(Color.WHITE);
            terrainButton.setBackgroundColor(Color.parseColor(prefStorage.getLanguage()));
            normalButton.setBackgroundColor(Color.WHITE);

            hybridButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
            satelliteButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
            terrainButton.setTextColor(Color.WHITE);
            normalButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));


        } else if (mapType.equalsIgnoreCase("normal")) {

            hybridButton.setBackgroundColor(Color.WHITE);
            satelliteButton.setBackgroundColor(Color.WHITE);
            terrainButton.setBackgroundColor(Color.WHITE);
            normalButton.setBackgroundColor(Color.parseColor(prefStorage.getLanguage()));

            hybridButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
            satelliteButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
            terrainButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
            normalButton.setTextColor(Color.WHITE);

        }

        // Each click handler updates mapType as well as the map, keeping the highlight in step
        // with the map type the next time the menu opens.
        hybridButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    hybridButton.setBackgroundColor(Color.parseColor(prefStorage.getLanguage()));
                    satelliteButton.setBackgroundColor(Color.WHITE);
                    terrainButton.setBackgroundColor(Color.WHITE);
                    normalButton.setBackgroundColor(Color.WHITE);
                    hybridButton.setTextColor(Color.WHITE);
                    satelliteButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
                    terrainButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
                    normalButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));

                    mapType = "hybrid";
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    mapTypePopup.dismiss();
                } catch (android.content.res.Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        satelliteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    hybridButton.setBackgroundColor(Color.WHITE);
                    satelliteButton.setBackgroundColor(Color.parseColor(prefStorage.getLanguage()));
                    terrainButton.setBackgroundColor(Color.WHITE);
                    normalButton.setBackgroundColor(Color.WHITE);
                    hybridButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
                    satelliteButton.setTextColor(Color.WHITE);
                    terrainButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
                    normalButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));

                    mapType = "satellite";
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    mapTypePopup.dismiss();
                } catch (android.content.res.Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        terrainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    satelliteButton.setBackgroundColor(Color.WHITE);
                    hybridButton.setBackgroundColor(Color.WHITE);
                    terrainButton.setBackgroundColor(Color.parseColor(prefStorage.getLanguage()));
                    normalButton.setBackgroundColor(Color.WHITE);
                    hybridButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
                    satelliteButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
                    terrainButton.setTextColor(Color.WHITE);
                    normalButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));

                    mapType = "terrain";
                    googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    mapTypePopup.dismiss();
                } catch (android.content.res.Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        normalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    hybridButton.setBackgroundColor(Color.WHITE);
                    satelliteButton.setBackgroundColor(Color.WHITE);
                    terrainButton.setBackgroundColor(Color.WHITE);
                    normalButton.setBackgroundColor(Color.parseColor(prefStorage.getLanguage()));
                    hybridButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
                    satelliteButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
                    terrainButton.setTextColor(Color.parseColor(prefStorage.getLanguage()));
                    normalButton.setTextColor(Color.WHITE);

                    mapType = "normal";
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mapTypePopup.dismiss();
                } catch (android.content.res.Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the lists passed as fragment arguments. When the filtered lists are absent they are
     * seeded from the full ones, so the map first shows every record with every filter choice.
     * Missing arguments leave all four lists empty.
     */
    private void restoreState() {
        Bundle args = getArguments();
        if (args != null) {
            //Fotprint data to show on pin
            if (args.containsKey("allFootprintData")) {
                allFootprintData = args.getParcelableArrayList("allFootprintData");
            }
            if (args.containsKey("allDataFilteredList")) {
                allDataFilteredList = args.getParcelableArrayList("allDataFilteredList");
                // Puts a selected "All" item first unless the first item already is "All", so
                // running this twice does not add a second one. The list must be non-empty,
                // because get(0) is read before anything else.
                if (allDataFilteredList != null && !allDataFilteredList.get(0).getName().equalsIgnoreCase("All")) {
                    FootprintFilterItem all = new FootprintFilterItem();
                    all.setName("All");
                    allDataFilteredList.add(0, all);
                    // Setting the flag after insertion still reaches the stored item, since the
                    // list holds the same object.
                    all.setSelected(true);
                }
            }
            if (args.containsKey("filteredFootprintData")) {
                filteredFootprintData = args.getParcelableArrayList("filteredFootprintData");
            } else {
                // Adds element references one by one, so filteredFootprintData is its own list
                // over the same records.
                for (FootprintData footprintData : allFootprintData) {
                    filteredFootprintData.add(footprintData);
                }
            }

            if (args.containsKey("filteredSelectedList")) {
                filteredSelectedList = args.getParcelableArrayList("filteredSelectedList");
            } else {
                for (FootprintFilterItem filterItem : allDataFilteredList) {

                    // Wraps each item in a new FootprintFilterItem so the working selection holds
                    // separate objects from allDataFilteredList.
                    filteredSelectedList.add(new FootprintFilterItem(filterItem));
                }
            }
        }
    }

    /**
     * Only a holder tagged Current_LoCATION continues to requestCurrentLocation; results for other
     * permission types are ignored.
     */
    @Override
    public void onGranted(FragmentCallbackHolder callbackHolder) {
        if (callbackHolder != null && callbackHolder.getListener() == PermissionActivity.PermissionType.Current_LoCATION) {
            requestCurrentLocation();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    /**
     * Entry point both for the async map callback and for the direct call in onCreateView.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        setupMap(googleMap);
    }

    /**
     * Inflates the layout, creates the search service and wires the views in order: initViews
     * needs rootView, restoreState fills the lists the listeners read, and the direct onMapReady
     * call only draws when googleMap is already set. An exception in the first try skips every
     * later listener, while the stroke styling below has its own try so it still runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.footprint_google_map, container, false);
        // The fragment is passed as the service's callback, so replies arrive in the ApiCallback
        // methods below.
        footprintPresenter = new FootPrintService(new FootprintRequest(), this);
        try {
            initViews();
            restoreState();
            limitSearchLength();

            ((Footprint_Screen) getActivity()).searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSearchBar();
                }
            });
            typeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Footprint_Screen)getActivity()).showFilterFragment(filteredSelectedList,"fromGoogleMap");
                }
            });

            mapTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMapTypeMenu();
                }
            });
            onMapReady(googleMap);
            locationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Current_LoCATION type in the holder is what onGranted checks before
                    // requesting the location.
                    boolean permission = ((BaseActivity) getActivity()).checkAndRequestPermissions(getActivity(), new String[]{
                                    ScmAppSettings.utilities.getFineLocationPermission()}, FootprintMapFragment.this,"",
                            new FragmentCallbackHolder(null, PermissionActivity.PermissionType.Current_LoCATION));
                    if (permission) {
                        requestCurrentLocation();
                    }
                }
            });
            ((Footprint_Screen) getActivity()).listButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Footprint_Screen) getActivity()).showFootprintResults(allFootprintData, filteredFootprintData, allDataFilteredList, filteredSelectedList);
                }
            });
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Restores the full view: the filter choices get fresh copies of every
                        // item and the filtered records become all records, then the map is
                        // redrawn and search closed. Clearing and refilling keeps the same list
                        // objects rather than assigning new ones.
                        if (filteredSelectedList != null && allDataFilteredList != null) {
                            filteredSelectedList.clear();
                            for (FootprintFilterItem allfilter : allDataFilteredList) {
                                filteredSelectedList.add(new FootprintFilterItem(allfilter));
                            }
                        }
                        if (filteredFootprintData != null && allFootprintData != null) {
                            filteredFootprintData.clear();
                            for (FootprintData allfootprintData : allFootprintData) {
                                filteredFootprintData.add(allfootprintData);
                            }
                        }

                        addMarkers();
                        searchContainer.setVisibility(View.GONE);
                        searchView.setQuery("", false);
                        searchView.clearFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Translates the texts of the fragment's views after all listeners are in place.
            globalAccess.translateViews((ViewGroup) rootView);
            setupSearchView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            // Outlines the four map controls using the color string from getLanguage, as the popup
            // does.
            SCMUtils.setViewsGradientStroke(SharedprefStorage.getInstance(getActivity()).getLanguage(),1,mapTypeText,locationButton,refreshButton,typeText);

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Stops location callbacks while paused; requestCurrentLocation adds the listener again on the
     * next button tap.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (locationManager != null) {
            locationManager.removeListener(locationListener);
        }
    }

    /**
     * When the fragment is shown again after being hidden, this restores the activity's search
     * toggle from its config switch and hides the activity's no-data text.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                if (dbHelper.isConfigEnabled("FootPrint.Search")) {
                    ((Footprint_Screen) getActivity()).searchView.setVisibility(View.VISIBLE);
                } else {
                    ((Footprint_Screen) getActivity()).searchView.setVisibility(View.GONE);
                }
                noDataText.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onError(String mRequestId, String mResultObj) {
    }

    @Override
    public void onDenied(FragmentCallbackHolder callbackHolder) {

    }

    /**
     * Finds the record by the tapped marker's id and opens its detail in the activity, passing the
     * index too. A marker id missing from the map gives null, whose unboxing throws and is caught.
     * Returning false lets the map also run its default marker behavior.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null) {
            try {
                FootprintData data = filteredFootprintData.get((Integer) markerIndexMap.get(marker.getId()));
                ((Footprint_Screen) getActivity()).showFootprintDetail(data, (Integer) markerIndexMap.get(marker.getId()), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onNeverAskAgain(FragmentCallbackHolder callbackHolder) {

    }

    /**
     * Closes the progress dialog, then shows the network-error screen for
     * ApiConstants.NETWORK_ERROR or a plain alert with the message otherwise.
     */
    @Override
    public void onMessage(String message, String btn, int requestCode, ApiResponse resp) {
        ((BaseActivity) getActivity()).dismissProgressDialog();
        if (message.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            ((BaseActivity) getActivity()).postNetworkError(getActivity());
        } else {
            Utils.showUpdateAlert(getActivity(), message);
        }
    }


    /**
     * Hides the activity's search toggle while stopped; onResume and onHiddenChanged show it again
     * when its switch is on.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            ((Footprint_Screen) getActivity()).searchView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the map from a new filter selection. For each selected filter item, in list order,
     * it appends every record from allFootprintData whose type id matches, ignoring case, then
     * redraws. Example: with items for types "3" and "5" selected, all type 3 records come first,
     * then all type 5. Null extras only reset the search toggle and the no-data text. The work is
     * posted to the UI thread because it touches views and the map.
     */
    public void reloadFilteredFootprints(final Bundle extras) {
        try {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (dbHelper.isConfigEnabled("FootPrint.Search")) {
                        ((Footprint_Screen) getActivity()).searchView.setVisibility(View.VISIBLE);
                    } else {
                        ((Footprint_Screen) getActivity()).searchView.setVisibility(View.GONE);
                    }
                    noDataText.setVisibility(View.GONE);

                    if (extras != null) {
                        // Replaces the working selection with the returned one, so later searches
                        // and the filter screen use it.
                        filteredSelectedList = extras.getParcelableArrayList("filteredSelectedList");
                        filteredFootprintData = new ArrayList<>();
                        if (filteredFootprintData != null) {

                            for (int i = 0; i < filteredSelectedList.size(); i++) {
                                FootprintFilterItem filterItem = filteredSelectedList.get(i);
                                if (filterItem.isSelected()) {

                                    for (int j = 0; j < allFootprintData.size(); j++) {
                                        FootprintData footprintData = allFootprintData.get(j);

                                        if (footprintData.getTypeId().equalsIgnoreCase(filterItem.getTypeId())) {
                                            filteredFootprintData.add(footprintData);
                                        }
                                    }
                                }

                            }
                        }
                        addMarkers();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Offers to open the device's location settings; setCancelable(false) keeps back from closing
     * it, so the user has to pick one of the two buttons.
     */
    public void showGpsDisabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("GPS Setting", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getActivity().startActivity(intent);
                    }
                });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returning true marks each text change as handled; searching only happens on submit.
     */
    public boolean onQueryTextChange(String newText) {
        return true;
    }

    /**
     * Sends a search for the typed text, limited to the location ids the activity derives from the
     * current filter selection, and shows a loader until the reply. A blank query shows a
     * localized alert instead. The request id "FOOTPRINT_SEARCHRESULT" is what onSuccess matches,
     * and returning false leaves SearchView's own submit handling in place.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        if (searchView.getQuery().toString() != null && !searchView.getQuery().toString().equalsIgnoreCase("")) {
            LoadingDialog.showLoading(getActivity());
            ArrayList<String> selectedLocationIds = ((Footprint_Screen) getActivity()).getSelectedLocationIds(filteredSelectedList);
            footprintPresenter.searchFootPrint("FOOTPRINT_SEARCHRESULT", prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), prefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), 50, 50, prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey()), selectedLocationIds, searchView.getQuery().toString());
        } else {
            Utils.showChoiceDialog(getActivity(), dbHelper.getConfigValue(getString(R.string.myselfservice_alert), dialogLabelSuffix), dbHelper.getConfigValue(getString(R.string.footprint_sameplacenameblank), dialogLabelSuffix), 1, dbHelper.getConfigValue(getString(R.string.altok), dialogLabelSuffix), "");
        }
        ScmAppSettings.utilities.hideKeyboard(getActivity());
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Boolean active = GlobalAccess.getInstance().active;
            if (!active) {
                if (dbHelper.isConfigEnabled("FootPrint.Search")) {
                    ((Footprint_Screen) getActivity()).searchView.setVisibility(View.VISIBLE);
                } else {
                    ((Footprint_Screen) getActivity()).searchView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles a reply. A body with a Status key carries a server message, shown in an alert only
     * when Status is "0"; any other Status shows nothing. A body without Status is parsed as
     * footprint records that replace filteredFootprintData and are redrawn, which also refills the
     * marker index. An empty body or the text "null" shows a nothing-to-show alert, and
     * unsuccessful replies close the progress dialog and show the reply's message.
     */
    @Override
    public void onSuccess(ApiResponse resultObj, String requestid) {


        if (resultObj != null && requestid != null && resultObj.isSuccess()) {
            LoadingDialog.hideLoading();
            if (requestid.equals("FOOTPRINT_SEARCHRESULT")) {
                String searchResult = (String) resultObj.getData();
                if (!searchResult.equalsIgnoreCase(null) && !searchResult.equalsIgnoreCase("") && !searchResult.equalsIgnoreCase("null")) {
                    try {
                        AppLog.debug("Footprint_googlemap_Fragment", "footprint search result : " + searchResult);
                        JSONObject result = new JSONObject(searchResult);
                        if (result.has("Status")) {
                            String status = result.optString("Status");
                            String message = result.optString("Message");
                            if (status.equalsIgnoreCase("0")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(dbHelper.getConfigValue(getString(R.string.myselfservice_alert), dialogLabelSuffix));
                                builder.setMessage(message).setCancelable(false)
                                        .setPositiveButton(dbHelper.getConfigValue(getString(R.string.altok), dialogLabelSuffix),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(final DialogInterface dialog, final int id) {
                                                        ScmAppSettings.utilities.hideKeyboard(getActivity());
                                                        dialog.dismiss();
                                                    }
                                                });
                                final AlertDialog alert = builder.create();
                                alert.show();
                            }
                        } else {
                            FootprintParser footprintResponseParser = new FootprintParser(getActivity());
                            footprintResponseParser.parse(searchResult);
                            // Only the working list is replaced; allFootprintData keeps the full
                            // set, so the refresh button returns to it.
                            filteredFootprintData = footprintResponseParser.getFootprints();
                            // Only touches the search view once the layout has been inflated.
                            if (rootView != null) {
                                ScmAppSettings.utilities.hideKeyboard(getActivity());
                                searchView.clearFocus();
                            }
                            addMarkers();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showChoiceDialog(getActivity(), dbHelper.getConfigValue(getString(R.string.myselfservice_alert), dialogLabelSuffix), dbHelper.getConfigValue(getString(R.string.footprint_alertnothingtoshow), dialogLabelSuffix), 1, dbHelper.getConfigValue(getString(R.string.footprint_neverandknowit), dialogLabelSuffix), "");
                }
                // Hides the keyboard after every search reply, whichever branch ran.
                ScmAppSettings.utilities.hideKeyboard(getActivity());
            }
        } else {
            ((BaseActivity) getActivity()).dismissProgressDialog();
            Utils.showUpdateAlert(getActivity(), resultObj.getMessage());
        }

    }


}
