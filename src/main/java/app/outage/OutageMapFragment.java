/*
 * Shows outages on a Google Map: outage points become markers, each per-outage list of coordinates
 * becomes a filled polygon, and the device location becomes a circle. Outage data arrives either
 * through the fragment arguments or through showOutages. Drawing is deferred until the map is
 * ready and loaded. Every shape added is kept in the markers, polygons or overlays lists so that
 * clearAllOverlays can remove it. Location actions go through the hosting activity's permission
 * flow and come back through onGranted. Marker taps and refresh taps are passed to the
 * OutageActionListener found in onAttach.
 */
package app.outage;

import app.fragment.BaseFragment;

import app.location.LocationCallback;

import model.Coordinate;
import model.Outage;
import model.OutageData;

import app.util.AppLog;
import app.util.Utils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.data.kml.KmlLayer;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Outage.controller.OutageActivity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LocationHelper;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The interfaces are the entry points: PermissionCallback (onGranted, onDenied, onNeverAskAgain),
 * LocationCallback (onLocationChanged), OutageView (showOutages, clearOutages) and Refreshable
 * (onRefresh).
 */
public class OutageMapFragment extends BaseFragment implements PermissionCallback, LocationCallback, OutageView, Refreshable {

    /**
     * The three toolbar buttons are looked up in setupViews, so they are null until onViewCreated
     * has run.
     */
    public TextView mapTypeButton;
    public Button currentLocationButton;
    public Button refreshButton;
    /**
     * Stays null until mapReadyCallback runs. Some methods check for null before using it; others
     * rely on a catch block.
     */
    private GoogleMap googleMap;
    private Marker marker;
    /**
     * Rebuilt for each coordinate list in drawOutages and then handed to addPolygon, so it only
     * holds the options of the most recent shape.
     */
    private PolygonOptions polyline;
    /**
     * Kept so that the Update button in showPlayServicesUpdateDialog can ask for the pending
     * intent that matches this exact status.
     */
    private int playServicesStatus;
    private LocationHelper locationHelper;
    /**
     * Mode 1 or 2, read from the arguments (default 1) or from showOutages. It picks the polygon
     * style and, through Utils.getIconResource, the marker icon.
     */
    private int outageMode;
    private KmlLayer kmlLayer = null;
    private Button hybridButton, satelliteButton, terrainButton, normalButton;
    /**
     * Maps a marker id to a small HashMap whose "possition" entry holds the outage's index in
     * outages, as a string. markerClickListener uses it to find the tapped outage.
     */
    private HashMap markerPositions = new HashMap();
    private PopupWindow popupWindow;
    /**
     * Set once by scheduleKmlRender and never cleared in this class, so at most one KML render is
     * ever queued per fragment instance.
     */
    private boolean renderPending = false;

    /**
     * Set in onAttach. When it is null, marker taps and refresh taps do nothing.
     */
    private OutageActionListener callback;

    private boolean initialized = true;

    /**
     * Holds "hybrid", "satellite", "terrain" or "normal". It only drives which popup button is
     * highlighted. It starts as "normal" to match the map's default type.
     */
    private String mapType = "normal";

    private String errorText = "";

    /**
     * Last fix read from LocationHelper, stored before showLocation is called.
     */
    private double latitude;
    private double longitude;

    /**
     * Holds Outage objects; marker indices in markerPositions point into this list.
     * outageLocations maps an Outage id to that outage's ArrayList of Coordinate points.
     */
    private ArrayList outages = new ArrayList();
    private HashMap outageLocations = new HashMap();

    private String errorMessage = "";

