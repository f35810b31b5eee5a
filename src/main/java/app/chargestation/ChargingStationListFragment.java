/*
 * Shows a list of charging stations passed in through the host activity's intent. The user can
 * order the list by distance, by rate or by name, and can run a server search whose result
 * replaces the list. onCreateView wires the views, copies the "vectSorted" extra into stations and
 * reapplies the last distance or rate sort, and onResume then hides controls whose config flags
 * are off. A submitted query goes from searchStations to the ApiPresenter, which replies through
 * the callback methods. onSuccess then swaps the shown list or, on an empty result, restores the
 * "chargestationdata" extra. The stations field is the shared list that sorting, searching and the
 * row click handler read.
 */
package app.chargestation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.fragment.ApiCallback;
import app.util.AppLog;
import app.util.Utils;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.ElectricVehicle.controller.ChargingStationDetailActivity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.MergeSorter;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import model.ChargingStation;
import presenter.ApiPresenter;
import app.model.ApiModel;
import constants.ApiConstants;
import response.ApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class ChargingStationListFragment extends Fragment implements SearchView.OnQueryTextListener, ApiCallback {
    GlobalAccess appGlobals;
    /**
     * Holds the latest search result from onSuccess; once a result is shown, stations refers to
     * this same list object.
     */
    public ArrayList fetchedStations;
    ChargingStation selectedStation;
    ApiPresenter presenter;
    SharedprefStorage prefs;
    ScmDBHelper dbHelper = null;
    Button sortButton;
    SearchView searchView;
    public LinearLayout rateButton;
    public LinearLayout filterPanel;
    public LinearLayout distanceButton;
    ListView stationList;
    TextView rateLabel;
    TextView distanceLabel;
    TextView titleText;
    TextView filterToggle;
    TextView hiddenLabel;
    TextView closeButton;
    /**
     * Set to 1 once a search result has replaced the shown list.
     */
    int resultState = 0;
    String language;
    LinearLayout filterContainer;
    /**
     * Static, so the choice last made by sortByDistance or sortByRate outlives this fragment and
     * is reapplied by the next onCreateView in the same process; it holds "Distance" or "Rate".
     */
    public static String DISTANCE_SORT = "Distance";
    /**
     * Counts taps on the name sort button; its parity picks ascending or descending order.
     */
    int sortToggleCount = 0;
    /**
     * The list the adapter, the sorts and the row click handler work on. Search results and the
     * restore path replace this reference rather than its contents.
     */
    ArrayList stations = new ArrayList();
    private StationAdapter  stationAdapter;
    /**
     * Filled from the "chargestationdata" intent extra when a search finds nothing, and shown
     * again after the user dismisses the alert.
     */
    ArrayList previousStations = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(2131427541, container, false);

        try {
            appGlobals = (GlobalAccess) requireActivity().getApplicationContext();
            prefs = SharedprefStorage.getInstance(requireActivity());
            dbHelper = ScmDBHelper.getInstance(requireActivity());
            language = prefs.getValue(ScmAppSettings.utilities.getLanguageCodeKey());

            previousStations.clear();

            // Passes this fragment as the callback, so search replies come back to the ApiCallback
            // methods below.
            presenter = new ApiPresenter(new ApiModel(), ChargingStationListFragment.this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            filterContainer = view.findViewById(2131233327);
            distanceButton = (LinearLayout) view.findViewById(R.id.distance_panel);
            rateButton = (LinearLayout) view.findViewById(R.id.rate_panel);
            filterPanel = (LinearLayout) view.findViewById(R.id.lout_filter_panel);
            // Views looked up on requireActivity() live in the host activity's layout, not in this
            // fragment's inflated view, so changing them affects the activity's toolbar area.
            filterToggle = requireActivity().findViewById(2131231872);
            closeButton =  requireActivity().findViewById(2131231805);
            sortButton = view.findViewById(2131231766);
            closeButton.setVisibility(View.GONE);
            stationList = view.findViewById(R.id.lstview_cs);
            hiddenLabel =  requireActivity().findViewById(2131233745);
            rateLabel = view.findViewById(2131233719);
            distanceLabel = view.findViewById(2131234159);
            titleText =  requireActivity().findViewById(2131233988);
            searchView = (SearchView) view.findViewById(R.id.search_view);
            hiddenLabel.setVisibility(View.GONE);
            filterToggle.setVisibility(View.VISIBLE);
            // The close button was hidden just above and is shown again here, so it ends visible
            // with the cancel text.
            closeButton.setText(getResources().getString(2131691546/*R.string.STRId_cancel*/));
            closeButton.setVisibility(View.VISIBLE);
            titleText.setText(dbHelper.getConfigValue(getString(2131690133/*R.string.STRId_nearby_places*/), language));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both segment buttons restyle the distance and rate pair and re-sort the current stations
        // list; see sortByDistance and sortByRate.
        distanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByDistance();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByRate();
            }
        });

        filterToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // isShown is false while the panel or any ancestor is hidden, so one tap shows
                    // it; the next tap hides it and also closes the soft keyboard.
                    if (!filterPanel.isShown()) {
                        filterPanel.setVisibility(View.VISIBLE);
                    } else {
                        filterPanel.setVisibility(View.GONE);
                        ScmAppSettings.utilities.hideKeyboard(requireActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Starts from an empty list and copies in the "vectSorted" extra only when it is present
        // and non-empty; without it the list stays empty and the sort call below only restyles the
        // buttons.
        stations.clear();
       if( requireActivity().getIntent().getSerializableExtra("vectSorted")!=null&&
                (requireActivity().getIntent().getSerializableExtra("vectSorted"))!=null
                &&((ArrayList) requireActivity().getIntent().getSerializableExtra("vectSorted")).size()>0) {
            stations.addAll((ArrayList) requireActivity().getIntent().getSerializableExtra("vectSorted"));
        }

        // The adapter keeps the stations reference itself, so in-place sorts of stations show on
        // the next redraw.
        stationAdapter = new StationAdapter(requireActivity(), stations);
        stationList.setAdapter(stationAdapter);
        stationList.invalidate();

        // Reapplies the sort last chosen in this process; on first use DISTANCE_SORT is
        // "Distance", so the list opens sorted by distance.
        if (DISTANCE_SORT.equalsIgnoreCase("Distance")) {
            sortByDistance();
        } else {
            sortByRate();
        }

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Pre-increment makes the first tap odd: tap 1 sorts A to Z and sets the
                    // button to the STRId_za text for the next tap, tap 2 sorts Z to A and sets
                    // STRId_az, and so on.
                    if (++sortToggleCount % 2 != 0) {

                        Collections.sort(stations, new Comparator<ChargingStation>() {
                            @Override
                            public int compare(ChargingStation e1, ChargingStation e2) {

                                // Names are compared in upper case, so letter case does not change
                                // the order.
                                return e1.getName().toUpperCase().compareTo(e2.getName().toUpperCase());
                            }
                        });

                       // stations is sorted in place and a fresh adapter over it is installed, so
                       // any order left by a distance or rate sort is replaced by this name order.
                       stationAdapter = new StationAdapter(requireActivity(), stations);
                        stationList.setAdapter(stationAdapter);
                        stationAdapter.notifyDataSetChanged();
                        stationList.invalidate();
                        sortButton.setText(getResources().getString(R.string.STRId_za));
                    } else {

                        Collections.sort(stations, new Comparator<ChargingStation>() {
                            @Override
                            public int compare(ChargingStation e1, ChargingStation e2) {

                                return e2.getName().toUpperCase().compareTo(e1.getName().toUpperCase());
                            }
                        });

                        stationAdapter = new StationAdapter(requireActivity(), stations);
                        stationList.setAdapter(stationAdapter);
                        stationAdapter.notifyDataSetChanged();
                        stationList.invalidate();
                        sortButton.setText(getResources().getString(R.string.STRId_az));
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Closing here finishes the whole host activity, not just this fragment.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().finish();
            }
        });

        try {
            // translateViews gets only this fragment's view, so the activity-level views looked up
            // above are not passed to it.
            appGlobals.translateViews((ViewGroup) view);
            setupSearchView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sort button's stroke colour comes from the string returned by getLanguage(), the
        // same value sortByDistance and sortByRate parse as a colour.
        SCMUtils.setViewsGradientStroke(SharedprefStorage.getInstance(requireActivity()).getLanguage(), 1,
             sortButton
        );
        return view;
    }

    @Override
    public void onError(final String title, final String message) {

    }

    @Override
    public void onJsonError(JSONException e, final String tag) {

    }

    @Override
    public void onMessage(final String rawResponse, final String tag, int responseCode, ApiResponse apiResponse) {

        // Every message reply first clears the loading dialog. A raw response equal to
        // ApiConstants.NETWORK_ERROR, ignoring case, becomes the activity's network error. Any
        // other text is shown as it is in an update alert.
        LoadingDialog.hideLoading();
        if (rawResponse.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            ((BaseActivity) requireActivity()).postNetworkError(requireActivity());

        } else {
            Utils.showUpdateAlert(requireActivity(), rawResponse);
        }
    }

    @Override
    public boolean onQueryTextChange(final String newText) {

        // Returning true marks each keystroke as handled, so nothing is filtered while typing;
        // searching waits for submit.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {

        // Returning false lets SearchView carry out its own default submit action after the search
        // request has been started.
        searchStations();
        ScmAppSettings.utilities.hideKeyboard(requireActivity());
        return false;
    }

    // Setup SearchView
    private void setupSearchView() {

        try {
            // Keeps the field expanded with a submit button and routes query events to this
            // fragment. Clearing focus at the end stops the field from holding focus when the
            // screen appears.
            searchView.setIconifiedByDefault(false);
            searchView.setOnQueryTextListener(this);
            searchView.setSubmitButtonEnabled(true);
            searchView.setQueryHint(dbHelper.getConfigValue(getString(2131690136/*R.string.STRId_search_nearby_charging_station*/), language));
            searchView.clearFocus();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Binds ChargingStation items to list rows. It keeps the list it is given rather than a copy,
     * so changes to that list show on the next redraw.
     */
    public class StationAdapter extends BaseAdapter {
        private Context context;

        private ArrayList items = new ArrayList();
        int selectedPosition = 0;

        public StationAdapter(Context context, ArrayList items) {
            this.context = context;
            this.items = items;
        }


        @Override
        public int getCount() {
            // A null or empty list yields zero rows; every call also writes the current size to
            // the error log.
            if (items != null && items.size() > 0) {
                AppLog.error("@@@@@@!!!!!", (items.size() + ""));
                return this.items.size();
            } else {
                return 0;
            }
        }

        @Override
        public ChargingStation getItem(int position) {
            // Every element must be a ChargingStation, or this cast throws ClassCastException;
            // getView calls it inside its try block.
            return (ChargingStation) items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Cached in the row's tag so recycled rows skip the findViewById lookups.
         */
        public class ViewHolder {
            public TextView nameText, rateText, addressText, distanceText;
            public ImageView imageView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Runs on every row bind and keeps the soft keyboard hidden while the list is
            // displayed.
            requireActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the row layout's root layout parameters from XML
                // are not applied.
                convertView = inflater.inflate(R.layout.charging_statoon_list_item, null);

                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iview_cs);
                viewHolder.nameText = convertView.findViewById(2131233615);
                viewHolder.rateText = convertView.findViewById(2131234164);
                viewHolder.addressText = convertView.findViewById(2131233720);
                viewHolder.distanceText = convertView.findViewById(2131233485);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {
                // Writes the shared selectedStation field, which afterwards holds whichever row
                // was bound last, not the one the user tapped.
                selectedStation = (ChargingStation) getItem(position);
                if (selectedStation != null) {
                    viewHolder.nameText.setText(selectedStation.getName());

                    // Both address parts are joined even if one is null; for example "A" and null
                    // give "A, null".
                    String address = selectedStation.getAddress1() + ", " + selectedStation.getAddress2();
                    viewHolder.addressText.setText(dbHelper.getConfigValue(getString(2131690127/*R.string.STRId_address*/), language) + ": " + address);

                    // A null, empty or literal "null" rate shows the not-available text. Otherwise
                    // the rate is parsed as a double, so "12" prints as "12.0" between the
                    // currency format and the rate unit. A non-numeric rate throws
                    // NumberFormatException, caught below, and the rate and distance lines keep
                    // whatever text the view held before.
                    if (selectedStation.getRate() != null
                            && !selectedStation.getRate().equalsIgnoreCase("")
                            && !selectedStation.getRate().equalsIgnoreCase("null")) {
                        double rateVal = Double.parseDouble(selectedStation.getRate());
                        viewHolder.rateText.setText(dbHelper.getConfigValue(getString(2131690135/*R.string.STRId_price*/), language) + ": "
                                + Utils.getCurrencyFormat() + rateVal + selectedStation.getRateUnit());
                    } else {
                        viewHolder.rateText.setText(dbHelper.getConfigValue(getString(2131690135/*R.string.STRId_price*/), language) + ": " +
                                dbHelper.getConfigValue(getString(2131690631/*R.string.STRId_na*/), language));
                    }

                    // Uses the same null, empty and "null" checks as the rate, but the distance
                    // string is shown as it is, followed by the distance format.
                    if (selectedStation.getDistance() != null
                            && !selectedStation.getDistance().equalsIgnoreCase("")
                            && !selectedStation.getDistance().equalsIgnoreCase("null")) {

                        viewHolder.distanceText.setText(dbHelper.getConfigValue(getString(2131690132), language) + ": "
                                + selectedStation.getDistance() + Utils.getDistanceFormat());
                    } else {
                        viewHolder.distanceText.setText(dbHelper.getConfigValue(getString(2131690132), language)
                                + ": " + dbHelper.getConfigValue(getString(2131690631), language));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new listener is set on every bind, so a recycled row opens the position it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The detail screen receives the stations list through GlobalAccess rather
                        // than the intent, plus this row's index within this adapter's items.
                        GlobalAccess.getInstance().setAccounts(stations);
                        Intent intent = new Intent(requireActivity(), ChargingStationDetailActivity.class);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Hides controls whose config flag is off. If rate or distance is disabled, the other button
     * gets the filled style and becomes non-clickable; if both are off, the whole filter container
     * is hidden. This method only hides views, so a flag turned back on does not bring a view
     * back.
     */
    public void applyPermissions() {

        try {
            if (!dbHelper.isConfigEnabled("EV.ChargingStations.Search")) {
                filterToggle.setVisibility(View.GONE);
            }
            if (!dbHelper.isConfigEnabled("EV.ChargingStations.Rate")) {
                rateButton.setVisibility(View.GONE);
                distanceButton.setBackgroundResource(R.drawable.green_gradient);
                rateLabel.setTextColor(getResources().getColor(R.color.white));
                distanceButton.setClickable(false);
            }
            if (!dbHelper.isConfigEnabled("EV.ChargingStations.Distance")) {
                distanceButton.setVisibility(View.GONE);
                rateButton.setBackgroundResource(R.drawable.green_gradient);
                distanceLabel.setTextColor(getResources().getColor(R.color.white));
                rateButton.setClickable(false);
            }
            if ((!dbHelper.isConfigEnabled("EV.ChargingStations.Rate")) && (!dbHelper.isConfigEnabled("EV.ChargingStations.Distance"))) {
                filterContainer.setVisibility(View.GONE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Runs on each resume, so the close button's text and visibility and the config-based
        // hiding are reapplied whenever the fragment comes back to the front.
        super.onResume();
        try {
            closeButton.setText(getResources().getString(R.string.STRId_cancel));
            closeButton.setVisibility(View.VISIBLE);
            applyPermissions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void searchStations() {

        try {
            // An empty query shows a prompt and sends nothing; in both branches the keyboard is
            // hidden at the end.
            if (searchView.getQuery() == null || searchView.getQuery().toString().equalsIgnoreCase("")) {
                ScmAppSettings.utilities.showMessageDialog(requireActivity(), dbHelper.getConfigValue(getString(2131690137/*R.string.STRId_search_something*/), language));
            } else {
                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus returns null when no view has focus; the resulting
                // NullPointerException is caught below, and then no request is sent.
                imm.hideSoftInputFromWindow(requireActivity().getCurrentFocus().getWindowToken(), 0);
                // The query is trimmed only here, so a query of only spaces passes the empty check
                // above and is sent as an empty key.
                String searchKey = searchView.getQuery().toString().trim();

                if (Utils.isNetworkConnected(requireActivity())) {
                    ((BaseActivity) requireActivity()).showProgressDialog();
                    // This tag string is the one onSuccess matches to recognise the reply.
                    presenter.searchChargingStations(
                            "GET_ELECTRIC_VEHICLE_SEARCH_CHARGING_STATION", prefs.getValue(ScmAppSettings.utilities.getUserIdKey()),
                            prefs.getValue(ScmAppSettings.utilities.getLanguageCodeKey()), searchKey);
                } else {
                    ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                }
            }
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(final ApiResponse response, final String tag) {

        // Null or unsuccessful replies only hide the loading dialog, and a successful reply with
        // another tag does nothing.
        if (response != null && tag != null && response.isSuccess()) {

            if (tag.equals("GET_ELECTRIC_VEHICLE_SEARCH_CHARGING_STATION")) {
                // Clearing empties the earlier result in place; when stations refers to that same
                // list from an earlier search, stations is emptied too.
                if (fetchedStations != null) {
                    fetchedStations.clear();
                }
                fetchedStations = (ArrayList) response.getData();

                ((BaseActivity) requireActivity()).dismissProgressDialog();
                try {
                    LoadingDialog.hideLoading();

                    // Empties the field without resubmitting, since the submit flag is false, and
                    // puts the hint back.
                    searchView.setQuery("", false);
                    searchView.setQueryHint(dbHelper.getConfigValue(getString(2131690136/*R.string.STRId_search_nearby_charging_station*/), language));

                    if (fetchedStations != null && fetchedStations.size() > 0) {
                        // A first item with status "0" marks a result with no usable stations and
                        // brings up an alert instead. Any other status, for example "1", makes the
                        // result the shown list.
                        if (!((ChargingStation) fetchedStations.get(0)).getStatus().equalsIgnoreCase("0")) {

                            stationAdapter = new StationAdapter(requireActivity(), fetchedStations);
                            stationList.setAdapter(stationAdapter);
                            stationList.invalidate();
                            // From here on, sorts and row taps use the search result.
                            stations = fetchedStations;
                            resultState = 1;
                        } else {
                            try {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
                                alertDialogBuilder.setTitle(dbHelper.getConfigValue(getString(2131689763/*R.string.STRId_Alert_heading*/), language));
                                alertDialogBuilder.setMessage(dbHelper.getConfigValue(getString(2131690137/*R.string.STRId_search_something*/), language));
                                alertDialogBuilder.setPositiveButton(dbHelper.getConfigValue(getString(2131689776/*R.string.STRId_Ok*/), language), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialogBuilder.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (fetchedStations != null && fetchedStations.size() > 0) {
                            if (((ChargingStation) fetchedStations.get(0)).getStatus().equalsIgnoreCase("0")) {
                                try {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
                                    alertDialogBuilder.setTitle(dbHelper.getConfigValue(getString(2131689763/*R.string.STRId_Alert_heading*/), language));
                                    alertDialogBuilder.setMessage(((ChargingStation) fetchedStations.get(0)).getMessage());
                                    alertDialogBuilder.setPositiveButton(dbHelper.getConfigValue(getString(2131689776/*R.string.STRId_Ok*/), language), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialogBuilder.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // With no stations returned, the list is rebuilt from the
                            // "chargestationdata" intent extra, but only when the user taps OK in
                            // the alert.
                            try {
                                previousStations.clear();
                                if( requireActivity()!=null&& requireActivity().getIntent() != null &&requireActivity().getIntent().getSerializableExtra("chargestationdata")!=null && ((List)requireActivity().getIntent().getSerializableExtra("chargestationdata")).size()>0) {
                                    previousStations.addAll((List) requireActivity().getIntent().getSerializableExtra("chargestationdata"));
                                }


                                AppLog.debug("ChargingStation_detail_Fragment", "Data not found: "+"previous arraysize " +previousStations);
                                AppLog.debug("ChargingStation_detail_Fragment", "Data not found: "+"previous arraysize1 "+stations.size());

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
                                // The heading is wrapped in a font tag so it renders in black
                                // whatever the dialog theme.
                                alertDialogBuilder.setTitle(Html.fromHtml("<font color='#000000'>" + dbHelper.getConfigValue(getString
                                        (2131689763/*R.string.STRId_Alert_heading*/), language) + "</font>"));
                                alertDialogBuilder.setMessage(dbHelper.getConfigValue(getString(2131689796/*R.string.STRId_send_forgot_username_password_button_text*/), language));
                                alertDialogBuilder.setPositiveButton(dbHelper.getConfigValue(getString(2131689776/*R.string.STRId_Ok*/), language), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // Both the adapter and stations switch to
                                        // previousStations, so later sorts work on the restored
                                        // list.
                                        stationAdapter = new StationAdapter(requireActivity(), previousStations);
                                        stationList.setAdapter(stationAdapter);
                                        stationList.invalidate();
                                        stations = previousStations;
                                    }
                                });
                                alertDialogBuilder.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            LoadingDialog.hideLoading();
        }
    }

    /**
     * Records "Distance", fills the distance half with the stored colour and outlines the rate
     * half. It then shows stations ordered by MergeSorter with the key "distance" in a new
     * adapter, without reassigning stations.
     */
    public void sortByDistance() {

        try {
            DISTANCE_SORT = "Distance";
            rateButton.setBackgroundResource(R.drawable.round_right_border);
            distanceButton.setBackgroundResource(R.drawable.blue_left_round_corner);
            String colour = prefs.getLanguage();
            // Color.parseColor accepts forms such as "#RRGGBB"; using the same int for both
            // gradient stops gives a flat fill.
            int colorVal = Color.parseColor(colour);
            int[] array = {colorVal, colorVal};
            SCMUtils.setGradientStrokeColor(rateButton, colour, 1);
            SCMUtils.setGradientBackground(distanceButton, array);
            rateLabel.setTextColor(getResources().getColor(R.color.white));
            distanceLabel.setTextColor(colorVal);

            MergeSorter mergeSorter = new MergeSorter("distance");
            if (stations != null && stations.size() > 0) {
                // Sorts the full range from 0 to stations.size(); a null or empty list leaves the
                // current adapter in place.
                ArrayList<ChargingStation> sortedAccountList = mergeSorter.sort(stations, 0, stations.size());
                StationAdapter accountsListAdapter = new StationAdapter(requireActivity(), sortedAccountList);
                stationList.setAdapter(accountsListAdapter);
                stationList.invalidate();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors sortByDistance: it records "Rate", fills the rate half, outlines the distance half
     * and orders the list by the MergeSorter key "rate".
     */
    public void sortByRate() {

        try {
            DISTANCE_SORT = "Rate";
            rateButton.setBackgroundResource(R.drawable.blue_right_round_corner);
            distanceButton.setBackgroundResource(R.drawable.round_left_border);
            String colour = prefs.getLanguage();
            int colorVal = Color.parseColor(colour);

            int[] array = {colorVal, colorVal};
            SCMUtils.setGradientStrokeColor(distanceButton, colour, 1);
            SCMUtils.setGradientBackground(rateButton, array);

            rateLabel.setTextColor(colorVal);
            distanceLabel.setTextColor(getResources().getColor(R.color.white));

            MergeSorter mergeSorter = new MergeSorter("rate");
            if (stations != null && stations.size() > 0) {
                ArrayList<ChargingStation> sortedAccountList = mergeSorter.sort(stations, 0, stations.size());
                StationAdapter accountsListAdapter = new StationAdapter(requireActivity(), sortedAccountList);
                stationList.setAdapter(accountsListAdapter);
                stationList.invalidate();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

}
