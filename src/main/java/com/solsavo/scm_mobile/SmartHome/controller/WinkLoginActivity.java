/*
 * Collects an email and password for the product passed in the intent and asks
 * ThermoRequestManager for a user token under the tag GET_USER_WINK_TOKEN. onCreate parses the
 * selected product, sets the header title, creates the request manager with responseCallback, then
 * calls bindViews to wire the fields and the login button. The login listener checks the input and
 * starts the request behind a loading dialog. responseCallback reads the Status of the first row
 * of the reply's Table array and either asks the user to recheck credentials or shows the
 * device-added dialog.
 */
package com.solsavo.scm_mobile.SmartHome.controller;

import app.fragment.ApiCallback;
import response.ApiResponse;
import servicerequest.ServiceRequestFactory;
import product.ProductInfo;
import app.presenter.ThermoRequestManager;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinkLoginActivity extends ThermoBaseActivity {
  ProductInfo product;
  ThermoRequestManager winkRequest;

  TextView titleText3;
  EditText emailField;
  EditText passwordField;
  TextView loginButton;

  /**
   * Checks the email first, then the password, each with a localized message and focus on the
   * empty field. Only when both are non-empty does it show the loading dialog and send the
   * request. isEmpty accepts whitespace-only text.
   */
  private OnClickListener loginListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      String email = emailField.getText().toString();
      String password = passwordField.getText().toString();

      if (email.isEmpty()) {
        ScmAppSettings.utilities.showMessageDialog(WinkLoginActivity.this,
            getDbHelper().getConfigValue("ML_LoginSupport_txtbx_Other_Email_ID", getLanguage()));
        emailField.requestFocus();
      } else if (password.isEmpty()) {
        ScmAppSettings.utilities.showMessageDialog(WinkLoginActivity.this,
            getDbHelper().getConfigValue("ML_LOGIN_Lbl_Password", getLanguage()));
        passwordField.requestFocus();
      } else {
        LoadingDialog.showLoading(WinkLoginActivity.this);
        winkRequest.getUserToken("GET_USER_WINK_TOKEN",
            getStorage().getValue(ScmAppSettings.utilities.getAppType()),
            product.getId(), 2, password, email);
      }
    }
  };

  /**
   * Only onSuccess acts; the message, error and JSON-error callbacks have empty bodies.
   */
  private ApiCallback responseCallback = new ApiCallback() {

    @Override
    public void onSuccess(ApiResponse apiResponse, String apiTag) {
      // Acts only when the response is non-null, reports success and carries the matching tag. The
      // loading dialog is hidden only inside this branch.
      if (apiResponse != null) {
        if ((apiTag != null) && apiResponse.isSuccess()) {
          if (apiTag.equals("GET_USER_WINK_TOKEN")) {
            String userTokenResponse = (String) apiResponse.getData();
            LoadingDialog.hideLoading();
            try {
              JSONObject jsonObject = new JSONObject(userTokenResponse);
              JSONArray jSubArray1 = jsonObject.optJSONArray("Table");

              // A missing Table array is treated as empty. An empty array shows no dialog at all.
              if (jSubArray1 == null) {
                jSubArray1 = new JSONArray();
              }
              if (jSubArray1.length() > 0) {
                JSONObject jSubObjectStatus = jSubArray1.optJSONObject(0);
                String getStatus = jSubObjectStatus.optString("Status");

                // Status is compared as a string, ignoring case. "0" shows the check-credentials
                // message and clears the password. Any other value, including "" for a missing key
                // (optString's default), shows the device-added dialog.
                if (getStatus.equalsIgnoreCase("0")) {
                  ScmAppSettings.utilities
                      .showMessageDialog(WinkLoginActivity.this,
                          getDbHelper().getLabel("ML_CheckCredential", getLanguage()));
                  passwordField.setText("");
                  passwordField.requestFocus();
                } else {
                  showAddThermostatDialog(WinkLoginActivity.this,
                      getDbHelper().getLabel(getString(R.string.done), getLanguage()),
                      getDbHelper().getLabel("ML_DeviceAdded", getLanguage()),
                      getDbHelper().getLabel(getString(R.string.ok), getLanguage()));
                }
              }

            } catch (Exception e) {
              // Any failure while parsing the reply or building the dialogs shows the generic
              // error dialog.
              showErrorDialog();
              e.printStackTrace();
            }
          }
        }
      }
    }

    @Override
    public void onMessage(String strUserName, String apiTag, int pageNumber, ApiResponse result) {
    }

    @Override
    public void onError(String strUserName, String apiTag) {
    }

    @Override
    public void onJsonError(JSONException exc, String strJsonExcMsg) {
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_wink_login);

    // A malformed productSelected extra is only printed, and the lines below still read product.
    try {
      product = new ProductInfo(new JSONObject(getIntent().getStringExtra("productSelected")));
    } catch (JSONException e1) {
      e1.printStackTrace();
    }
    initHeader();
    titleText.setText(getDbHelper().getLabel(getString(R.string.wink_title),
        getLanguage()) + " " + product.getName());
    hiddenText.setVisibility(View.GONE);
    View rootView = this.findViewById(android.R.id.content);
    getGlobalAccess().translateViews((ViewGroup) rootView);
    // Built before bindViews attaches loginListener, which calls winkRequest.
    winkRequest = new ThermoRequestManager(new ServiceRequestFactory(), responseCallback);

    bindViews();
  }

  /**
   * Hints and the login title come from getLabel in the current language. The title combines the
   * product name with the localized login label.
   */
  private void bindViews() {
    titleText3 = (TextView) findViewById(R.id.title_text3);
    emailField = (EditText) findViewById(R.id.email_field);
    passwordField = (EditText) findViewById(R.id.password_field);
    loginButton = (TextView) findViewById(R.id.login_button);

    emailField.setHint(getDbHelper().getLabel("ML_Register_Lbl_EmailId", getLanguage()));
    passwordField.setHint(getDbHelper().getLabel("ML_LOGIN_Lbl_Password", getLanguage()));
    titleText3.setText(product.getName() + " " + getDbHelper().getLabel("ML_Default_Btn_Login",
        getLanguage()));

    loginButton.setOnClickListener(loginListener);
  }
}
