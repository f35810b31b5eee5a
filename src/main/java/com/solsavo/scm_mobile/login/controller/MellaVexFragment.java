/*
 * Shows a searchable list of payment locations inside a host activity that must implement
 * OnLocationSelectedListener. onCreate reads preferences, the database helper and the "prelogin"
 * intent extra, and onCreateView wires the views and then calls loadLocations. Before login,
 * location permission is requested and the device position is turned into a zip code by
 * GeocodeTask, which then calls getMellaVexByZip. After login, the account's locations are
 * requested with getMellaVex. Replies arrive through the ApiCallback methods: onSuccess builds a
 * LocationAdapter whose LocationFilter narrows the rows as the search text changes, and row taps
 * and the map button are passed on to the listener.
 */
package com.solsavo.scm_mobile.login.controller;

import entity.PaymentLocation;

import constants.ApiConstants;

import response.ApiResponse;

import app.location.LocationCallback;

import app.account3.WebServices;

import app.base.BaseActivity;

import app.fragment.ApiCallback;

import app.login.LoginService;

import app.util.AppLog;

import app.util.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.login.model.parser.LoginParser;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.LocationHelper;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;

import org.json.JSONException;

public class MellaVexFragment extends Fragment implements SearchView.OnQueryTextListener, PermissionCallback, ApiCallback {


    /**
     * Tag sent with every location request; onSuccess fills the list only for responses carrying
     * this tag.
     */
    final String REQUEST_PAYMENT_LOCATION = "PAYMENT_LOCATION_TAG";
    /**
     * Raw list of PaymentLocation items. It is first seeded from the database, then replaced by
     * each successful response, and it is what the map button hands to the listener.
     */
    private ArrayList locationList;
    /**
     * Host activity cast in onAttach and set to null in onDetach, so it is only usable while the
     * fragment is attached.
     */
    OnLocationSelectedListener listener;
    GlobalAccess globalAccess;
    SharedprefStorage prefStorage;
    ListView listView;
    ScmDBHelper dbHelper = null;
    LinearLayout listLayout;
    LinearLayout headerLayout;
    LinearLayout searchLayout;
    private ProgressBar progressBar;
    public TextView searchToggle;
    public TextView mapButton;
    LocationHelper locationHelper;
    double latitude;
    double longitude;
    String zipCode = "";
    String userId;
    SearchView searchView;
    public TextView segmentOneText;
    public TextView segmentTwoText;
    /**
     * Holds the raw "first,second" configuration string; segmentOne and segmentTwo get its first
     * two comma-separated parts.
     */
    String segmentSetting = "";
    String segmentOne = "";
    String segmentTwo = "";
    private LocationAdapter locationAdapter;
    private LoginService mellaVexPresenter;
    boolean preLogin;
    /**
     * Incremented each time GeocodeTask sends a zip request. onMessage retries only when it equals
     * 1, so a pre-login error triggers at most one retry with an empty zip.
     */
    private int requestCount = 0;
    int pendingRequests = 0;

