/*
 * Shows the text-to-pay screen for the first TextToPayProfile passed in the arguments and lets the
 * user unenroll from it or open the update screen. bindViews looks up the views and then
 * calculateViews fills the texts and copies the account number, status code, usage count and
 * premise number from the profile. The button labelled with the enroll text (nextButton) opens an
 * unenroll confirmation. Confirming sends a request tagged "Unenroll_User" whose reply shows a
 * message built by buildUnenrollMessage, and OK asks the host Billing_Screen to reload the
 * profile. The bFacebook button passes the account id and the profile list to the host's update
 * screen.
 */
package app.billing.ui;

import app.billing.model.TextToPayProfile;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import app.billing.BillingRequests;
import app.billing2.BillingResponseParser;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import response.ApiResponse;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class TtpEnrollFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Account and usage fields are filled in calculateViews from the first TextToPayProfile in the
     * arguments.
     */
    TextView titleText, noticeText, descriptionText, priceLabel, priceValue, detailText,
            footerText3, stepOneText, introText,linkText, stepTwoText, stepThreeText;
    LinearLayout buttonBar;
    Button enrollButton, unenrollButton;
    String accountNumber, accountId, premiseNumber;
    /**
     * usageCount and statusCode stay 0 until calculateViews reads them from the profile. They are
     * sent in the request as decimal strings through "" + int.
     */
    int usageCount = 0;
    int statusCode = 0;
    /**
     * Raw list read from the "TtpDataSetList" argument. It is passed unchanged to the host when
     * opening the update screen.
     */
    private ArrayList ttpDataSets;
    private BillingRequests presenter;

    public TtpEnrollFragment() {
        // Required empty public constructor
    }

    /**
     * The dialog cannot be cancelled, so only one of its two buttons closes it. Yes shows the
     * loading dialog and sends the request. The request carries the profile's account number, the
     * utility account number, account id and customer id from preferences, the usage count and
     * status code, and the premise number. presenter must already have been created by
     * calculateViews.
     */
    private void showUnenrollConfirm() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

// set title
        alertDialogBuilder.setTitle(getDbHelper().getLabelText(getString(R.string.ML_TTP_Title_Unenroll),getLanguageCode()));

