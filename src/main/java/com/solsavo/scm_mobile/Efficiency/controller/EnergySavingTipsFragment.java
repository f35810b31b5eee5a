/*
 * Shows the energy saving tips in a list that can be searched, sorted by title and edited to add
 * tips. Tips come first from the local database through TipsApi, and from the server through
 * GoalRequestService when none are stored; results return through requestCallback. Two lists are
 * shared: allTips holds every loaded tip, and the host activity's savedTips holds the subset on
 * screen, which backs the adapter. onAttach must bind the host activity before onCreateView runs
 * initViews. initViews wires the listeners and then triggers the first load.
 */
package com.solsavo.scm_mobile.Efficiency.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Handler.SavingTipsHandler;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import app.base.BaseActivity;
import adapters.SavingTipsAdapter;
import app.fragment.ApiCallback;
import constants.ApiConstants;
import app.util.Utils;
import network.RequestExecutor;
import app.budget.rank.RankFragmentBase;
import models.SavingTip;
import response.ApiResponse;
import service.GoalRequestService;
import tips.TipsApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;

/**
 * Relies on RankFragmentBase for getContainer, getDbHelper, getSharedPrefs, getLanguageCode,
 * getGlobalAccess and messageView, none of which are declared here.
 */
public class EnergySavingTipsFragment extends RankFragmentBase {

    /**
     * Passed to TipsApi.getModuleKey so that loading, saving and clearing all use the same module
     * key for the energy tips.
     */
    private static final int ENERGY_TYPE = 2;

    RecyclerView recyclerView;
    private TextView emptyMessageView;
    SavingTipsAdapter tipsAdapter;
    GoalRequestService efficiencyRequester;

    Button addTipButton;
    /**
     * Toggled by a long click on a tip and pushed into the adapter; it is reset to false when the
     * server message dialog is confirmed.
     */
    boolean editMode = false;
    /**
     * Comma-separated ids of the checked tips, rebuilt on every tap of the add button.
     */
    String selectedTipIds;

    public LinearLayout searchLayout;
    public TextView sortButton, searchButton, clearSearchButton, headerText9;

    /**
     * Number of loaded tips whose program status is "1", recounted in displayTips and passed to
     * the activity with every tip tap.
     */
    public int selectedCount = 0;

    EnergyEfficiencySavingTipsActivity savingTipsActivity;

    LinearLayoutManager layoutManager;

    SavingTipsListener tipActionListener;

    /*
     * container for the search views
     */
    private LinearLayout searchContainer;

    /**
     * edit text which is used for the search query
     */
    EditText searchEditText;

