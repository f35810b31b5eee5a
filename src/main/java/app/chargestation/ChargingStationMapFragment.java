/*
 * Shows nearby electric-vehicle charging stations on a Google map and lets the user search by
 * name, refresh, recentre on their own position, change the map style, and open either a list
 * screen or one station's detail screen. onCreateView wires the views and listeners, asks the
 * embedded SupportMapFragment for its map asynchronously, and sends the first nearby-stations
 * request through ApiPresenter. Responses come back through onSuccess or onMessage, routed by
 * request tag. addStationMarkers sorts a station list by distance and adds one marker per station,
 * and markerStationIndex maps each marker id to its position in that sorted list. The marker click
 * listener publishes the sorted list to GlobalAccess and passes the index, so the detail screen
 * can find the station.
 */
package app.chargestation;


import app.location.LocationCallback;
import constants.ApiConstants;
import response.ApiResponse;
import presenter.ApiPresenter;
import app.model.ApiModel;
import model.ChargingStation;

import app.base.BaseActivity;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import app.util.Utils;

import androidx.core.content.ContextCompat;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.CircleOptions;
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
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.ElectricVehicle.controller.ChargingStationDetailActivity;
import com.solsavo.scm_mobile.ElectricVehicle.controller.ChargingStationListActivity;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.LocationHelper;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.MergeSorter;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Acts as its own SearchView query listener, permission callback and API callback, so the
 * SearchView, the host BaseActivity's permission helper and the presenter all report back into
 * this one object.
 */
