/*
 * Shows a rate analysis landing screen. When the view is created it requests "RateAnalysis" data
 * for the stored account, user and language. The response callback then fills the four summary
 * texts and adds one tappable row per rate plan. Rows and the power, water and gas panels hand
 * control to the host Billing_Screen, which shows plan details or a rate comparison. A loading
 * dialog is shown before the request and closed by the callback. Failures, and a reply with no
 * plans, show an alert whose OK button goes back.
 */
package app.billing.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import app.base.BaseActivity;
import app.billing.BillingRequests;
import app.billing.model.RateAnalysis;
import app.billing2.BillingResponseParser;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import constants.ApiConstants;
import response.ApiResponse;
import app.thermostat.LandingRateAnalysis;
import app.thermostat.RatePlan;
import app.util.AppLog;
import app.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a Billing_Screen, because panel and row taps cast to it, and it must
 * be a BaseActivity for network errors to be reported.
 */
public class BillingRateAnalysisFragment extends BaseFragment {

    private TextView titleText;
    TextView headlineText, valueText, subtitleText, footnoteText;
    LinearLayout listContainer;
    private LinearLayout progressLayout;

    /**
     * Service type codes parsed from the stored meter type preference. The field is null until
     * setupViews runs, so updateServicePanels must be called after it.
     */
    List<String> serviceCodes = null;
    /**
     * Summary for the landing screen, replaced by each successful RateAnalysis response before
     * bindSummary reads it.
     */
    LandingRateAnalysis analysis;
    BillingRequests presenter;
    LinearLayout powerPanel,waterPanel,gasPanel;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. The layout must be inflated before views are looked up, and
        // setupViews fills serviceCodes and the panel fields that updateServicePanels reads.
        inflateContainer(inflater, container, R.layout.page_billing_rateanalysislanding);
        initDependencies();
        setupViews();
        updateServicePanels();
        return getContainer();
    }

    private void setupViews() {
        // The presenter delivers every result to responseListener, so it must exist before the
        // request further down is sent.
        presenter = new BillingRequests(new BillingResponseParser(), responseListener);

        headlineText = getContainer().findViewById(R.id.headlineTitle);
        subtitleText = getContainer().findViewById(R.id.subtitleTitle);
        valueText = getContainer().findViewById(R.id.valueTitle);
        // This title view belongs to the activity's header, not to this fragment's layout.
        titleText = getActivity().findViewById(R.id.header_title);
        footnoteText = getContainer().findViewById(R.id.footnoteTitle);
        listContainer = getContainer().findViewById(R.id.landingList);

        powerPanel=getContainer().findViewById(R.id.powerPanel);
        waterPanel=getContainer().findViewById(R.id.waterPanel);
        gasPanel=getContainer().findViewById(R.id.gasPanel);
        // Each panel tap casts the host to Billing_Screen and passes a fixed label for that
        // service. A different host activity would throw ClassCastException on tap.
        powerPanel.setOnClickListener(v -> ((Billing_Screen) getActivity()).showPlanDetails("Power Icon"));
        waterPanel.setOnClickListener(v -> ((Billing_Screen) getActivity()).showPlanDetails("Water Icon"));
        gasPanel.setOnClickListener(v -> ((Billing_Screen) getActivity()).showPlanDetails("Gas Icon"));

        progressLayout = getContainer().findViewById(R.id.loadingIndicator);

        serviceCodes= ScmAppSettings.utilities.parseServiceTypes(getPrefStorage().getValue(ScmAppSettings.utilities.getMeterTypeKey()));

        // The dialog is shown before the call and closed in responseListener. The tag
        // "RateAnalysis" is what onSuccess matches to handle the reply, and the final "0" is
        // passed through as given.
        LoadingDialog.showLoading(getActivity());
        presenter.getRateAnalysis("RateAnalysis",
                getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()),
                getLanguageCode(), "0");

        // Runs after every view is found, so the whole inflated layout is translated for the
        // current language.
        getGlobalAccess().translateViews(getContainer());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header belongs to the activity, so the title is written on every resume to restore
        // it whenever this fragment comes back to the front.
        titleText.setText(getDbHelper().getLocalizedString(getString(R.string.menu_ML_Service_lbl_RateAnalysis), getLanguageCode()));
    }

    /**
     * Handles the single request this fragment sends. Each error, message or RateAnalysis result
     * closes the loading dialog before anything else is shown.
     */
    private ApiCallback responseListener = new ApiCallback() {
        @Override
        public void onJsonError(JSONException e, String tag) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onError(String message, String tag) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onMessage(String responseCode, String responseMessage, int requestCode, ApiResponse response) {
            LoadingDialog.hideLoading();
            // A network error is passed to the host activity. A response message equal to the
            // request tag shows the generic alert that goes back, and any other code goes to the
            // update alert.
            if(responseCode.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)){
                ((BaseActivity) getActivity()).postNetworkError(getActivity());
            }
            else if(responseMessage.equalsIgnoreCase("RateAnalysis")){
                SCMUtils.showConfirmDialog(getActivity(),
                        getDbHelper().getLocalizedString(getString(R.string.alert_title), getLanguageCode()),
                        getDbHelper().getLocalizedString(getString(R.string.alert_action), getLanguageCode()),
                        getDbHelper().getLocalizedString(getString(R.string.alert_ok), getLanguageCode()),"", new SCMUtils.DialogCallback() {
                            @Override
                            public void onResult(int result) {
                                getActivity().onBackPressed();
                            }
                        },false);
            }
            else{
                Utils.showUpdateAlert(getActivity(),responseCode);
            }
        }
        @Override
        public void onSuccess(ApiResponse response, String tag) {
            // Treated as a failure when the response or tag is missing or the response is not
            // flagged successful. The same alert as in onMessage is shown, and OK goes back.
            if (response == null || tag == null || !response.isSuccess()) {
                LoadingDialog.hideLoading();
                SCMUtils.showConfirmDialog(getActivity(),
                        getDbHelper().getLocalizedString(getString(R.string.alert_title), getLanguageCode()),
                        getDbHelper().getLocalizedString(getString(R.string.alert_action), getLanguageCode()),
                        getDbHelper().getLocalizedString(getString(R.string.alert_ok), getLanguageCode()), "", new SCMUtils.DialogCallback() {
                            @Override
                            public void onResult(int result) {
                                getActivity().onBackPressed();
                            }
                        }, false);
            }  else {
                if (tag.equals("RateAnalysis")) {
                    RateAnalysis responseData = (RateAnalysis) response.getData();
                    try {
                        progressLayout.setVisibility(View.VISIBLE);
                        // analysis must be assigned before bindSummary reads it.
                        analysis = responseData.getLandingRateAnalysis();

                        bindSummary();

                        List<RatePlan> ratePlans = responseData.getRatePlans();

                        // Rows are appended and the container is never cleared. Each successful
                        // response therefore adds its plans after any rows already in
                        // listContainer.
                        if (ratePlans !=null && ratePlans.size() > 0) {
                            for (RatePlan ratePlan : ratePlans) {
                                addBillRow(ratePlan);
                            }
                            LoadingDialog.hideLoading();
                        } else {
                            LoadingDialog.hideLoading();
                            SCMUtils.showConfirmDialog(getActivity(),
                                    getDbHelper().getLocalizedString(getString(R.string.alert_title), getLanguageCode()),
                                    getDbHelper().getLocalizedString(getString(R.string.alert_action), getLanguageCode()),
                                    getDbHelper().getLocalizedString(getString(R.string.alert_ok), getLanguageCode()), "", new SCMUtils.DialogCallback() {
                                        @Override
                                        public void onResult(int result) {
                                            getActivity().onBackPressed();
                                        }
                                    }, false);
                        }
                    } catch (Exception ex) {
                        // Any runtime error while binding ends up here, including a missing
                        // summary field in bindSummary. Only the cause is logged and the dialog
                        // closed, and whatever was already drawn stays on screen.
                        AppLog.debug("Billing_Rate_Analysis_Fragment", "" + ex.getCause());
                        LoadingDialog.hideLoading();
                    }

                }
            }
        }
    };

    /**
     * Inflates one row for a rate plan. The plan's JSON is stored as the view tag so the click
     * handler can pass it to Billing_Screen.showRateCompare.
     */
    private void addBillRow(final RatePlan ratePlan) {
        View listItem = getActivity().getLayoutInflater().inflate(R.layout.rateanalysislanding_listitem, null);
        TextView planNameText, descriptionText;

        planNameText = listItem.findViewById(R.id.ratecompare_planName);
        descriptionText = listItem.findViewById(R.id.ratecompare_description);

        planNameText.setText(ratePlan.getName());
        // The description is rendered from HTML markup rather than shown as plain text.
        descriptionText.setText(Html.fromHtml(ratePlan.getDescription().toString()));

        listItem.setTag(ratePlan.getJsonData());
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject json = (JSONObject) v.getTag();
                ((Billing_Screen) getActivity()).showRateCompare(json);
            }
        });

        listContainer.addView(listItem);

    }

    /**
     * Each summary field uses the server value only when it has more than one character. For
     * example, an empty string or a single "-" shows the localized NOTFND001 text instead.
     */
    private void bindSummary() {
        if (analysis.getHeadline().length() > 1)
            headlineText.setText(analysis.getHeadline());
        else headlineText.setText(getDbHelper().getLocalizedString(getString(R.string.NOTFND001), getLanguageCode()));

        if (analysis.getValue().length() > 1)
            valueText.setText(analysis.getValue());
        else
            valueText.setText(getDbHelper().getLocalizedString(getString(R.string.NOTFND001), getLanguageCode()));

        if (analysis.getSubtitle().length() > 1)
            subtitleText.setText(analysis.getSubtitle());
        else
            subtitleText.setText(getDbHelper().getLocalizedString(getString(R.string.NOTFND001), getLanguageCode()));
        if (analysis.getFootnote().length() > 1) {
            footnoteText.setText(analysis.getFootnote());
        }
        else
        {
            footnoteText.setText(getDbHelper().getLocalizedString(getString(R.string.NOTFND001), getLanguageCode()));

        }
    }
    /**
     * A panel is visible only when its config flag ("Water", "Power", "Gas") is enabled and the
     * settings helper accepts its one-letter code ("W", "E", "G") against serviceCodes. Otherwise
     * it is GONE and takes no space.
     */
    private void updateServicePanels() {

        if (getDbHelper().isConfigEnabled("Water") && ScmAppSettings.utilities.isEmptyOrContains(serviceCodes,"W"))
            waterPanel.setVisibility(View.VISIBLE);
        else
            waterPanel.setVisibility(View.GONE);

        if (getDbHelper().isConfigEnabled("Power") && ScmAppSettings.utilities.isEmptyOrContains(serviceCodes,"E"))
            powerPanel.setVisibility(View.VISIBLE);
        else
            powerPanel.setVisibility(View.GONE);

        if (getDbHelper().isConfigEnabled("Gas") && ScmAppSettings.utilities.isEmptyOrContains(serviceCodes,"G"))
            gasPanel.setVisibility(View.VISIBLE);
        else
            gasPanel.setVisibility(View.GONE);



    }

}
