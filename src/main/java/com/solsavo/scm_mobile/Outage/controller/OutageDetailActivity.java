/*
 * Shows one outage's details and its location and area on a Google map. createIntent packs the
 * outage, its area points and a mode into extras, and onCreate reads them back; without an outage
 * the activity finishes, otherwise initViews fills the text views and requests the map
 * asynchronously. When the map is ready, mapReadyCallback stores the GoogleMap, enables the
 * location dot if permission is already held (or later through onGranted), then showOutageOnMap
 * places a marker at the outage point and drawOutageArea outlines the area and refits the camera
 * to it. The googleMap field is set only inside that callback, so every map call depends on it
 * having run first.
 */
package com.solsavo.scm_mobile.Outage.controller;

import app.base.BaseActivity;
import app.util.AppLog;
import app.util.Utils;


import model.Coordinate;
import model.Outage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class OutageDetailActivity extends BaseActivity implements PermissionCallback
{
    /**
     * Holds the marker that showOutageOnMap adds at the outage point.
     */
    Marker outageMarker;
    Outage outage;
    /**
     * Taken from the intent extra, defaulting to 1; it decides whether the area layout is shown,
     * which marker icon is used and whether a polygon is drawn (only for 1 or 2).
     */
    private int mode;
    private SupportMapFragment mapFragment;
    RelativeLayout topLayout, detailsLayout;
    TextView outageTitleView, dateHeaderView, statusView, circuitView, estimatedTimeView, reportInfoView, dateView, addressView, reportInfoLabelView, extraViewOne, extraViewTwo, backButton, titleView5;

    LinearLayout areaLayout;
    /**
     * Stays 0 in this class and is passed as the index to showOutageOnMap.
     */
    int selectedIndex = 0;
    /**
     * Set in onCreate to true when no session is stored; it hides the details layout and sliding
     * menu and suppresses the custom message.
     */
    boolean offlineMode = false;

    /* Google Maps */
    private GoogleMap googleMap;
    /**
     * Raw list of Coordinate objects whose latitude and longitude are strings; it stays empty
     * unless the intent carries an ArrayList, and an empty list means no polygon.
     */
    private ArrayList areaPoints = new ArrayList();

    // set callback for back press for navigation bar
    private View.OnClickListener backClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onBackPressed();
        }
    };

    /**
     * The extra keys must match those read in readExtras; the outage travels as a Serializable and
     * comes back through getSerializable.
     */
    public static Intent createIntent(Context context, Outage outage, ArrayList areaPoints, int outageMode)
    {
        Intent intent = new Intent(context, OutageDetailActivity.class);
        intent.putExtra("extra_outage", outage);
        intent.putExtra("extra_outage_area", areaPoints);
        intent.putExtra("extra_outage_mode", outageMode);
        return intent;
    }

    /**************************************************
     * 
     * Draws the outage area on the map.
     *            
     **************************************************/

    private void drawOutageArea()
    {
        if (outage == null)
            return;

        // Every polygon vertex is added to this builder so the camera can later be fitted to the
        // whole area.
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();

        // With no area points nothing is drawn and the camera keeps the zoom-15 view centred on
        // the outage point.
        if (areaPoints.size() > 0)
        {
            PolygonOptions poly = null;

            // Only modes 1 and 2 build a polygon; any other mode leaves poly null, so the area is
            // skipped.
            if (mode == 1)
            {
                poly = new PolygonOptions();

                // Outage types 1 to 3 each get a stroke colour and a fill in #AARRGGBB form whose
                // 40 alpha byte is 64/255, about 25% opacity; any other type keeps PolygonOptions'
                // default colours.
                if (outage.getType() == 1)
                {
                    poly.strokeColor(Color.parseColor("#ff4c4c"));
                    poly.fillColor(Color.parseColor("#40ffcccc"));
                }
                else if (outage.getType() == 2)
                {
                    poly.strokeColor(Color.parseColor("#0135c5"));
                    poly.fillColor(Color.parseColor("#406eccf0"));
                }
                else if (outage.getType() == 3)
                {
                    poly.strokeColor(Color.parseColor("#feff50"));
                    poly.fillColor(Color.parseColor("#40feff50"));
                }
                poly.strokeWidth(4);
            }
            else if (mode == 2)
            {
                poly = new PolygonOptions();
                if (outage.getType() == 1)
                {
                    poly.strokeColor(Color.parseColor("#ff4c4c"));
                    poly.fillColor(Color.parseColor("#40ffcccc"));
                }
                else if (outage.getType() == 2)
                {
                    poly.strokeColor(Color.parseColor("#0135c5"));
                    poly.fillColor(Color.parseColor("#406eccf0"));
                }
                else if (outage.getType() == 3)
                {
                    poly.strokeColor(Color.parseColor("#feff50"));
                    poly.fillColor(Color.parseColor("#40feff50"));
                }
                poly.strokeWidth(4);

            }

            if (poly != null)
            {
                for (int j = 0; j < areaPoints.size(); j++)
                {
                    // The coordinate strings are parsed here, so a non-numeric value throws
                    // NumberFormatException, which the try block in showOutageOnMap (the only
                    // caller) catches.
                    double x = Double.parseDouble(((Coordinate) areaPoints.get(j)).getLatitude());
                    double y = Double.parseDouble(((Coordinate) areaPoints.get(j)).getLongitude());

                    AppLog.debug("OutageDetailActivity", "x: " + y + "!!!y:" + x);

                    poly.add(new LatLng(x, y));
                    boundsBuilder.include(new LatLng(x, y));
                }

                googleMap.addPolygon(poly);
                // This runs after showOutageOnMap's zoom-15 move, so the view fitted to the area
                // bounds with 100 px padding replaces it.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100));
            }
        }

    }

    /*****************************************************
     *
     * init intent fields
     *
     *****************************************************/

    private void readExtras()
    {
        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            if (extras.containsKey("extra_outage"))
                outage = (Outage) extras.getSerializable("extra_outage");

            // The instanceof check means a missing or wrongly typed extra leaves the empty default
            // list in place.
            if (extras.containsKey("extra_outage_area") && extras.get("extra_outage_area") instanceof ArrayList)
                areaPoints = (ArrayList) extras.getSerializable("extra_outage_area");

            // If the mode extra is absent, mode 1 is used.
            mode = extras.getInt("extra_outage_mode", 1);
        }
    }

    /*****************************************************
     *
     * initializes views for this activity.
     *
     *****************************************************/

    private void initViews()
    {
        titleView5 = (TextView) findViewById(R.id.deviceListTitleText);
        // Label text is looked up in the local database for the current language, using the string
        // resource as the key.
        titleView5.setText(getDbHelper().getLabelText(getString(R.string.outage_title_text), getLanguage()));

        backButton = (TextView) findViewById(R.id.back_button_text);
        topLayout = (RelativeLayout) findViewById(R.id.outage_detail_top_layout);
        detailsLayout = (RelativeLayout) findViewById(R.id.outage_detail_details_layout);

        outageTitleView = (TextView) findViewById(R.id.outage_detail_detail);
        dateHeaderView = (TextView) findViewById(R.id.outage_detail_date_label);
        statusView = (TextView) findViewById(R.id.outage_detail_status);
        circuitView = (TextView) findViewById(R.id.outage_detail_circuit);
        estimatedTimeView = (TextView) findViewById(R.id.outage_detail_estimated_time);
        areaLayout = (LinearLayout) findViewById(R.id.map_fragment_layout_1);
        // The area layout starts hidden and is shown only when mode is 1.
        areaLayout.setVisibility(View.GONE);
        reportInfoView = (TextView) findViewById(R.id.outage_detail_time);
        dateView = (TextView) findViewById(R.id.outage_detail_date);
        reportInfoLabelView = (TextView) findViewById(R.id.outage_detail_report_info_label);
        addressView = (TextView) findViewById(R.id.outage_detail_address_label);
        extraViewOne = (TextView) findViewById(R.id.extra_one);
        extraViewTwo = (TextView) findViewById(R.id.extra_two);

        extraViewOne.setVisibility(View.GONE);
        extraViewTwo.setVisibility(View.GONE);

        // hide elements for offline mode
        if (offlineMode)
        {
            disableSlidingMenu();
            detailsLayout.setVisibility(View.GONE);
        }

        if (mode == 1)
        {
            areaLayout.setVisibility(View.VISIBLE);
        }

        // The custom message appears only when online with the modern UI enabled.
        if (!offlineMode && SCMUtils.isModernUiEnabled())
        {
            showCustomMessage(4);
        }

        // outage is non-null here because onCreate calls initViews only after that check.
        outageTitleView.setText(outage.getTitle());
        statusView.setText(outage.getStatus());
        circuitView.setText(outage.getCircuitName());
        estimatedTimeView.setText(outage.getEstimatedTime());

        dateHeaderView.setText(getDbHelper().getLabelText(getString(R.string.home_menu_outage), getLanguage()) + " "
                                       + outage.getDate());

        addressView.setText(outage.getAddress());
        reportInfoView.setText(outage.getDate());
        dateView.setText(outage.getDisplayDate());
        reportInfoLabelView.setText(outage.getReportInfo());
        // bind the back button on title bar
        backButton.setOnClickListener(backClickListener);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Until this callback fires, googleMap is null, so nothing that touches the map may run
        // before it.
        mapFragment.getMapAsync(mapReadyCallback);

        final View fragView = findViewById(android.R.id.content);
        // Translation runs over the whole content view after all texts are set, so the newly set
        // values are included.
        getGlobalAccess().translateViews(((ViewGroup) fragView));

    }

    @Override
    public void onGranted(FragmentCallbackHolder callBackHolder)
    {
        // Acts only for the MAP_TYPE holder passed from onMapReady; googleMap is already set by
        // then because the request is made inside that callback.
        if(callBackHolder!=null && callBackHolder.getListener() == PermissionActivity.PermissionType.MAP_TYPE ) {
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    @Override
    public void onDenied(FragmentCallbackHolder callBackHolder)
    {

    }

    @Override
    public void onNeverAskAgain(FragmentCallbackHolder callBackHolder)
    {

    }

    /*********************************************************
     *
     * Fires after google maps finish initializing.
     *
     *********************************************************/
    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback()
    {

        @Override
        public void onMapReady(GoogleMap googleMap2)
        {
            googleMap = googleMap2;
            // When this returns true, location is enabled right away; otherwise the same setup is
            // left to onGranted for the MAP_TYPE holder given here.
            if(checkAndRequestPermissions(OutageDetailActivity.this, new String[]{ ScmAppSettings.Keys.getLocationPermission()}, OutageDetailActivity.this, "",new FragmentCallbackHolder(null, PermissionActivity.PermissionType.MAP_TYPE)))
            {
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
            // The outage is shown whether or not location permission was granted.
            showOutageOnMap(selectedIndex);
        }

    };

    /*****************************************************
     *
     * standard android call for when activity is first initialized
     *
     *****************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // set layout
        setContentView(R.layout.activity_outage_detail);
        // Extras must be read before initViews, which uses outage and mode.
        readExtras();

        // offlineMode must be set before initViews, which branches on it.
        offlineMode = !SCMUtils.isSessionStored();

        initActivity(this);
        initSpeechButton();

        // init views if outage data is valid
        if (outage != null)
        {
            // The alternative branch calls finish() without requesting the map, so no map callback
            // depends on a null outage.
            initViews();

        }
        else
        // else, close the activity
            finish();
    }

    /*****************************************************
     *
     * callback for when this activity is resumed.
     *
     *****************************************************/

    @Override
    public void onResume()
    {
        super.onResume();

    }

    /*******************************************************
     *
     * Zooms to a particular outage on the map.
     *
     *******************************************************/
    public void showOutageOnMap(int index)
    {
        // Any exception here, including coordinate parse errors from drawOutageArea, is printed
        // and swallowed, leaving the map partly drawn.
        try
        {
            double lat = 0.0;
            double lon = 0.0;

            // If either coordinate is exactly 0.0, both stay at 0; for example, lat 12.5 with lon
            // 0.0 puts the camera and marker at (0, 0).
            if (outage.getLatitude() != 0.0 && outage.getLongitude() != 0.0)
            {
                lat = outage.getLatitude();
                AppLog.debug("OutageDetailActivity", "LAT" + lat);

                lon = outage.getLongitude();
                AppLog.debug("OutageDetailActivity", "Long" + lon);
            }

            // centers the map on the outage
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                    lat,
                    lon), 15));

            // The marker icon resource is chosen from both the mode and the outage type.
            int resId = Utils.getIconResource(mode, outage.getType());

            outageMarker = googleMap.addMarker((new MarkerOptions()).icon(BitmapDescriptorFactory.fromResource(resId)).position(new LatLng(lat, lon)));

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "Current Outage");
            map.put("title", outage.getTitle());
            map.put("outagereportinfo", outage.getReportInfo());
            map.put("address", outage.getAddress());
            map.put("date", outage.getDate());
            map.put("circuit", outage.getCircuit());
            map.put("estimated time", outage.getEstimatedTime());

            // Called last so that, when area points exist, its bounds-fitting camera move
            // overrides the zoom-15 centring above.
            drawOutageArea();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
