/*
 * Fetches the signed-in user's properties through AccountApi and shows them either as one mailing
 * address line or as a swipeable, searchable RecyclerView list whose rows can be edited, deleted
 * or chosen as the current account. onCreateView wires views from both this fragment's layout and
 * the host activity, sets visibility from the "from" argument and then calls loadPropertyDetails.
 * Replies come back through onSuccess and onMessage, which branch on a service action string. Row
 * clicks in PropertyAdapter write accountNumber, selectedRate, meterType and selectedPremise into
 * the fragment before they send a set-default request or call saveAndReturn, which stores
 * preferences, broadcasts a change and navigates away. The static propertyList is replaced on each
 * load and handed to a new adapter, and search filtering builds a separate visible list instead of
 * changing it.
 */
package app.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.util.Attributes;
import com.solsavo.fontawesome.TextAwesome;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.activity.Settings_Drawer_Activity;
import com.solsavo.scm_mobile.myaccount.controller.Myaccount_Screen;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.api.AccountApi;
import app.base.BaseActivity;
import app.fragment.ApiCallback;
import app.util.AppLog;
import app.util.Utils;
import constants.ApiConstants;
import app.model.PropertyDetails;
import response.ApiResponse;
import app.account2.AccountServiceParser;

/**
 * Lists the user's properties. Bundle arg "from": "myaccount_mailing" shows the mailing address,
 * "myaccount_property" the property list with add and edit, anything else the property list.
 * Bundle arg {@link #ARG_FROM_PROFILE}: when true, choosing a property sets it as the default account.
 */