public class ChargingStationMapFragment extends BaseFragment implements SearchView.OnQueryTextListener,
        PermissionCallback, ApiCallback {


    /**
     * Static, so the latest search result list is shared by every instance of this fragment.
     * onSuccess clears the old list and then points this field at the new response data.
     */
    public static ArrayList searchResults = new ArrayList();
    public TextView listLabel;
    public Button mapTypeButton;
    public Button currentLocationButton;
    public Button refreshButton;
    /**
     * Application object, cast in onCreateView. It is used to translate the inflated views.
     */
    GlobalAccess appContext;
    /**
     * Language code read from preferences in onCreateView and passed to every localized config
     * lookup in dbHelper.
     */
    String languageCode4;
    TextView searchLabel;
    TextView headerLabel;
    TextView emptyLabel;
    SearchView searchView;
    PopupWindow mapTypePopup;
    /**
     * Assigned only inside mapReadyCallback, so every drawing path here depends on the
     * asynchronous map callback having already run.
     */
    private GoogleMap map;
    /**
     * Unsorted station list from the last nearby-stations response. The list label passes it
     * unchanged to the list screen.
     */
    ArrayList stationList;
    /**
     * Distance-sorted list built in addStationMarkers. Indices stored in markerStationIndex are
     * positions in this list, which is why the click listener hands this list, not stationList, to
     * GlobalAccess.
     */
    private ArrayList sortedStations;
    String savedLatitude = "";
    String savedLongitude = "";
    /**
     * Raw config value for the user's location. It is split into the two fields above only when it
     * contains a comma, so "12.9,77.5" gives "12.9" and "77.5"; otherwise both stay empty.
     */
    String savedLatLng = "";
    /**
     * Name of the current map style. The popup reads it when it opens to highlight the matching
     * button, and each popup button overwrites it. It starts as "normal".
     */
    String mapType = "normal";
    /**
     * Stores the delivered map and turns on the my-location layer when location permission allows.
     * It registers the marker click listener only after the map's first full render.
     */
    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            map = googleMap;
            // The layer is turned off only when both fine and coarse location are missing. Either
            // permission is enough, and the Maps SDK requires one before
            // setMyLocationEnabled(true).
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(false);
            } else {
                map.setMyLocationEnabled(true);
            }
            // Marker taps do nothing until the map has finished loading, because the click
            // listener is attached only in this callback.
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    map.setOnMarkerClickListener(markerClickListener);
                }
            });
        }
    };
    public LinearLayout searchLayout;
    /**
     * Holds whichever marker addStationMarkers added last; each new marker overwrites it.
     */
    Marker marker;
    /**
     * Scratch coordinates parsed for the station being processed. After a loop they keep the
     * values of the last station handled.
     */
    double stationLatitude;
    double stationLongitude;
    /**
     * Preferences wrapper. It supplies the account number, saved coordinates, language code and
     * distance format used in requests and marker data.
     */
    SharedprefStorage storage;
    ScmDBHelper dbHelper;
    //Creating marker hashmap to show when marker is clicked
    HashMap<String, Integer> markerStationIndex = new HashMap<String, Integer>();
    /**
     * Sets the sorted list on GlobalAccess, then starts the detail activity with the tapped
     * marker's index as the "position" extra. Returning false lets the map also run its default
     * marker behaviour, which centres on the marker and shows any info window.
     */
    private GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            try {
                // Done before the activity starts, so the detail screen reads the same list the
                // marker indices were built from.
                GlobalAccess.getInstance().setAccounts(sortedStations);
                if (marker != null) {
                    Intent intent = new Intent(requireActivity(), ChargingStationDetailActivity.class);
                    intent.putExtra("position", markerStationIndex.get(marker.getId()));
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Toggles the search bar. Hiding it also clears focus and hides the keyboard; showing it
     * focuses the SearchView and toggles the keyboard open.
     */
    private View.OnClickListener searchToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (searchLayout.isShown()) {
                    searchLayout.setVisibility(View.GONE);
                    searchView.clearFocus();
                    ScmAppSettings.Companion.hideKeyboard(requireActivity());
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                    searchView.requestFocus();
                    ScmAppSettings.Companion.toggleKeyboard(requireActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Replaced by a new listener-bound instance each time the current-location button or a
     * Current_LoCATION permission grant runs.
     */
    LocationHelper locationTracker;
    /**
     * User position last received from the location tracker, starting at 0.0. The GPS dialog's
     * negative button and the empty-search dialogs send these as text, so before any fix the
     * request goes out with "0.0" and "0.0".
     */
    double longitude;
    double latitude;
    /**
     * Does its work only when checkAndRequestPermissions reports fine location as already granted.
     * Otherwise the outcome comes back through this fragment's PermissionCallback methods, and
     * onGranted repeats the same steps for Current_LoCATION.
     */
    private View.OnClickListener currentLocationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (((BaseActivity) requireActivity()).checkAndRequestPermissions(requireActivity(), new String[]{ScmAppSettings.Companion.getFineLocationPermission()},
                        ChargingStationMapFragment.this, "", new FragmentCallbackHolder(null, PermissionActivity.PermissionType.Current_LoCATION))) {
                    // The listener redraws on every later position update. The block below draws
                    // at once if the tracker already holds a fix, so the user need not wait for
                    // the first update.
                    locationTracker = LocationHelper.getInstanceWithListener(requireActivity(), new LocationCallback() {
                        @Override
                        public void onLocationChanged(Double latitude, Double longitude) {
                            ChargingStationMapFragment.this.latitude = latitude;
                            ChargingStationMapFragment.this.longitude = longitude;
                            // clear() removes station markers and any earlier circle, so after
                            // recentring only the user's position and ring remain.
                            map.clear();

                            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                                    PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED) {
                                map.setMyLocationEnabled(false);
                            } else {
                                map.setMyLocationEnabled(true);
                            }
                            // Zoom 10 frames the surrounding area. CircleOptions radius is in
                            // metres, so 1000.0 draws a ring with a 1 km radius around the user.
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ChargingStationMapFragment.this.latitude, ChargingStationMapFragment.this.longitude), 10));
                            CircleOptions circle = new CircleOptions();
                            circle.center(new LatLng(ChargingStationMapFragment.this.latitude, ChargingStationMapFragment.this.longitude));
                            circle.radius(1000.0);
                            circle.strokeColor(-65536);
                            circle.fillColor(1442775040);
                            circle.strokeWidth(2.0F);
                            map.addCircle(circle);
                        }
                    });
                    locationTracker.connect();
                    // Empties the search text so an old query is not left beside a map that now
                    // shows the user's position.
                    searchView.setQuery("", false);
                    // When the tracker has no fix yet, nothing is drawn here and the view waits
                    // for the listener. Unlike onGranted, this path shows no GPS dialog.
                    if (locationTracker.hasLocation()) {
                        ChargingStationMapFragment.this.latitude = locationTracker.getLatitude();
                        ChargingStationMapFragment.this.longitude = locationTracker.getLongitude();
                        map.clear();

                        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            map.setMyLocationEnabled(false);
                        } else {
                            map.setMyLocationEnabled(true);
                        }
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ChargingStationMapFragment.this.latitude, ChargingStationMapFragment.this.longitude), 10));
                        CircleOptions circle = new CircleOptions();
                        circle.center(new LatLng(ChargingStationMapFragment.this.latitude, ChargingStationMapFragment.this.longitude));
                        circle.radius(1000.0);
                        circle.strokeColor(-65536);
                        circle.fillColor(1442775040);
                        circle.strokeWidth(2.0F);
                        map.addCircle(circle);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Renders a view that is not attached to any window into a bitmap for use as a marker icon. It
     * gives the view wrap-content params, measures it against the screen's pixel size and lays it
     * out over the whole screen, then draws it onto a canvas. The context must be an Activity
     * because the display metrics come from its window manager.
     */
    public static Bitmap viewToBitmap(Context context, View viewToConvert) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        viewToConvert.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewToConvert.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        viewToConvert.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        viewToConvert.buildDrawingCache();
        // The bitmap uses the measured width and height, not the full screen size given to layout,
        // so the icon is sized to the view's measured content.
        Bitmap bitmap = Bitmap.createBitmap(viewToConvert.getMeasuredWidth(), viewToConvert.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        viewToConvert.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Created in onCreateView. Every network request in this fragment goes through it, and results
     * return to onSuccess, onMessage or onJsonError with the request's tag.
     */
    ApiPresenter presenter;
    /**
     * Repeats the initial nearby-stations request using the latitude and longitude saved in
     * preferences, not the fragment's latest location fields. It clears the search text first and
     * shows the progress dialog that the response handler dismisses.
     */
    private View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                searchView.setQuery("", false);
                ((BaseActivity) requireActivity()).showProgressDialog();
                presenter.fetchData("GET_ELECTRIC_VEHICLE_CHARGING_STATION", storage.getValue(Utilities.Companion.getAccountNumberPrefKey()),
                        storage.getValue(Utilities.Companion.getLatitudeKey()),
                        storage.getValue(Utilities.Companion.getLongitudeKey()),
                        Utilities.Companion.getTenValue(),
                        Utilities.Companion.getFiftyValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Looks up the Google Maps app package. NameNotFoundException means the app is absent; callers
     * then skip attaching the map and show a toast instead.
     */
    public boolean isGoogleMapInstalled() {
        try {
            requireActivity().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only an EV_CURRENT denial dismisses the progress dialog and closes the host activity. A
     * denial for any other permission type leaves the screen unchanged.
     */
    @Override
    public void onDenied(FragmentCallbackHolder object) {
        if (object.getListener() == PermissionActivity.PermissionType.EV_CURRENT) {
            ((BaseActivity) requireActivity()).dismissProgressDialog();
            requireActivity().finish();
        }
    }

    /**
     * Handled like a plain denial: for EV_CURRENT the progress dialog is dismissed and the host
     * activity finishes.
     */
    @Override
    public void onNeverAskAgain(FragmentCallbackHolder object) {
        if (object.getListener() == PermissionActivity.PermissionType.EV_CURRENT) {
            ((BaseActivity) requireActivity()).dismissProgressDialog();
            requireActivity().finish();
        }
    }

    /**
     * Static, so one instance is shared across fragments and replaced on every onCreateView.
     * Constructing it there binds it to that thread's looper.
     */
    static Handler uiHandler;

    /**
     * Dispatches on the permission type carried by the holder. Current_LoCATION recentres on the
     * user, MAP_TYPE turns on the my-location layer, and EV_CURRENT attaches the map and starts
     * the nearby-stations request the same way onCreateView does. A null holder is ignored.
     */
    @Override
    public void onGranted(FragmentCallbackHolder object) {
        if (object != null) {
            if (object.getListener() == PermissionActivity.PermissionType.Current_LoCATION) {
                // Same listener as in the current-location button, so each position update clears
                // the map and redraws the camera and the 1 km ring.
                locationTracker = LocationHelper.getInstanceWithListener(requireActivity(), new LocationCallback() {
                    @Override
                    public void onLocationChanged(Double latitude, Double longitude) {
                        ChargingStationMapFragment.this.latitude = latitude;
                        ChargingStationMapFragment.this.longitude = longitude;
                        map.clear();

                        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            map.setMyLocationEnabled(false);
                        } else {
                            map.setMyLocationEnabled(true);
                        }
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ChargingStationMapFragment.this.latitude,
                                        ChargingStationMapFragment.this.longitude), 10));
                        CircleOptions circle = new CircleOptions();
                        circle.center(new LatLng(ChargingStationMapFragment.this.latitude, ChargingStationMapFragment.this.longitude));
                        circle.radius(1000.0);
                        circle.strokeColor(-65536);
                        circle.fillColor(1442775040);
                        circle.strokeWidth(2.0F);
                        map.addCircle(circle);
                    }
                });
                locationTracker.connect();
                searchView.setQuery("", false);
                // When the tracker already has a fix, it is drawn immediately. Otherwise this path
                // asks the user to turn on GPS, which the button path does not.
                if (locationTracker.hasLocation()) {
                    latitude = locationTracker.getLatitude();
                    longitude = locationTracker.getLongitude();
                    map.clear();

                    // No permission check is made here because this branch runs only after the
                    // location permission has been granted.
                    map.setMyLocationEnabled(true);

                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 10));
                    CircleOptions circle = new CircleOptions();
                    circle.center(new LatLng(latitude, longitude));
                    circle.radius(1000.0);
                    circle.strokeColor(-65536);
                    circle.fillColor(1442775040);
                    circle.strokeWidth(2.0F);
                    map.addCircle(circle);
                } else {
                    showGpsDisabledDialog();
                }
            } else if (object.getListener() == PermissionActivity.PermissionType.MAP_TYPE) {
                // Reached only after a grant, so enabling the my-location layer meets the Maps SDK
                // permission requirement.
                map.setMyLocationEnabled(true);
            } else if (object.getListener() == PermissionActivity.PermissionType.EV_CURRENT) {

                // Repeats the map attachment from onCreateView. It matters when the grant arrives
                // after the view was built, because the map fragment is then asked for its map
                // again.
                if (isGoogleMapInstalled()) {
                    SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapfrag);
                    mapFragment.getMapAsync(mapReadyCallback);
                } else {
                    Toast.makeText(requireActivity(), "Please install google map", Toast.LENGTH_SHORT).show();
                }
                ((BaseActivity) requireActivity()).showProgressDialog();
                presenter.fetchData("GET_ELECTRIC_VEHICLE_CHARGING_STATION", storage.getValue(Utilities.Companion.getAccountNumberPrefKey()),
                        storage.getValue(Utilities.Companion.getLatitudeKey()),
                        storage.getValue(Utilities.Companion.getLongitudeKey()),
                        Utilities.Companion.getTenValue(),
                        Utilities.Companion.getFiftyValue());

            }
        }
    }

    /**
     * Empty, so errors reported through this callback change nothing on screen.
     */
    @Override
    public void onError(String message, String tag) {

    }

    /**
     * The order of setup matters. Storage, the database helper and the language code must exist
     * before any config lookup, the presenter before fetchData, and the SearchView before
     * setupSearchView. Everything is in one try, so an exception at any step skips the steps after
     * it, while the gradient styling and the return still run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charge_station_map, container, false);
        try {
            // The application object must be a GlobalAccess; the cast fails otherwise and the rest
            // of the setup is skipped.
            appContext = (GlobalAccess) requireActivity().getApplicationContext();
            storage = SharedprefStorage.getInstance(requireActivity());
            dbHelper = ScmDBHelper.getInstance(requireActivity());
            languageCode4 = storage.getValue(Utilities.Companion.getLanguageCodeKey());
            uiHandler = new Handler();

            // These four labels come from the host activity's layout, not this fragment's view, so
            // the host must supply them.
            headerLabel = requireActivity().findViewById(R.id.headerlabel);
            emptyLabel = (TextView) requireActivity().findViewById(R.id.emptylabel);
            searchLabel = (TextView) requireActivity().findViewById(R.id.searchlabel);
            searchLayout = (LinearLayout) view.findViewById(R.id.searchlayout);
            listLabel = (TextView) requireActivity().findViewById(R.id.listlabel);
            currentLocationButton = (Button) view.findViewById(R.id.currentlocation);
            refreshButton = (Button) view.findViewById(R.id.refresh_button);
            mapTypeButton = (Button) view.findViewById(R.id.maptype);

            // The fragment passes itself as the callback, so every response from this presenter
            // arrives in onSuccess, onMessage or onJsonError.
            presenter = new ApiPresenter(new ApiModel(), this);
            currentLocationButton.setVisibility(View.VISIBLE);
            emptyLabel.setVisibility(View.GONE);
            searchLabel.setVisibility(View.VISIBLE);
            listLabel.setText(getResources().getString(R.string.ev_overview_list));
            listLabel.setVisibility(View.VISIBLE);
            searchView = (SearchView) view.findViewById(R.id.stationsearchview);
            // Finds the SearchView's inner text field by the framework id name and caps the query
            // at 35 characters with a length filter.
            TextView searchTextView = (TextView) searchView.findViewById(searchView.getContext().getResources()
                    .getIdentifier("android:id/search_src_text", null, null));
            searchTextView.setFilters((new InputFilter[]{new InputFilter.LengthFilter(35)}));
            getChildFragmentManager();
            dbHelper.isConfigEnabled("EV.Vehicle");
            // The user's location is read from the config table, using the your_location_ string
            // as key together with the language code.
            savedLatLng = dbHelper.getConfigValue(getString(R.string.your_location_), languageCode4);

            // Both fields stay empty unless the value contains a comma. The header label changes
            // only in that case, to the localized your_location text.
            if (!savedLatLng.equalsIgnoreCase("") && savedLatLng.contains(",")) {
                String latlngSplitted[] = savedLatLng.split(",");

                savedLatitude = latlngSplitted[0];
                savedLongitude = latlngSplitted[1];
                headerLabel.setText(dbHelper.getConfigValue(getString(R.string.your_location), languageCode4));
            }
            // Always passes the raw list when one exists. It passes the sorted list only when it
            // is non-empty. Before any response, the list screen gets neither extra.
            listLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(requireActivity(), ChargingStationListActivity.class);
                    if (stationList != null) {
                        intent.putExtra("chargestationdata", stationList);
                    }
                    if (sortedStations != null && sortedStations.size() > 0)
                        intent.putExtra("vectSorted", sortedStations);

                    startActivity(intent);
                }
            });
            searchLabel.setOnClickListener(searchToggleListener);
            refreshButton.setOnClickListener(refreshListener);
            currentLocationButton.setOnClickListener(currentLocationListener);
            mapTypeButton.setOnClickListener(mapTypeListener);
            // Runs after the listeners are attached, so a hidden button keeps its listener but
            // cannot be tapped.
            hideUnavailableButtons();
            // When Google Maps is missing, no map is requested and map stays null. The station
            // request below is still sent.
            if (isGoogleMapInstalled()) {
                SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapfrag);
                mapFragment.getMapAsync(mapReadyCallback);
            } else
                Toast.makeText(requireActivity(), "Please install google map", Toast.LENGTH_SHORT).show();
            ((BaseActivity) requireActivity()).showProgressDialog();
            // Uses the coordinates saved in preferences. The progress dialog shown just before
            // this call is dismissed in onSuccess or onMessage.
            presenter.fetchData("GET_ELECTRIC_VEHICLE_CHARGING_STATION", storage.getValue(Utilities.Companion.getAccountNumberPrefKey()),
                    storage.getValue(Utilities.Companion.getLatitudeKey()),
                    storage.getValue(Utilities.Companion.getLongitudeKey()),
                    Utilities.Companion.getTenValue(),
                    Utilities.Companion.getFiftyValue());
            // Translates the text of the inflated view tree through the application object, after
            // all labels have been given their initial text.
            appContext.translateViews((ViewGroup) view);
            setupSearchView();
        } catch (Exception ex) {

        }
        // Placed outside the try, so the three buttons get their gradient stroke even when setup
        // stopped part-way.
        SCMUtils.setViewsGradientStroke(SharedprefStorage.getInstance(requireActivity()).getLanguage(), 1, mapTypeButton, currentLocationButton, refreshButton);
        return view;
    }

    /**
     * Hides the refresh button and the search label when their feature flags are off in the config
     * table. If a lookup throws, whatever was not yet hidden stays visible.
     */
    public void hideUnavailableButtons() {
        try {
            if (!dbHelper.isConfigEnabled("EV.ChargingStations.Refresh"))
                refreshButton.setVisibility(View.GONE);
            if (!dbHelper.isConfigEnabled("EV.ChargingStations.Search"))
                searchLabel.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Dismisses the progress dialog first, then chooses the alert. A network error posts the
     * host's network notice; a failed nearby-stations request shows the localized
     * no-station-nearby text; anything else shows the raw message.
     */
    @Override
    public void onMessage(String errorMessage, String tag, int statusCode, ApiResponse apiResponse) {
        ((BaseActivity) requireActivity()).dismissProgressDialog();
        if (errorMessage.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
        } else if (tag != null && tag.equalsIgnoreCase("GET_ELECTRIC_VEHICLE_CHARGING_STATION")) {
            Utils.showUpdateAlert(requireActivity(), dbHelper.getConfigValue(getString(R.string.alert_no_station_nearby), languageCode4));
        } else {
            Utils.showUpdateAlert(requireActivity(), errorMessage);
        }
    }

    // search view
    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning true consumes each text change, so typing alone never starts a request; only
        // submit does.
        return true;
    }

    /**
     * Starts the search and hides the keyboard. Returning false leaves SearchView free to run its
     * default submit handling as well.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        performSearch();
        ScmAppSettings.Companion.hideKeyboard(requireActivity());
        return false;
    }

    @Override
    public void onJsonError(JSONException e, String tag) {

    }

    /**
     * Keeps the field expanded, sends query events to this fragment, shows a submit button and
     * sets a localized hint. clearFocus at the end stops the field from taking focus and opening
     * the keyboard when the screen appears.
     */
    private void setupSearchView() {
        try {
            searchView.setIconifiedByDefault(false);
            searchView.setOnQueryTextListener(this);
            searchView.setSubmitButtonEnabled(true);
            searchView.setQueryHint(dbHelper.getConfigValue(getString(R.string.station_name), languageCode4));
            searchView.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A query equal to "" shows the invalid-name message. Any other query is trimmed, so "  Hub "
     * becomes "Hub", and is sent as a search request if the device is online. The keyboard is
     * hidden again at the end of every path that reaches it.
     */
    public void performSearch() {
        try {
            if (searchView.getQuery() != null && !searchView.getQuery().toString().equalsIgnoreCase("")) {

                InputMethodManager inputManager = (InputMethodManager)
                        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(requireActivity().getCurrentFocus().getWindowToken(), 0);
                String stationName = searchView.getQuery().toString().trim();
                // The search request carries the account number, the language code and the trimmed
                // name under its own tag. onSuccess uses that tag to tell search results from the
                // nearby list.
                if (Utils.isNetworkConnected(requireActivity())) {
                    ((BaseActivity) requireActivity()).showProgressDialog();
                    //api call for search
                    presenter.searchChargingStations("GET_ELECTRIC_VEHICLE_SEARCH_CHARGING_STATION", storage.getValue(ScmAppSettings.Companion.getAccountNumberPrefKey()),
                            storage.getValue(Utilities.Companion.getLanguageCodeKey()),
                            stationName);
                } else
                    ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
            } else {

                ScmAppSettings.Companion.showMessageDialog(requireActivity(), dbHelper.getConfigValue(getString(R.string.invalidStationName), languageCode4));
            }
            InputMethodManager inputManager = (InputMethodManager)
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show user a dialog to enable gps settings
     */
    public void showGpsDisabledDialog() {
        // The dialog cannot be cancelled, so the user must choose. The settings button opens the
        // system location-source screen. The negative button falls back to a station request
        // around the fragment's latitude and longitude fields, which are 0.0 if no fix was ever
        // stored.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    requireActivity());
            builder.setMessage("GPS is disabled in your device. Would you like to enable it?");
            builder.setCancelable(false);

            builder.setPositiveButton("GPS Settings",
                    new DialogInterface.OnClickListener() {

                        public void onClick(
                                @SuppressWarnings("unused") final DialogInterface dialog,
                                @SuppressWarnings("unused") final int id) {
                            Intent myIntent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            requireActivity().startActivity(myIntent);
                        }
                    });
            builder.setNegativeButton(dbHelper.getConfigValue(getString(R.string.no), languageCode4),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int id) {

                            dialog.cancel();
                            // The request is made only when a network is available; otherwise the
                            // host's network notice is posted and no progress dialog is shown.
                            if (Utils.isNetworkConnected(requireActivity())) {
                                ((BaseActivity) requireActivity()).showProgressDialog();

                                presenter.fetchData("GET_ELECTRIC_VEHICLE_CHARGING_STATION", storage.getValue(Utilities.Companion.getAccountNumberPrefKey()),
                                        Double.toString(latitude),
                                        Double.toString(longitude),
                                        Utilities.Companion.getTenValue(),
                                        Utilities.Companion.getFiftyValue());
                            } else
                                ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                        }
                    });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the list by the "distance" key over the full range 0 to size, clears the map, and adds
     * one marker per sorted station using an icon rendered from marker_layout. The camera moves to
     * each station in turn, so it ends on the station in the last sorted position. An empty list
     * leaves the map and sortedStations unchanged. A coordinate that fails to parse ends the loop,
     * keeping the markers added so far.
     */
    public void addStationMarkers(ArrayList stationList) {
        try {
            MergeSorter sorter = new MergeSorter("distance");

            if (stationList.size() > 0) {
                map.clear();
                // sortedStations is replaced before any marker is added, so every index stored
                // below refers to this new list.
                sortedStations = sorter.sort(stationList, 0, stationList.size());

                for (int index = 0; index < sortedStations.size(); index++) {

                    stationLatitude = Double.parseDouble(((ChargingStation) sortedStations.get(index)).getLatitude());
                    stationLongitude = Double.parseDouble(((ChargingStation) sortedStations.get(index)).getLongitude());
                    // A new view is inflated for each station because viewToBitmap sets layout
                    // params, measures and lays out the view it is given.
                    View v = requireActivity().getLayoutInflater().inflate(R.layout.marker_layout, null);

                    // Moving the camera inside the loop means each station briefly becomes the
                    // centre; only the final move is what the user sees.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(stationLatitude, stationLongitude), 10));
                    marker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(viewToBitmap(requireActivity(), v)))
                            .position(new LatLng(stationLatitude, stationLongitude)));
                    // Collects the station's display fields. Rate joins the rate and its unit, and
                    // Distance joins the distance and the stored distance format, so "5" and "km"
                    // give "5km".
                    HashMap<String, String> markeInfo = new HashMap<String, String>();
                    markeInfo.put("LocationName", ((ChargingStation) sortedStations.get(index)).getName());
                    markeInfo.put("Address1", ((ChargingStation) sortedStations.get(index)).getAddress1());
                    markeInfo.put("Address2", ((ChargingStation) sortedStations.get(index)).getAddress2());
                    markeInfo.put("Rate", ((ChargingStation) sortedStations.get(index)).getRate()
                            + ((ChargingStation) sortedStations.get(index)).getRateUnit());
                    markeInfo.put("Distance", ((ChargingStation) sortedStations.get(index)).getDistance()
                            + storage.getValue("DISTANCE_FORMAT"));
                    markeInfo.put("lat", ((ChargingStation) sortedStations.get(index)).getLatitude());
                    markeInfo.put("long", ((ChargingStation) sortedStations.get(index)).getLongitude());

                    // Putting the index of station to the hashmap keyed by its marker
                    markerStationIndex.put(marker.getId(), index);

                }
            }
        } catch (NumberFormatException nb) {
            nb.printStackTrace();
        }
    }

    /**
     * Builds a new popup on each tap, highlights the button that matches mapType, and gives each
     * button a handler. The handler re-highlights the buttons, stores the new name, sets the map
     * type and dismisses the popup. Only Resources.NotFoundException is caught here.
     */
    private View.OnClickListener mapTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                LayoutInflater layoutInflater = (LayoutInflater) requireActivity().getLayoutInflater();

                @SuppressLint("InflateParams") View popupView = layoutInflater.inflate(R.layout.maptypepopup, null);

                // The popup is focusable and outside touches are enabled. A background drawable is
                // set because PopupWindow relies on one to dismiss on outside touches on some
                // platform versions.
                mapTypePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mapTypePopup.setOutsideTouchable(true);
                mapTypePopup.setBackgroundDrawable(new BitmapDrawable());
                // Returns true only for ACTION_OUTSIDE, consuming that event. Every other touch
                // still reaches the popup's buttons.
                mapTypePopup.setTouchInterceptor(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        return event.getAction() == MotionEvent.ACTION_OUTSIDE;
                    }
                });
                // Shows the popup just below the map-type button, moved down by the
                // popup_margin_top dimension passed through dpToPixels.
                mapTypePopup.showAsDropDown(mapTypeButton, 0, Utilities.Companion.dpToPixels(1, getResources().getDimension(R.dimen.popup_margin_top)));
                final Button hybrid = (Button) popupView.findViewById(R.id.hybridbutton);
                final Button satellite = (Button) popupView.findViewById(R.id.satellitebutton);
                final Button terrain = (Button) popupView.findViewById(R.id.terrianbutton);
                final Button normal = (Button) popupView.findViewById(R.id.normalbutton);

                // The selected button gets the primary-colour background and white text, and the
                // other three get the inverse. An unrecognised mapType leaves all four in their
                // layout colours.
                if (mapType.equalsIgnoreCase("hybrid")) {
                    hybrid.setBackgroundColor(getResources().getColor(R.color.allPrimaryColor));
                    satellite.setBackgroundColor(Color.WHITE);
                    terrain.setBackgroundColor(Color.WHITE);
                    normal.setBackgroundColor(Color.WHITE);
                    hybrid.setTextColor(Color.WHITE);
                    satellite.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                    terrain.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                    normal.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                } else if (mapType.equalsIgnoreCase("satellite")) {
                    hybrid.setBackgroundColor(Color.WHITE);
                    satellite.setBackgroundColor(getResources().getColor(R.color.allPrimaryColor));
                    terrain.setBackgroundColor(Color.WHITE);
                    normal.setBackgroundColor(Color.WHITE);
                    hybrid.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                    satellite.setTextColor(Color.WHITE);
                    terrain.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                    normal.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                } else if (mapType.equalsIgnoreCase("terrain")) {
                    satellite.setBackgroundColor(Color.WHITE);
                    hybrid.setBackgroundColor(Color.WHITE);
                    terrain.setBackgroundColor(getResources().getColor(R.color.allPrimaryColor));
                    normal.setBackgroundColor(Color.WHITE);
                    hybrid.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                    satellite.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                    terrain.setTextColor(Color.WHITE);
                    normal.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                } else if (mapType.equalsIgnoreCase("normal")) {
                    hybrid.setBackgroundColor(Color.WHITE);
                    satellite.setBackgroundColor(Color.WHITE);
                    terrain.setBackgroundColor(Color.WHITE);
                    normal.setBackgroundColor(getResources().getColor(R.color.allPrimaryColor));
                    hybrid.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                    satellite.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                    terrain.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                    normal.setTextColor(Color.WHITE);
                }
                hybrid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hybrid.setBackgroundColor(getResources().getColor(R.color.allPrimaryColor));
                        satellite.setBackgroundColor(Color.WHITE);
                        terrain.setBackgroundColor(Color.WHITE);
                        normal.setBackgroundColor(Color.WHITE);
                        hybrid.setTextColor(Color.WHITE);
                        satellite.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                        terrain.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                        normal.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                        // The style name and the numeric map type change together, so the
                        // highlight shown the next time the popup opens matches the map.
                        mapType = "hybrid";
                        map.setMapType(4);
                        mapTypePopup.dismiss();
                    }
                });
                satellite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hybrid.setBackgroundColor(Color.WHITE);
                        satellite.setBackgroundColor(getResources().getColor(R.color.allPrimaryColor));
                        terrain.setBackgroundColor(Color.WHITE);
                        normal.setBackgroundColor(Color.WHITE);
                        hybrid.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                        satellite.setTextColor(Color.WHITE);
                        terrain.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                        normal.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                        mapType = "satellite";
                        map.setMapType(2);
                        mapTypePopup.dismiss();
                    }
                });
                terrain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        satellite.setBackgroundColor(Color.WHITE);
                        hybrid.setBackgroundColor(Color.WHITE);
                        terrain.setBackgroundColor(getResources().getColor(R.color.allPrimaryColor));
                        normal.setBackgroundColor(Color.WHITE);
                        hybrid.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                        satellite.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                        terrain.setTextColor(Color.WHITE);
                        normal.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                        mapType = "terrain";
                        map.setMapType(3);
                        mapTypePopup.dismiss();
                    }
                });
                normal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hybrid.setBackgroundColor(Color.WHITE);
                        satellite.setBackgroundColor(Color.WHITE);
                        terrain.setBackgroundColor(Color.WHITE);
                        normal.setBackgroundColor(getResources().getColor(R.color.allPrimaryColor));
                        hybrid.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                        satellite.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                        terrain.setTextColor(getResources().getColor(R.color.allPrimaryColor));
                        normal.setTextColor(Color.WHITE);
                        mapType = "normal";
                        map.setMapType(1);
                        mapTypePopup.dismiss();
                    }
                });
            } catch (Resources.NotFoundException ne) {
                ne.printStackTrace();
            }
        }
    };

    /**
     * Routes by tag. Search results replace the markers with the matching stations.
     * Nearby-stations results replace stationList and then either draw markers, or disable the
     * list label and centre on the saved location. A null result, a null tag or an unsuccessful
     * response falls to the final else branch, which shows the response message.
     */
    @Override
    public void onSuccess(ApiResponse result, String tag) {
        if (result != null && tag != null && result.isSuccess()) {
            if (!tag.equals("GET_ELECTRIC_VEHICLE_CHARGING_STATION")) {
                if (tag.equals("GET_ELECTRIC_VEHICLE_SEARCH_CHARGING_STATION")) {
                    // Empties the previous list object before the field is pointed at the new
                    // response data.
                    searchResults.clear();
                    searchResults = (ArrayList) result.getData();
                    try {
                        ((BaseActivity) requireActivity()).dismissProgressDialog();
                        // Resets the query and restores the localized hint, so the field is ready
                        // for another search whatever the outcome.
                        searchView.setQuery("", false);
                        searchView.setQueryHint(dbHelper.getConfigValue(getString(R.string.station_name), languageCode4));
                        // An empty result shows the invalid-name alert. Its OK button re-requests
                        // nearby stations around the fragment's latitude and longitude fields,
                        // without showing a progress dialog.
                        if (searchResults.size() <= 0) {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                                builder.setTitle(dbHelper.getConfigValue(getString(R.string.title_alert), languageCode4));
                                builder.setMessage(dbHelper.getConfigValue(getString(R.string.invalidStationName), languageCode4));

                                builder.setPositiveButton(dbHelper.getConfigValue(getString(R.string.ok), languageCode4), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (Utils.isNetworkConnected(requireActivity())) {

                                            presenter.fetchData("GET_ELECTRIC_VEHICLE_CHARGING_STATION", storage.getValue(Utilities.Companion.getAccountNumberPrefKey()),
                                                    Double.toString(latitude),
                                                    Double.toString(longitude),
                                                    Utilities.Companion.getTenValue(),
                                                    Utilities.Companion.getFiftyValue());
                                        } else
                                            ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                                    }
                                });
                                builder.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A first station whose status is "0" is handled as a no-match response
                        // and gets the same alert. Any other status empties the previous sorted
                        // list and draws the search results as markers.
                        if (!((ChargingStation) searchResults.get(0)).getStatus().equalsIgnoreCase("0")) {
                            if (sortedStations != null)
                                sortedStations.clear();
                            for (int i = 0; i < searchResults.size(); i++) {

                                stationLatitude = Double.parseDouble(((ChargingStation) searchResults.get(i)).getLatitude());
                                stationLongitude = Double.parseDouble(((ChargingStation) searchResults.get(i)).getLongitude());
                                ((ChargingStation) searchResults.get(i)).getDistance();
                            }

                            // addStationMarkers re-sorts the search results by distance and
                            // replaces sortedStations, so marker indices now refer to the search
                            // results.
                            addStationMarkers(searchResults);
                        } else {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                                builder.setTitle(dbHelper.getConfigValue(getString(R.string.title_alert), languageCode4));
                                builder.setMessage(dbHelper.getConfigValue(getString(R.string.invalidStationName), languageCode4));

                                builder.setPositiveButton(dbHelper.getConfigValue(getString(R.string.ok), languageCode4), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (Utils.isNetworkConnected(requireActivity())) {

                                            presenter.fetchData("GET_ELECTRIC_VEHICLE_CHARGING_STATION", storage.getValue(Utilities.Companion.getAccountNumberPrefKey()),
                                                    Double.toString(latitude),
                                                    Double.toString(longitude),
                                                    Utilities.Companion.getTenValue(),
                                                    Utilities.Companion.getFiftyValue());
                                        } else
                                            ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                                    }
                                });
                                builder.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception ne) {
                    }
                }
            } else {
                // Stored before the size check, so the list label passes this list to the list
                // screen even when it is empty.
                stationList = (ArrayList) result.getData();
                ((BaseActivity) requireActivity()).dismissProgressDialog();
                try {
                    // Hides the separate LoadingDialog as well as the host's progress dialog
                    // dismissed above.
                    LoadingDialog.hideLoading();
                    if (stationList.size() > 0) {
                        for (int i = 0; i < stationList.size(); i++) {

                            stationLatitude = Double.parseDouble(((ChargingStation) stationList.get(i)).getLatitude());
                            stationLongitude = Double.parseDouble(((ChargingStation) stationList.get(i)).getLongitude());

                            ((ChargingStation) stationList.get(i)).getDistance();
                        }
                        addStationMarkers(stationList);
                    } else {
                        // With no stations nearby, the list label is disabled and dimmed so the
                        // empty list screen cannot be opened.
                        listLabel.setEnabled(false);
                        listLabel.setAlpha(0.5f);
                        // These locals shadow the fields of the same name, so the fields keep the
                        // values taken from the config table.
                        String savedLatitude = storage.getValue(Utilities.Companion.getLatitudeKey());
                        String savedLongitude = storage.getValue(Utilities.Companion.getLongitudeKey());
                        double savedLat = 0.00;
                        double savedLngt = 0.00;
                        // Coordinates are parsed only when both saved values are non-empty.
                        // Otherwise the camera goes to 0.0, 0.0 at zoom 12.
                        if (!savedLatitude.isEmpty() && !savedLongitude.isEmpty()) {
                            savedLat = Double.parseDouble(savedLatitude);
                            savedLngt = Double.parseDouble(savedLongitude);
                        }
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(savedLat, savedLngt), 12));
                        // Shows the localized no-station-nearby alert with a single OK button and
                        // an empty second label.
                        Utils.showChoiceDialog(requireActivity(), dbHelper.getConfigValue(getString(R.string.title_alert), languageCode4),
                                dbHelper.getConfigValue(getString(R.string.no_station_nearby), languageCode4), 1, dbHelper.getConfigValue(getString(R.string.ok), languageCode4), "");
                    }
                } catch (Exception e) {
                }
            }
        } else {
            ((BaseActivity) requireActivity()).dismissProgressDialog();
            // Shows the server's message for an unsuccessful response, after dismissing the
            // progress dialog.
            Utils.showUpdateAlert(requireActivity(), result.getMessage());
        }
    }
}
