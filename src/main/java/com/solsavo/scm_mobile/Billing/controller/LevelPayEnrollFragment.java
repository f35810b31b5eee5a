/*
 * Runs the level-payment enrollment screen. On creation it fills the terms text and account field
 * from config and preferences, then asks the billing service for the current enrollment status.
 * Every service reply arrives in one callback that switches on the request tag. The status reply
 * sets enrollState, the checkbox and the button label, then chains a second request whose reply
 * fills the average-bill field. The button, pressed with the checkbox ticked, sends an enroll
 * request carrying enrollState, and that reply updates the same controls.
 */
package com.solsavo.scm_mobile.Billing.controller;

import app.base.BaseActivity;
import app.billing.BillingRequests;
import app.billing2.BillingResponseParser;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import constants.ApiConstants;
import response.ApiResponse;
import app.util.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.TermsAndCondition_Screen;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.json.JSONException;

public class LevelPayEnrollFragment extends BaseFragment {
    GlobalAccess globalAccess4;
    BillingRequests enrollService;
    private TextView titleText;
    private TextView descriptionText;
    TextView termsText;
    EditText accountInput;
    EditText avgBillInput;
    TextView termsLink;
    SharedprefStorage sharedprefStorage;
    /**
     * Holds the value stored under the language-code key and is passed as the second argument to
     * every getConfigValue lookup in this fragment.
     */
    String accountId;
    CheckBox enrollCheckBox;
    Button enrollButton;
    /**
     * Set to 1 when the last status or enroll reply read as false, so the button offers
     * enrollment, and to 0 for any other non-empty reply, so it offers disenrollment. The button
     * click sends it as the last argument of enrollLevelPlanWithAverage.
     */
    int enrollState;

