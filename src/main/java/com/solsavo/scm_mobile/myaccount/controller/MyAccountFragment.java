/*
 * Builds the account menu screen and acts as the API callback for account requests. Each section
 * row and its divider is shown only when a database config flag (where one is checked) and a
 * permission check both pass, and the key of each shown section is added to sectionList. Row
 * clicks are forwarded to navigation methods on the hosting Myaccount_Screen activity, and when
 * exactly one section qualifies the activity is asked to open it straight away. The callbacks
 * dismiss the progress dialog, and a password validation response either opens payment details,
 * shows the server message or logs out. The host activity must be both a BaseActivity and a
 * Myaccount_Screen, since both casts are made.
 */
package com.solsavo.scm_mobile.myaccount.controller;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import account.api.AccountApi;
import constants.ApiConstants;
import app.base.BaseActivity;
import app.fragment.ApiCallback;
import app.account2.AccountServiceParser;
import response.ApiResponse;
import app.util.Utils;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyAccountFragment extends Fragment  implements ApiCallback {
    /**
     * Clicks are attached to these containers, while the marketing visibility check toggles
     * marketingRow rather than marketingLayout.
     */
    public LinearLayout profileLayout,marketingLayout;

    private View profileView;

    private TextView titleView;
    SharedprefStorage prefStorage;
    TextView headerTitle;
    String languageCode;
    ScmDBHelper dbHelper = null;
    GlobalAccess globalAccess;
    RelativeLayout marketingRow,aboutMyHomeRow,paymentRow,aboutBusinessRow;
    Dialog passwordDialog;
    private AccountApi accountApi;
    /**
     * Both flags are passed as they stand to showPaymentDetails from the payment row click and
     * from a successful password check, and this class never changes them from true.
     */
    Boolean canEdit = true;
    Boolean canView = true;
    String savedAccountNumber = "";
    RelativeLayout guestRow;

    private View paymentView;
    private View marketingView;
    private View aboutMyHomeView;
    private View aboutBusinessView;
    private View guestView;
    /**
     * Holds section keys in the order the checks add them: "profile", "MarketingPreference",
     * "PaymentInfo", "Invite", then either "AboutMyHome" or "aboutmybusiness". It is cleared in
     * onCreateView so that recreating the view does not add duplicate keys.
     */
    List sectionList = new ArrayList();

    /**
     * The dividers found here are shown and hidden together with their rows, so this must run
     * before the visibility checks in onCreateView.
     */
    private void bindViews(View view) {
        profileView = view.findViewById(R.id.profile_divider);
        paymentView = view.findViewById(R.id.payment_divider);
        marketingView = view.findViewById(R.id.marketing_divider);
        aboutMyHomeView = view.findViewById(R.id.about_myhome_divider);
        aboutBusinessView = view.findViewById(R.id.about_business_divider);
        guestView = view.findViewById(R.id.guest_divider);

    }

    /**
     * A JSON parsing failure only stops the progress spinner and shows no message to the user.
     */
    @Override
    public void onJsonError(JSONException joe, String requestCode) {

        ((BaseActivity) requireActivity()).dismissProgressDialog();

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.myaccount_layout, container, false);
        // Any exception during setup is printed and swallowed, so the view is still returned,
        // possibly only partly configured, and the single-section check below still runs on
        // whatever sectionList holds by then.
        try {
            globalAccess = (GlobalAccess) requireActivity().getApplicationContext();
            titleView = (TextView) requireActivity().findViewById(R.id.actionbar_title);
            prefStorage = SharedprefStorage.getInstance(requireActivity());
            dbHelper = ScmDBHelper.getInstance(requireActivity());
            languageCode = prefStorage.getValue(ScmAppSettings.Companion.getLanguageCodeKey());
            // Only the profile check relies on permission alone; every other section also needs
            // its database config flag enabled.
            sectionList.clear();
            accountApi = new AccountApi(new AccountServiceParser(), this);
            savedAccountNumber = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Companion.getAccountNumberPrefKey());

            profileLayout = (LinearLayout) rootView.findViewById(R.id.profile_Layout_row);
            marketingLayout = (LinearLayout) rootView.findViewById(R.id.marketing_Layout_row);
            headerTitle = (TextView) requireActivity().findViewById(R.id.myaccount_title);
            marketingRow = (RelativeLayout) rootView.findViewById(R.id.marketing_row);
            aboutMyHomeRow = (RelativeLayout) rootView.findViewById(R.id.about_myhome_row);
            paymentRow = (RelativeLayout) rootView.findViewById(R.id.payment_row);
            aboutBusinessRow = (RelativeLayout) rootView.findViewById(R.id.about_business_row);
            guestRow = (RelativeLayout) rootView.findViewById(R.id.guest_row);



            // headerTitle is looked up in the activity rather than in rootView, and its text is
            // the config value for the myaccount string in the stored language code.
            headerTitle.setText(dbHelper.getConfigValue(getString(R.string.myaccount), languageCode));
            bindViews(rootView);
            if(GlobalAccess.getInstance().isAllowed("MyAccount.Profile.Access")){
                profileLayout.setVisibility(View.VISIBLE);
                profileView.setVisibility(View.VISIBLE);
                sectionList.add("profile");
            }else {
                profileLayout.setVisibility(View.GONE);
                profileView.setVisibility(View.GONE);

            }

            if(dbHelper.isConfigEnabled("MyAccount.MarketingPreference")&&GlobalAccess.getInstance().isAllowed("MyAccount.MarketingPrefrence.Access")){
                marketingRow.setVisibility(View.VISIBLE);
                marketingView.setVisibility(View.VISIBLE);
                sectionList.add("MarketingPreference");
            }else {
                marketingRow.setVisibility(View.GONE);
                marketingView.setVisibility(View.GONE);

            }

            // This check has no else branch, so when it fails the payment row and divider keep the
            // visibility set by the layout.
            if(dbHelper.isConfigEnabled("MyAccount.PaymentInfo")&&GlobalAccess.getInstance().isAllowed("MyAccount.PaymentInformation.Access")){
                paymentRow.setVisibility(View.VISIBLE);
                paymentView.setVisibility(View.VISIBLE);
                sectionList.add("PaymentInfo");
            }
            if(dbHelper.isConfigEnabled("GuestUser.Invite")&&GlobalAccess.getInstance().isAllowed("MyAccount.GuestUser.Access")){
                guestRow.setVisibility(View.VISIBLE);
                guestView.setVisibility(View.VISIBLE);
                sectionList.add("Invite");
            }else {
                guestRow.setVisibility(View.GONE);
                guestView.setVisibility(View.GONE);
            }



            // At most one of the two about rows is shown, and only one of their two keys is added
            // to sectionList.
            if(dbHelper.isConfigEnabled("MyAccount.AboutMyHome")&&GlobalAccess.getInstance().isAllowed("MyAccount.AboutMyHome.Access")){
                // Setting values 1 and 8 show the home variant, all others the business variant
                if(SCMUtils.getStoredNumericSetting() == 1 ||SCMUtils.getStoredNumericSetting() == 8){
                    sectionList.add("AboutMyHome");
                    aboutMyHomeRow.setVisibility(View.VISIBLE);
                    aboutMyHomeView.setVisibility(View.VISIBLE);

                    aboutBusinessRow.setVisibility(View.GONE);
                    aboutBusinessView.setVisibility(View.GONE);
                }else {
                    sectionList.add("aboutmybusiness");
                    aboutMyHomeRow.setVisibility(View.GONE);
                    aboutMyHomeView.setVisibility(View.GONE);

                    aboutBusinessRow.setVisibility(View.VISIBLE);
                    aboutBusinessView.setVisibility(View.VISIBLE);

                }
            }else {
                aboutMyHomeRow.setVisibility(View.GONE);
                aboutBusinessRow.setVisibility(View.GONE);
                aboutMyHomeView.setVisibility(View.GONE);
                aboutBusinessView.setVisibility(View.GONE);
            }


            // Each listener casts requireActivity() at click time, so a host that is not a
            // Myaccount_Screen fails with a ClassCastException.
            profileLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {

                    ((Myaccount_Screen)requireActivity()) .showProfile();
                }
            }
            );

            paymentRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {

                    ((Myaccount_Screen)requireActivity()) .showPaymentDetails(GlobalAccess.getInstance().userId, GlobalAccess.getInstance().token,canView,canEdit,"");
                }
            }
            );

            marketingLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    ((Myaccount_Screen)requireActivity()) .showMarketingPreferences();
                }
            }
            );

            aboutMyHomeRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    ((Myaccount_Screen)requireActivity()) .showAboutMyHome();
                }
            }
            );

            aboutBusinessRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    ((Myaccount_Screen)requireActivity()) .showAboutMyBusiness();
                }
            }
            );

            guestRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        ((Myaccount_Screen) requireActivity()).showGuestUsers();

                }
            });

            // Translation runs last, after every row has its final visibility, and covers the
            // whole inflated tree.
            globalAccess.translateViews((ViewGroup) rootView);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // With only one available section, open it directly
        if (sectionList.size() == 1) {
            ((Myaccount_Screen) requireActivity()).openSection(sectionList,(String) sectionList.get(0));
        }
        // For example, when only the profile permission passes, sectionList is ["profile"], and
        // openSection(["profile"], "profile") has already been called before this view is
        // returned.
        return rootView;
    }

    @Override
    public void onError(String requestCode, String message) {
        ((BaseActivity) requireActivity()).dismissProgressDialog();
    }

    /**
     * A NETWORK_ERROR value goes to the activity's network error handling, and any other value is
     * passed to showUpdateAlert as the alert text.
     */
    @Override
    public void onMessage(String callingMethod, String responseStatus, int responseCode, ApiResponse response) {

        ((BaseActivity) requireActivity()).dismissProgressDialog();

        if (callingMethod.equalsIgnoreCase(ApiConstants.NETWORK_ERROR))
            ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
        else
            Utils.showUpdateAlert(requireActivity(),callingMethod);
    }

    @Override
    public void onSuccess(ApiResponse apiResponse, String responseCode) throws JSONException {
        // Only MYACCOUNT_VALIDATE_PASSWORD is handled in the switch, and other successful response
        // codes pass through without any action.
        if (apiResponse != null && responseCode != null && apiResponse.isSuccess()) {
                switch (responseCode) {

                    case "MYACCOUNT_VALIDATE_PASSWORD":

                        // The data is parsed as a JSON array whose first object carries STATUS,
                        // Message and AttemptLeft. optString returns an empty string for a missing
                        // key, which matches neither "1" nor "0".
                        String response = (String)apiResponse.getData();
                        if(response != null) {
                            JSONArray mainArray = new JSONArray(response);
                            String status = mainArray.optJSONObject(0).optString("STATUS");
                            String message = mainArray.optJSONObject(0).optString("Message");
                            String attempts = mainArray.optJSONObject(0).optString("AttemptLeft");
                            if(status.equalsIgnoreCase("1")){
                                passwordDialog.dismiss();


                                ((Myaccount_Screen)requireActivity()) .showPaymentDetails(GlobalAccess.getInstance().userId, GlobalAccess.getInstance().token,canView,canEdit,"");


                            }else if(status.equalsIgnoreCase("0")){
                                // No attempts left: the user is logged out
                                if(attempts.equalsIgnoreCase("0")){
                                    ((BaseActivity) requireActivity()).logout();
                                }else {
                                    ScmAppSettings.Companion.showMessageDialog(requireActivity(), message);
                                }
                            }

                        }

                        ((BaseActivity) requireActivity()).dismissProgressDialog();
                        // The progress dialog is dismissed after every status outcome, including a
                        // null response string.
                        break;

                }
        } else {
            ((BaseActivity) requireActivity()).dismissProgressDialog();
            // This branch runs for a null response code as well as for an unsuccessful response.
            Utils.showUpdateAlert(requireActivity(),apiResponse.getErrorMessage());
        }
    }

}
