/*
 * Builds the billing menu screen and sends the user on to the billing feature they pick.
 * onCreateView inflates the layout, binds views, hides options for saved user id "0" and then
 * shows or hides each option from module flags, config flags and permissions. It records a tag for
 * each option shown, and if only one is shown it asks the host Billing_Screen to open it. Every
 * click is forwarded to that host. billCallback handles GetBillMob responses: it hands the
 * summaries to the host, shows the first summary's balance and sets loadFailed, which controls
 * whether the utility bill option opens.
 */
package app.billing.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import app.base.BaseActivity;
import app.billing.model.BillSummary;
import app.billing.BillingRequests;
import app.billing2.BillingResponseParser;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import constants.ApiConstants;
import response.ApiResponse;
import app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class BillingMenuFragment extends BaseFragment {

    public RelativeLayout utilityBillLayout;
    public RelativeLayout billingHistoryLayout;
    public RelativeLayout autoPayLayout;
    public RelativeLayout levelPayLayout;
    public RelativeLayout rateAnalysisLayout;
    public RelativeLayout mellaVexLayout;
    public RelativeLayout extraOptionLayout;
    public RelativeLayout budgetMyBillLayout;
    private TextView headerText4, balanceTitle, balanceValue, hiddenText, balanceLabel;
    private BillingRequests billPresenter;
    private View autoPayDivider, budgetMyBillDivider, levelPayDivider,
            rateAnalysisDivider, billingHistoryDivider, mellaVexDivider;
    /**
     * Starts false and is set true by a null, untagged or unsuccessful response. A successful
     * GetBillMob response clears it only while the fragment has an activity. While it is true,
     * tapping the utility bill shows an unavailable message instead of opening the bill, so a tap
     * before any response still opens it.
     */
    private boolean loadFailed = false;
    private String accountId = "";
    private String lastRequest = "";

    public BillingMenuFragment() {
        // Required empty public constructor
    }

    /**
     * Raw list of option tags such as "billing_history", filled by applyMenuVisibility. This class
     * only appends to it, and its size decides whether the menu jumps straight to one option.
     */
    List enabledOptions = new ArrayList();

    /**
     * Must run after initDependencies and setPrefStorage, because it reads labels through
     * getDbHelper. It also creates the request helper wired to billCallback, so responses reach
     * this fragment.
     */
    private void bindViews(View view) {
        billPresenter = new BillingRequests(new BillingResponseParser(), billCallback);
        balanceTitle = (TextView) view.findViewById(R.id.billingFragment_balanceTextView);
        balanceValue = (TextView) view.findViewById(R.id.billingFragment_balanceValue);
        utilityBillLayout = (RelativeLayout) view.findViewById(R.id.billingMenu_utilityBill_relativeLayout);
        billingHistoryLayout = (RelativeLayout) view.findViewById(R.id.billingMenu_billingHistory_relativeLayout);
        budgetMyBillLayout = (RelativeLayout) view.findViewById(R.id.billingMenu_budgetMyBill_relativeLayout);
        autoPayLayout = (RelativeLayout) view.findViewById(R.id.billingMenu_autoPay_relativeLayout);
        levelPayLayout = (RelativeLayout) view.findViewById(R.id.billingMenu_levelPay_relativeLayout);
        rateAnalysisLayout = (RelativeLayout) view.findViewById(R.id.billingMenu_rateAnalysis_relativeLayout);

        // The footer and header are looked up in the host activity, not in the fragment layout, so
        // the host layout must contain them. If either is missing, the exception is caught by
        // onCreateView's try and the rest of setup is skipped.
        hiddenText = (TextView) getActivity().findViewById(R.id.home_footer_txt);
        hiddenText.setVisibility(View.GONE);
        headerText4 = (TextView) getActivity().findViewById(R.id.header_label);
        headerText4.setText(getDbHelper().getLabelText(getString(R.string.ML_L4___BILLING),getLanguageCode()));
        balanceLabel = view.findViewById(R.id.billingAccountBalanceLabelTV);
        // Saved user id "1" gets the Total_Bill label and any other id gets the BillingSummary
        // label. The same id check decides in billCallback whether the balance is filled in.
        if (GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("1")) {
            balanceLabel.setText(getDbHelper().getLabelText(getString(R.string.ML_LABEL_Total_Bill),getLanguageCode()));
        } else {
            balanceLabel.setText(getDbHelper().getLabelText(getString(R.string.ML_LABEL_BillingSummary),getLanguageCode()));
        }

        autoPayDivider = (View) view.findViewById(R.id.billingMenu_autoPay_divider);
        budgetMyBillDivider = (View) view.findViewById(R.id.billingMenu_budgetMyBill_divider);
        billingHistoryDivider = (View) view.findViewById(R.id.billingMenu_billingHistory_divider);
        rateAnalysisDivider = (View) view.findViewById(R.id.billingMenu_rateAnalysis_divider);
        levelPayDivider = (View) view.findViewById(R.id.billingMenu_levelPay_divider);
        mellaVexLayout = (RelativeLayout) view.findViewById(R.id.billingMenu_mellaVex_relativeLayout);
        mellaVexDivider = (View) view.findViewById(R.id.billingMenu_mellaVex_divider);
        extraOptionLayout = (RelativeLayout) view.findViewById(R.id.billingMenu_extraOption_relativeLayout);
    }

    /**
     * Picks the text and colour from the raw balance string. An empty string shows the currency
     * format followed by "0.00". A value whose trimmed form starts with "-" or contains "CR" is
     * formatted, gets " CR" appended and is coloured green; for example "-12.50" takes the first
     * of these branches. Anything else is formatted with the default colour. The empty test is
     * done before trimming, so a string of only spaces goes to a formatting branch. A null balance
     * throws, and the caller catches it.
     */
    private void showBalance(BillSummary balance) {
        balanceTitle.setText(getDbHelper().getLabelText(getString(R.string.ML_Balance_LBL_Title),getLanguageCode()));
        String balanceStr = balance.getBalance();
        if (balanceStr.equalsIgnoreCase("")) {
            balanceValue.setText(Utils.getCurrencyFormat() + "0.00");
        } else if (balanceStr.trim().startsWith("-")) {
            balanceValue.setText(Utils.getCurrencyFormat() + ScmAppSettings.utilities.formatAmount(balanceStr) + " CR");
            balanceValue.setTextColor(getResources().getColor(R.color.my_green));
        } else if (balanceStr.trim().contains("CR")) {
            balanceValue.setText(Utils.getCurrencyFormat() + ScmAppSettings.utilities.formatAmount(balanceStr) + " CR");
            balanceValue.setTextColor(getResources().getColor(R.color.my_green));
        } else {
            balanceValue.setText(Utils.getCurrencyFormat() + ScmAppSettings.utilities.formatAmount(balanceStr));
        }
    }

    private ApiCallback billCallback = new ApiCallback() {
        @Override
        public void onSuccess(ApiResponse response, String tag) {
            // An unsuccessful, null or untagged response hides the loading dialog and sets
            // loadFailed. A successful response with a tag other than GetBillMob does nothing.
            if (response != null && tag != null && response.isSuccess()) {
                switch (tag) {
                    case "GetBillMob":
                        // Unchecked cast: the parser for GetBillMob is expected to put an
                        // ArrayList of BillSummary in the data.
                        ArrayList<BillSummary> balance = (ArrayList<BillSummary>) response.getData();
                        // With no activity attached, nothing is done, so the loading dialog stays
                        // up and loadFailed keeps its value.
                        if (getActivity() != null) {
                            LoadingDialog.hideLoading();
                            ((Billing_Screen) getActivity()).setBillSummaries(balance);
                            loadFailed = false;
                            if (balance != null) {
                                try {
                                    // An empty list breaks out of the switch after the host has
                                    // received the list and loadFailed has been cleared, so the
                                    // balance labels keep their layout text.
                                    if (balance.size() <= 0)
                                        break;
                                    BillSummary billSummary = balance.get(0);
                                    // The balance is only shown when the account type is not "1"
                                    if (!GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("1")) {
                                        try {
                                            showBalance(billSummary);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
            } else {
                LoadingDialog.hideLoading();
                loadFailed = true;
            }

        }

        // NETWORK_ERROR goes to the host, which must be a BaseActivity; any other text is shown as
        // an alert. A null error throws here.
        @Override
        public void onMessage(String error, String tag, int position, ApiResponse response) {
            LoadingDialog.hideLoading();
            if (error.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                ((BaseActivity) getActivity()).postNetworkError(getActivity());
            } else {
                ScmAppSettings.utilities.showMessageDialog(getActivity(), error);
            }
        }

        // A transport error or a JSON error only closes the loading dialog and leaves loadFailed
        // unchanged, so the utility bill option still opens after one of these.
        @Override
        public void onError(String message, String tag) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onJsonError(JSONException error, String tag) {
            LoadingDialog.hideLoading();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initDependencies and setPrefStorage come before anything that reads
        // labels or preferences. translateViews runs before bindViews, so the header and balance
        // labels that bindViews sets afterwards keep their own text. hideRestrictedOptions runs
        // before applyMenuVisibility, which gets the final say on each option.
        View billingMenuView = inflater.inflate(R.layout.fragment_billing_menu, container, false /*attachToRoot*/);
        initDependencies();
        setPrefStorage(SharedprefStorage.getInstance(getActivity()));
        accountId = getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
        getGlobalAccess().translateViews((ViewGroup) billingMenuView);
        // Any exception during binding or listener setup is only printed. The inflated view is
        // still returned, possibly with some listeners missing.
        try {
            bindViews(billingMenuView);
            hideRestrictedOptions();
            applyMenuVisibility();
            utilityBillLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loadFailed)
                        ((Billing_Screen) getActivity()).showUtilityBill(0);
                    else
                        ScmAppSettings.utilities.showMessageDialog(getActivity(), getDbHelper().getConfigValue(getString(R.string.ML_Unavailable),getLanguageCode()));
                }
            });
            // Each listener casts the host to Billing_Screen, so this fragment only works inside
            // that activity. Most of them pass 0 as the argument to the host method.
            billingHistoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Billing_Screen) getActivity()).showBillingHistory(0);
                }
            });
            budgetMyBillLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Billing_Screen) getActivity()).showBudgetMyBill(0);
                }
            });
            autoPayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Billing_Screen) getActivity()).showAutoPay();
                }
            });
            levelPayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Billing_Screen) getActivity()).showLevelPay(0);
                }
            });
            rateAnalysisLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Billing_Screen) getActivity()).showRateAnalysis(0);
                }
            });
            mellaVexLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Billing_Screen) getActivity()).showMellaVex();
                }
            });
            extraOptionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Billing_Screen) getActivity()).showExtraOption();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return billingMenuView;
    }

    /**
     * Each option is gated by its own checks. Utility bill depends only on its module flag.
     * History is only ever made visible here, never hidden, so when its module is off the layout
     * default decides. Rate analysis, level pay, budget and auto pay each need a permission, saved
     * user id "1" and a config flag, and auto pay reads the "Billing.RecurringBill" flag. MellaVex
     * needs its permission and flag but no user id, and is recorded as "billing_payment_location".
     * The extra option is never changed or counted here. For example, if only History is enabled,
     * the list holds "billing_history" and the host is told to open history.
     */
    private void applyMenuVisibility() {
        if (getDbHelper().isModuleEnabled("Billing.UtilityBill")) {
            utilityBillLayout.setVisibility(View.VISIBLE);
            enabledOptions.add("utility_bill");
        } else {
            utilityBillLayout.setVisibility(View.GONE);
        }
        if (getDbHelper().isModuleEnabled("Billing.History")) {
            enabledOptions.add("billing_history");
            billingHistoryLayout.setVisibility(View.VISIBLE);
            billingHistoryDivider.setVisibility(View.VISIBLE);
        }
        if (GlobalAccess.getInstance().isAllowed("Billing.RAteAnalysis.Access") && GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("1") && getDbHelper().isConfigEnabled("Billing.RateAnalysis")) {
            rateAnalysisLayout.setVisibility(View.VISIBLE);
            rateAnalysisDivider.setVisibility(View.VISIBLE);
            enabledOptions.add("billing_rate_analysis");
        } else {
            rateAnalysisLayout.setVisibility(View.GONE);
            rateAnalysisDivider.setVisibility(View.GONE);
        }
        if (GlobalAccess.getInstance().isAllowed("Billing.LevelPay.Access") && GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("1") && getDbHelper().isConfigEnabled("Billing.LevelPay")) {
            levelPayLayout.setVisibility(View.VISIBLE);
            levelPayDivider.setVisibility(View.VISIBLE);
            enabledOptions.add("billing_level_pay");
        } else {
            levelPayLayout.setVisibility(View.GONE);
            levelPayDivider.setVisibility(View.GONE);
        }
        if (GlobalAccess.getInstance().isAllowed("Billing.BudgetMyBill.Access") && GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("1") && getDbHelper().isConfigEnabled("Billing.BudgetMyBill")) {
            budgetMyBillLayout.setVisibility(View.VISIBLE);
            enabledOptions.add("billing_budget_my_bill");
        } else {
            budgetMyBillLayout.setVisibility(View.GONE);
        }
        if (GlobalAccess.getInstance().isAllowed("Billing.AutoPay.Access") && GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("1") && getDbHelper().isConfigEnabled("Billing.RecurringBill")) {
            autoPayLayout.setVisibility(View.VISIBLE);
            autoPayDivider.setVisibility(View.VISIBLE);
            enabledOptions.add("billing_auto_pay");
        } else {
            autoPayLayout.setVisibility(View.GONE);
            autoPayDivider.setVisibility(View.GONE);
        }
        if (GlobalAccess.getInstance().isAllowed("Billing.MellaVex.Access") && getDbHelper().isConfigEnabled("Billing.MellaVex")) {
            mellaVexLayout.setVisibility(View.VISIBLE);
            enabledOptions.add("billing_payment_location");
        } else {
            mellaVexLayout.setVisibility(View.GONE);
        }
        // With a single enabled option, open it directly
        if (enabledOptions.size() == 1) {
            ((Billing_Screen) getActivity()).navigateByTag(enabledOptions, (String) enabledOptions.get(0));
        }

    }

    /**
     * For saved user id "0" this hides four options and their dividers. applyMenuVisibility
     * requires id "1" for those options, so they stay hidden. This is the only place the budget
     * divider is hidden.
     */
    private void hideRestrictedOptions() {
        try {
            if (GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("0")) {
                levelPayLayout.setVisibility(View.GONE);
                rateAnalysisLayout.setVisibility(View.GONE);
                budgetMyBillLayout.setVisibility(View.GONE);
                autoPayLayout.setVisibility(View.GONE);
                autoPayDivider.setVisibility(View.GONE);
                budgetMyBillDivider.setVisibility(View.GONE);
                rateAnalysisDivider.setVisibility(View.GONE);
                levelPayDivider.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
