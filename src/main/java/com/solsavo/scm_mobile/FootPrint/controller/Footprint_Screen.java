/*
 * Hosts the footprint screen: it checks Google Play services, asks FootPrintService for footprint
 * results for the stored user and account near a location, and swaps map, list, filter and detail
 * fragments in one container. Every request carries the tag FOOTPRINT_MYFOOTPRINT, and onSuccess
 * handles only that tag: it parses the returned text and replaces the container with a map
 * fragment that holds the parsed lists. The first request uses coordinates kept in shared
 * preferences; once location permission is granted, onGranted and the location listener send more
 * requests with the device position or with default coordinates. The public fragment methods find
 * each other's fragments by tag and share the viewSource field, so showFilterFragment must run
 * before applyFilter. onBackPressed pops the back stack these methods build until only one entry
 * is left.
 */
package com.solsavo.scm_mobile.FootPrint.controller;

import app.base.BaseActivity;
import app.fragment.ApiCallback;
import app.footprint.FootPrintService;
import app.util.AppLog;
import app.util.Utils;

import footprint.FootprintFilterFragment;
import footprint.FootprintListFragment;
import footprint.FootprintMapFragment;
import footprint.FootprintMapFragment2;

import model.FootprintData;
import model.FootprintFilterItem;

import constants.ApiConstants;

import response.ApiResponse;

import app.location.LocationCallback;

import data.FootprintParser;
import data.FootprintRequest;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.LocationHelper;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller that maintain footprint results
 */

public class Footprint_Screen extends BaseActivity implements ApiCallback, View.OnClickListener, PermissionCallback {

    /**
     * Set to this activity in onCreate.
     */
    private Context context;
    /**
     * Assigned in the constructor and used by every fragment method here, while onBackPressed
     * calls getSupportFragmentManager() directly.
     */
    FragmentManager fragmentManager;

    /**
     * Holds the transaction most recently begun by any method; each method begins a new one before
     * using it, so no transaction spans two calls.
     */
    FragmentTransaction fragmentTransaction;
    TextView titleView, subtitleView, backView;
    public TextView listButton;
    public TextView searchView;
    /**
     * Request code that onActivityResult compares against to pick out speech recognition results.
     */
    private final int speechRequestCode = 100;
    /**
     * Built with this activity as its ApiCallback, so replies to the requests sent here come back
     * through the callback methods below.
     */
    private FootPrintService footprintPresenter;
    SharedprefStorage sharedprefStorage;
    /**
     * Stays null until onGranted runs, which is why onDestroy and the location listener test it
     * before use.
     */
    private LocationHelper locationHelper = null;
    /**
     * Read once in onCreate. In the Play services library, 0 is the success status and 2 means an
     * update is required; both onCreate and onResume turn 2 into the update dialog.
     */
    int playServicesStatus;
    /**
     * Names the fragment that opened the filter, either "fromGoogleMap" or "footprintListview".
     * showFilterFragment sets it and applyFilter reads it to choose which fragment to show again;
     * it stays empty until a filter is opened.
     */
    String viewSource = "";
    FrameLayout fragmentContainer;
    String storedRegion;
    GlobalAccess globalAccess;
    ScmDBHelper dbHelper;

    /**
     * Caches the support fragment manager when the activity object is constructed, which happens
     * before onCreate runs.
     */
    public Footprint_Screen() {
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footprint_screen);
        context = this;