    /*
    Loads the payment locations: before login they are looked up by the current location,
    otherwise they are requested for the logged-in account.
	 */
    private void loadLocations() {

        // Before login the database lookup uses "0"; otherwise it uses the stored value under the
        // user-id key, which also goes to the post-login request below.
        String hasMultipleLocation = preLogin == true ? "0" : prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey());
        locationList = dbHelper.getLanguages(hasMultipleLocation);
        if (preLogin) {
            try {
                // The location work runs here only when this call returns true. Otherwise the
                // result of the request reaches onGranted or onDenied, which repeat or replace
                // this path.
                if (((BaseActivity) getActivity()).checkAndRequestPermissions(getActivity(), new String[]{ScmAppSettings.utilities.getLocationPermission()}, this, "", new FragmentCallbackHolder(null, PermissionActivity.PermissionType.Current_LoCATION))) {
                    locationHelper = LocationHelper.getInstanceWithListener(getActivity(), new LocationCallback() {
                        @Override
                        public void onLocationChanged(Double lat, Double lon) {
                            latitude = lat;
                            longitude = lon;
                            AppLog.debug("MellaVex__List", "payment location lat long : " + latitude + " " + longitude);
                            new GeocodeTask(latitude, longitude).execute();
                        }
                    });
                    locationHelper.connect();
                    // With a cached fix, geocoding starts at once. Without one, a loading dialog
                    // stays up until onLocationChanged delivers coordinates and starts
                    // GeocodeTask.
                    if (locationHelper.hasLocation()) {
                        latitude = locationHelper.getLatitude();
                        longitude = locationHelper.getLongitude();
                        AppLog.debug("MellaVex__List", "payment location lat long : " + latitude + " " + longitude);
                        new GeocodeTask(latitude, longitude).execute();
                    } else {
                        LoadingDialog.showLoading(getActivity());

                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (!preLogin) {
            LoadingDialog.showLoading(getActivity());
            // Post-login path: locations are requested for the account, with no geocoding.
            mellaVexPresenter.getMellaVex(REQUEST_PAYMENT_LOCATION, userId, prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()));
        }

    }

    private void setupSearchView() {

        try {
            searchView.setIconifiedByDefault(false);
            searchView.setOnQueryTextListener(this);
            searchView.setSubmitButtonEnabled(true);
            // The hint text is read from the configuration table using the resource string as the
            // key.
            searchView.setQueryHint(dbHelper.getConfigValue(getString(R.string.ml_storelocator_search_hint), userId));
            searchView.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onGranted(FragmentCallbackHolder holder) {
        // Only the current-location permission type is handled; it repeats the pre-login branch of
        // loadLocations once permission is granted.
        if (holder.getListener() == PermissionActivity.PermissionType.Current_LoCATION) {
            locationHelper = LocationHelper.getInstanceWithListener(getActivity(), new LocationCallback() {
                @Override
                public void onLocationChanged(Double lat, Double lon) {
                    latitude = lat;
                    longitude = lon;
                    AppLog.debug("MellaVex__List", "payment location lat long : " + latitude + " " + longitude);
                    new GeocodeTask(latitude, longitude).execute();
                }
            });
            locationHelper.connect();
            if (locationHelper.hasLocation()) {
                latitude = locationHelper.getLatitude();
                longitude = locationHelper.getLongitude();
                AppLog.debug("MellaVex__List", "payment location lat long : " + latitude + " " + longitude);
                new GeocodeTask(latitude, longitude).execute();
            } else {
                LoadingDialog.showLoading(getActivity());

            }
        }
    }

    @Override
    public void onJsonError(JSONException er, String tag) {
        ((BaseActivity) getActivity()).dismissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        AppLog.error("MellaVex__List", "activity results" + resultCode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // OnLocationSelectedListener.
        listener = (OnLocationSelectedListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            globalAccess = (GlobalAccess) getActivity().getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(getActivity());
            dbHelper = ScmDBHelper.getInstance(getActivity());
            userId = prefStorage.getValue(ScmAppSettings.utilities.getMarketPlaceEmailKey());
            mellaVexPresenter = new LoginService(new LoginParser(), this);
            // A missing extra defaults to false, which selects the post-login request path in
            // loadLocations.
            preLogin = getActivity().getIntent().getBooleanExtra("prelogin", false);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_location_register_payment_list, container, false);
        try {
            listLayout = (LinearLayout) view.findViewById(R.id.list_layout);
            headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
            searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
            progressBar = (ProgressBar) view.findViewById(R.id.social_progress);
            listView = (ListView) view.findViewById(R.id.storesList);
            segmentOneText = (TextView) view.findViewById(R.id.seg1Text);
            segmentTwoText = (TextView) view.findViewById(R.id.seg2Text);
            searchView = (SearchView) view.findViewById(R.id.searchView);
            // searchToggle and mapButton come from the activity's layout, not this fragment's
            // view, so they exist only while hosted by an activity that has them.
            searchToggle = (TextView) getActivity().findViewById(R.id.markeplace_search);
            mapButton = (TextView) getActivity().findViewById(R.id.back_button);
            searchToggle.setVisibility(View.VISIBLE);
            mapButton.setVisibility(View.VISIBLE);
            mapButton.setText(getResources().getString(R.string.common_map));

            // The expected value is two names separated by a comma; for example "List,Map" gives
            // segmentOne "List" and segmentTwo "Map". Any parts after the second are ignored, and
            // a value without a comma leaves both texts unchanged.
            segmentSetting = dbHelper.getConfigValue("ML_Setting_Seg_List_Map", userId);

            if (!segmentSetting.equalsIgnoreCase("") && segmentSetting.contains(",")) {
                String[] segmentervalues = segmentSetting.split(",");
                segmentOne = segmentervalues[0];
                segmentTwo = segmentervalues[1];
                segmentOneText.setText(segmentOne);
                segmentTwoText.setText(segmentTwo);
            }
            setupSearchView();
            // The search view must be configured before loadLocations, because responses can
            // arrive and query callbacks fire once requests start.
            loadLocations();

            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showLocationsOnMap(locationList);
                }
            });
            searchToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the search bar is hidden, it is shown with an empty query and focus.
                    // When it is showing, it is hidden and an empty query is submitted, which also
                    // passes "" to onQueryTextChange and restores the full list through the
                    // filter.
                    if (!searchLayout.isShown()) {
                        searchLayout.setVisibility(View.VISIBLE);
                        ScmAppSettings.utilities.showKeyboard(getActivity());

                        searchView.setQuery("", false);
                        searchView.setIconified(true);
                        searchView.setFocusable(true);
                        searchView.requestFocusFromTouch();
                    } else {
                        searchLayout.setVisibility(View.GONE);
                        ScmAppSettings.utilities.hideKeyboard(getActivity());
                        searchView.setQuery("", true);
                        searchView.setIconified(false);
                        searchView.setFocusable(false);
                        searchView.clearFocus();
                    }

                }
            });

            // Runs after all texts are set so the translation covers the segment labels and button
            // text.
            globalAccess.translateViews((ViewGroup) view);
        } catch (Resources.NotFoundException ne) {

            ne.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onError(String er, String tag) {
        ((BaseActivity) getActivity()).dismissProgressDialog();
    }

    @Override
    public void onDenied(FragmentCallbackHolder holder) {
        ((BaseActivity) getActivity()).showProgressDialog();

        // When permission is refused, locations are still requested, using an empty zip code.
        mellaVexPresenter.getMellaVexByZip(REQUEST_PAYMENT_LOCATION, userId, "");
    }

    @Override
    public void onNeverAskAgain(FragmentCallbackHolder holder) {

    }

    @Override
    public void onMessage(String er, String tag, int errorCode, ApiResponse response) {
        LoadingDialog.hideLoading();
        // Network errors get their own message. Any other pre-login error on the first zip request
        // is retried once; the remaining cases show the server message.
        if (er.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            ((BaseActivity) getActivity()).postNetworkError(getActivity());
        } else if (preLogin && requestCount == 1) {
            // retry once without a zip code
            requestCount++;

            LoadingDialog.showLoading(getActivity());
            mellaVexPresenter.getMellaVexByZip(REQUEST_PAYMENT_LOCATION, userId, "");
        } else {
            Utils.showUpdateAlert(getActivity(), er);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Filtering is skipped until onSuccess has built an adapter over a non-empty list.
            if (locationAdapter != null && locationList != null && locationList.size() > 0) {
                locationAdapter.getFilter().filter(newText);
                AppLog.debug("MellaVex__List", "character search : " + newText);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Returning true tells the SearchView the change was handled here.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        try {

            if (searchView != null && !searchView.toString().equalsIgnoreCase("")) {

                ScmAppSettings.utilities.hideKeyboard(getActivity());

                // An adapter left empty by the current filter means nothing matched. The
                // configured message has "%@" replaced by the query, so "Boston" is shown in place
                // of "%@".
                if (locationAdapter != null && locationAdapter.isEmpty()) {

                    Utils.showChoiceDialog(getActivity(), dbHelper.getConfigValue(getString(R.string.common_Alert),
                            userId),
                            dbHelper.getConfigValue(getString(R.string.gas_search_storlocator), userId).replace("%@", query),
                            1,
                            dbHelper.getConfigValue(getString(R.string.gas_search_storlocator_btnok),
                                    userId), "");
                }

            } else {

                Utils.showChoiceDialog(getActivity(), dbHelper.getConfigValue(getString(R.string.common_Alert),
                        userId),
                        dbHelper.getConfigValue("ML_Outages_ErrMsg_EnterCityZip",
                                userId),
                        1,
                        dbHelper.getConfigValue("ML_Others_Span_OK", userId), "");

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(ApiResponse response, String tag) {
        ((BaseActivity) getActivity()).dismissProgressDialog();
        // Failed responses, or responses with another tag, leave the current list and adapter
        // untouched.
        if (response != null && tag != null && response.isSuccess()) {
            if (tag.equals(REQUEST_PAYMENT_LOCATION)) {
                locationList = (ArrayList) response.getData();
                if (locationList != null && locationList.size() > 0) {
                    // A new adapter is built for each successful response, which also drops any
                    // earlier filter.
                    locationAdapter = new LocationAdapter(getActivity(), locationList);
                    listView.setAdapter(locationAdapter);
                    listView.invalidate();
                } else {
                    Utils.showUpdateAlert(getActivity(), dbHelper.getConfigValue(getString(R.string.common_record_not_found), userId));
                }
            }
        }

    }

    public interface OnLocationSelectedListener {
        public void onLocationClicked(PaymentLocation mellaVex);
        public void showLocationsOnMap(ArrayList<PaymentLocation> list);
    }

    private class GeocodeTask extends AsyncTask<Void, Void, String> {

        /**
         * Postal codes returned by the lookup; it stays empty if the background call throws.
         */
        ArrayList zipCodes = new ArrayList();
        double latitude;
        double longitude;
        /**
         * Request URL, filled in onPreExecute on the UI thread and read in doInBackground.
         */
        StringBuffer urlBuilder = new StringBuffer();

        public GeocodeTask(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Runs off the main thread and only fills zipCodes; the returned string is unused, and all
         * follow-up work happens in onPostExecute.
         */
        protected String doInBackground(Void... paramArrayOfParams) {

            try {
                zipCodes = WebServices.fetchPostalCodeList(urlBuilder.toString());

            } catch (Exception e) {

                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected void onPreExecute() {
            try {
                LoadingDialog.showLoading(getActivity());
                // The URL is the configured base followed by "lat,lon"; for example 12.5 and 77.25
                // give base + "12.5,77.25".
                urlBuilder.append(ScmAppSettings.utilities.getGeocodeApiUrl());
                urlBuilder.append(latitude + ",");
                urlBuilder.append(longitude);
                AppLog.debug("MellaVex__List", "url in async : " + urlBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Clears the builder; it is no longer read once the lookup has finished.
                urlBuilder.setLength(0);
                // Only the first postal code is used. If there are none, the request is sent with
                // an empty zip, so a request goes out in every case.
                if (zipCodes.size() > 0) {
                    try {
                        zipCode = (String) zipCodes.get(0);
                        AppLog.debug("MellaVex__List", "zipcode in async :" + zipCode);
                        requestCount++;
                        mellaVexPresenter.getMellaVexByZip(REQUEST_PAYMENT_LOCATION, userId, zipCode);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    requestCount++;
                    mellaVexPresenter.getMellaVexByZip(REQUEST_PAYMENT_LOCATION, userId, "");
                }
            } catch (Exception e) {
                requestCount++;
                mellaVexPresenter.getMellaVexByZip(REQUEST_PAYMENT_LOCATION, userId, "");

                e.printStackTrace();
            }

        }
    }

    public class LocationAdapter extends BaseAdapter implements Filterable {

        ArrayList allItems = new ArrayList();
        ArrayList visibleItems = new ArrayList();
        private Context context;
        private LocationFilter locationFilter = new LocationFilter();

        /**
         * Both lists start as the same object. Filtering replaces only visibleItems, so allItems
         * keeps the full set for later searches.
         */
        public LocationAdapter(Context context, ArrayList packages) {
            this.context = context;
            this.allItems = packages;
            this.visibleItems = packages;
        }

        public PaymentLocation getItem(int position) {
            return (PaymentLocation) visibleItems.get(position);
        }

        /**
         * A null or empty visible list reports zero rows.
         */
        public int getCount() {
            if (visibleItems != null && visibleItems.size() > 0) {
                AppLog.debug("MellaVex__List", visibleItems.size() + "");
                return visibleItems.size();
            } else {
                return 0;
            }
        }
        public Filter getFilter() {
            return locationFilter;
        }

        /**
         * The row position doubles as the id, since items have no id of their own here.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            try {
                // Keeps the soft keyboard hidden each time a row is drawn.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                final ViewHolder holder;
                // New rows are inflated once and cache their TextViews in a ViewHolder tag;
                // recycled rows reuse it.
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater mInflater = (LayoutInflater) getActivity()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(
                            R.layout.activity_location_register_store_item, null);
                    holder.titleText = (TextView) convertView.findViewById(R.id.text_strloc_title);
                    holder.addressText = (TextView) convertView.findViewById(R.id.text_strloc_address);
                    holder.phoneText = (TextView) convertView.findViewById(R.id.text_strloc_phone);
                    holder.distanceText = (TextView) convertView.findViewById(R.id.text_strloc_distance);
                    holder.extraText = (TextView) convertView.findViewById(R.id.text_strloc_extra);
                    holder.detailText = (TextView) convertView.findViewById(R.id.text_strloc_detail);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                final PaymentLocation location = getItem(position);

                if (location != null) {
                    holder.titleText.setText(location.getLocationName());

                    // A non-blank second address line goes on its own line; for example "12 Main
                    // St" and "Suite 4" give "12 Main St\nSuite 4".
                    if (!location.getAddress2().trim().equalsIgnoreCase("")){
                        holder.addressText.setText(location.getAddress1().trim() + "\n" + location.getAddress2());
                    }else {
                        holder.addressText.setText(location.getAddress1().trim());
                    }

                    holder.phoneText.setText(location.getContactNo());
                    holder.distanceText.setText(location.getDistance());
                } else {
                    holder.titleText.setText("");
                    holder.addressText.setText("");
                    holder.phoneText.setText("");
                    holder.distanceText.setText("");
                }
                // The distance text is filled but always hidden.
                holder.distanceText.setVisibility(View.GONE);

                String value = location.getPostion();
                convertView.setTag(2131296263, value);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // The item is read from visibleItems when the row is tapped, using the
                            // position captured when the row was drawn.
                            listener.onLocationClicked((PaymentLocation) visibleItems.get(position));

                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }
        public class ViewHolder {
            public TextView titleText;
            public TextView addressText;
            public TextView phoneText;
            public TextView distanceText;
            public TextView extraText;
            public TextView detailText;
        }
        private class LocationFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test against name, contact number and
                // distance; for example "ma" matches "Main Office".
                String filterString = charSequence.toString().toLowerCase();
                FilterResults results = new FilterResults();
                // Each search scans allItems rather than the current visible rows, so a shorter
                // query can bring rows back.
                ArrayList list = allItems;
                int count = list.size();
                final ArrayList nlist = new ArrayList(count);

                PaymentLocation filterableString;

                try {
                    for (int i = 0; i < count; i++) {
                        filterableString = (PaymentLocation) list.get(i);
                        String titleFilterstring = filterableString.getLocationName().toLowerCase()   ;
                        String phoneFilterString = filterableString.getContactNo().toLowerCase();
                        String diastanceFiterString = filterableString.getDistance().toLowerCase();

                        if (titleFilterstring.contains(filterString.toLowerCase()) || phoneFilterString.contains(filterString.toLowerCase()) || diastanceFiterString.contains(filterString.toLowerCase())) {
                            nlist.add(filterableString);
                        }
                    }
                    // If an item throws during the loop, values stays null; publishResults then
                    // sets visibleItems to null, which getCount reports as zero rows.
                    results.values = nlist;
                    results.count = nlist.size();
                } catch (Exception e) {

                    e.printStackTrace();
                }

                return results;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                try {
                    // Filter delivers results on the UI thread, so the list can be swapped and
                    // redrawn here.
                    visibleItems = (ArrayList) results.values;
                    notifyDataSetChanged();
                    locationAdapter.notifyDataSetChanged();
                    listView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }
}