    /**
     * Receives every GoalRequestService response; each branch hides the loading dialog before it
     * shows anything.
     */
    private ApiCallback requestCallback = new ApiCallback() {

        @Override
        public void onJsonError(JSONException e, String apiName) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onError(String error, String apiName) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onMessage(String errorMessage, String errorCode,
                               int statusCode, ApiResponse responseObj) {
            LoadingDialog.hideLoading();
            // A network error goes to the host BaseActivity; an error coded "AddDeleteSavingTips"
            // opens showMessageDialog, whose OK button reloads the tips; any other error gets a
            // plain alert.
            if (errorMessage.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                ((BaseActivity) requireActivity()).postNetworkError(requireActivity());

            } else if (errorCode.equalsIgnoreCase("AddDeleteSavingTips")) {
                showMessageDialog(requireActivity(), errorMessage);
            } else {
                Utils.showUpdateAlert(requireActivity(), errorMessage);
            }
        }

        @Override
        public void onSuccess(ApiResponse responseObj,
                              String apiName) {

            // A missing API name or an unsuccessful response stops here after alerting with the
            // response message.
            if (responseObj == null || apiName == null || !responseObj.isSuccess()) {
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(requireActivity(), responseObj.getMessage());
                return;
            }

            if (apiName.equals("GetEnergyEfficiency")) {
                LoadingDialog.hideLoading();
                // The response data is cast to a tip list without a check; a null list leaves the
                // current display unchanged.
                ArrayList<SavingTip> tipsArray
                        = (ArrayList<SavingTip>) responseObj.getData();
                if (tipsArray == null)
                    return;

                displayTips(tipsArray);
            } else if (apiName.equals("AddDeleteSavingTips")) {
                // A successful add only closes the loading dialog; nothing here reloads the list.
                LoadingDialog.hideLoading();
            }

        }

    };
    //
    // view listeners
    //
    private View.OnClickListener clearSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clearing the text fires searchWatcher, which puts every tip back into the visible
            // list.
            searchEditText.setText("");
        }
    };

    /*
     * Long click listener on Tips item to toggle the edit tips mode
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            try {
                // Entering edit mode shows the add button only while fewer than 5 tips are already
                // saved; leaving edit mode always hides it.
                if (!editMode) {
                    editMode = true;
                    if (savedTipCount < 5) {
                        addTipButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    editMode = false;
                    addTipButton.setVisibility(View.GONE);
                }

                // The adapter is rebuilt in full so every row picks up the new edit mode.
                tipsAdapter.setEditMode(editMode);
                tipsAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns false, so the long click is reported as not consumed.
            return false;
        }
    };
    /**
     * Number of tips with a non-empty amount and status "1", counted in displayTips and used as
     * the base for the limit of 5.
     */
    int savedTipCount = 0;
    private View.OnClickListener addTipsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                selectedTipIds = "";
                StringBuilder selectedTipIdsString = new StringBuilder();
                int selectedTipsCount = 0;
                // Walks the visible list rather than allTips, so a search filter limits which
                // checked tips are sent.
                for (int j = 0; j < savingTipsActivity.savedTips.size(); j++) {
                    if (savingTipsActivity.savedTips.get(j).isTipchecked()) {
                        selectedTipIdsString.append(savingTipsActivity.savedTips.get(j).getId());
                        selectedTipIdsString.append(",");

                        selectedTipIds = selectedTipIdsString.toString();
                        selectedTipsCount++;
                    }
                }
                if (selectedTipIds.equals("")) {
                    Utils.showUpdateAlert(requireActivity(), getDbHelper().getConfigValue("ML_savingtips_ErrMsg_SelectTip",
                            getLanguageCode()));
                } else {
                    // Drops the trailing comma, so checked ids 4 and 9 give "4,9," and then "4,9".
                    selectedTipIds = selectedTipIdsString.toString().substring(0, (selectedTipIdsString.toString().length() - 1));
                    // Example: with 3 tips saved, checking 2 gives 5 and the request is sent;
                    // checking 3 gives 6 and the max-limit alert appears.
                    if ((savedTipCount + selectedTipsCount) <= 5) {
                        LoadingDialog.showLoading(requireActivity());
                        String customerId = getSharedPrefs().getValue(
                                ScmAppSettings.utilities.getAccountNumberPrefKey());

                        // The account number goes in as the customer id; the reply arrives in
                        // requestCallback under the name "AddDeleteSavingTips".
                        efficiencyRequester.requestAddDeleteTips(
                                "AddDeleteSavingTips", customerId, selectedTipIds, getLanguageCode(), "false");
                    } else {
                        Utils.showUpdateAlert(requireActivity(), getDbHelper().getConfigValue("ML_savingtips_ErrMsg_MaxLimit"
                                , getLanguageCode()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /*
     * swipe listener for SwipeToRefresh
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshTips();
        }
    };
    /**
     * Full list of loaded tips; search and sort always rebuild the visible list from this one.
     */
    ArrayList<SavingTip> allTips = new ArrayList<SavingTip>();
    SavingTipsHandler tipsHelper = new SavingTipsHandler();
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter must tag each row view with its Integer position, or this cast fails.
            int position = (Integer) v.getTag();
            ScmAppSettings.utilities.hideKeyboard(savingTipsActivity);
            tipActionListener.onTipSelected(position, selectedCount);
        }
    };
    /**
     * Tracks whether the search bar is shown; hiding it also clears the query, which restores the
     * full list.
     */
    boolean searchVisible;
    private View.OnClickListener searchToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (searchVisible) {
                searchVisible = false;
                searchLayout.setVisibility(View.GONE);

                searchEditText.setText("");
            } else {
                searchVisible = true;
                searchLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Direction the next sort click will apply; each click applies it and then flips it.
     */
    boolean sortAscending = true;
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // With no tips loaded, sorting does nothing and the button label stays as it is.
            if (allTips == null || allTips.size() < 1) {
                return;
            }
            // Hides the search bar without changing searchVisible or the query text.
            searchLayout.setVisibility(View.GONE);
            if (sortAscending) {
                sortAscending = false;

                // Sorts allTips in place by upper-cased title, so "apple" and "Apple" compare as
                // equal.
                Collections.sort(allTips, new Comparator() {
                    public int compareTips(SavingTip r1, SavingTip r2) {
                        String name1 = r1.getTitle().toUpperCase();

                        String name2 = r2.getTitle()
                                .toUpperCase();

                        // ascending order
                        return name1.compareTo(name2);

                    }

                    @Override
                    public int compare(Object arg0, Object arg1) {
                        return compareTips((SavingTip) arg0, (SavingTip) arg1);
                    }
                });
                // Copying the sorted full list into the visible list discards any active search
                // filter.
                savingTipsActivity.savedTips.clear();
                savingTipsActivity.savedTips.addAll(allTips);
                tipsAdapter.notifyDataSetChanged();
                // The label shows the direction the next click will use: sort_down after an
                // ascending sort, sort_up after a descending one.
                sortButton.setText(getResources().getString(R.string.sort_down));
            } else {
                sortAscending = true;
                Collections.sort(allTips, new Comparator() {
                    public int compareTips(SavingTip r1, SavingTip r2) {
                        String name1 = r1.getTitle()
                                .toUpperCase();
                        String name2 = r2.getTitle()
                                .toUpperCase();

                        // descending order
                        return name2.compareTo(name1);

                    }

                    @Override
                    public int compare(Object arg0, Object arg1) {
                        return compareTips((SavingTip) arg0, (SavingTip) arg1);
                    }
                });
                savingTipsActivity.savedTips.clear();
                savingTipsActivity.savedTips.addAll(allTips);
                tipsAdapter.notifyDataSetChanged();
                sortButton.setText(getResources().getString(R.string.sort_up));
            }
        }
    };

    /*
     * load the stored tips, request them from the server when none are stored
     */
    private void refreshTips() {
        // The callback receives the tips stored under the current user id, account number and
        // energy module key.
        loadTipList(new TipsApi.Callback() {
            @Override
            public void onTipsLoaded(ArrayList<SavingTip> _tips) {
                if (_tips != null && _tips.size() > 0) {
                    displayTips(_tips);
                } else {
                    // Before asking the server, passes the energy module key to
                    // TipsApi.clearOtherUsers.
                    showNoTipsAlert();
                    requestEfficiencyData();
                }
            }
        });

    }

    private void requestEfficiencyData() {
        // Sends "1" as the units when the stored numeric setting is 1 and "2" for any other value.
        String unitsOfMeasure = SCMUtils.getStoredNumericSetting() != 1 ? "2" : "1";
        LoadingDialog.showLoading(requireActivity());
        // Sends the user id, the account number, the fixed values "1" and "0", the language and
        // the units; the reply reaches onSuccess as "GetEnergyEfficiency".
        efficiencyRequester.requestEnergyEfficiency("GetEnergyEfficiency",
                getSharedPrefs().getValue(ScmAppSettings.utilities.getUserIdKey()),
                getSharedPrefs().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                "1", "0", getLanguageCode(), unitsOfMeasure);
    }

    /**
     * Sends the same request as requestEfficiencyData and is called when the server message dialog
     * is confirmed.
     */
    private void reloadEfficiencyData() {
        String unitsOfMeasure = SCMUtils.getStoredNumericSetting() != 1 ? "2" : "1";
        LoadingDialog.showLoading(requireActivity());
        efficiencyRequester.requestEnergyEfficiency("GetEnergyEfficiency",
                getSharedPrefs().getValue(ScmAppSettings.utilities.getUserIdKey()),
                getSharedPrefs().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                "1", "0", getLanguageCode(), unitsOfMeasure);
    }

    private void showNoTipsAlert() {
        String messageText = TipsApi.getModuleKey(ENERGY_TYPE);
        TipsApi.clearOtherUsers(getDbHelper(), messageText);
    }

    private void loadTipList(TipsApi.Callback callback) {
        String userId = getSharedPrefs().getValue(ScmAppSettings.utilities.getUserIdKey());
        // The value named sessionToken is read from the account number preference key, the same
        // value that saveTips uses.
        String sessionToken = getSharedPrefs().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
        String tipsMessage = TipsApi.getModuleKey(ENERGY_TYPE);

        TipsApi.loadTips(getDbHelper(), userId, sessionToken, tipsMessage, callback);
    }

    /**
     * initialize the view references and members
     */
    private void initViews() {

        // Created before refreshTips runs, because an empty local store leads straight to a server
        // request.
        efficiencyRequester = new GoalRequestService(new RequestExecutor(), requestCallback);

        searchLayout = getContainer().findViewById(R.id.searchLayoutSolar);
        // The search toggle and the header title belong to the activity layout, so they are looked
        // up on the activity and not in the fragment container.
        searchButton = requireActivity().findViewById(R.id.view_left_menu);
        sortButton = getContainer().findViewById(R.id.sortButton);

        headerText9 = requireActivity().findViewById(R.id.Header_text);
        headerText9.setText(getDbHelper().getLabelText(getString(R.string.ml_header_savingtips), getLanguageCode()));

        clearSearchButton = getContainer().findViewById(R.id.clearButton);
        clearSearchButton.setVisibility(View.VISIBLE);
        clearSearchButton.setText(getString(R.string.ml_button_Clear));
        searchEditText = getContainer().findViewById(R.id.searchEditText);
        searchEditText.setHint(getDbHelper().getLabelText(getString(R.string.ml_hint_search), getLanguageCode()));
        searchContainer = getContainer().findViewById(R.id.searchContainer);

        // Caps a search query at 100 characters.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(100);
        searchEditText.setFilters(FilterArray);

        recyclerView = getContainer().findViewById(R.id.recyclerView);
        emptyMessageView = getContainer().findViewById(R.id.emptyView);
        emptyMessageView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        addTipButton = getContainer().findViewById(R.id.addTipsButoon);

        findMessageView();
        // Starts with the sort_up label; the sort click made by the first displayTips changes it
        // to sort_down.
        sortButton.setText(getResources().getString(R.string.sort_up));
        //
        // set up event listeners
        //
        searchButton.setOnClickListener(searchToggleListener);
        // Listeners are attached before refreshTips, because displayTips calls performClick on the
        // sort button.
        sortButton.setOnClickListener(sortClickListener);
        searchEditText.addTextChangedListener(searchWatcher);
        addTipButton.setOnClickListener(addTipsClickListener);
        clearSearchButton.setOnClickListener(clearSearchListener);

        refreshTips();

        // Runs after all views are set up so that the container's translatable views are
        // translated.
        getGlobalAccess().translateViews(getContainer());

    }

    private void saveTips(ArrayList<SavingTip> _tips) {
        String userId = getSharedPrefs().getValue(ScmAppSettings.utilities.getUserIdKey());
        String sessionToken = getSharedPrefs().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
        String tipsMessage = TipsApi.getModuleKey(ENERGY_TYPE);
        // Writes the tips under the same user id, account number and module key that loadTipList
        // reads.
        TipsApi.saveTips(getDbHelper(), userId, sessionToken, tipsMessage, _tips, getLanguageCode());
    }

    private void displayTips(ArrayList<SavingTip> _tips) {
        try {
            // Clears the old list before allTips is pointed at the new one; after this, allTips
            // and the caller's list are the same object, so sorting reorders both.
            savingTipsActivity.savedTips.clear();
            allTips.clear();
            allTips = _tips;
            savingTipsActivity.savedTips.addAll(allTips);
            this.selectedCount = 0;
            savedTipCount = 0;
            for (int i = 0; i < savingTipsActivity.savedTips.size(); i++) {
                // Example: a tip with amount "12" and status "1" counts as saved; an empty amount
                // or any other status does not.
                if ((!savingTipsActivity.savedTips.get(i).getAmount().isEmpty() &&
                        savingTipsActivity.savedTips.get(i).getStatus()
                                .equalsIgnoreCase("1"))) {
                    savedTipCount++;
                }
            }
            // An empty result shows the no-data label in messageView and leaves the previous
            // adapter in place.
            if (allTips.size() > 0) {
                for (int i = 0; i < allTips.size(); i++) {
                    if (allTips.get(i).getProgramStatus()
                            .equalsIgnoreCase("1")) {
                        this.selectedCount++;
                    }
                }
                // Each loaded list is written back to the local store, so server results are found
                // by the next refreshTips.
                saveTips(allTips);
                // A new adapter is built on every display, bound to the activity's savedTips list,
                // and given the current edit mode.
                tipsAdapter = new SavingTipsAdapter(requireActivity(), savingTipsActivity.savedTips,
                        getGlobalAccess(), messageView);
                tipsAdapter.setEditMode(editMode);

                layoutManager = new LinearLayoutManager(requireActivity(),
                        LinearLayoutManager.VERTICAL, false);

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());

                tipsAdapter.setItemListeners(itemClickListener, longClickListener);
                recyclerView.setAdapter(tipsAdapter);
                // Applies the sort in the direction sortAscending currently holds and flips it, so
                // a fresh load with the flag true comes out ascending.
                sortButton.performClick();
            } else {
                // Any exception thrown in this method is caught and ignored.
                messageView.setVisibility(View.VISIBLE);
                messageView.setText((getDbHelper().getLabelText
                        (getString(R.string.ml_savingtips_no_data), getLanguageCode())));
            }
        } catch (Exception e) {
        }
    }

    /*
     * search text listener which is listen if search text changes
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Does nothing until tips are loaded, which also means the adapter exists before it is
            // notified below.
            if (allTips == null || allTips.size() < 1) {
                return;
            }
            //
            // text has changed, match the query
            //
            if (s.toString().length() < 1) {
                // reset and show all
                savingTipsActivity.savedTips.clear();
                // An empty query shows every tip again in allTips order.
                savingTipsActivity.savedTips.addAll(allTips);

            } else {

                savingTipsActivity.savedTips.clear();
                for (int i = 0; i < allTips.size(); i++) {
                    // Case-insensitive substring match on title or description; the query "led"
                    // matches the title "LED bulbs".
                    if (allTips.get(i).getTitle().toLowerCase()
                            .contains(s.toString().toLowerCase()) || allTips.get(i)
                            .getDescription().toLowerCase().contains(s.toString().toLowerCase())) {
                        savingTipsActivity.savedTips.add(allTips.get(i));
                    }
                }
            }
            // The visible list is changed in place, so the existing adapter only needs notifying.
            tipsAdapter.notifyDataSetChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {


        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts must succeed; a host that is not the tips activity or does not implement
            // SavingTipsListener causes a ClassCastException.
            savingTipsActivity = (EnergyEfficiencySavingTipsActivity) activity;
            tipActionListener = (SavingTipsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Interface for communication between activity and fragment
     *
     */
    public interface SavingTipsListener {
        /**
         * Gets the position of the tapped row in the visible list, which can differ from its index
         * in allTips, along with the current selectedCount.
         */
        void onTipSelected(int position, int tipSelectedCount);
    }

    /**
     * reverses the sort order and reloads the tips
     */

    public void toggleSort() {


        // The search toggle ends up hidden whether or not the "Efficiency.Search" feature is
        // enabled.
        if (getDbHelper().isFeatureEnabled("Efficiency.Search")) {
            searchButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.GONE);
        }
        // This flip works together with the click that displayTips makes: starting from false
        // after a first load, it becomes true, so the reload sorts ascending and sets it back to
        // false.
        sortAscending = !sortAscending;

        refreshTips();

    }

    /**
     * displays the message returned by the server and reloads the tips when dismissed
     */
    public void showMessageDialog(Context context, String messageString) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String OkButtonTitle;
            // The OK label comes from the GlobalAccess cache when one exists, otherwise from the
            // database label in the stored language; a null or empty result falls back to "Ok".
            if (GlobalAccess.getInstance().getCache() != null)
                OkButtonTitle = GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.str_ok));
            else {
                ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
                OkButtonTitle = getDbHelper().getLabelText(GlobalAccess.getInstance().getApplicationContext().getString(R.string.str_ok), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                        .getValue(ScmAppSettings.utilities.getLanguageCodeKey()));

            }
            if (OkButtonTitle == null)
                OkButtonTitle = "";
            if (OkButtonTitle.isEmpty())
                OkButtonTitle = "Ok";

            // The dialog title follows the same cache-then-database order, using a config value,
            // and falls back to "Message".
            String alertButtonTitle;
            if (GlobalAccess.getInstance().getCache() != null)
                alertButtonTitle = GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.str_alert));
            else {
                ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
                alertButtonTitle = getDbHelper().getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.str_alert), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey()));
            }

            if (alertButtonTitle == null)
                alertButtonTitle = "";
            if (alertButtonTitle.isEmpty())
                alertButtonTitle = "Message";

            // A null or empty message, or the literal text "null", is replaced by the generic
            // error message.
            if (messageString == null || messageString.equalsIgnoreCase("null") || messageString
                    .isEmpty()) {
                messageString = ApiConstants.GENERIC_ERROR_MESSAGE;
            }
            builder.setTitle(alertButtonTitle);
            // The message is rendered as HTML; the dialog can be cancelled, and cancelling skips
            // the reset and reload that the OK button performs.
            builder.setMessage(Html.fromHtml(messageString))
                    .setCancelable(true)
                    .setPositiveButton(OkButtonTitle,
                            new DialogInterface.OnClickListener() {
                                // Confirming leaves edit mode and hides the add button, then
                                // fetches the tips from the server again.
                                public void onClick(DialogInterface dialog, int id) {
                                    editMode = false;
                                    addTipButton.setVisibility(View.GONE);
                                    if (tipsAdapter != null) {

                                        tipsAdapter.setEditMode(editMode);
                                        tipsAdapter.notifyDataSetChanged();
                                    }
                                    reloadEfficiencyData();
                                    dialog.dismiss();
                                }
                            });

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container must be inflated and the dependencies set up before initViews looks up
        // views and starts loading.
        inflateContainer(inflater, container, R.layout.saving_tips_line_item_container);
        initDependencies();
        initViews();
        // Applies the gradient stroke to the sort button, based on the stored language.
        SCMUtils.setViewsGradientStroke(SharedprefStorage.getInstance(requireActivity()).getLanguage(), 1, sortButton);

        return getContainer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The search toggle is hidden again on every resume whether or not the "Efficiency.Search"
        // feature is enabled.
        if (getDbHelper().isFeatureEnabled("Efficiency.Search")) {
            searchButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.GONE);
        }
    }
}