    /**
     * Shared by every request made through enrollService; the tag string given to each request
     * comes back here and selects the matching branch in onSuccess.
     */
    private ApiCallback serviceCallback = new ApiCallback() {
        @Override
        public void onJsonError(JSONException error, String status) {
    LoadingDialog.hideLoading();
        }

        @Override
        public void onError(String error, String status) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onMessage(String message, String tag, int statusCode, ApiResponse response) {
        LoadingDialog.hideLoading();
        // A network-error message goes to the activity's network-error handler, and any other
        // message is shown as an alert.
        if (message.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
        } else {
           Utils.showUpdateAlert(requireActivity(), message);
        }
        }

        @Override
        public void onSuccess(ApiResponse response, String tag) {
            // The switch runs only for successful responses that carry a tag; otherwise the
            // loading dialog is hidden and the response's error message is shown.
            if (response != null && tag != null && response.isSuccess()) {
                switch (tag) {
                    case "EnrollLevelPlanMob":
                        String responseString = (String) response.getData();
                        LoadingDialog.hideLoading();

                        if (responseString != null) {
                            // Treats "0" as "false" so both select the enroll branch. For example,
                            // "0" becomes "false", which sets enrollState to 1, unticks the box
                            // and shows the Enroll label. "True" or "1" selects the disenroll
                            // branch instead.
                            if (responseString.equalsIgnoreCase("0")) {
                                responseString = "false";
                            }
                            if (responseString.equalsIgnoreCase("False")) {
                                enrollState = 1;
                                enrollCheckBox.setChecked(false);
                                enrollButton.setText(getDbHelper().getConfigValue(getString(R.string.ML_Title_Enroll_Levelpay_Button), accountId));
                                enrollCheckBox.setClickable(true);
                            } else {
                                enrollCheckBox.setChecked(true);
                                enrollButton.setText(getDbHelper().getConfigValue(getString(R.string.ML_Title_Disenroll_Levelpay_Button), accountId));
                                enrollState = 0;
                                // While enrolled, the box stays ticked and cannot be unticked, so
                                // a button press always reaches the enroll request instead of the
                                // accept-terms alert.
                                enrollCheckBox.setClickable(false);
                            }

                        }
                        // The loading dialog is shown again because a second request follows. The
                        // average-bill request is sent even when the status data was null.
                        LoadingDialog.showLoading(requireActivity());
                        enrollService.getAverageBill("GetAvgBillMob", sharedprefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                                sharedprefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()));

                        break;

                    case "GetAvgBillMob":
                        try {
                            String responseValue = (String) response.getData();
                            LoadingDialog.hideLoading();

                            if (responseValue != null) {
                                // An empty reply shows "0", and a non-empty one is formatted to
                                // two decimals. A null reply leaves the field unchanged. Any
                                // exception from the cast or the formatting is ignored, and the
                                // field keeps its previous text.
                                if (responseValue.length() > 0) {
                                    avgBillInput.setText(Utils.formatDecimal(responseValue, 2));
                                } else {
                                    avgBillInput.setText("0");
                                }
                            }
                        } catch (Exception e) {
                        }
                        break;

                    case "EnrollLevelPlanMobStr":

                        LoadingDialog.hideLoading();
                        try {

                            String respStr = (String) response.getData();

                            // The box is first reset to unticked and clickable and is locked
                            // ticked again only in the non-false branch. After a "False" reply the
                            // user must tick it again before the next press. With null or empty
                            // data, only the message is shown and enrollState is left unchanged.
                            enrollCheckBox.setChecked(false);
                            enrollCheckBox.setClickable(true);
                            if (respStr != null && !respStr.isEmpty()) {
                                ScmAppSettings.utilities.showMessageDialog(requireActivity(), response.getMessage());
                                if (respStr.equalsIgnoreCase("False")) {
                                    enrollState = 1;
                                    enrollButton.setText(getDbHelper().getConfigValue(getString(R.string.ML_Title_Enroll_Levelpay_Button), accountId));
                                } else {
                                    enrollState = 0;
                                    enrollButton.setText(getDbHelper().getConfigValue(getString(R.string.ML_Title_Disenroll_Levelpay_Button), accountId));
                                    enrollCheckBox.setChecked(true);
                                    enrollCheckBox.setClickable(false);
                                }
                            } else {
                                ScmAppSettings.utilities.showMessageDialog(requireActivity(), response.getMessage());
                            }
                        } catch (Exception ex) {

                        }


                        break;
                }
            }else{
                LoadingDialog.hideLoading();
               Utils.showUpdateAlert(requireActivity(), response.getErrorMessage());
            }
        }
    };


    /**
     * Opens the terms screen, passing the URL taken from the data helper and a title looked up in
     * config, both under keys from the settings utility.
     */
    private void openTerms() {
        try {

            Intent takePhotoIntent = new Intent(requireActivity(),
                    TermsAndCondition_Screen.class);
            takePhotoIntent.putExtra(ScmAppSettings.utilities.getWebUrlKey(), GlobalAccess.getInstance().getDataHelper().getTermsAndCondition());
            takePhotoIntent.putExtra(ScmAppSettings.utilities.getTitleKey(), ScmDBHelper.getInstance(requireActivity()).getConfigValue(requireActivity().getString(R.string.ML_Lbl_Level_Pay_Terms_Title),accountId));
            requireActivity().startActivity(takePhotoIntent);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button is always made visible. It is made read-only when either of the two edit
     * permissions is missing, so both are needed to keep it active.
     */
    private void configureEnrollButton() {
        enrollButton.setVisibility(View.VISIBLE);
        if (!GlobalAccess.getInstance().isAllowed("Billing.LevelPay.DisEnrollButton.EditOnly")
                || !GlobalAccess.getInstance().isAllowed("Billing.LevelPay.EnrollButton.EditOnly"))
            ((BaseActivity) requireActivity()).setReadable(enrollButton);

    }


    private void populateTerms() {
        // Joins ten config labels. Terms0 and Terms01 are separated by a single newline and the
        // rest by blank lines, and Terms6 and Terms7 get a bullet prefix.
        String termsList = getDbHelper().getConfigValue(getString(R.string.ML_Lbl_Enrollment_Level_Payment_Terms0), accountId) + "\n" +
                getDbHelper().getConfigValue(getString(R.string.ML_Lbl_Enrollment_Level_Payment_Terms01), accountId) + "\n\n" +
                getDbHelper().getConfigValue(getString(R.string.ML_Lbl_Enrollment_Level_Payment_Terms1), accountId) + "\n\n" +
                getDbHelper().getConfigValue(getString(R.string.ML_Lbl_Enrollment_Level_Payment_Terms2), accountId) + "\n\n" +
                getDbHelper().getConfigValue(getString(R.string.ML_Lbl_Enrollment_Level_Payment_Terms3), accountId) + "\n\n" +
                getDbHelper().getConfigValue(getString(R.string.ML_Lbl_Enrollment_Level_Payment_Terms4), accountId) + "\n\n" +
                getDbHelper().getConfigValue(getString(R.string.ML_Lbl_Enrollment_Level_Payment_Terms5), accountId) + "\n\n" +
                "\u2022 " + getDbHelper().getConfigValue(getString(R.string.ML_Lbl_Enrollment_Level_Payment_Terms6), accountId) + "\n\n" +
                "\u2022 " + getDbHelper().getConfigValue(getString(R.string.ML_Lbl_Enrollment_Level_Payment_Terms7), accountId) + "\n\n" +
                getDbHelper().getConfigValue(getString(R.string.ML_Lbl_Enrollment_Level_Payment_Terms8), accountId);
        termsText.setText(termsList);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(
                R.layout.fragment_enroll_level_payment, container,
                false);
        try {


            // The request object is built with serviceCallback, so every reply from enrollService
            // comes back to the callback above.
            enrollService = new BillingRequests(
                    new BillingResponseParser(),
                    serviceCallback);

            initDependencies();
            globalAccess4 = (GlobalAccess) requireActivity()
                    .getApplicationContext();

            sharedprefStorage = SharedprefStorage
                    .getInstance(requireActivity());
            accountId=sharedprefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());

            // The title view belongs to the activity's action bar rather than this layout, and
            // onResume sets its text.
            titleText = (TextView) requireActivity().findViewById(R.id.custom_actionbar_title);

            termsText = (TextView) view.findViewById(R.id.enroll_level_billing_terms_text);
            accountInput = (EditText) view.findViewById(R.id.enroll_billing_account_input);
            avgBillInput = (EditText) view.findViewById(R.id.enroll_level_billing_highest_billing_input);
            descriptionText = (TextView) view.findViewById(R.id.enroll_level_billing_disclaimer);
            enrollButton = (Button) view.findViewById(R.id.enroll_level_billing_apply_button);
            enrollCheckBox = (CheckBox) view.findViewById(R.id.enroll_level_billing_checkbox);
            termsLink = (TextView) view.findViewById(R.id.see_more_link);



            accountInput.setText(sharedprefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()));

            populateTerms();



            enrollCheckBox.setText(getDbHelper().getConfigValue(getString(R.string.ML_Lbl_Common__TermsandCondition), accountId));

            LoadingDialog.showLoading(requireActivity());

            // Starts the reply chain: its "EnrollLevelPlanMob" reply sets the enrollment controls
            // and then triggers the average-bill request.
            enrollService.enrollLevelPlan("EnrollLevelPlanMob", sharedprefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                    sharedprefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey()), 0);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try block, so the button setup and listeners are attached even if a
        // step above threw.
        configureEnrollButton();
        enrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // The enroll request is sent only when the terms box is ticked. Otherwise an
                    // alert built from config labels asks the user to accept the terms.
                    if (enrollCheckBox.isChecked()) {
                        LoadingDialog.showLoading(requireActivity());
                        enrollService.enrollLevelPlanWithAverage("EnrollLevelPlanMobStr", sharedprefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                                sharedprefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey()), 1, enrollState);


                    } else {
                        ScmAppSettings.utilities.showAlertDialog(requireActivity(), getDbHelper()
                                .getConfigValue(getString(R.string.ML_LBL_ALERT_CAPTION),accountId), getDbHelper().getConfigValue(getString(R.string.ML_Alert_Accept_Term_Msg), accountId), 1, getDbHelper()
                                .getConfigValue(getString(R.string.ML_Common_Btn_OK),accountId),"");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The terms screen opens only when the terms HTML setting is not an empty
                    // string.
                    if (!ScmAppSettings.utilities.getTermsAndConditionsHtml().equalsIgnoreCase("") && !ScmAppSettings.utilities.getTermsAndConditionsHtml().equalsIgnoreCase(null)) {
                        openTerms();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        getGlobalAccess().translateViews(view);
        // Replaces a "/" at the very end of the disclaimer with the currency format. For example,
        // "Amount shown in /" becomes "Amount shown in " followed by that format.
        descriptionText.setText(getDbHelper().getConfigValue(getString(R.string.ML_Lbl_Enrollment_Level_Payment_Disclaimer),accountId).replaceAll("\\/$", Utils.getCurrencyFormat()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume so the shared action-bar title shows this screen's
        // label after returning from another screen.
        titleText.setText(getDbHelper().getConfigValue(getString(R.string.ML_Lbl_Enrollment_Level_Payment_Plan),accountId));
    }
}