    /**
     * Copies the outage data from the arguments into the local lists, replacing what was there,
     * but only when the key is present and the value is non-null. A missing key leaves the lists
     * as they were. The mode is read whenever any arguments exist.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("extra_outage_data")) {
                OutageData outageData = (OutageData) args.getSerializable("extra_outage_data");
                if (outageData != null) {
                    outages.clear();
                    outageLocations.clear();
                    if (outageData.getOutages() != null) {
                        outages.addAll(outageData.getOutages());
                    }
                    if (outageData.getOutageLocations() != null) {
                        outageLocations.putAll(outageData.getOutageLocations());
                    }
                }
            }
            // A bundle without the mode key gives mode 1, which uses the same polygon styling as
            // mode 2.
            outageMode = args.getInt("extra_outage_mode", 1);
        }
    }

    /**
     * Wires the toolbar buttons and asks for the map. The map arrives asynchronously, so nothing
     * is drawn here.
     */
    private void setupViews() {
        markerPositions = new HashMap();
        currentLocationButton = getContainer().findViewById(R.id.btn_currentLocation);
        refreshButton = getContainer().findViewById(R.id.btn_refresh);
        mapTypeButton = getContainer().findViewById(R.id.btn_mapview_type);
        try {
            // The current-location and refresh buttons are hidden when their config switches are
            // off. Their click listeners are still attached below.
            if(!getDbHelper().isConfigEnabled("Outages.CurrentLocation"))
                currentLocationButton.setVisibility(View.GONE);
            if(!getDbHelper().isConfigEnabled("Outages.Refresh"))
                refreshButton.setVisibility(View.GONE);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // Only SUCCESS requests the map. SERVICE_VERSION_UPDATE_REQUIRED shows the update dialog.
        // Any other status requests nothing, so googleMap stays null and the draw methods return
        // early or fail inside their catch blocks.
        playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
        if (playServicesStatus == ConnectionResult.SUCCESS) {
            SupportMapFragment mapFragment = (SupportMapFragment)  getChildFragmentManager().findFragmentById(R.id.outage_google_map);
            mapFragment.getMapAsync(mapReadyCallback);
        } else if (playServicesStatus == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            showPlayServicesUpdateDialog();
        }

        mapTypeButton.setOnClickListener(mapTypeClickListener);
        refreshButton.setOnClickListener(refreshClickListener);
        currentLocationButton.setOnClickListener(currentLocationClickListener);
    }

    /**
     * Frames the camera around the outage list. With several outages it fits their bounds with 30
     * px padding. With one outage it zooms to level 12 on it. With an empty list no branch matches
     * and the camera is left where it was.
     */
    private void moveCameraToOutages() {
        try {
            // The outages field is created non-null, so in practice the path continues to the size
            // checks.
            if (getOutages() == null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ScmAppSettings.Companion.getDefaultLatitude(), ScmAppSettings.Companion.getDefaultLongitude()), 12));
            } else if (getOutages().size() > 1) {
                // Example: outages at (39.7, -105.0) and (40.0, -105.3) give a box from 39.7 to
                // 40.0 in latitude and from -105.3 to -105.0 in longitude. That box is then fitted
                // to the map view.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < getOutages().size(); i++) {
                    double x = ((Outage) (getOutages().get(i))).getLatitude();
                    double y = ((Outage) (getOutages().get(i))).getLongitude();
                    builder.include(new LatLng(x, y));
                }

