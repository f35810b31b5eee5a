/*
 * Hosts a pre-login bill-payment flow of three fragment steps in one container: OTP verification,
 * then adding payment once the account is verified, then a billing summary once payment details
 * are saved. Each step reports back through the two listener interfaces. The activity then pushes
 * the next fragment onto the back stack, with the step's result in a "data" bundle. Speech results
 * with request code 100 drive the payment step, and Back from the first step closes the activity.
 */
package com.solsavo.scm_mobile.Billing.controller;

import app.base.BaseActivity;
import app.thermostat.BillingAccount;
import app.billing.ui.BillingFragment2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.FragmentNavigator;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.Locale;

public class PreBillingActivity extends BaseActivity implements OtpVerificationFragment.OtpVerificationListener, AddPaymentFragment.AddPaymentListener {
    GlobalAccess globalAccess3;
    public FragmentNavigator navigator;
    SharedprefStorage sharedprefStorage;
    ScmDBHelper dbHelper4 = null;
    String savedAccount;
    TextView payBillLabel;
    public BillingFragment2 summaryFragment;
    RelativeLayout stepContainer;
    RelativeLayout placeholderLayout;
    TextView backButton;


    /**
     * Reuses onBackPressed so the toolbar back button and the system Back key follow the same
     * first-step rule.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_pay);

        try {

            globalAccess3 = (GlobalAccess) getApplicationContext();
            sharedprefStorage = SharedprefStorage.getInstance(this);
            dbHelper4 = ScmDBHelper.getInstance(this);

            savedAccount = sharedprefStorage
                    .getValue(ScmAppSettings.utilities.getLanguageCodeKey());
            // Runs inside the try block, but setupViews below still runs if anything here throws.
            initSpeechButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupViews();
    }


    private void setupViews() {
        payBillLabel = (TextView) findViewById(R.id.custom_actionbar_title);
        backButton = (TextView) findViewById(R.id.back_button);

        // The navigator is bound to the fragmentPlace container that onBackPressed inspects to
        // find the current step.
        navigator = new FragmentNavigator(this, R.id.fragmentPlace);
        stepContainer = (RelativeLayout) findViewById(R.id.rl_fragment_container);
        placeholderLayout = (RelativeLayout) findViewById(R.id.place_holder_layout);
        backButton.setOnClickListener(backClickListener);
        payBillLabel.setText(getDbHelper().getConfigValue("ML_BILLING_BTN_PayBill", getLanguage()));
        OtpVerificationFragment fragment = new OtpVerificationFragment();
        // The first step goes onto the back stack under the tag "Prelogin_paybill_step1_new".
        navigator.addFragmentWithBackStack(fragment, null, "Prelogin_paybill_step1_new", "Prelogin_paybill_step1_new");
        stepContainer.setVisibility(View.VISIBLE);
        placeholderLayout.setVisibility(View.GONE);
    }

    @Override
    public void saveDetails(ArrayList userpaymentDetails) {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", userpaymentDetails);
            summaryFragment = new BillingFragment2();


            navigator.addFragmentWithBackStack(summaryFragment, bundle, "Prelogin_Paybill_Step3", "Prelogin_Paybill_Step3");
            stepContainer.setVisibility(View.VISIBLE);
            placeholderLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccountVerified(BillingAccount accObj) {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", accObj);
            AddPaymentFragment fragment = new AddPaymentFragment();
            navigator.addFragmentWithBackStack(fragment, bundle, "Prelogin_Paybill_step2", "Prelogin_Paybill_step2");
            stepContainer.setVisibility(View.VISIBLE);
            placeholderLayout.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs pending fragment transactions on the navigator immediately, so later fragment lookups
     * see them.
     */
    public void popBackStack(int tag) {
        try {
            navigator.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on successful results that carry data and use request code 100.
        if ((requestCode == 100) && resultCode == Activity.RESULT_OK
                && null != data) {


            try {
                getSupportFragmentManager().findFragmentByTag("Prelogin_paybill_step1");
                AddPaymentFragment addPaymentFragment = (AddPaymentFragment) getSupportFragmentManager().findFragmentByTag("Prelogin_Paybill_step2");
                getSupportFragmentManager().findFragmentByTag("Prelogin_Paybill_agreement");

                ArrayList<String> result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Takes the first recognition result and lowercases it with the English locale, so
                // the phrase checks below ignore case.
                String strReceived=result.get(0).toLowerCase(Locale.ENGLISH);


                // Voice commands act only when addPaymentFragment is non-null and visible.
                if (addPaymentFragment != null && addPaymentFragment.isVisible()) {

                    // The checks run in order: "make payment", then "cancel", then "back". For
                    // example, "cancel and go back" closes the screen, because "cancel" is matched
                    // first. Text that matches none of them produces a toast with the no-matches
                    // message and the original, not lowercased, result.
                    if (strReceived.contains("make payment")) {
                        addPaymentFragment.submitForm();

                    } else if (strReceived.contains("cancel")) {
                      addPaymentFragment.closeScreen();
                    } else if (strReceived.contains("back")) {
                        onBackPressed();
                    } else {
                        String noMatch = ScmAppSettings.utilities.getNoMatchesMessage() + result.get(0);
                        Toast.makeText(this, noMatch, Toast.LENGTH_SHORT).show();
                    }

                }



            } catch (Exception e) {

            }

        }
    }



    @Override
    public void onBackPressed() {
        try {
            // When the container shows the OTP step, the activity finishes instead of popping that
            // step off the back stack.
            if (getSupportFragmentManager().findFragmentById(R.id.fragmentPlace) instanceof OtpVerificationFragment) {
                finish();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
