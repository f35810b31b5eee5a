/*
 * Shows the detail screen for one smart thermostat product, passed in as JSON, and guides the user
 * through linking that device to their account. onCreate parses the product, builds the service
 * requester around responseCallback, asks for the sign-in links, and then calls
 * setupThermostatView. setupThermostatView uses the product name to pick the logo and text, and to
 * choose which click handler the action text gets. One handler opens showLinkDialog, where the
 * user pastes an authorization code that is sent off for exchange. The other requests a pin, shows
 * numbered steps, and asks for a token on OK. Every reply comes back through
 * responseCallback.onSuccess, which dispatches on the request tag and may start a further request.
 */
package com.solsavo.scm_mobile.SmartHome.controller;

import app.base.BaseActivity;
import app.util.Utils;
import honeywell.HoneyWellService;
import network.HttpClientFactory;
import app.fragment.ApiCallback;
import response.ApiResponse;
import constants.ApiConstants;
import product.ProductInfo;
import app.menu.MenuItem2;
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductWinkDetailActivity extends ThermoBaseActivity {
    /**
     * Set once in onCreate from the "productSelected" intent extra. setupThermostatView and
     * showLinkDialog read its name to choose their branch.
     */
    ProductInfo productInfo;
    TextView titleView, actionText, descriptionView;
    ImageView logoView;
    /**
     * Attached to the action text in every setupThermostatView branch except the final fallback.
     */
    private OnClickListener detailsListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showLinkDialog();
        }
    };

    /**
     * Shows the loading indicator before the request. responseCallback hides it when the
     * "REQUEST_PIN_MOB" reply arrives or when onMessage reports a failure.
     */
    private OnClickListener pinRequestListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadingDialog.showLoading(ProductWinkDetailActivity.this);
            requester.requestPin("REQUEST_PIN_MOB");
        }
    };
    /**
     * Filled from the pin reply. authCode is sent back in the token request when the pin dialog's
     * OK is tapped, so that request always uses the code from the latest pin reply.
     */
    String ecobeePin, authCode;
    /**
     * Filled from the "GET_THERMOSTAT_URL" reply and embedded as anchors in showLinkDialog. They
     * stay null until that reply is parsed.
     */
    private String honeywellLink, nestLink;
    /**
     * Kept in a field so the close and OK listeners, created inside the callback, can dismiss the
     * same dialog.
     */
    Dialog pinDialog;
    /**
     * Created in onCreate before setupThermostatView attaches any listener that uses it. Each call
     * passes a tag string that returns with the reply.
     */
    HoneyWellService requester;
    /**
     * The single callback shared by every request, so its onSuccess branches on the tag to tell
     * the replies apart.
     */
    private ApiCallback responseCallback = new ApiCallback() {

        @Override
        public void onMessage(String name, String errormsg, int code,
                       ApiResponse rawResponse) {

            // Any failed request hides the loading indicator first. A network error then gets the
            // shared network message; anything else shows the returned name as an alert.
            LoadingDialog.hideLoading();
            if (name.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                postNetworkError(ProductWinkDetailActivity.this);

            } else {
                Utils.showUpdateAlert(ProductWinkDetailActivity.this, name);
            }
        }

        @Override
        public void onSuccess(ApiResponse response, String tag) {
            // Replies that are null, untagged or not successful fall through here with no action.
            if (response != null && tag != null) {
                if (response.isSuccess()) {
                    switch (tag) {
                        case "REQUEST_PIN_MOB":
                            // The pin reply's data is a JSON array string whose first object holds
                            // the pin and the code.
                            String strJsonerrorPin = (String) response.getData();
                            LoadingDialog.hideLoading();
                            try {
                                JSONArray jsonArray = new JSONArray(strJsonerrorPin);
                                // getJSONObject(0) throws on an empty array; the catch below then
                                // shows the error dialog instead of the pin dialog.
                                JSONObject jsonObjectPin = jsonArray.getJSONObject(0);
                                if (jsonObjectPin != null) {
                                    if (jsonObjectPin.length() > 0) {
                                        ecobeePin = jsonObjectPin.optString("ecobeePin");
                                    }
                                }
                                authCode = jsonObjectPin.optString("code");
                                // Builds a non-cancelable dialog of seven numbered steps, each
                                // text looked up by config key and current language. The view ids
                                // are not in step order: step 2 goes into ecobee_text3 and step 5
                                // into ecobee_text2, so the numbering comes only from the "1. " to
                                // "7. " prefixes.
                                pinDialog = new Dialog(ProductWinkDetailActivity.this);
                                pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                pinDialog.setContentView(R.layout.pin_details_dialog_layout);
                                pinDialog.setCancelable(false);
                                TextView text1 = (TextView) pinDialog.findViewById(R.id.ecobee_text1);
                                text1.setText("1. " + getDbHelper().getConfigValue("ML_EcobeeUnAuthorized", getLanguage()));
                                TextView text2 = (TextView) pinDialog.findViewById(R.id.ecobee_text3);
                                text2.setText("2. " + getDbHelper().getConfigValue("ML_LoginMessage", getLanguage()));
                                TextView text3 = (TextView) pinDialog.findViewById(R.id.ecobee_text4);
                                text3.setText("3. " + getDbHelper().getConfigValue("ML_PostLoginMessage", getLanguage()));
                                TextView text4 = (TextView) pinDialog.findViewById(R.id.ecobee_text5);
                                // Step 4 quotes the received pin between two config texts, for
                                // example a pin of ABCD reads: 4. <enter text> "ABCD" <in apps
                                // text>.
                                text4.setText("4. " + getDbHelper().getConfigValue("ML_Enterkey", getLanguage()) + " " + "\"" + ecobeePin + "\" " + getDbHelper().getConfigValue("ML_InApps", getLanguage()));
                                TextView text5 = (TextView) pinDialog.findViewById(R.id.ecobee_text2);
                                text5.setText("5. " + getDbHelper().getConfigValue("ML_AuthorizationClick", getLanguage()));
                                TextView text6 = (TextView) pinDialog.findViewById(R.id.ecobee_text6);
                                text6.setText("6. " + getDbHelper().getConfigValue("ML_KeyAuthorised", getLanguage()));
                                TextView text7 = (TextView) pinDialog.findViewById(R.id.ecobee_text7);
                                text7.setText("7. " + getDbHelper().getConfigValue("ML_SmartHome_Revisit", getLanguage()));

                                pinDialog.findViewById(R.id.close_dialog).setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        pinDialog.dismiss();
                                    }
                                });
                                Button okButton = (Button) pinDialog.findViewById(R.id.okButton);
                                okButton.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        LoadingDialog.showLoading(ProductWinkDetailActivity.this);
                                        // Sends the stored account number, the authCode from the
                                        // pin reply and the literal numbers 1 and 2. The reply
                                        // comes back under "REQUEST_TOKEN_MOB".
                                        requester.requestToken("REQUEST_TOKEN_MOB", getStorage().getValue(ScmAppSettings.Companion.getAccountNumberPrefKey()), authCode, 1, 2);
                                        try {

                                            pinDialog.dismiss();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                // Translation runs over the dialog's own layout because the
                                // activity-wide translation in onCreate does not reach views
                                // created later.
                                getGlobalAccess().translateViews((ViewGroup) pinDialog.findViewById(R.id.mainLayout));

                                pinDialog.show();
                            } catch (Exception ex) {
                                // Any parse or view failure in this case ends here, so the user
                                // sees the error dialog rather than a half-built pin dialog.
                                showErrorDialog();
                            }
                            break;
                        // Final step of the code-exchange path. Tapping OK on showMessageDialog
                        // finishes this activity.
                        case "HONEYWELL_SAVE_REFRESH_TOKEN":
                            LoadingDialog.hideLoading();
                            showMessageDialog(ProductWinkDetailActivity.this, getDbHelper().getConfigValue(getString(R.string.str_request_ack), getLanguage()));
                            break;
                        // Reply to the code exchange started in showLinkDialog. It reads both
                        // tokens from the data, plus the account number, user id and login token
                        // from shared preferences, and chains saveRefreshToken, whose reply is
                        // handled by the case above.
                        case "GET_HONEYWELL_TOKEN_NET":

                            LoadingDialog.hideLoading();
                            String response_val = response.getData().toString();
                            JSONObject jsonObj = null;
                            try {
                                jsonObj = new JSONObject(response_val);
                                // optString yields an empty string for a missing key, so a reply
                                // without tokens is still forwarded, just with empty values.
                                String accesstoken = jsonObj.optString("access_token");
                                String refreshttoken = jsonObj.optString("refresh_token");
                                String accnumber = SharedprefStorage.getInstance(getApplicationContext()).getValue(ScmAppSettings.Companion.getAccountNumberPrefKey());
                                String customer_number = SharedprefStorage.getInstance(getApplicationContext()).getValue(ScmAppSettings.Companion.getUserIdKey());
                                String logintoken = SharedprefStorage.getInstance(getApplicationContext()).getValue(ScmAppSettings.Companion.getLoginTokenKey());
                                // Loading is shown again because it was hidden at the start of
                                // this case and a new request follows.
                                LoadingDialog.showLoading(ProductWinkDetailActivity.this);
                                requester.saveRefreshToken("HONEYWELL_SAVE_REFRESH_TOKEN", customer_number, accnumber, refreshttoken, accesstoken, logintoken);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        // The reply wraps a JSON string under "result". When that holds "Data",
                        // the first array element's Status decides the outcome: "0" shows the
                        // unauthorized text and any other value shows the device-added dialog.
                        // Without "Data", only a top-level Status of "0" produces a message; any
                        // other status shows nothing.
                        case "REQUEST_TOKEN_MOB":
                            String strJsonErrorToken = (String) response.getData();
                            LoadingDialog.hideLoading();
                            try {
                                // For example, a result of {"Data":"[{\"Status\":\"1\"}]"} leads
                                // to showAddThermostatDialog.
                                JSONObject jsonObjectToken = new JSONObject(strJsonErrorToken);
                                JSONObject json = new JSONObject(jsonObjectToken.optString("result"));
                                if (json.has("Data")) {

                                    JSONArray jsonArray = new JSONArray(json
                                            .getString("Data"));
                                    JSONObject jsonObject = null;
                                    if (jsonArray.length() > 0) {
                                        jsonObject = jsonArray.optJSONObject(0);
                                    }
                                    String status = jsonObject.optString("Status");
                                    if (status.equals("0")) {
                                        showDialog(ProductWinkDetailActivity.this, getDbHelper().getConfigValue(getString(R.string.str_information), getLanguage()), getDbHelper().getConfigValue("ML_KeyUnauthoized", getLanguage()), getDbHelper().getConfigValue(getString(R.string.str_ok), getLanguage()));
                                    } else {
                                        showAddThermostatDialog(ProductWinkDetailActivity.this, getDbHelper().getConfigValue(getString(R.string.str_information), getLanguage()), getDbHelper().getConfigValue("ML_DeviceAdded", getLanguage()), getDbHelper().getConfigValue(getString(R.string.str_ok), getLanguage()));
                                    }

                                } else {
                                    if (json.getString("Status")
                                            .equalsIgnoreCase("0")) {
                                        showDialog(ProductWinkDetailActivity.this, getDbHelper().getConfigValue(getString(R.string.str_information), getLanguage()), getDbHelper().getConfigValue("ML_KeyUnauthoized", getLanguage()), getDbHelper().getConfigValue(getString(R.string.str_ok), getLanguage()));
                                    }
                                }
                            } catch (Exception e) {
                                showErrorDialog();
                            }

                            break;

                        // The device request from showLinkDialog only needs an acknowledgement,
                        // and its OK button finishes the activity.
                        case "GET_NEST_ALL_DEVICE":
                            LoadingDialog.hideLoading();
                            showMessageDialog(ProductWinkDetailActivity.this, getDbHelper().getConfigValue(getString(R.string.str_request_ack), getLanguage()));
                            break;
                        case "GET_THERMOSTAT_URL":
                            LoadingDialog.hideLoading();
                            // The reply carries the sign-in links the link dialogs show.
                            try {
                                // optString returns an empty string for a missing key, so a link
                                // absent from the reply becomes "" rather than staying null. A
                                // parse failure leaves both fields as they were.
                                JSONObject urls = new JSONObject((String) response.getData());
                                honeywellLink = urls.optString("HoneywellURL");
                                nestLink = urls.optString("NestURL");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                    }
                }
            }

        }

        @Override
        public void onError(String message, String tag) {

        }

        @Override
        public void onJsonError(JSONException ex, String tag) {

        }
    };

    /**
     * Binds the detail views and chooses a branch by substring of the product name, tested in
     * order, so the first match wins. For example, "Nest Learning" takes the second branch. Every
     * matching branch opens the link dialog; a name matching none takes the pin flow.
     */
    private void setupThermostatView() {
        titleView = (TextView) findViewById(R.id.deviceTitle);
        actionText = (TextView) findViewById(R.id.txtDetail);
        descriptionView = (TextView) findViewById(R.id.descr);
        logoView = (ImageView) findViewById(R.id.thermostatLogo);
        titleView.setText(productInfo.getName());
        if (productInfo.getName().contains("Wink")) {
            logoView.setImageResource(R.drawable.img_wink_logo_binding);
            // titleText is an inherited header view. It is set here as well as in onCreate, with
            // the same text.
            titleText.setText(productInfo.getName() + " " + getDbHelper().getConfigValue(getString(R.string.str_detail_title), getLanguage()));
            descriptionView.setText(getDbHelper().getConfigValue("ML_ThermostatDetails", getLanguage()));
            actionText.setOnClickListener(detailsListener);
        } else if (productInfo.getName().contains("Nest")) {
            titleText.setText(productInfo.getName() + " " + getDbHelper().getConfigValue(getString(R.string.str_detail_title), getLanguage()));
            descriptionView.setText(getDbHelper().getConfigValue("ML_ThermostatDetails_Nest", getLanguage()));
            logoView.setImageResource(R.drawable.img_nest_logo_binding);
            actionText.setOnClickListener(detailsListener);
        } else if (productInfo.getName().contains("Honeywell")) {
            titleText.setText(productInfo.getName() + " " + getDbHelper().getConfigValue(getString(R.string.str_detail_title), getLanguage()));
            String description = getDbHelper().getConfigValue("ML_ThermostatDetails_Honeywell", getLanguage());
            // A null or empty config value falls back to a built-in description.
            if (description == null || description.equals("")) {
                description = "Life's easier with the Lyric family at the heart of your home. Lyric products work with your smartphone to keep you in control of your home comforts, even when you're away.";
            }
            descriptionView.setText(description);
            logoView.setImageResource(R.drawable.img_honeywell_logo_binding);
            actionText.setOnClickListener(detailsListener);
        } else {
            logoView.setImageResource(R.drawable.img_ecobee_logo_binding);
            titleText.setText(productInfo.getName() + " " + getDbHelper().getConfigValue(getString(R.string.str_detail_title), getLanguage()));
            descriptionView.setText(getDbHelper().getConfigValue("ML_ThermostatDetails_Ecobee", getLanguage()));
            actionText.setOnClickListener(pinRequestListener);
        }
    }

    /**
     * Looks up the button and title texts in the app cache when one exists, otherwise in the
     * database with the stored language code. Null or empty results fall back to "Ok" and
     * "Message". The message is rendered as HTML.
     */
    private void showMessageDialog(final Context k, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(k);
            String btnText = null;
            if (GlobalAccess.getInstance().getCache() != null)
                btnText = GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.str_ok));
            else
                btnText = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.str_ok), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Companion.getLanguageCodeKey()));
            if (btnText == null)
                btnText = "";
            if (btnText.isEmpty()) {
                btnText = "Ok";
            }
            String titleText = null;
            if (GlobalAccess.getInstance().getCache() != null)
                titleText = GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.str_information));
            else
                titleText = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.str_information), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Companion.getLanguageCodeKey()));
            if (titleText == null)
                titleText = "";
            if (titleText.isEmpty()) {
                titleText = "Message";
            }
            // Also treats the literal text "null" as missing, so a message built from a null value
            // shows the generic error message instead.
            if (message == null || message.equalsIgnoreCase("null") || message.isEmpty()) {
                message = ApiConstants.GENERIC_ERROR_MESSAGE;
            }
            builder.setTitle(titleText);
            builder.setMessage(Html.fromHtml(message))
                    .setCancelable(true)
                    .setPositiveButton(btnText,
                            new DialogInterface.OnClickListener() {

                                // The OK handler casts k to BaseActivity and finishes it, so
                                // callers must pass an activity of that type. Every use here
                                // passes this activity, so dismissing the message also closes the
                                // screen.
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ((BaseActivity) k).finish();
                                }
                            });
            final AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the code-entry dialog at a fixed width and shows it before its texts are filled.
     * Unlike setupThermostatView, the branches compare the whole name ignoring case, so a name
     * that only contains a brand word leaves the six step views with their layout text.
     */
    private void showLinkDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.thermostat_link_detail_dialog);
        Button submitButton = (Button) dialog.findViewById(R.id.submitButton);
        TextView deviceTitle = (TextView) dialog.findViewById(R.id.linkDialogTitle);
        final EditText linkEdittext = (EditText) dialog.findViewById(R.id.acceptCodeDialog);
        TextView text1 = (TextView) dialog.findViewById(R.id.link_text1);
        TextView text2 = (TextView) dialog.findViewById(R.id.link_text2);
        TextView text3 = (TextView) dialog.findViewById(R.id.link_text3);
        TextView text4 = (TextView) dialog.findViewById(R.id.link_text4);
        TextView text5 = (TextView) dialog.findViewById(R.id.link_text5);
        TextView text6 = (TextView) dialog.findViewById(R.id.link_text6);

        int width = getResources().getDimensionPixelSize(R.dimen.smart_device_pin_dialog_width);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        deviceTitle.setText(productInfo.getName());
        // Shared label for the anchor in step 1 of both branches.
        String linkText = getDbHelper().getConfigValue(getString(R.string.smarthome_device_mycontactpage), getLanguage());


        if (productInfo.getName().equalsIgnoreCase("Honeywell")) {

            // Step 1 is an HTML anchor whose href is the link from the URL reply. It only becomes
            // tappable because LinkMovementMethod is set on text1 below.
            String text = "1. " + getDbHelper().getConfigValue(getString(R.string.smarthome_device_clk_on), getLanguage()) + "<a href='" + honeywellLink + "'> " + linkText + " </a>";
            text1.setText(Html.fromHtml(text));


            text2.setText("2. " + getDbHelper().getConfigValue(getString(R.string.smarthome_device_type_of_thermostat), getLanguage()));
            text3.setText("3. " + getDbHelper().getConfigValue(getString(R.string.smarthome_device_enter_apparray_ID), getLanguage()));
            text4.setText("4. " + getDbHelper().getConfigValue(getString(R.string.smarthome_device_clk_on_Generate), getLanguage()));
            text5.setText("5. " + getDbHelper().getConfigValue(getString(R.string.smarthome_device_user_name_and_password), getLanguage()));
            text6.setText("6. " + getDbHelper().getConfigValue(getString(R.string.smarthome_device_copy_auth_code), getLanguage()));


        } else if (productInfo.getName().equalsIgnoreCase("Nest")) {

            // The same anchor pattern as the first branch, using the second link field.
            String nesttestRedirect = "1. " + getDbHelper().getConfigValue(getString(R.string.smarthome_device_nestclkon), getLanguage()) + "<a href='" + nestLink + "'> " + linkText + " </a>";
            text1.setText(Html.fromHtml(nesttestRedirect));

            text2.setText("2. " + getDbHelper().getConfigValue(getString(R.string.smarthome_device_nest_step2), getLanguage()));
            text3.setText("3. " + getDbHelper().getConfigValue(getString(R.string.smarthome_devie_learnmore), getLanguage()));
            text4.setText("4. " + getDbHelper().getConfigValue(getString(R.string.smarthome_device_nest_step4), getLanguage()));
            text5.setText("5. " + getDbHelper().getConfigValue(getString(R.string.smarthome_device_nest_step5), getLanguage()));
            text6.setText("6. " + getDbHelper().getConfigValue(getString(R.string.smarthome_devie_copyAuth), getLanguage()));


        }

        // Without a movement method, Html.fromHtml anchors render but do not respond to taps.
        text1.setMovementMethod(LinkMovementMethod.getInstance());
        text1.setLinksClickable(true);

        // Handles the submitted code. An empty code shows a prompt through showMessageDialog,
        // whose OK also finishes the activity. A non-empty code starts the code exchange or the
        // device request depending on the name. The dialog is dismissed only in those two
        // branches, so for any other name it stays open.
        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String code = linkEdittext.getText().toString();
                    // getText().toString() does not return null here, so the effective check is
                    // for an empty entry.
                    if (code != null && !code.equalsIgnoreCase("")) {

                        String accnumber = SharedprefStorage.getInstance(getApplicationContext()).getValue(ScmAppSettings.Companion.getAccountNumberPrefKey());
                        String customer_number = SharedprefStorage.getInstance(getApplicationContext()).getValue(ScmAppSettings.Companion.getUserIdKey());
                        String custname = SharedprefStorage.getInstance(getApplicationContext()).getValue(ScmAppSettings.Companion.getCustomerNameKey());
                        if (productInfo.getName().equalsIgnoreCase("Honeywell")) {
                            LoadingDialog.showLoading(ProductWinkDetailActivity.this);
                            requester.exchangeCode("GET_HONEYWELL_TOKEN_NET", code);
                            dialog.dismiss();

                        } else if (productInfo.getName().equalsIgnoreCase("Nest")) {
                            LoadingDialog.showLoading(ProductWinkDetailActivity.this);
                            // Passes account number, customer name, user id, the entered code and
                            // the literal "true". The reply is handled under
                            // "GET_NEST_ALL_DEVICE".
                            requester.getDevices("GET_NEST_ALL_DEVICE", accnumber, custname, customer_number, code, "true");
                            dialog.dismiss();
                        }

                    } else {
                        showMessageDialog(ProductWinkDetailActivity.this, getDbHelper().getConfigValue(getString(R.string.str_request_valid_code), getLanguage()));
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


    }


    /**
     * The order matters: initHeader and initActivity must run before titleText, backButton and
     * hiddenText are used. The requester must exist before setupThermostatView wires listeners
     * that call it. If the product JSON fails to parse, the header setup is skipped but the rest
     * still runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_activity);
        try {
            productInfo = new ProductInfo(new JSONObject(getIntent().getStringExtra("productSelected")));
            initHeader();
            initActivity(this);
            titleText.setText(productInfo.getName() + " " + getDbHelper().getConfigValue(getString(R.string.str_detail_title), getLanguage()));
            backButton.setText(R.string.str_smarthomedetail_title);
            hiddenText.setVisibility(View.GONE);
            View prod_deatial_layout = findViewById(android.R.id.content);
            getGlobalAccess().translateViews((ViewGroup) prod_deatial_layout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requester = new HoneyWellService(
                new HttpClientFactory(), responseCallback);
        // The loading indicator stays up until the URL reply or a failure message arrives, which
        // blocks the link dialog until its anchors are known.
        LoadingDialog.showLoading(ProductWinkDetailActivity.this);
        requester.getThermostatUrl("GET_THERMOSTAT_URL");
        setupThermostatView();
        showCustomMessage(7, true, featureClickListener);
    }

    /**
     * Only menu action 52 is handled. It opens the efficiency screen with
     * "defaultSubModuleSelected" set to 1; other actions are ignored.
     */
    MenuPopupBuilder.MenuItemClickListener featureClickListener=new MenuPopupBuilder.MenuItemClickListener() {
        @Override
        public void onItemSelected(MenuItem2 item) {
            if (item.getAction()==52){
                Intent chartIntent=new Intent(ProductWinkDetailActivity.this, EnergyEfficiencyActivity.class);
                chartIntent.putExtra("defaultSubModuleSelected",1);
                startActivity(chartIntent);
            }

        }
    };

}