                // A bounds update with only padding needs the map to have been laid out. This
                // method is first reached from onMapLoaded, and anything thrown is caught below.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 30);
                googleMap.moveCamera(cu);
            } else if (getOutages().size() == 1) {
                double x = ((Outage) (getOutages().get(0))).getLatitude();
                double y = ((Outage) (getOutages().get(0))).getLongitude();
                AppLog.debug("OutageMainFagment", "lati :" + x + "!! longi +" + y);
                // A zero latitude or longitude is treated as "no position". Such an outage is
                // centred on the configured default point instead.
                if (x == 0 || y == 0) {
                    x = ScmAppSettings.Companion.getDefaultLatitude();
                    y = ScmAppSettings.Companion.getDefaultLongitude();
                }
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(x, y), 12));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bundle keys here must match the ones readArguments reads back.
     */
    public static OutageMapFragment newInstance(OutageData outageData, int outageMode) {
        Bundle args = new Bundle();
        args.putSerializable("extra_outage_data", outageData);
        args.putInt("extra_outage_mode", outageMode);
        OutageMapFragment fragment = new OutageMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Redraws from the stored copies. Used once the map has loaded, because outages supplied
     * before then could not be drawn.
     */
    private void redrawOutages() {
        drawOutages(outages, outageLocations);
    }

    @Override
    public void clearOutages() {
        // Removes every shape and queues the KML layer. After the first call, scheduleKmlRender
        // does not post again.
        clearAllOverlays();
        scheduleKmlRender();
    }

    /**
     * Removes markers, polygons and the location circle together. Both showLocation and
     * clearOutages call it, so centring on the device also wipes the outage drawing.
     */
    private void clearAllOverlays() {

        clearMarkers();
        clearPolygons();
        clearOverlays();
    }

    private void clearOverlays() {
        // The lists only ever hold non-null shapes (see addOverlay, addMarker and addPolygon), so
        // each one can be removed directly. Clearing the list afterwards stops a later call from
        // removing it again.
        for (Circle overlay : overlays)
            overlay.remove();

        overlays.clear();
    }

    private ArrayList<Marker> markers = new ArrayList<>();

    private void clearMarkers() {
        for (Marker marker : markers)
            marker.remove();

        markers.clear();
    }

    private ArrayList<Polygon> polygons = new ArrayList<>();

    private void clearPolygons() {
        for (Polygon polygon : polygons)
            polygon.remove();

        polygons.clear();
    }

    /**
     * Tries to centre on the device and show an alert carrying errMessage. Without a fix it falls
     * back to the default point at zoom 12 and shows no alert. fetchPlannedOutages follows exactly
     * the same steps.
     */
    private void fetchCurrentOutages(String errMessage) {
        locationHelper = LocationHelper.getInstanceWithListener(getContext(),this);
        // connect() is called before hasLocation(), so a fix only counts if the helper already has
        // one at that moment. Later fixes arrive through onLocationChanged.
        locationHelper.connect();
        if (locationHelper.hasLocation()) {
            latitude = locationHelper.getLatitude();
            longitude = locationHelper.getLongitude();

            Utils.showChoiceDialog(getContext(), getDbHelper().getConfigValue(getString(R.string.lbl_Alert), getLanguageCode()),
                    errMessage, 1,
                    getDbHelper().getConfigValue(getString(R.string.lbl_Ok), getLanguageCode()), "");

            // showLocation runs after the dialog call and clears all outage shapes before drawing
            // the location circle.
            showLocation(latitude, longitude);
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ScmAppSettings.Companion.getDefaultLatitude(), ScmAppSettings.Companion.getDefaultLongitude()), 12));
        }
    }

    private void fetchPlannedOutages(String errMessage)
    {
        locationHelper = LocationHelper.getInstanceWithListener(getContext(),this);
        locationHelper.connect();
        if (locationHelper.hasLocation()) {
            latitude = locationHelper.getLatitude();
            longitude = locationHelper.getLongitude();

            Utils.showChoiceDialog(getContext(),getDbHelper().getConfigValue(getString(R.string.lbl_Alert), getLanguageCode()),
                    errMessage, 1,
                    getDbHelper().getConfigValue(getString(R.string.lbl_Ok), getLanguageCode()), "");

            showLocation(latitude, longitude);
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ScmAppSettings.Companion.getDefaultLatitude(), ScmAppSettings.Companion.getDefaultLongitude()), 12));
        }
    }

    /**
     * Runs when the map object is ready. It first moves the camera to a coordinate saved in
     * preferences, at zoom 9. Once the tiles have loaded, it reframes to the outages and draws
     * them.
     */
    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        public void onMapReady(GoogleMap googleMap) {
            OutageMapFragment.this.googleMap = googleMap;
            try {
                // Both preference values must be non-blank. A value that cannot be parsed as a
                // double throws, and the empty catch keeps the map usable without the saved view.
                if (!SCMUtils.isNullOrBlankString(getPrefStorage().getValue(ScmAppSettings.Companion.getLatitudeKey())) && !SCMUtils.isNullOrBlankString(getPrefStorage().getValue(ScmAppSettings.Companion.getLongitudeKey()))) {
                    double latitude = Double.parseDouble(getPrefStorage().getValue(ScmAppSettings.Companion.getLatitudeKey()));
                    double longtidue = Double.parseDouble(getPrefStorage().getValue(ScmAppSettings.Companion.getLongitudeKey()));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longtidue), 9));
                }

            } catch(Exception e){

            }
            // Hides the built-in my-location button; the fragment's own current-location button
            // replaces it.
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                public void onMapLoaded() {
                    // Steps run in this order: frame the outages, register marker taps, post the
                    // KML render, then draw. Because the render is posted, outage shapes are added
                    // before the KML layer. The post in renderKmlLayer then sets the marker
                    // listener again.
                    moveCameraToOutages();
                    OutageMapFragment.this.googleMap.setOnMarkerClickListener(markerClickListener);
                    scheduleKmlRender();
                    redrawOutages();
                }
            });
        }
    };

    private View.OnClickListener placeholderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onPlaceholderClick();
        }
    };

    private void onPlaceholderClick()
    {
    }

    /**
     * Turns a marker tap into an outage selection. Example: a marker whose entry holds "2" selects
     * outages.get(2) together with the coordinate list stored under that outage's id.
     */
    private GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        public boolean onMarkerClick(Marker marker) {
            HashMap map = (HashMap) markerPositions.get(marker.getId());
            if (map != null && !SCMUtils.isNullOrBlankString((String) map.get("possition"))) {
                int possition = Integer.parseInt((String) map.get("possition"));
                if (callback != null) {
                    // The size check guards against a stale index after the outage list has been
                    // replaced with a shorter one.
                    if (outages.size() > possition && callback != null) {
                        callback.onOutageSelected((Outage)outages.get(possition), (ArrayList) outageLocations.get(((Outage)outages.get(possition)).id));
                    }
                }
            }
            // Returning false lets the map run its default marker behaviour as well, centring on
            // the marker and showing any info window.
            return false;
        }
    };

    private int selectedIndex = -1;

    /**
     * Builds the map-type popup anew on each tap. The four mode buttons are stored in fields so
     * that updateMapTypeButtons can restyle them.
     */
    private View.OnClickListener mapTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View layout = inflater.inflate(R.layout.popup_map_type, null);

                View linearLayout1 = layout.findViewById(R.id.linearLayout1);
                View linearLayout2 = layout.findViewById(R.id.linearLayout2);
                View linearLayout3 = layout.findViewById(R.id.linearLayout3);

                // Each of the three rows gets a background chosen from the value returned by
                // getLanguage.
                SCMUtils.setViewsBackgroundColor(getPrefStorage().getLanguage(),linearLayout1, linearLayout2,linearLayout3);
                popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                popupWindow.setOutsideTouchable(true);
                // Setting a background drawable, together with setOutsideTouchable, lets the
                // focusable popup detect touches outside its window. The interceptor then consumes
                // ACTION_OUTSIDE events.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            return true;
                        }
                        return false;
                    }
                });

                popupWindow.showAsDropDown(mapTypeButton, 0, ScmAppSettings.Companion.dpToPixels(1,getResources().getDimension(R.dimen._2sdp)));
                hybridButton = ((Button) layout.findViewById(R.id.btn_hybrid_mode));
                satelliteButton = ((Button) layout.findViewById(R.id.btn_satellite_mode));
                terrainButton = ((Button) layout.findViewById(R.id.btn_terrain_mode));
                normalButton = ((Button) layout.findViewById(R.id.btn_normal_mode));

                hybridButton.setText(getDbHelper().getConfigValue(getString(R.string.lbl_hybridmode), getLanguageCode()));
                satelliteButton.setText(getDbHelper().getConfigValue(getString(R.string.lbl_satellitemode), getLanguageCode()));
                terrainButton.setText(getDbHelper().getConfigValue(getString(R.string.lbl_terrainmode), getLanguageCode()));
                normalButton.setText(getDbHelper().getConfigValue(getString(R.string.lbl_normalmode), getLanguageCode()));

                // Highlights the current mapType before any button is pressed, so the popup opens
                // showing the active mode.
                updateMapTypeButtons();

                hybridButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each mode button changes three things together: the stored name, the
                        // highlight and the map's own type. It then dismisses the popup.
                        mapType = "hybrid";
                        updateMapTypeButtons();
                        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                        popupWindow.dismiss();
                    }
                });
                satelliteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mapType = "satellite";
                        updateMapTypeButtons();
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        popupWindow.dismiss();
                    }
                });
                terrainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mapType = "terrain";
                        updateMapTypeButtons();
                        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        popupWindow.dismiss();
                    }
                });
                normalButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mapType = "normal";
                        updateMapTypeButtons();
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        popupWindow.dismiss();
                    }
                });

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Resets all four buttons to a white background with accent-coloured text, then inverts the
     * one that matches mapType. It only works after the popup has assigned the button fields.
     */
    private void updateMapTypeButtons() {
        hybridButton.setBackgroundColor(Color.WHITE);
        satelliteButton.setBackgroundColor(Color.WHITE);
        terrainButton.setBackgroundColor(Color.WHITE);
        normalButton.setBackgroundColor(Color.WHITE);

        // The accent colour is parsed from the value returned by getLanguage, the same value used
        // for the popup row backgrounds.
        int colorSet = Color.parseColor(SharedprefStorage.getInstance(GlobalAccess.getInstance()).getLanguage());
        hybridButton.setTextColor(colorSet);
        satelliteButton.setTextColor(colorSet);
        terrainButton.setTextColor(colorSet);
        normalButton.setTextColor(colorSet);

        if (mapType.equalsIgnoreCase("hybrid")) {
            hybridButton.setBackgroundColor(colorSet);
            hybridButton.setTextColor(Color.WHITE);
        } else if (mapType.equalsIgnoreCase("satellite")) {
            satelliteButton.setBackgroundColor(colorSet);
            satelliteButton.setTextColor(Color.WHITE);
        } else if (mapType.equalsIgnoreCase("terrain")) {
            terrainButton.setBackgroundColor(colorSet);
            terrainButton.setTextColor(Color.WHITE);
        } else if (mapType.equalsIgnoreCase("normal")) {
            normalButton.setBackgroundColor(colorSet);
            normalButton.setTextColor(Color.WHITE);
        }
    }

    /**
     * Draws one polygon per coordinate list and one marker per outage, then fits the camera to
     * them. It is a no-op until the map exists; outages passed in earlier are drawn by
     * redrawOutages once the map loads.
     */
    private void drawOutages(ArrayList outages, HashMap locations) {

        if(googleMap == null) {
            return;
        }

        // An empty or null outage list triggers the current-location button, which starts the
        // permission and centring flow. No shapes are drawn in that case.
        if (outages == null || outages.isEmpty()) {
            if (currentLocationButton != null) {
                currentLocationButton.performClick();
            }
            return;
        }

        try {
            ArrayList<Coordinate> latlongarray = new ArrayList<>();
            // latlongarray is one scratch list, cleared and refilled for each outage's
            // coordinates; the values are keyed by outage id.
            for (Object arrayList : locations.values()) {
                latlongarray.clear();
                latlongarray.addAll((ArrayList) arrayList);
                AppLog.debug("OutageMainFagment", "size of latlongarray" + latlongarray.size());
                if (latlongarray.size() > 0) {
                    if (outageMode == 1) {
                        polyline = new PolygonOptions();

                        // The style comes from the first coordinate's type. Types 1, 2 and 3 each
                        // get their own stroke and semi-transparent fill; any other type keeps the
                        // PolygonOptions defaults. Modes 1 and 2 use identical styles.
                        if (((Coordinate)((ArrayList) arrayList).get(0)).getType() == 1) {
                            polyline.strokeColor(Color.parseColor("#ff4c4c"));
                            polyline.fillColor(Color.parseColor("#40ffcccc"));
                        } else if(((Coordinate)((ArrayList) arrayList).get(0)).getType() == 2) {
                            polyline.strokeColor(Color.parseColor("#0135c5"));
                            polyline.fillColor(Color.parseColor("#406eccf0"));
                        } else if(((Coordinate)((ArrayList) arrayList).get(0)).getType() == 3) {
                            polyline.strokeColor(Color.parseColor("#feff50"));
                            polyline.fillColor(Color.parseColor("#40feff50"));
                        }

                        polyline.strokeWidth(4);
                    }else if(outageMode == 2){
                        polyline = new PolygonOptions();
                        if (((Coordinate)((ArrayList) arrayList).get(0)).getType() == 1) {
                            polyline.strokeColor(Color.parseColor("#ff4c4c"));
                            polyline.fillColor(Color.parseColor("#40ffcccc"));
                        } else if(((Coordinate)((ArrayList) arrayList).get(0)).getType() == 2) {
                            polyline.strokeColor(Color.parseColor("#0135c5"));
                            polyline.fillColor(Color.parseColor("#406eccf0"));
                        } else if(((Coordinate)((ArrayList) arrayList).get(0)).getType() == 3) {
                            polyline.strokeColor(Color.parseColor("#feff50"));
                            polyline.fillColor(Color.parseColor("#40feff50"));
                        }

                        polyline.strokeWidth(4);
                    }


                    for (int i = 0; i < latlongarray.size(); i++) {
                        // Coordinates are stored as strings. A malformed one throws
                        // NumberFormatException, which the catch below turns into a stop: shapes
                        // already added stay on the map and the rest are skipped.
                        double x = Double.parseDouble(latlongarray.get(i).getLatitude());
                        double y = Double.parseDouble(latlongarray.get(i).getLongitude());
                        AppLog.debug("OutageMainFagment", "x: " + y + "!!!y:" + x);
                        polyline.add(new LatLng(x, y));
                    }
                    Polygon polygon = googleMap.addPolygon(polyline);
                    addPolygon(polygon);
                }
            }

            if (outages.size() > 0) {
                for (int i = 0; i < outages.size(); i++) {
                    double x = ((Outage) (outages.get(i))).getLatitude();
                    double y = ((Outage) (outages.get(i))).getLongitude();
                    AppLog.debug("OutageMainFagment", "lati :" + x + "!! longi +" + y);
                    // Same zero-means-missing rule as moveCameraToOutages. Such markers are placed
                    // on the default point.
                    if (x == 0 || y == 0) {
                        x = ScmAppSettings.Companion.getDefaultLatitude();
                        y = ScmAppSettings.Companion.getDefaultLongitude();
                    }
                    // Called once per outage. The last call's framing is replaced by the bounds
                    // move below whenever that move applies.
                    moveCameraToOutages();
                    int defaultHue = Utils.getIconResource(outageMode, ((Outage) outages.get(i)).getOutageType());
                    marker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(defaultHue)).position(new LatLng(x, y)));
                    HashMap map = new HashMap();
                    // The index is stored as a string because markerClickListener reads it back
                    // with Integer.parseInt.
                    map.put("possition", String.valueOf(i));
                    addMarker(marker);
                    markerPositions.put(marker.getId(), map);
                }
            }

            LatLngBounds.Builder builder = LatLngBounds.builder();
            boolean b = false;

            // Final framing with 100 px padding. With two or more markers it fits all markers.
            // Otherwise, when there is exactly one polygon, it fits that polygon's vertices.
            // Example: one outage with one area gives one marker, so the polygon branch is used.
            // One outage with two areas matches neither branch and keeps the zoom-12 view.
            if (!(markers == null) && markers.size() > 1) {
                for (Marker mark : markers) {
                    LatLng coords = mark.getPosition();
                    builder.include(coords);
                }
                b = true;
            }
            else if (!(polygons == null) && polygons.size() == 1 && polygons.get(0) != null) {
                for(LatLng coord : ((Polygon)polygons.get(0)).getPoints()) {
                    builder.include(coord);
                }
                b = true;
            }

            if (googleMap != null && b)
            {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the hosting activity for fine location. If permission is already granted it centres
     * right away; otherwise the result comes back through onGranted with type Current_LoCATION.
     */
    private View.OnClickListener currentLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Assumes the host is OutageActivity. Any other host throws ClassCastException,
                // which the catch below prints.
                PermissionActivity activity = (OutageActivity) getActivity();
                boolean isGranted = activity.checkAndRequestPermissions(getActivity(), new String[]{ScmAppSettings.Companion.getFineLocationPermission()}, OutageMapFragment.this, "", new FragmentCallbackHolder(null, PermissionActivity.PermissionType.Current_LoCATION));

                if (isGranted) {
                    locationHelper = LocationHelper.getInstanceWithListener(getContext(),OutageMapFragment.this);
                    locationHelper.connect();
                    if (locationHelper.hasLocation()) {
                        latitude = locationHelper.getLatitude();
                        longitude = locationHelper.getLongitude();
                        showLocation(latitude, longitude);
                    } else {
                        // Without a fix, the default point is shown with a location circle, just
                        // as a real fix would be.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ScmAppSettings.Companion.getDefaultLatitude(), ScmAppSettings.Companion.getDefaultLongitude()), 12));
                        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                        showLocation(ScmAppSettings.Companion.getDefaultLatitude(), ScmAppSettings.Companion.getDefaultLongitude());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only asks the listener to reload. New data is expected to come back through showOutages.
     */
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(callback != null)
                callback.onOutagesChanged();
        }
    };

    /**
     * Offers a jump to the system location-source settings. It is shown only when no fix is
     * available and the GPS provider is off.
     */
    private void showGpsDisabledDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setMessage(SCMUtils.getLocalizedString(getString(R.string.msg_gpsDisabledInstructions)));
        dialog.setPositiveButton("GPS Setting", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                Intent myIntent = new Intent(  Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                startActivity(myIntent);
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                paramDialogInterface.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onRefresh() {

        if (mapTypeButton != null) {
            mapTypeButton.performClick();
        }
    }

    @Override
    public void onGranted(FragmentCallbackHolder listener) {
        if (listener != null) {
            if (listener.getListener() == PermissionActivity.PermissionType.MAP_TYPE) {
                // Requesting the map again runs mapReadyCallback a second time. That registers a
                // new on-loaded callback, which frames and redraws the outages again.
                SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.outage_google_map);
                mapFragment.getMapAsync(mapReadyCallback);

                if(googleMap != null) {
                    // setMyLocationEnabled throws SecurityException without location permission,
                    // so the blue-dot layer is enabled only when fine or coarse access is granted.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        googleMap.setMyLocationEnabled(false);
                    else
                        googleMap.setMyLocationEnabled(true);
                }
            } else if (listener.getListener() == PermissionActivity.PermissionType.Current_LoCATION) {

                locationHelper = LocationHelper.getInstanceWithListener(getContext(),this);
                locationHelper.connect();

                if(googleMap != null) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        googleMap.setMyLocationEnabled(false);
                    else
                        googleMap.setMyLocationEnabled(true);
                }
                if (locationHelper.hasLocation()) {
                    latitude = locationHelper.getLatitude();
                    longitude = locationHelper.getLongitude();
                    showLocation(latitude, longitude);
                } else {
                    // With no fix, the camera goes to the default point. The GPS-disabled dialog
                    // appears only when the GPS provider is switched off.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ScmAppSettings.Companion.getDefaultLatitude(), ScmAppSettings.Companion.getDefaultLongitude()), 12));
                    LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (!gps_enabled) {
                        showGpsDisabledDialog();
                    }
                }
            } else  if (listener.getListener() == PermissionActivity.PermissionType.OUTAGE_CURRENT) {

                locationHelper = LocationHelper.getInstanceWithListener(getContext(),this);
                locationHelper.connect();
                // OUTAGE_CURRENT and OUTAGE_PLANNED behave the same. Only the localized info
                // message in the alert differs.
                if (locationHelper.hasLocation()) {
                    latitude = locationHelper.getLatitude();
                    longitude = locationHelper.getLongitude();

                    Utils.showChoiceDialog(getContext(),getDbHelper().getConfigValue(getString(R.string.lbl_Alert), getLanguageCode()),
                            getDbHelper().getConfigValue(getString(R.string.msg_CurrentOutage_Info), getLanguageCode()), 1,
                            getDbHelper().getConfigValue(getString(R.string.lbl_Ok), getLanguageCode()), "");

                    showLocation(latitude, longitude);
                } else {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ScmAppSettings.Companion.getDefaultLatitude(), ScmAppSettings.Companion.getDefaultLongitude()), 12));
                }
            }else  if (listener.getListener() == PermissionActivity.PermissionType.OUTAGE_PLANNED) {

                locationHelper = LocationHelper.getInstanceWithListener(getContext(),this);
                locationHelper.connect();
                if (locationHelper.hasLocation()) {
                    latitude = locationHelper.getLatitude();
                    longitude = locationHelper.getLongitude();

                    Utils.showChoiceDialog(getContext(),getDbHelper().getConfigValue(getString(R.string.lbl_Alert), getLanguageCode()),
                            getDbHelper().getConfigValue(getString(R.string.msg_PlannedOutage_Info), getLanguageCode()), 1,
                            getDbHelper().getConfigValue(getString(R.string.lbl_Ok), getLanguageCode()), "");

                    showLocation(latitude, longitude);
                } else {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ScmAppSettings.Companion.getDefaultLatitude(), ScmAppSettings.Companion.getDefaultLongitude()), 12));
                }
            }else  if (listener.getListener() == PermissionActivity.PermissionType.CURRENT_OUTAGE_ERROR) {

                // Both error types pass the stored errorMessage on as the alert text.
                fetchCurrentOutages(errorMessage);

            }else  if (listener.getListener() == PermissionActivity.PermissionType.PLANNED_OUTAGE_ERROR) {

                fetchPlannedOutages(errorMessage);

            }
        }
    }

    @Override
    public void onDenied(FragmentCallbackHolder listener) {
    }

    @Override
    public void onNeverAskAgain(FragmentCallbackHolder listener) {
    }

    @Override
    public void showOutages(ArrayList outages, HashMap outageLocations, int outageMode) {
        this.outageMode = outageMode;
        clearOutages();
        this.outages.clear();
        this.outageLocations.clear();
        // Null or empty inputs leave the stored lists empty, so a later redrawOutages draws
        // nothing.
        if (outages != null && !outages.isEmpty())
            this.outages.addAll(outages);
        if(outageLocations != null && !outageLocations.isEmpty())
            this.outageLocations.putAll(outageLocations);

        // Draws from the caller's arguments rather than the stored copies. Their contents are the
        // same, and a null list falls into drawOutages' empty-list branch.
        drawOutages(outages, outageLocations);
    }

    private List<Circle> overlays = new ArrayList ();

    /**
     * Centres the map at zoom 12 on the given point and draws a circle with a 1000 m radius there.
     * It also removes all outage markers and polygons first. Without a ready map the exception is
     * caught and printed.
     */
    public void showLocation(double latitude, double longitude) {
        try {
            clearAllOverlays();

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                googleMap.setMyLocationEnabled(false);
            else
                googleMap.setMyLocationEnabled(true);

            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12));

            CircleOptions outageSymbol = new CircleOptions();
            outageSymbol.center(new LatLng(latitude, longitude))
                    .radius(1000) // In meters
                    .strokeColor(0xffff0000) // red
                    .fillColor(0x55ff0000)
                    .strokeWidth(2);

            Circle overlay = googleMap.addCircle(outageSymbol);
            // Recording the circle lets the next clearAllOverlays remove it, so repeated location
            // updates never stack circles.
            addOverlay(overlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addOverlay(Circle overLay) {
        if (overLay != null) {
            overlays.add(overLay);
        }
    }

    /**
     * Builds the KML layer from the raw resource with the application context and adds it to the
     * map. Parse and I/O failures happen at construction, while failures from adding it to the map
     * are caught separately.
     */
    private void renderKmlLayer()
    {
        try {
            kmlLayer = new KmlLayer(googleMap, R.raw.colorado_counties, (GlobalAccess.getInstance()));

            try {
                kmlLayer.addLayerToMap();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // KmlLayer's MarkerManager (maps-utils 2.x) takes the map's marker clicks in a post: give them back to the outages.
            new Handler(Looper.getMainLooper()).post(() -> { if (googleMap != null) googleMap.setOnMarkerClickListener(markerClickListener); });
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the render to the main looper so it runs after the current callback finishes. In
     * onMapLoaded that means after redrawOutages has added the outage shapes.
     */
    private void scheduleKmlRender()
    {
        if (renderPending)
            return;

        renderPending = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                renderKmlLayer();
            }
        });
    }

    /**
     * Null shapes are filtered out so the clear methods can call remove() on every entry.
     */
    private void addMarker(Marker marker) {
        if (marker != null)
            markers.add(marker);
    }

    private void addPolygon(Polygon polygon) {
        if (polygon != null)
            polygons.add(polygon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        inflateContainer(inflater, container, R.layout.fragment_outagemap);
        return  getContainer();
    }

    @Override
    public void onLocationChanged(Double latitude,Double longitude) {
        showLocation(latitude,longitude);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A parent fragment takes priority over the hosting activity. If neither implements
        // OutageActionListener, callback stays null.
        if(getParentFragment() instanceof OutageActionListener)
            callback = (OutageActionListener) getParentFragment();
        else if(context instanceof OutageActionListener)
            callback = (OutageActionListener) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read before the map is requested, so the outage lists are filled by the
        // time onMapLoaded calls redrawOutages.
        readArguments();

        // Runs before setupViews, which reads config through getDbHelper.
        initDependencies();
        setupViews();

        try {
            SCMUtils.setViewsGradientStroke(SharedprefStorage.getInstance(getActivity()).getLanguage(), 1, mapTypeButton,currentLocationButton,refreshButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled: the user must either leave for the dashboard activity or
     * launch the Play services resolution intent for playServicesStatus.
     */
    public void showPlayServicesUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Update Google Play services");
        builder.setMessage("SCM won\'t run unless you update Google Play services.").setCancelable(false).setPositiveButton(getDbHelper().getConfigValue(getString(2131689726), getLanguageCode()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(getContext(), SCMUtils.getDashboardClass(getContext()));
                startActivity(intent);
            }
        }).setNegativeButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    GooglePlayServicesUtil.getErrorPendingIntent(playServicesStatus, getContext(), 0).send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Returns the live list, not a copy. Changes made by a caller affect framing, drawing and
     * marker lookups.
     */
    public ArrayList getOutages() {
        return this.outages;
    }
}