public class PropertyDetailsFragment extends Fragment implements
        ApiCallback,
        SearchView.OnQueryTextListener {

    /**
     * Bundle key read by readFromArgs. The value becomes PropertyAdapter.defaultMode, which
     * decides which account a row's radio button is compared with and whether a radio click asks
     * the server first.
     */
    private static final String ARG_FROM_PROFILE = "from_profile";
    /**
     * Defaults to true and stays true when there are no arguments or the key is absent.
     */
    private boolean fromProfile = true;

    /**
     * The account currently treated as chosen. onCreateView loads it from preferences, row clicks
     * overwrite it before each request, the meter type reply looks for it, and bindRow compares
     * rows against it when defaultMode is false.
     */
    String accountNumber = "";
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout footerLayout;
    TextView billingLabel;
    public int selectedIndex = -1;
    TextView editButton, addButton, waterLabel, gasLabel, evLabel, mailingText, dialogTitle, powerLabel;
    EditText stateInput;
    /**
     * Taken from the "from" argument. Every mode check uses equalsIgnoreCase on it, so a null
     * value throws on the first check in onCreateView and the outer catch logs it, which skips the
     * rest of the setup.
     */
    String fromScreen = "";
    /**
     * Role id of the row chosen last. saveAndReturn stores it under the role id preference key.
     */
    String meterType = "";
    ArrayList tempList = new ArrayList();
    boolean flag = false;
    List savedAddresses = null;
    /**
     * selectedRate holds the chosen row's utility account number and is stored only when
     * non-empty. selectedPremise holds the row's premise number.
     */
    private String selectedPremise, selectedRate;
    /**
     * Account number held just before the latest row selection. The generic branch of onMessage
     * compares it with accountNumber.
     */
    private String previousAccount = "";
    /**
     * Kept in a field so the close icon's listener can dismiss the same dialog that
     * showMeterDialog built.
     */
    Dialog meterDialog;
    TextView powerText, waterText, gasText, evText, addressLabel;
    ScmDBHelper dbHelper = null;
    GlobalAccess app;
    SharedprefStorage prefStorage;
    String langCode;
    /**
     * Static, so every instance of this fragment shares it. A LOAD_PROPERTIES_DETAILS reply
     * replaces it, and showPropertyList passes this same reference to the adapter as its full item
     * list.
     */
    public static ArrayList<PropertyDetails> propertyList = new ArrayList<PropertyDetails>();

    private RecyclerView recyclerView;
    private PropertyAdapter adapter;
    TextAwesome closeIcon;
    LinearLayout powerRow, waterRow, gasRow, evRow;
    TextView headerText;
    RelativeLayout mailingLayout;
    String stringSlot1 = "", stringSlot2 = "", stringSlot3 = "", stringSlot4 = "",
            stringSlot5 = "", stringSlot6 = "", stringSlot7 = "", stringSlot8 = "";
    ArrayList unusedList = new ArrayList();
    String stringSlot9 = "", stringSlot10 = "", stringSlot11 = "";

    /**
     * Built with this fragment as its callback, so every request made through it answers in
     * onSuccess, onMessage, onError or onJsonError.
     */
    private AccountApi apiClient;
    private LinearLayout searchPanel;
    private SearchView searchView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first because the lookups below read from it. readFromArgs has to
        // run before showPropertyList builds the adapter with fromProfile.
        View view = inflater.inflate(2131427630, container, false);

        readFromArgs();
        // Collects the application object, preference and database singletons and the UI language.
        // If this block fails, those fields stay null and the next block fails on its first use of
        // them, and its own catch logs that.
        try {
            app = (GlobalAccess) requireActivity()
                    .getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(requireActivity());
            dbHelper = ScmDBHelper.getInstance(requireActivity());
            langCode = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
            apiClient = new AccountApi(new AccountServiceParser(), this);
            // Splits the stored meter type preference into a list and keeps it in savedAddresses.
            savedAddresses = ScmAppSettings.utilities.splitToList(
                    prefStorage.getValue(ScmAppSettings.utilities.getMeterTypeKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            headerText = view.findViewById(2131233842);
            // These three views are looked up through requireActivity(), not inside this fragment's view.
            billingLabel = requireActivity().findViewById(2131233988);
            addButton = requireActivity().findViewById(2131231872);
            searchPanel = view.findViewById(2131233231);
            searchView = view.findViewById(2131233294);
            // Labels come from the database config table, looked up by key and the current
            // language code. The same pattern is used for all user-visible text below.
            billingLabel.setText(dbHelper.getConfigValue("ML_MYACCOUNT_Lbl_BillingAddress", langCode));

            editButton = requireActivity().findViewById(2131230914);
            editButton.setVisibility(View.GONE);
            recyclerView = view.findViewById(2131232671);
            footerLayout = view.findViewById(2131232194);
            refreshLayout = view.findViewById(2131233319);
            addressLabel = view.findViewById(2131234149);

            mailingText = view.findViewById(2131233942);
            mailingLayout = view.findViewById(2131231215);
            // getArguments() is dereferenced with no null check here, unlike readFromArgs. A
            // fragment created without arguments throws at this point, and the outer catch handles
            // it.
            fromScreen = getArguments().getString("from");

            // Resets the activity-owned add button to its default text. onDestroy sets the same
            // resource again, so the button does not keep text from another screen.
            addButton.setText(2131691649);
            // There are three modes. Mailing shows only the mailing address block and hides both
            // activity buttons. Property shows add and, if allowed, edit. Anything else shows add
            // and the footer.
            if (fromScreen.equalsIgnoreCase("myaccount_mailing")) {
                addressLabel.setText(dbHelper.getConfigValue("ML_SrvcRqust_div_MailAdd", langCode));
                addButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                mailingLayout.setVisibility(View.VISIBLE);
            } else if (fromScreen.equalsIgnoreCase("myaccount_property")) {
                addButton.setVisibility(View.VISIBLE);
                // Edit appears only when the AddAccount config flag is on and GlobalAccess allows
                // the EditOnly permission. If either check fails it keeps the GONE state set
                // above.
                if (dbHelper.isConfigEnabled("MyAccount.Profile.AddAccount")
                        && GlobalAccess.getInstance().isAllowed("MyAccount.Profile.AddAccount.EditOnly")) {
                    editButton.setVisibility(View.VISIBLE);
                }
                addressLabel.setText(dbHelper.getConfigValue("ML_CONFIRM_BILL_Lbl_PropertyAddress", langCode));
            } else {
                addButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                addressLabel.setText(dbHelper.getConfigValue("ML_CONFIRM_BILL_Lbl_PropertyAddress", langCode));
                // Only the default mode shows the footer layout.
                footerLayout.setVisibility(View.VISIBLE);
            }

            LinearLayoutManager llm = new LinearLayoutManager(requireActivity());
            recyclerView.setLayoutManager(llm);
            // The scroll listener only writes a log entry on state changes. onScrolled does
            // nothing beyond super.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    Log.e("RecyclerView", "onScrollStateChanged");
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            });

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A zero delay still posts the work to the main looper, so it runs after the
                    // current refresh callback returns instead of inside it. Clearing the query
                    // first means onQueryTextChange receives an empty string, which matches every
                    // row.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchView.setQuery("", false);

                            loadPropertyDetails();
                        }
                    }, 0);

                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View txt) {
                    try {
                        // Opening the add-account screen requires a network connection. Otherwise
                        // the BaseActivity network error is posted. Either cast throws if the host
                        // is another type, and the catch logs it.
                        if (Utils.isNetworkConnected(requireActivity())) {
                            ((Myaccount_Screen) requireActivity()).showAddAccount();
                        } else {
                            ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The search view is configured before the first load, so this fragment is already its
            // query listener when rows arrive.
            setupSearchView();
            prefStorage = SharedprefStorage.getInstance(requireActivity());
            // The stored account number becomes the starting selection. In non-default mode the
            // radio buttons compare against it, and the generic onMessage branch can restore it.
            accountNumber = prefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());


            // The edit click casts requireActivity() to Myaccount_Screen, so the button stays hidden whenever
            // requireActivity() is not one.
            if (!(requireActivity() instanceof Myaccount_Screen)) {
                editButton.setVisibility(View.GONE);
            }

            // Only starts the request. Rows appear later, when onSuccess receives
            // LOAD_PROPERTIES_DETAILS and calls showPropertyList.
            loadPropertyDetails();


            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View txt) {
                    // The add button acts as a search toggle here. A hidden panel is shown with an
                    // empty query and keyboard focus. A visible one is hidden, its query cleared
                    // with submit, and focus and keyboard released.
                    if (searchPanel != null && !searchPanel.isShown()) {
                        searchPanel.setVisibility(View.VISIBLE);
                        ScmAppSettings.utilities.toggleKeyboard(requireActivity());
                        searchView.setQuery("", false);
                        searchView.setIconified(true);
                        searchView.setFocusable(true);
                        searchView.requestFocusFromTouch();
                    } else {
                        searchPanel.setVisibility(View.GONE);
                        ScmAppSettings.utilities.hideKeyboard(requireActivity());

                        // Clearing the text also sends an empty string through onQueryTextChange.
                        // That resets the filter, so all rows show again once the panel closes.
                        searchView.setQuery("", true);
                        searchView.setIconified(false);
                        searchView.setFocusable(false);
                        searchView.clearFocus();
                    }

                }
            });
            // Runs after every text and visibility change above, over the fragment's own view tree
            // only, not the activity views found earlier.
            app.translateViews((ViewGroup) view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Only the from_profile flag is read here. The "from" string is read in onCreateView.
     */
    private void readFromArgs() {
        Bundle args = getArguments();
        if (args != null) {
            fromProfile = args.getBoolean(ARG_FROM_PROFILE, true);
        }
    }

    /**
     * Shows the loading dialog, then asks for the user's settings with the stored user id and
     * login token. Both branches send the same LOAD_PROPERTIES_DETAILS request, and the reply
     * reaches onSuccess, which hides the dialog again.
     */
    private void loadPropertyDetails() {
        LoadingDialog.showLoading(requireActivity());
        if (fromScreen.equalsIgnoreCase("myaccount_property")) {
            apiClient.getUserSetting("LOAD_PROPERTIES_DETAILS",
                    prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()));
        } else {
            apiClient.getUserSetting("LOAD_PROPERTIES_DETAILS",
                    prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()));
        }
    }

    /**
     * Receives messages that arrive with a service method name. serviceType carries either the
     * network error marker or the text to show. The branch order matters: a network error is
     * checked before any method name.
     */
    @Override
    public void onMessage(String serviceType, String serviceMethod, int selectedLanguage, ApiResponse servicerequest) {
        try {
            // Hiding can throw if no loading dialog is showing or the host is gone. The exception
            // is swallowed, so handling continues.
            LoadingDialog.hideLoading();
        } catch (Exception e) {
        }

        if (serviceType.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            ((BaseActivity) requireActivity()).postNetworkError(
                    requireActivity());
        } else if (serviceMethod.equalsIgnoreCase("GET_PROPERTIES_ADDRESS_UPDATE")) {
            // saveAndReturn writes the chosen account to preferences and navigates first. The
            // default account ids are saved after it, using the same accountNumber.
            saveAndReturn(serviceType);
            Utils.saveDefaultAccountIds(prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), accountNumber);

        } else if (serviceMethod.equalsIgnoreCase("MYACCOUNT_DELETE_PROPRTEY")) {
            // The delete reply message becomes the body of a non-cancelable alert. Its only button
            // reloads the list, so the deleted row disappears after the user confirms.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
            alertDialogBuilder.setTitle(dbHelper.getConfigValue(getString(2131689763), langCode));
            alertDialogBuilder.setMessage(serviceType).setCancelable(false)
                    .setPositiveButton(
                            dbHelper.getConfigValue(getString(2131689776), langCode),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                    try {
                                        dialog.dismiss();
                                        loadPropertyDetails();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
            AlertDialog deleteAlert = alertDialogBuilder.create();
            deleteAlert.show();
        } else {
            // Runs for any other method. Example: previousAccount "100" and accountNumber "200"
            // causes "200" to be written to preferences, then the field is set back to "100" and
            // the rows are rebound so the radio buttons follow the field. An empty or equal
            // previousAccount skips this step, and the alert shows either way.
            if (previousAccount != null && !previousAccount.isEmpty() && !previousAccount.equalsIgnoreCase(accountNumber)) {
                prefStorage.putString(ScmAppSettings.utilities.getAccountNumberPrefKey(), accountNumber);
                accountNumber = previousAccount;
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            Utils.showUpdateAlert(requireActivity(), serviceType);
        }
    }

    @Override
    public void onJsonError(JSONException ex, String serviceType) {

    }

    @Override
    public void onError(String response, String serviceType) {

    }

    /**
     * Handles successful replies by action name. A null reply, a null action or a response that is
     * not successful goes to the final else branch, which shows the response's error message. Each
     * case hides the loading dialog first.
     */
    @Override
    public void onSuccess(ApiResponse servicerequest, String serviceAction) {
        if (servicerequest != null && serviceAction != null && servicerequest.isSuccess()) {
            JSONArray jsonarr;
            switch (serviceAction) {
                case "LOAD_PROPERTIES_DETAILS":
                    try {
                        LoadingDialog.hideLoading();
                    } catch (Exception e) {
                    }

                    // getData() is cast to a raw ArrayList and replaces the shared static list.
                    // Later reads assume its elements are PropertyDetails.
                    propertyList = (ArrayList) servicerequest.getData();
                    if (propertyList.size() > 0) {
                        // Mailing mode shows only the first entry's mailing address and builds no
                        // adapter. The other modes show the whole list.
                        if (fromScreen.equalsIgnoreCase("myaccount_mailing")) {
                            mailingText.setText(propertyList.get(0).getMailingAddress());
                        } else {
                            showPropertyList();
                        }
                    } else {
                        // An empty list dismisses the activity's own progress dialog as well, then
                        // shows the server's error message.
                        try {
                            ((BaseActivity) requireActivity()).dismissProgressDialog();
                        } catch (Exception e) {
                        }
                        Utils.showUpdateAlert(requireActivity(), servicerequest.getErrorMessage());
                    }

                    break;
                case "MYACCOUNT_DELETE_PROPRTEY":
                    try {
                        LoadingDialog.hideLoading();
                    } catch (Exception e) {
                    }
                    String alertMesg = servicerequest.getMessage();

                    // An empty server message is replaced by a configured fallback text, so the
                    // alert never has an empty body.
                    if (alertMesg.equalsIgnoreCase("")) {
                        alertMesg = dbHelper.getConfigValue(getString(2131689796), langCode);
                    }
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
                    alertDialogBuilder.setTitle(dbHelper.getConfigValue(getString(2131689763), langCode));
                    alertDialogBuilder.setMessage(alertMesg).setCancelable(false)
                            .setPositiveButton(
                                    dbHelper.getConfigValue(getString(2131689776), langCode),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                            try {
                                                dialog.dismiss();
                                                loadPropertyDetails();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                    AlertDialog deleteAlert = alertDialogBuilder.create();
                    deleteAlert.show();
                    break;
                case "GET_PROPERTIES_COMMUNICATION_ADDRESS_UPDATE":

                    try {
                        LoadingDialog.hideLoading();
                    } catch (Exception e) {
                    }
                    // The alert message here comes from getMessage(), while the address delete
                    // case reads getData() instead. The + "" turns a null message into the text
                    // "null" rather than throwing.
                    alertMesg = servicerequest.getMessage();
                    try {
                        ScmAppSettings.utilities.hideKeyboard(requireActivity());
                        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(requireActivity());
                        // The title is a fixed HTML snippet with black font and is not read from
                        // the config table like the other titles.
                        alertDialogBuilder1.setTitle(Html.fromHtml("<font color='#000000'>Alert</font>"));
                        alertDialogBuilder1.setMessage(alertMesg + "").setCancelable(false)
                                .setPositiveButton(
                                        dbHelper.getConfigValue(getString(2131689776), langCode),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                // The OK button sends the same request that
                                                // loadPropertyDetails sends, written out inline, so
                                                // the list reloads after the user confirms.
                                                dialog.dismiss();
                                                LoadingDialog.showLoading(requireActivity());
                                                if (fromScreen.equalsIgnoreCase("myaccount_property")) {
                                                    apiClient.getUserSetting(
                                                            "LOAD_PROPERTIES_DETAILS", prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()));
                                                } else {
                                                    apiClient.getUserSetting(
                                                            "LOAD_PROPERTIES_DETAILS", prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()));
                                                }
                                            }
                                        });

                        AlertDialog alert11 = alertDialogBuilder1.create();

                        alert11.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "GET_PROPERTIES_ADDRESS_DELETE":

                    try {
                        LoadingDialog.hideLoading();
                    } catch (Exception e) {
                    }
                    // Here the data is expected to be a String. A null value skips the dialog and
                    // shows the response's error message instead.
                    alertMesg = (String) servicerequest.getData();
                    if (alertMesg != null) {
                        if (alertMesg.equalsIgnoreCase("")) {
                            alertMesg = dbHelper.getConfigValue(getString(2131689796), langCode);
                        }
                        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(requireActivity());
                        alertDialogBuilder1.setTitle(dbHelper.getConfigValue(getString(2131689763), langCode));
                        alertDialogBuilder1.setMessage(alertMesg).setCancelable(false)
                                .setPositiveButton(
                                        dbHelper.getConfigValue(getString(2131689776), langCode),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                try {
                                                    dialog.dismiss();

                                                    loadPropertyDetails();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });
                        AlertDialog alert11 = alertDialogBuilder1.create();
                        alert11.show();
                    } else {
                        try {
                            LoadingDialog.hideLoading();
                        } catch (Exception e) {
                        }
                        Utils.showUpdateAlert(requireActivity(), servicerequest.getErrorMessage());
                    }

                    break;
                case "GET_PROPERTIES_ADDRESS_VALIDATE":
                    try {
                        LoadingDialog.hideLoading();
                    } catch (Exception e) {
                    }
                    // Only the first object of the validation array is checked. An empty array
                    // makes getJSONObject(0) throw JSONException, which the catch below logs
                    // without showing anything.
                    jsonarr = (JSONArray) servicerequest.getData();

                    try {
                        // optString returns "" for a missing key, so a missing City, State or Zip
                        // is treated the same as an empty one and shows the error message.
                        if (jsonarr.getJSONObject(0).optString("City").toString().equalsIgnoreCase("") || jsonarr.getJSONObject(0).optString("State").toString().equalsIgnoreCase("") || jsonarr.getJSONObject(0).optString("Zip").toString().equalsIgnoreCase("")) {
                            try {
                                ((BaseActivity) requireActivity()).dismissProgressDialog();
                            } catch (Exception e) {
                            }
                            Utils.showUpdateAlert(requireActivity(), servicerequest.getErrorMessage());
                        } else {
                            // The state the server returns is compared with the state field
                            // without regard to case. For example, "tx" against "TX" counts as a
                            // match and shows the success text; "CA" against "TX" shows the
                            // country validation message.
                            if (!jsonarr.getJSONObject(0).optString("State").toString().equalsIgnoreCase(stateInput.getText().toString())) {
                                Utils.showUpdateAlert(requireActivity(), dbHelper.getConfigValue("ML_MyAccount_Valid_Country", langCode));
                            } else {
                                Utils.showUpdateAlert(requireActivity(), dbHelper.getConfigValue(getString(2131690611), langCode));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case "PROPERTIES_METER_TYPE":
                    try {
                        LoadingDialog.hideLoading();
                    } catch (Exception e) {
                    }
                    // The data is a JSON array sent as a string. "" and "[]" are both treated as
                    // no data. Anything else is parsed here, and a parse failure ends in the
                    // JSONException catch.
                    String response1 = (String) servicerequest.getData();
                    try {
                        if (response1.equalsIgnoreCase("") || response1.equalsIgnoreCase("[]")) {
                            try {
                                LoadingDialog.hideLoading();
                            } catch (Exception e) {
                            }
                            Utils.showUpdateAlert(requireActivity(), servicerequest.getErrorMessage());
                        } else {
                            JSONArray jsonArr = new JSONArray(response1);
                            if (jsonArr.length() > 0) {
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject obj = jsonArr.getJSONObject(i);

                                    String acc = obj.getString("AccountNumber");

                                    // Only objects whose AccountNumber equals the account set by
                                    // the edit click are used. If several objects match, a dialog
                                    // is built for each one in turn.
                                    if (acc.equalsIgnoreCase(accountNumber)) {
                                        String meterTypes = obj.getString("MeterType");

                                        // Codes are split on commas with no trimming. "E,W" reads
                                        // PowerPlan and WaterPlanName and leaves EV and gas empty,
                                        // but "E, W" produces " W", which matches no code.
                                        String[] elements = meterTypes.split(",");

                                        List fixedLenghtList = Arrays.asList(elements);

                                        String powerPlan = "";
                                        if (fixedLenghtList.contains("E")) {
                                            // getString throws if a listed plan key is missing.
                                            // The JSONException catch then ends the whole loop,
                                            // and no dialog is shown for that object.
                                            powerPlan = obj.getString("PowerPlan");
                                        }

                                        String evPlan = "";
                                        if (fixedLenghtList.contains("EV")) {
                                            evPlan = obj.getString("ElectricVehiclePlan");
                                        }

                                        String waterPlan = "";
                                        if (fixedLenghtList.contains("W")) {
                                            waterPlan = obj.getString("WaterPlanName");
                                        }

                                        String gasPlan = "";
                                        if (fixedLenghtList.contains("G")) {
                                            gasPlan = obj.getString("GasPlanName");
                                        }

                                        // The dialog opens when at least one plan passes
                                        // SCMUtils.isNullOrBlankString as false. If all four fail,
                                        // the edit click shows nothing.
                                        if (!SCMUtils.isNullOrBlankString(powerPlan) || !SCMUtils.isNullOrBlankString(evPlan) || !SCMUtils.isNullOrBlankString(waterPlan) || !SCMUtils.isNullOrBlankString(gasPlan)) {
                                            showMeterDialog(powerPlan, evPlan, waterPlan, gasPlan);
                                        }

                                    }
                                }

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        } else {
            try {
                LoadingDialog.hideLoading();
            } catch (Exception e) {
            }
            Utils.showUpdateAlert(requireActivity(), servicerequest.getErrorMessage());
        }
    }


    /**
     * Commits the current selection and leaves the screen. It hides loading, stores the account
     * number, the utility account (only when non-empty) and the role id, clears the GlobalAccess
     * allowed set, broadcasts the change and then navigates.
     */
    private void saveAndReturn(String message) {
        try {
            LoadingDialog.hideLoading();
        } catch (Exception e) {
        }
        try {
            // Preferences are written before the broadcast and navigation, so anything reacting to
            // either reads the new values.
            prefStorage.putString(ScmAppSettings.utilities.getAccountNumberPrefKey(), accountNumber);
            if (selectedRate != null && !selectedRate.isEmpty()) {
                String rateKey = ScmAppSettings.utilities.getUtilityAccountNumberKey();
                prefStorage.putString(rateKey, selectedRate);
            }
            prefStorage.putString(ScmAppSettings.utilities.getRoleIdKey(), meterType);
            GlobalAccess.getInstance().clearAllowedSet();
            // A LocalBroadcastManager intent reaches only receivers in this app process that
            // registered for this exact action string, including its space.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(new android.content.Intent("com.example.dashboard.ACCOUNT_NUMBER CHANGED"));

            // Settings_Drawer_Activity goes to the login screen. Any other requireActivity() is cast to
            // Myaccount_Screen. A different type throws ClassCastException, which the catch logs
            // after the preferences above are already written.
            if (requireActivity() instanceof Settings_Drawer_Activity) {

                ((Settings_Drawer_Activity) requireActivity()).openLoginScreen();
            } else {
                ((Myaccount_Screen) requireActivity()).goToHomeActivity();
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering starts only when an adapter exists and the shared list has rows. Android's
        // Filter runs performFiltering on a worker thread and publishResults on the main thread,
        // so rows change after this method has returned.
        try {

            if (adapter != null && propertyList != null && propertyList.size() > 0) {
                adapter.getFilter().filter(newText);
                AppLog.debug("MyAccount_Properties_details_Fragment", "character search : " + newText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because onQueryTextChange already filtered on each change
        // of the text.
        return false;
    }

    private void setupSearchView() {
        try {
            // The field is expanded from the start, and this fragment becomes the query listener.
            // Clearing focus at the end keeps the keyboard from opening when the screen appears.
            searchView.setIconifiedByDefault(false);
            searchView.setOnQueryTextListener(this);
            searchView.setSubmitButtonEnabled(true);
            searchView.setQueryHint(dbHelper.getConfigValue(getString(2131690431), langCode));
            searchView.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Runs each time the fragment becomes visible, so a keyboard left open by the previous
            // screen or the search panel is closed.
            ScmAppSettings.utilities.hideKeyboard(requireActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // addButton belongs to the activity, not to this fragment's view, so its text is reset
        // here for whatever screen uses it next.
        addButton.setText(2131691649);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the activity's add button when this view goes away. The null check covers a view
        // created before the lookup in onCreateView succeeded.
        if (addButton != null) {
            addButton.setVisibility(View.GONE);
        }

    }

    private void showMeterDialog(String powerPlan, String evPlan, String waterPlan, String gasPlan) {
        // Non-cancelable, so back and outside touches do not close it. Only the close icon does,
        // and that path also hides both the activity keyboard and the dialog keyboard before
        // dismissing.
        meterDialog = new Dialog(requireActivity(), android.R.style.Theme_Holo_Light_Dialog);
        meterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        meterDialog.setContentView(2131427796);
        meterDialog.setCancelable(false);

        dialogTitle = meterDialog.findViewById(2131233713);

        dialogTitle.setText(dbHelper.getConfigValue(getString(2131690607), langCode));
        dialogTitle.setTypeface(Typeface.DEFAULT_BOLD);

        powerLabel = meterDialog.findViewById(2131232739);
        powerLabel.setText(dbHelper.getConfigValue(getString(2131689584), langCode));
        powerLabel.setTypeface(Typeface.DEFAULT_BOLD);

        evLabel = meterDialog.findViewById(2131234781);
        evLabel.setText(dbHelper.getConfigValue(getString(2131689585), langCode));
        evLabel.setTypeface(Typeface.DEFAULT_BOLD);

        gasLabel = meterDialog.findViewById(2131231608);
        gasLabel.setText(dbHelper.getConfigValue(getString(2131689582), langCode));
        gasLabel.setTypeface(Typeface.DEFAULT_BOLD);

        waterLabel = meterDialog.findViewById(2131231321);
        waterLabel.setText(dbHelper.getConfigValue(getString(2131689581), langCode));
        waterLabel.setTypeface(Typeface.DEFAULT_BOLD);

        powerText = meterDialog.findViewById(2131232738);
        waterText = meterDialog.findViewById(2131234780);
        gasText = meterDialog.findViewById(2131231607);
        evText = meterDialog.findViewById(2131231320);

        powerRow = meterDialog.findViewById(2131232741);
        waterRow = meterDialog.findViewById(2131234795);
        gasRow = meterDialog.findViewById(2131231615);
        evRow = meterDialog.findViewById(2131231573);
        closeIcon = meterDialog.findViewById(2131231738);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ScmAppSettings.utilities.hideKeyboard(requireActivity());
                    ScmAppSettings.utilities.hideDialogKeyboard(requireActivity(), meterDialog);

                    meterDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Each of the four plans follows the same rule. When isNullOrBlankString is false, the
        // plan text is shown. When only isNullOrEmpty is false, a configured placeholder is shown.
        // Otherwise the whole row is hidden.
        if (!SCMUtils.isNullOrBlankString(powerPlan)) {
            powerText.setText(powerPlan);
        } else if (!SCMUtils.isNullOrEmpty(powerPlan)) {
            powerText.setText(dbHelper.getConfigValue(getString(2131691060), langCode));
        } else {
            powerRow.setVisibility(View.GONE);
        }
        if (!SCMUtils.isNullOrBlankString(waterPlan)) {
            waterText.setText(waterPlan);
        } else if (!SCMUtils.isNullOrEmpty(waterPlan)) {
            waterText.setText(dbHelper.getConfigValue(getString(2131691060), langCode));
        } else {
            waterRow.setVisibility(View.GONE);
        }
        if (!SCMUtils.isNullOrBlankString(gasPlan)) {
            gasText.setText(gasPlan);
        } else if (!SCMUtils.isNullOrEmpty(gasPlan)) {
            gasText.setText(dbHelper.getConfigValue(getString(2131691060), langCode));
        } else {
            gasRow.setVisibility(View.GONE);
        }
        if (!SCMUtils.isNullOrBlankString(evPlan)) {
            evText.setText(evPlan);
        } else if (!SCMUtils.isNullOrEmpty(evPlan)) {
            evText.setText(dbHelper.getConfigValue(getString(2131691060), langCode));
        } else {
            evRow.setVisibility(View.GONE);
        }
        // Shown only after every row has been filled or hidden, so the dialog never appears
        // half-populated.
        meterDialog.show();

    }

    public void showPropertyList() {
        try {

            // A new adapter is built on every load, using the current static list and fromProfile.
            // Any filter state from the previous adapter is dropped, and all rows show.
            adapter = new PropertyAdapter(requireActivity(), propertyList, fromProfile);
            // Single mode lets only one row's swipe menu stay open at a time.
            adapter.setMode(Attributes.Mode.Single);
            recyclerView.setAdapter(adapter);
            // Stops the pull-to-refresh spinner that onRefresh started.
            refreshLayout.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }




    /**
     * Keeps two lists. items is the full list passed in, and visibleItems is what the rows show.
     * Positions and view tags always index visibleItems, so a filtered position points to the
     * filtered row.
     */
    private class PropertyAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> implements SwipeAdapterInterface, Filterable {
        private Context context;
        private ArrayList<PropertyDetails> items = null;
        private ArrayList<PropertyDetails> visibleItems = null;
        /**
         * Copied from the fragment's fromProfile. When true, rows compare against the stored
         * default account and radio clicks ask the server to set the default. When false, they
         * compare against accountNumber and save locally.
         */
        private final boolean defaultMode;

        public PropertyAdapter(Context context, ArrayList<PropertyDetails> items, boolean defaultMode) {
            this.context = context;
            this.items = items;
            this.visibleItems = items;
            this.defaultMode = defaultMode;
        }

        /**
         * Asks for confirmation. The positive button checks the network, then sends a delete for
         * the account at this position in visibleItems. The reply comes back as
         * MYACCOUNT_DELETE_PROPRTEY, which shows a message and reloads the list.
         */
        private void showDeleteConfirm(int position, String msgKey) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());

            alertDialogBuilder.setTitle(dbHelper.getConfigValue(getString(2131690912), langCode));
            alertDialogBuilder.setMessage(dbHelper.getConfigValue(msgKey, langCode)).setCancelable(false)
                    .setPositiveButton(
                            dbHelper.getConfigValue(getString(2131689813), langCode),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                    try {
                                        dialog.cancel();
                                        if (Utils.isNetworkConnected(requireActivity())) {
                                            LoadingDialog.showLoading(requireActivity());
                                            // The language code is read again from the
                                            // application-wide preference instance here rather
                                            // than taken from langCode. The user id comes from
                                            // this fragment's prefStorage.
                                            apiClient.deleteAccount(
                                                    "MYACCOUNT_DELETE_PROPRTEY",
                                                    visibleItems.get(position).getAccountNumber(),
                                                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey()),
                                                    prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()));
                                        } else {
                                            ((BaseActivity) requireActivity()).postNetworkError(
                                                    requireActivity());
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
            alertDialogBuilder.setNegativeButton(
                    dbHelper.getConfigValue(getString(2131689767), langCode),
                    new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int id) {
                            try {
                                dialog.cancel();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            AlertDialog deleteAlert = alertDialogBuilder.create();
            deleteAlert.show();
        }

        /**
         * In default mode, the default account cannot be deleted from here and gets an explanation
         * instead. Other rows get a confirmation whose text depends on the role. For example, role
         * "1" uses the guest account message and role "3" the address info message.
         */
        private void onDeleteClicked(final int position, final PropertyViewHolder holder, View view) {
            if (defaultMode && (visibleItems.get(position).getAccountNumber().equalsIgnoreCase(
                    SCMUtils.getDefaultAccountNumber()))) {
                showDefaultDeleteDialog(holder);
            } else if (!(visibleItems.get(position).getRoleId().equalsIgnoreCase("3"))) {
                showDeleteConfirm(position, "ML_MyAccount_DeleteGuestAccount");
            } else {
                showDeleteConfirm(position, "ML_MyAccount_Msg_DeleteAddressInfo");
            }
        }

        /**
         * Explains why the default account cannot be deleted. Its only button closes the row's
         * swipe menu, so the delete action is hidden again.
         */
        private void showDefaultDeleteDialog(final PropertyViewHolder holder) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());

            alertDialogBuilder.setTitle(dbHelper.getConfigValue(getString(2131689763), langCode));
            alertDialogBuilder.setMessage(dbHelper.getConfigValue("ML_DefaultAccountDelete", langCode)).setCancelable(false)
                    .setPositiveButton(
                            dbHelper.getConfigValue(getString(2131689776), langCode),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                    try {
                                        holder.swipeLayout.close();
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

            AlertDialog deleteAlert = alertDialogBuilder.create();
            deleteAlert.show();
        }

        public class PropertyViewHolder extends RecyclerView.ViewHolder {
            SwipeLayout swipeLayout;
            public LinearLayout selectRow;
            public TextView nameText;
            public TextView serviceText;
            public TextView editButton;
            public TextView addressText;
            public RadioButton selectRadio;
            public TextView meterTypeText;
            TextView deleteButton;

            public PropertyViewHolder(View view) {
                super(view);
                // This id must match getSwipeLayoutResourceId, so that SwipeLayout and the
                // adapter's swipe handling refer to the same view.
                this.swipeLayout = view.findViewById(2131233318);
                this.selectRow = view.findViewById(2131232444);
                this.nameText = view.findViewById(2131234146);
                this.serviceText = view.findViewById(2131234293);
                this.editButton = view.findViewById(2131234147);
                this.addressText = view.findViewById(2131233625);
                this.selectRadio = view.findViewById(2131232802);
                this.meterTypeText = view.findViewById(2131234234);
                this.deleteButton = view.findViewById(2131233393);


            }
        }

        /**
         * One filter instance per adapter. Every query goes through it, and it writes back into
         * visibleItems.
         */
        private PropertyFilter propertyFilter = new PropertyFilter();

        private class PropertyFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterString = constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();

                // Always filters the full items list, not the visible one. So each query starts
                // again from all rows, and deleting characters widens the result.
                final ArrayList<PropertyDetails> list = PropertyAdapter.this.items;
                int count = list.size();
                final ArrayList<PropertyDetails> linUsers = new ArrayList<>(count);

                PropertyDetails profiles = null;
                try {
                    for (int i = 0; i < count; i++) {
                        profiles = list.get(i);
                        // A row is kept when its account number, utility account number, search
                        // text or property address contains the query, ignoring case. For example,
                        // "12" keeps account "A1234" and any address containing "12".
                        if (!(profiles.getAccountNumber().toLowerCase().contains(filterString.toLowerCase()) || profiles.getUtilityAccountNumber().toLowerCase().contains(filterString.toLowerCase()) || profiles.getSearchText().toLowerCase().contains(filterString.toLowerCase()) || profiles.getAccountNumber().toLowerCase().contains(filterString.toLowerCase()) || profiles.getPropertyAddress().toLowerCase().contains(filterString.toLowerCase()) || profiles.getSearchText().toLowerCase().contains(filterString.toLowerCase()))) {
                            continue;
                        }
                        linUsers.add(profiles);
                    }

                    // results stay empty when any field getter throws inside the loop, because the
                    // catch skips these two assignments.
                    results.values = linUsers;
                    results.count = linUsers.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                try {

                    // Replaces the visible list with the filter output, then rebinds. The adapter
                    // field normally refers to this same instance, so both notify calls reach the
                    // same adapter.
                    visibleItems = (ArrayList<PropertyDetails>) results.values;
                    notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    recyclerView.invalidate();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public PropertyAdapter.PropertyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is only one row layout, so viewType is ignored.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(2131427729, parent, false);

            return new PropertyAdapter.PropertyViewHolder(itemView);
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // To use Adapter Swipe in the RecyclerView you MUST override this

            // return the id in the SwipeLayout
            return 2131233318;
        }

        @Override
        public Filter getFilter() {
            return propertyFilter;
        }

        @Override
        public int getItemCount() {
            // Counts the visible rows only, so a filtered list reports its filtered size.
            return visibleItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            bindRow((PropertyViewHolder) viewHolder, position);
        }


        public void bindRow(final PropertyViewHolder holder, final int position) {
            // A radio button appears only when more than one row is visible. Filtering down to a
            // single row hides its radio button.
            if (visibleItems.size() > 1) {
                holder.selectRadio.setVisibility(View.VISIBLE);
            } else {
                holder.selectRadio.setVisibility(View.GONE);
            }
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

            // Registers the view that is revealed when the row is dragged from the right edge.
            // This runs on every bind, because holders are reused.
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right,
                    holder.swipeLayout.findViewById(2131230856));

            // Mailing rows hide delete, edit and meter type. Property rows show delete and edit.
            // Default-mode rows hide both and disable swiping in both directions.
            if (fromScreen.equalsIgnoreCase("myaccount_mailing")) {
                holder.deleteButton.setVisibility(View.GONE);
                holder.editButton.setVisibility(View.GONE);
                holder.meterTypeText.setVisibility(View.GONE);
            } else if (fromScreen.equalsIgnoreCase("myaccount_property")) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
                holder.editButton.setVisibility(View.GONE);
                holder.swipeLayout.setLeftSwipeEnabled(false);
                holder.swipeLayout.setRightSwipeEnabled(false);
            }
            // When the delete config flag is off, the delete button and swiping are turned off for
            // every mode, overriding the branch above.
            if (!dbHelper.isConfigEnabled("MyAccount.Profile.DeleteAccount")) {
                holder.deleteButton.setVisibility(View.GONE);
                holder.swipeLayout.setLeftSwipeEnabled(false);
                holder.swipeLayout.setRightSwipeEnabled(false);
            }


            // Tags store the bind position, and the click listeners read them back at click time
            // to find the row in visibleItems.
            holder.selectRadio.setTag(position);

            holder.selectRow.setTag(position);
            holder.editButton.setTag(position);

            dbHelper.getConfigValue(getString(2131690606), langCode);
            // The edit label is underlined over its whole length, from 0 to the text's length, so
            // it looks like a link.
            String tempValue = dbHelper.getConfigValue(getString(2131690606), langCode);
            SpannableString tempSpaString = new SpannableString(tempValue);
            tempSpaString.setSpan(new UnderlineSpan(), 0, tempValue.length(), 0);
            holder.editButton.setText(tempSpaString);
            holder.editButton.setTypeface(Typeface.DEFAULT_BOLD);
            holder.nameText.setText(visibleItems.get(position).getName());

            holder.addressText.setVisibility(View.VISIBLE);
            if (fromScreen.equalsIgnoreCase("myaccount_mailing")) {
                holder.addressText.setText(visibleItems.get(position).getMailingAddress());
            } else {
                holder.addressText.setText(visibleItems.get(position).getPropertyAddress());
            }
            // Only property mode fills the meter type text. The trimmed role id "1", "2" or "3"
            // maps to its own configured label, and any other value maps to a fallback label.
            if (fromScreen.equalsIgnoreCase("myaccount_property")) {
                String service = visibleItems.get(position).getRoleId();
                if (service.trim().equalsIgnoreCase("1")) {
                    service = dbHelper.getConfigValue(requireActivity().getResources().getString(2131690563), langCode);
                } else if (service.trim().equalsIgnoreCase("2")) {
                    service = dbHelper.getConfigValue(requireActivity().getResources().getString(2131690471), langCode);
                } else if (service.trim().equalsIgnoreCase("3")) {
                    service = dbHelper.getConfigValue(requireActivity().getResources().getString(2131690423), langCode);
                } else {
                    service = dbHelper.getConfigValue(requireActivity().getResources().getString(2131690295), langCode);
                }
                holder.meterTypeText.setText(service);
            }
            // The service text shows the row's utility account number, which is also the value
            // that selectedRate records when the row is chosen.
            holder.serviceText.setText(visibleItems.get(position).getUtilityAccountNumber());

            // Picks which row shows as checked. With defaultMode true, a row matching the stored
            // default account is checked. With it false, the row matching the fragment's
            // accountNumber is checked. Any other row is unchecked.
            if ((defaultMode && visibleItems.get(position).getAccountNumber().equalsIgnoreCase(SCMUtils.getDefaultAccountNumber())) || (!defaultMode && visibleItems.get(position).getAccountNumber().equalsIgnoreCase(accountNumber))) {
                holder.selectRadio.setChecked(true);
            } else {
                holder.selectRadio.setChecked(false);

            }
            // The lambda captures this bind's position, so delete acts on the row shown at bind
            // time.
            holder.deleteButton.setOnClickListener(v ->
                    onDeleteClicked(position, holder, v));

            // A new listener is added on each bind, and all of its callbacks are empty.
            holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float leftOffset, float topOffset) {
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                }

                @Override
                public void onClose(SwipeLayout layout) {
                }

                @Override
                public void onUpdate(SwipeLayout layout, int x, int y) {
                }
            });
            // Records the row's account, then asks for every meter type record of the user. The
            // PROPERTIES_METER_TYPE reply uses accountNumber to find this row's plans for the
            // dialog.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View txt) {
                    try {
                        int itemId = (Integer) txt.getTag();
                        getOuterFragment().accountNumber = visibleItems.get(
                                itemId).getAccountNumber();
                        LoadingDialog.showLoading(requireActivity());
                        apiClient.getUserSettingByUserId(
                                "PROPERTIES_METER_TYPE",
                                prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Tapping the row body always sends the set-default request, whatever defaultMode is.
            // The reply is handled by onMessage, which calls saveAndReturn, because onSuccess has
            // no case for this action.
            holder.selectRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int itemId = (Integer) v.getTag();
                    // Saved before the overwrite, so the generic branch of onMessage can tell
                    // whether the selection changed.
                    previousAccount = accountNumber;
                    getOuterFragment().accountNumber = visibleItems.get(
                            itemId).getAccountNumber();

                    getOuterFragment().selectedRate = visibleItems.get(itemId).getUtilityAccountNumber();

                    AppLog.debug("MyAccount_Properties_details_Fragment", "ACTNO :::" + accountNumber);

                    // Rebinds every row, so the radio button check follows the new accountNumber
                    // in non-default mode.
                    notifyDataSetChanged();
                    getOuterFragment().meterType = visibleItems.get(itemId).getRoleId();
                    // This line reads the bind position rather than the tag. The two are equal
                    // because this bind set the tag to the same position.
                    getOuterFragment().selectedPremise = visibleItems.get(position).getPremiseNumber();
                    try {
                        LoadingDialog.showLoading(requireActivity());
                    } catch (Exception e) {
                    }
                    holder.selectRadio.setChecked(true);
                    apiClient.setDefaultAccount("GET_PROPERTIES_ADDRESS_UPDATE",
                            prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), accountNumber, langCode);

                }
            });
            holder.selectRow.setTag(position);
            // The radio button branches on defaultMode. In default mode it asks the server to set
            // the default, as the row tap does. Otherwise it calls saveAndReturn directly, so the
            // account is stored and the screen left with no request.
            holder.selectRadio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        int itemId = (Integer) v.getTag();
                        previousAccount = accountNumber;
                        getOuterFragment().accountNumber = visibleItems.get(
                                itemId).getAccountNumber();

                        getOuterFragment().selectedRate = visibleItems.get(itemId).getUtilityAccountNumber();


                        AppLog.debug("MyAccount_Properties_details_Fragment", "ACTNO :::" + accountNumber);

                        visibleItems.get(itemId).getRoleId();
                        notifyDataSetChanged();
                        getOuterFragment().meterType = visibleItems.get(itemId).getRoleId();
                        getOuterFragment().selectedPremise = visibleItems.get(position).getPremiseNumber();


                        holder.selectRadio.setChecked(true);

                        // Only the server path shows the loading dialog. saveAndReturn hides
                        // loading when it starts.
                        if (defaultMode) {
                            try {
                                LoadingDialog.showLoading(requireActivity());
                            } catch (Exception e) {
                            }
                            apiClient.setDefaultAccount("GET_PROPERTIES_ADDRESS_UPDATE",
                                    prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), accountNumber, langCode);
                        } else {
                            saveAndReturn("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // The listener is empty, but setting it makes the surface view clickable, so taps on
            // its own area stop there.
            holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }

        /**
         * Returns the enclosing fragment instance. Fields written through it are the same fields
         * the adapter's unqualified names refer to.
         */
        final PropertyDetailsFragment getOuterFragment() {
            return PropertyDetailsFragment.this;
        }

    }

}