// set dialog message
        alertDialogBuilder
                .setMessage(getDbHelper().getLabelText(getActivity().getString(R.string.ML_Confirm_UnenrollTTP),getLanguageCode()))

                .setCancelable(false)
                .setPositiveButton(getDbHelper().getLabelText("ML_EFFICIENCY_Yes",getLanguageCode()), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        LoadingDialog.showLoading(getActivity());
                        presenter.deleteTextAndPay("Unenroll_User", accountNumber, getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()), accountId, "" + usageCount, "" + statusCode, premiseNumber, getPrefStorage().getValue(ScmAppSettings.utilities.getCustomerIdKey()));

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getDbHelper().getLabelText("ML_CustomerRegistration_rdb_Poolno",getLanguageCode()), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private ApiCallback callback = new ApiCallback() {
        @Override
        public void onSuccess(ApiResponse response, String tag) {
            // Only a successful, tagged response is handled; otherwise nothing happens here,
            // including closing the loading dialog.
            if (response != null && tag != null && response.isSuccess()) {
                switch (tag) {
                    case "Unenroll_User":
                        // The response status is passed as the result and the response code as the
                        // message.
                        String message = buildUnenrollMessage(response.getStatus(), response.getResponseCode());

                        LoadingDialog.hideLoading();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

// set title
                        alertDialogBuilder.setTitle(getDbHelper().getLabelText(getString(R.string.ML_TTP_Title_Unenroll),getLanguageCode()));

// set dialog message
                        alertDialogBuilder
                                .setMessage(message)

                                .setCancelable(false)
                                .setPositiveButton(getDbHelper().getLabelText(getString(R.string.ML_DASHBOARD_CTA_OK),getLanguageCode()), new DialogInterface.OnClickListener() {
                                    // The dialog is dismissed before the host reloads the
                                    // text-to-pay profile, which refreshes what this screen shows.
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        ((Billing_Screen) getActivity()).loadTextToPayProfile();
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        break;
                }
            }
        }

        @Override
        public void onMessage(String error, String tag, int position, ApiResponse response) {
            // A null tag throws, because Java throws when a switch on a String gets null.
            // Objects.requireNonNull also throws if the fragment is detached when the message
            // arrives.
            switch (tag) {
                case "Unenroll_User":
                    ScmAppSettings.utilities.showMessageDialog(Objects.requireNonNull(getActivity()), getDbHelper().getLabelText("ML_Unable_Enroll_TTP",getLanguageCode()));
                    LoadingDialog.hideLoading();
                    break;
            }

        }

        // Transport and JSON errors are ignored here, so the loading dialog shown for the request
        // is not closed by them.
        @Override
        public void onError(String message, String tag) {
        }

        @Override
        public void onJsonError(JSONException error, String tag) {
        }
    };

    /**
     * Result "1" gives the success label. Result "0" maps the code: null gives the unenrolled
     * generic label, codes 5, 32, 34, 35, 36, 98 and 99 give the generic problem label, and any
     * other code gives the unenrolled generic label. For example, "0" with "34" gives the generic
     * problem label and "0" with "7" the unenrolled one. Any other result returns an empty string,
     * and a null result throws.
     */
    private String buildUnenrollMessage(String result, String message) {
        if (result.equalsIgnoreCase("1")) {
            message = getDbHelper().getLabelText(getString(R.string.ML_TTP_Unenroll_success),getLanguageCode());
        } else if (result.equalsIgnoreCase("0")) {
            // Without a code the default message is shown
            if (message == null) {
                return getDbHelper().getLabelText(getString(R.string.ML_TTP_Unenrolled_Generic_Problem),getLanguageCode());
            }
            switch (message) {
                case "5":
                case "99":
                case "32":
                case "34":
                case "35":
                case "98":
                case "36":
                    message = getDbHelper().getLabelText(getString(R.string.ML_TTP_Generic_Problem),getLanguageCode());
                    break;
                default:
                    message = getDbHelper().getLabelText(getString(R.string.ML_TTP_Unenrolled_Generic_Problem),getLanguageCode());
                    break;
            }
        } else {
            message = "";
        }
        return message;
    }


    /**
     * Only some of these views are filled in later; calculateViews runs last because it uses the
     * buttons and text views looked up here.
     */
    public void bindViews(View enrollView) {
        descriptionText = (TextView) enrollView.findViewById(R.id.ttpEnroll_description_textView);
        priceLabel = (TextView) enrollView.findViewById(R.id.ttpEnroll_priceLabel_textView);
        noticeText = (TextView) enrollView.findViewById(R.id.ttpEnroll_notice_textView);
        introText = (TextView) enrollView.findViewById(R.id.inst2_textView);
        linkText = (TextView) enrollView.findViewById(R.id.inst1_textbVvalue);
        stepOneText = (TextView) enrollView.findViewById(R.id.number_textView);
        stepTwoText = (TextView) enrollView.findViewById(R.id.instText_textView);
        stepThreeText = (TextView) enrollView.findViewById(R.id.editBanner_textView);
        detailText = (TextView) enrollView.findViewById(R.id.instructions_textView);
        priceValue = (TextView) enrollView.findViewById(R.id.ttpFaq_hyperlink_textView);
        footerText3 = (TextView) enrollView.findViewById(R.id.ttpFaq_footer_textView);
        titleText = (TextView) enrollView.findViewById(R.id.lable_view);
        enrollButton = (Button) enrollView.findViewById(R.id.nextButton);
        unenrollButton = (Button) enrollView.findViewById(R.id.bFacebook);
        buttonBar = (LinearLayout) enrollView.findViewById(R.id.bottomLayout);
        calculateViews(enrollView);
    }

    /**
     * Requires a "TtpDataSetList" argument holding at least one TextToPayProfile. A missing bundle or an
     * empty list throws, and only element 0 is used.
     */
    private void calculateViews(View enrollView) {

        enrollButton.setText(getDbHelper().getLabelText(getString(R.string.ML_BUTTON_Enroll),getLanguageCode()));
        stepTwoText.setText(getDbHelper().getLabelText(getString(R.string.ML_CellphonePreference_TextTOPay_Enrol_Step2),getLanguageCode()));

        enrollButton.setOnClickListener(this);
        unenrollButton.setOnClickListener(this);

        // Built as the welcome label, a space, the stored customer name, ", ", the text-to-pay
        // label, a space, the FAQ label and "!". For labels W, T and F and name N this gives "W N,
        // T F!".
        String content = getDbHelper().getLabelText(getString(R.string.ML_Welcome_TTP),getLanguageCode())+ " " + getPrefStorage().getValue(ScmAppSettings.utilities.getCustomerNameKey()) + "," + " " + getDbHelper().getLabelText(getString(R.string.ML_TEXT_TO_PAY),getLanguageCode()) + " " + getDbHelper().getLabelText(getString(R.string.ML_DETAIL_FAQ),getLanguageCode()) + "!";
        introText.setText(content);
        // The underline is added to the paint flags already on the view, keeping the others, and
        // the FAQ label is shown in upper case.
        linkText.setPaintFlags(linkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linkText.setText(getDbHelper().getLabelText(getString(R.string.ML_DETAIL_FAQ),getLanguageCode()).toUpperCase());
        presenter = new BillingRequests(new BillingResponseParser(), callback);
        Bundle bundle = this.getArguments();
        ttpDataSets = (ArrayList) bundle.getSerializable("TtpDataSetList");
        TextToPayProfile ttpSummary = ((TextToPayProfile) ttpDataSets.get(0));

        accountNumber = ttpSummary.getAccountNumber();
        statusCode = ttpSummary.getStatusCode();
        usageCount = ttpSummary.getUsageCount();
        premiseNumber = ttpSummary.getPremiseNumber();
        accountId = getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
        // The footer string from the profile is parsed as HTML, so its markup is rendered rather
        // than shown as text.
        footerText3.setText(Html.fromHtml(ttpSummary.getFooterText()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initDependencies must come before bindViews, which reads labels and preferences through
        // getDbHelper and getPrefStorage. translateViews runs after the texts have been set.
        View enrollView = inflater.inflate(R.layout.fragment_ttp_enroll, container, false);
        initDependencies();
        bindViews(enrollView);
        getGlobalAccess().translateViews((ViewGroup) enrollView);
        return enrollView;
    }

    @Override
    public void onClick(View v) {
        // Ids are matched against the two buttons: bFacebook opens the update screen with the flag
        // true, nextButton opens the unenroll confirmation, and any other id does nothing.
        int id = v.getId();
        if (id != R.id.bFacebook) {
            if (id == R.id.nextButton) {
                showUnenrollConfirm();
            }
        } else {
            ((Billing_Screen) getActivity()).showTextToPayUpdate(accountId, ttpDataSets, true);
        }

    }
}