        // Each of the three try blocks catches on its own. A failure here leaves later fields
        // null, yet the view and request blocks still run; for example, a null footprintPresenter
        // makes the request below throw into the last catch.
        try {
            globalAccess = (GlobalAccess) getApplicationContext();
            dbHelper = ScmDBHelper.getInstance(this);
            sharedprefStorage = SharedprefStorage.getInstance(this);
            storedRegion = sharedprefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
            footprintPresenter = new FootPrintService(new FootprintRequest(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            titleView = findViewById(R.id.header_title);
            subtitleView = findViewById(R.id.txtSubHeader);
            backView = findViewById(R.id.back);
            searchView = findViewById(R.id.info_icon);

            fragmentContainer = findViewById(R.id.fragment_container_footprint);
            // Reads the title from the local database config for the dashboard id, in the current
            // language.
            titleView.setText(getDbHelper().getConfigValue(getString(R.string.dashboard_config_id), getLanguage()));
            subtitleView.setVisibility(View.GONE);

            initSpeechButton();
            listButton = findViewById(R.id.filter_icon);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        try {
            playServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            // On success it shows the loading dialog, sends the first request with the stored
            // coordinates, and only then asks for location permission. If a stored coordinate is
            // null or not a number, parseDouble throws and the catch below skips the rest of the
            // block, including the permission request.
            if (playServicesStatus == 0) {
                titleView.setText(getDbHelper().getConfigValue(getString(R.string.dashboard_config_id), getLanguage()));
                subtitleView.setVisibility(View.GONE);
                LoadingDialog.showLoading(this);
                footprintPresenter.requestGpsFootPrint("FOOTPRINT_MYFOOTPRINT", sharedprefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), sharedprefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                        10, 50, sharedprefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey()), Double.parseDouble(getStorage().getValue(ScmAppSettings.utilities.getLatitudeKey())), Double.parseDouble(getStorage().getValue(ScmAppSettings.utilities.getLongitudeKey())));
                // Asks for the device's location with this screen as the callback: once granted, onGranted loads the places near it.
                checkAndRequestPermissions(this, new String[]{ScmAppSettings.utilities.getFineLocationPermission()}, this, "", new FragmentCallbackHolder(null, PermissionActivity.PermissionType.Current_LoCATION));

            } else if (playServicesStatus == 2) {
                // setCancelable(false) stops the dialog from closing on back or outside taps. The
                // button labelled Cancel opens the dashboard activity, and the one labelled Update
                // sends the Play services error intent for the current status.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Update Google Play services");
                builder.setMessage("SCM won't run unless you update Google Play services.").setCancelable(false).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Footprint_Screen.this, SCMUtils.getDashboardClass(Footprint_Screen.this)));
                    }
                }).setNegativeButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Sends with request code 0; a CanceledException from send is only
                            // printed.
                            GooglePlayServicesUtil.getErrorPendingIntent(playServicesStatus, Footprint_Screen.this, 0).send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                });
                AlertDialog dialog = builder.create(); // Create the AlertDialog
                dialog.show();
            }

            // Runs for every status, after any dialog has been shown, and passes the whole content
            // view to translateViews.
            View viewRoot = findViewById(android.R.id.content);
            listButton.setVisibility(View.VISIBLE);
            globalAccess.translateViews((ViewGroup) viewRoot);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after all three try blocks, whatever they caught.
        showCustomMessage(15);
    }

    /**
     * Called by LocationHelper after onGranted registers it. Each call that finds a known location
     * sends a new request with the coordinates it receives, so every successful reply replaces the
     * map fragment again.
     */
    private LocationCallback locationListener = new LocationCallback() {

        @Override
        public void onLocationChanged(Double latitude, Double longitude) {
            if (locationHelper != null && locationHelper.hasLocation()) {
                footprintPresenter.requestFootPrintByAccount("FOOTPRINT_MYFOOTPRINT", sharedprefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), sharedprefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                        10, 50, sharedprefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey()), latitude, longitude);
            }
        }
    };

    //Destroy the Screen and removes locationListener
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.error("OnDestroy", "FootPrint Detail");
        // Unregistering stops the helper from calling this destroyed activity and its presenter.
        if (locationHelper != null) {
            locationHelper.removeListener(locationListener);
        }
    }

    //Resumes the Screen and checks google play service
    @Override
    protected void onResume() {
        super.onResume();
        initActivity(this);

        try {
            // Uses the status read in onCreate, which is never read again. While it stays 2, every
            // resume of this instance shows the dialog again.
            if (playServicesStatus == 2) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Update Google Play services");
                builder.setMessage("SCM won't run unless you update Google Play services.").setCancelable(false).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Footprint_Screen.this, SCMUtils.getDashboardClass(Footprint_Screen.this)));
                    }
                }).setNegativeButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            GooglePlayServicesUtil.getErrorPendingIntent(playServicesStatus, Footprint_Screen.this, 0).send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                });
                AlertDialog dialog = builder.create(); // Create the AlertDialog
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //footprint results returns here
    @Override
    public void onSuccess(ApiResponse response, String tag) {
        // Handles only a successful response tagged FOOTPRINT_MYFOOTPRINT; any other response
        // returns without changing anything.
        if (response != null
                && tag != null) {
            if (response.isSuccess() && tag.equals("FOOTPRINT_MYFOOTPRINT")) {
                // Expects the payload to be the raw response text; any other type throws
                // ClassCastException, which the catch below logs.
                String responsefootprint = (String) response.getData();
                try {
                    LoadingDialog.hideLoading();
                    FootprintParser footprintParser = new FootprintParser();
                    // Parsing fills the parser with both the footprint list and the filter list
                    // that are read right after.
                    footprintParser.parse(responsefootprint, this);
                    ArrayList<FootprintData> allFootprintData = footprintParser.getFootprints();
                    ArrayList<FootprintFilterItem> allDataFilteredList = footprintParser.getFilteredFootprints();


                    // replace removes whatever is in the container, whether list, filter, detail
                    // or an earlier map, and puts the new map fragment under the tag the other
                    // methods look up.
                    fragmentTransaction = fragmentManager.beginTransaction();

                    FootprintMapFragment mapFragment = new FootprintMapFragment();
                    fragmentTransaction.replace(R.id.fragment_container_footprint, mapFragment, "Footprint_googlemap_Fragment");
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);


                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("allFootprintData", allFootprintData);
                    bundle.putParcelableArrayList("allDataFilteredList", allDataFilteredList);
                    // Each successful reply adds one back stack entry, so replies to the onCreate,
                    // onGranted and listener requests can leave several map entries on the stack.
                    fragmentTransaction.addToBackStack("Footprint_googlemap_Fragment");
                    // The arguments are set before commit, so the fragment finds both lists once
                    // it is created.
                    mapFragment.setArguments(bundle);
                    fragmentTransaction.commit();


                } catch (Exception ex) {
                    Log.e("Execption", ex.getMessage().toString());
                }
            }
        }
    }

    @Override
    public void onMessage(String response, String methodType, int requestCode, ApiResponse error) {
        LoadingDialog.hideLoading();
        // Compares the network error constant ignoring case, shows any other non-empty text as an
        // alert, and only hides the loading dialog when the text is empty.
        if (response.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            this.postNetworkError(this);
        } else if (!response.isEmpty()) {
            Utils.showUpdateAlert(this, response);
        }
    }

    @Override
    public void onJsonError(JSONException error, String tag) {

    }

    @Override
    public void onError(String message, String screen) {

    }

    /**
     * Collects the numeric ids of selected filter items. A selected item named "All" (case
     * ignored) ends the scan at once and returns an empty list, dropping any ids already
     * collected. For example,
     * selected items with ids 3, 7 and 9 give [3, 7, 9]. A null or empty input gives an empty list,
     * and a non-numeric id throws NumberFormatException.
     */
    public ArrayList getSelectedLocationIds(ArrayList arrayList) {
        ArrayList getSelectedLocation = new ArrayList();
        int count = 0;
        if (arrayList != null && !arrayList.isEmpty()) {
            // The cast is unchecked, so an element that is not a FootprintFilterItem throws
            // ClassCastException during the loop.
            for (FootprintFilterItem filterItems : (ArrayList<FootprintFilterItem>) arrayList) {
                count = count + 1;
                // The "All" test runs before an id is added, so an "All" item placed after ids 3
                // and 7 still gives an empty list.
                if (filterItems.isSelected() && filterItems.getName().equalsIgnoreCase("All")) {
                    return getSelectedLocation;
                } else if (filterItems.isSelected() && !filterItems.getName().equalsIgnoreCase("All")) {
                    getSelectedLocation.add(Integer.parseInt(filterItems.getTypeId()));
                }
            }
        }
        return getSelectedLocation;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the speech request that return RESULT_OK with data are handled.
        if (requestCode == speechRequestCode && resultCode == RESULT_OK && null != data) {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Uses the first recognition result. Lowercasing it lets the contains checks below
            // ignore case.
            String spokenText = results.get(0);
            spokenText = spokenText.toLowerCase();

            // Which voice commands are accepted depends on whether the map fragment is attached
            // and whether it has requested location.
            FootprintMapFragment mapFragment = (FootprintMapFragment) fragmentManager.findFragmentByTag("Footprint_googlemap_Fragment");
            try {
                if (mapFragment != null && mapFragment.isAdded()) {
                    // The checks run in order and the first match wins; for example, "search map
                    // type" clicks the map type control and never opens search.
                    if (mapFragment.isLocationRequested) {
                        if (spokenText.contains("map type")) {
                            mapFragment.mapTypeText.performClick();
                        } else if (spokenText.contains("search")) {
                            mapFragment.searchContainer.setVisibility(View.VISIBLE);
                        } else if (spokenText.contains("back")) {
                            onBackPressed();
                        } else {
                            handleVoiceCommand(spokenText);
                        }
                    } else {
                        // Without a location request, refresh and list are tested first, so
                        // "refresh list" only triggers refresh.
                        if (spokenText.contains("refresh")) {
                            mapFragment.refreshButton.performClick();
                        } else if (spokenText.contains("list")) {
                            listButton.performClick();
                        } else if (spokenText.contains("search")) {
                            mapFragment.searchContainer.setVisibility(View.VISIBLE);
                        } else if (spokenText.contains("back")) {
                            onBackPressed();
                        } else {
                            handleVoiceCommand(spokenText);
                        }
                    }
                } else {
                    // When no map fragment is attached, back is the only command handled here;
                    // anything else goes to handleVoiceCommand.
                    if (spokenText.contains("back")) {
                        onBackPressed();
                    } else {
                        handleVoiceCommand(spokenText);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed() {

        // The list button is made visible on every back press, whatever gets popped.
        listButton.setVisibility(View.VISIBLE);
        AppLog.debug("Footprint_Screen", "back fragment count :" + getSupportFragmentManager().getBackStackEntryCount());
        try {
            // With one entry, the first map, the activity finishes. With two entries, such as the
            // map with the filter on top, only the filter entry is popped.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requires that showFilterFragment has run, so the filter fragment exists under its tag and
     * viewSource names the fragment that opened it.
     */
    public void applyFilter(ArrayList arrayList) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            FootprintFilterFragment footprintFilterFragment = (FootprintFilterFragment) fragmentManager.findFragmentByTag("FootprintFilterFragment");
            fragmentTransaction.hide(footprintFilterFragment);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("filteredSelectedList", arrayList);
            // The chosen items reach the opening fragment as a bundle under
            // "filteredSelectedList": the map gets them through reloadFilteredFootprints, the list
            // through restoreFilteredList.
            if (viewSource.equals("fromGoogleMap")) {
                FootprintMapFragment mapFragment = (FootprintMapFragment) fragmentManager.findFragmentByTag("Footprint_googlemap_Fragment");
                fragmentTransaction.show(mapFragment);
                mapFragment.reloadFilteredFootprints(bundle);
                // Back to the map, the button shows the back text; back to the list, it shows the
                // list text.
                listButton.setText(getResources().getString(R.string.back_footprint_txt));
                listButton.setVisibility(View.VISIBLE);
            } else if (viewSource.equals("footprintListview")) {
                FootprintListFragment listFragment = (FootprintListFragment) fragmentManager.findFragmentByTag("Footprint_googlemap_Fragment1");
                fragmentTransaction.show(listFragment);
                listFragment.restoreFilteredList(bundle);
                listButton.setText(getResources().getString(R.string.list_footprint_txt));
                listButton.setVisibility(View.VISIBLE);
            }
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Then pops the "FootprintFilterFragment" entry added in showFilterFragment.
            fragmentTransaction.commit();
            // Popping reverses the showFilterFragment transaction, which removes the filter
            // fragment and shows the hidden fragment again. It runs after this transaction is
            // committed.
            getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a viewSource other than the two known names, nothing is hidden and the filter is simply
     * added on top.
     */
    public void showFilterFragment(ArrayList arrayList, String viewSource_) {
        try {
            viewSource = viewSource_;
            fragmentTransaction = fragmentManager.beginTransaction();
            if (viewSource.equals("fromGoogleMap")) {
                FootprintMapFragment mapFragment = (FootprintMapFragment) fragmentManager.findFragmentByTag("Footprint_googlemap_Fragment");
                fragmentTransaction.hide(mapFragment);
            } else if (viewSource.equals("footprintListview")) {
                FootprintListFragment listFragment = (FootprintListFragment) fragmentManager.findFragmentByTag("Footprint_googlemap_Fragment1");
                fragmentTransaction.hide(listFragment);
            }
            FootprintFilterFragment footprintFilterFragment = new FootprintFilterFragment();
            Bundle bundle = new Bundle();
            // The filter fragment receives its items under the key "arrayListName".
            bundle.putParcelableArrayList("arrayListName", arrayList);
            footprintFilterFragment.setArguments(bundle);
            // add is used instead of replace so the hidden fragment stays attached and applyFilter
            // can show it again.
            fragmentTransaction.add(R.id.fragment_container_footprint, footprintFilterFragment, "FootprintFilterFragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // With this entry the count is above one, so back removes the filter and shows the
            // hidden fragment again.
            fragmentTransaction.addToBackStack("FootprintFilterFragment");
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Only the back view is handled; clicks on other views do nothing.
            if (view == backView) {
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the view. If the map fragment is attached, a new list fragment replaces it; if the
     * list fragment is attached instead, a new map fragment replaces it; if neither is attached,
     * nothing happens. Both new fragments get the same four lists under the same keys.
     */
    public void showFootprintResults(ArrayList allFootprintData, ArrayList filteredFootprintData, ArrayList allDataFilteredList, ArrayList filteredSelectedList) {
        Fragment mapFragment = (FootprintMapFragment) fragmentManager.findFragmentByTag("Footprint_googlemap_Fragment");
        if (mapFragment != null && mapFragment.isAdded()) {

            // Both branches set the button to the list text.
            listButton.setText(getResources().getString(R.string.list_footprint_txt));
            fragmentTransaction = fragmentManager.beginTransaction();
            FootprintListFragment listFragment = new FootprintListFragment();
            fragmentTransaction.remove(mapFragment);
            // The list fragment uses the tag "Footprint_googlemap_Fragment1", which
            // showFilterFragment, applyFilter and showFootprintDetail look up.
            fragmentTransaction.replace(R.id.fragment_container_footprint, listFragment, "Footprint_googlemap_Fragment1");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);


            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("allFootprintData", allFootprintData);
            bundle.putParcelableArrayList("allDataFilteredList", allDataFilteredList);
            bundle.putParcelableArrayList("filteredFootprintData", filteredFootprintData);
            bundle.putParcelableArrayList("filteredSelectedList", filteredSelectedList);
            // Back stack entry names differ from fragment tags; onBackPressed pops by position,
            // not by name.
            fragmentTransaction.addToBackStack("Footprint_listdetail_googlemap_fragment1");
            listFragment.setArguments(bundle);
            fragmentTransaction.commit();

        } else {
            FootprintListFragment listFragment = (FootprintListFragment) fragmentManager.findFragmentByTag("Footprint_googlemap_Fragment1");
            if (listFragment != null && listFragment.isAdded()) {
                listButton.setText(getResources().getString(R.string.list_footprint_txt));
                fragmentTransaction = fragmentManager.beginTransaction();
                FootprintMapFragment newMapFragment = new FootprintMapFragment();
                fragmentTransaction.remove(mapFragment);
                fragmentTransaction.replace(R.id.fragment_container_footprint, newMapFragment, "Footprint_googlemap_Fragment");
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("allFootprintData", allFootprintData);
                bundle.putParcelableArrayList("allDataFilteredList", allDataFilteredList);
                bundle.putParcelableArrayList("filteredFootprintData", filteredFootprintData);
                bundle.putParcelableArrayList("filteredSelectedList", filteredSelectedList);
                fragmentTransaction.addToBackStack("Footprint_googlemap_Fragment");
                newMapFragment.setArguments(bundle);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Replaces the map or the list with a detail fragment for one footprint; isFromMap chooses
     * which one is removed.
     */
    public void showFootprintDetail(FootprintData footprintData, int position, Boolean isFromMap) {

        fragmentTransaction = fragmentManager.beginTransaction();
        try {
            if (isFromMap) {
                FootprintMapFragment mapFragment = (FootprintMapFragment) fragmentManager.findFragmentByTag("Footprint_googlemap_Fragment");
                fragmentTransaction.remove(mapFragment);
            } else {
                FootprintListFragment listFragment = (FootprintListFragment) fragmentManager.findFragmentByTag("Footprint_googlemap_Fragment1");
                fragmentTransaction.remove(listFragment);
            }

            // The detail fragment is added without a tag, so none of the tag lookups in this class
            // find it.
            Fragment newFragment = new FootprintMapFragment2();
            Bundle bundle = new Bundle();
            bundle.putParcelable("FootprintDataSet", footprintData);
            newFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.fragment_container_footprint, newFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Popping this entry on back removes the detail fragment and restores the one that was
            // removed.
            fragmentTransaction.addToBackStack("Footprint_listdetail_googlemap_fragment");
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onGranted(FragmentCallbackHolder callbackHolder) {

            if (callbackHolder != null) {
                if (callbackHolder.getListener() == PermissionActivity.PermissionType.Current_LoCATION) {
                    // Shows the loading dialog; onSuccess or onMessage hides it.
                    LoadingDialog.showLoading(this);

                    locationHelper = LocationHelper.getInstanceWithListener(this, locationListener);
                    // Removing the listener before adding it means repeated grants do not stack
                    // registrations, as long as removeListener drops an earlier one.
                    locationHelper.removeListener(locationListener);
                    locationHelper.addListener(locationListener);
                    locationHelper.connect();

                    // With a position already known, it requests results near it at once.
                    // Otherwise it falls back to the default coordinates, and later fixes reach
                    // locationListener.
                    if (locationHelper != null && locationHelper.hasLocation()) {
                        double latitude = locationHelper.getLatitude();
                        double longitude = locationHelper.getLongitude();
                        footprintPresenter.requestFootPrintByAccount("FOOTPRINT_MYFOOTPRINT", sharedprefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), sharedprefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                                10, 50, sharedprefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey()), latitude, longitude);

                    } else {
                        footprintPresenter.requestGpsFootPrint("FOOTPRINT_MYFOOTPRINT", sharedprefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), sharedprefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                                10, 50, sharedprefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey()), ScmAppSettings.utilities.getDefaultLatitude(), ScmAppSettings.utilities.getDefaultLongitude());
                    }
                }

            }

    }

    @Override
    public void onDenied(FragmentCallbackHolder callbackHolder) {
        // Only hides the loading dialog; no new request is sent, and the request made in onCreate
        // still stands.
        LoadingDialog.hideLoading();
    }

    @Override
    public void onNeverAskAgain(FragmentCallbackHolder callbackHolder) {
        // Treated the same as a denial: the dialog is hidden and nothing else changes.
        LoadingDialog.hideLoading();
    }
}
