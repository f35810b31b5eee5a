/*
 * Posts a JSON-encoded parameter table to a server endpoint on a background thread and turns the
 * reply into a typed object for a caller's ResultCallback. Each full constructor stores its
 * arguments and calls execute at once. onPreExecute shows a loading dialog, or cancels when
 * offline. runInBackground calls postRequest and unwraps the reply's result/Status/Data envelope,
 * and onPostExecute dismisses the dialog and dispatches to the callback. The background and UI
 * steps share their outcome through resultStatus, resultData, displayData and errorMessage, not
 * through the return value alone. doOperationInForeground runs the same request and a simpler
 * unwrapping synchronously on the caller's thread.
 */
package app.banking;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import app.util.AppLog;
import app.util.Utils;

import constants.ApiConstants;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;


public class CommonServiceTask extends AsyncTask {


    private Context context;
    private ResultCallback callback;
    /**
     * Stays 0 until the background step decides: 1 means success and routes to the success
     * callbacks, 2 means the server reported a failure; anything but 1 in onPostExecute takes the
     * error path.
     */
    private int resultStatus;
    /**
     * Holds the Data payload, later narrowed to the list named by tableKey; this narrowed form is
     * what onData receives.
     */
    private String resultData;
    private String endpoint;
    private String baseUrl;
    private Hashtable params;
    private Type responseType;
    /**
     * Name of the array to pull out of Data when responseType is a list; it is compared with
     * equalsIgnoreCase, so it must be non-null for list types.
     */
    private String tableKey;

    private Boolean retryEnabled;
    /**
     * Shown when no usable reply arrives, since resultStatus then stays 0; a server Message
     * replaces it on a failure reply.
     */
    private String errorMessage = "Your request has timed out.";

    private boolean showProgress = true;
    Dialog loadingDialog;


    /**
     * displayData keeps Data as first received, before any tableKey extraction, and feeds
     * onMessage; a non-null dialogTitle triggers onSuccessWithMessage.
     */
    private String displayData,dialogTitle;



    /**
     * Copies each entry into a JSON object. A non-String key throws ClassCastException, which this
     * catch does not handle. A JSONException from put ends the loop, so later entries are dropped
     * and the partial body is still sent.
     */
    private static JSONObject encodeParameters(Hashtable params) {
        JSONObject body = new JSONObject();
        try {
            for (Object key : params.keySet()) {
                body.put((String) key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return body;
    }

    private JSONObject buildRequestBody(String endpoint, Hashtable params, boolean enableLog) {
        if (enableLog) {
            // Logging encodes the table a second time, so the logged text matches the body that is
            // sent.
            AppLog.verbose("params", encodeParameters(params).toString());
        }
        return encodeParameters(params);
    }

    /**
     * Returns the raw response body, or null on any failure such as a timeout or network error.
     * The HTTP status code isn't examined, so a non-2xx body is returned like any other.
     */
    private String postRequest(String baseUrl, String endpoint, Hashtable params, boolean enableLog) {

        try {
            String uri = SCMUtils.buildServerUrl(baseUrl, endpoint);



            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

            // Each phase allows 60 seconds, so a silent server can hold the background thread for
            // about a minute per phase.
            httpClientBuilder.connectTimeout(60000, TimeUnit.MILLISECONDS);
            httpClientBuilder.readTimeout(60000, TimeUnit.MILLISECONDS);
            httpClientBuilder.writeTimeout(60000, TimeUnit.MILLISECONDS);

            OkHttpClient httpClient = httpClientBuilder.build();


            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(uri);

            Log.e("URL - ", uri);

            requestBuilder.addHeader("Accept", "application/json");
            requestBuilder.addHeader("Content-type", "application/json");

            requestBuilder.addHeader("charset", "utf-8");


            // Prefer the login token with its user id, otherwise fall back to the other stored token
            if (!SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLoginTokenKey()).isEmpty()) {
                AppLog.error("CommonServiceAsyncTaskWebNew","Dynamic form Login token header");

                // The two headers are sent together only when a login token is stored; the user id
                // is read from its own key.
                requestBuilder.addHeader("UserID", SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getUserIdKey()));
                requestBuilder.addHeader("Token", SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLoginTokenKey()));
            }
            else if(!SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getNullString()).isEmpty()){
                AppLog.error("CommonServiceAsyncTaskWebNew","Dynamic form Login token header");
                requestBuilder.addHeader("Token", SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getNullString()));
            }



            // RequestBody.create with a null media type sets no content type of its own, which is
            // why the JSON type is added as a header above; the body is the params table as UTF-8
            // bytes.
            requestBuilder.post(RequestBody.create(null, buildRequestBody(endpoint, params,enableLog).toString().getBytes("UTF-8")));

            // execute blocks until the whole body is read; a null body throws here and also ends
            // in the null return.
            return httpClient.newCall(requestBuilder.build()).execute().body().string();

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the other constructors, this one does not call execute, so it suits direct calls to
     * doOperationInForeground.
     */
    public CommonServiceTask () {

    }

    /**
     * Returns the Gson-built object for onPostExecute, or null. Null is also returned on success
     * when responseType is null, and callers then get only onData and onMessage.
     */
    protected Object runInBackground(Void... v) {

        try {

            AppLog.error("CommonServiceAsyncTaskWebNew"," on do in background execuite started");

            String responseString = postRequest(baseUrl, endpoint, params, true);


            // An empty or null reply leaves resultStatus at 0, so onPostExecute reports
            // errorMessage.
            if (!TextUtils.isEmpty(responseString)) {
                try {
                    AppLog.debug("CommonServiceAsyncTaskWebNew","Dynamic form Results" + responseString);

                    JSONArray jsonArray=null;
                    JSONObject jsonObjectResponseParsed = new JSONObject(responseString);

                    AppLog.debug("CommonServiceAsyncTaskWebNew", String.format("TAG %s %s URL: %s", "", ScmAppSettings.utilities.getApiRequestKey(), SCMUtils.buildServerUrl(baseUrl, endpoint)));
                    AppLog.debug("CommonServiceAsyncTaskWebNew", String.format("TAG %s %s Request_Body: %s", "", ScmAppSettings.utilities.getApiRequestKey(), new Gson().toJson(params)));
                    AppLog.debug("CommonServiceAsyncTaskWebNew", String.format("TAG %s %s Response: %s", "", ScmAppSettings.utilities.getApiRequestKey(), jsonObjectResponseParsed.toString()));

                    if (jsonObjectResponseParsed.has("result")) {
                        String responsestatus = jsonObjectResponseParsed.optString("responsestatus");
                        // optString yields an empty string when the key is missing, so only an
                        // explicit "1" unwraps the result. Otherwise resultData stays null, but
                        // the code below still marks the call a success.
                        if (responsestatus != null && responsestatus.equalsIgnoreCase("1")) {
                            JSONObject jsonObjectResult;
                            // result may be an object or an array, and for an array only the first
                            // element is read: result [{"Status":"1","Data":...}] gives that first
                            // object.
                            Object resultObject = new JSONTokener(jsonObjectResponseParsed.getString("result")).nextValue();
                            if (resultObject instanceof JSONObject) {
                                jsonObjectResult = jsonObjectResponseParsed.getJSONObject("result");
                            } else {
                                jsonArray = jsonObjectResponseParsed.getJSONArray("result");
                                jsonObjectResult = jsonArray.getJSONObject(0);
                            }
                            if (jsonObjectResult.has("Status")) {
                                // Status "1" with Data is success. Status "0" with Data is a
                                // failure whose Data may carry a message. Any other case is a
                                // failure showing Message; a missing Message throws into the outer
                                // catch with resultStatus already 2.
                                if (jsonObjectResult.getString("Status").equalsIgnoreCase("1") && jsonObjectResult.has("Data")) {
                                    resultData = jsonObjectResult.getString("Data");
                                } else if (jsonObjectResult.getString("Status").equalsIgnoreCase("0") && jsonObjectResult.has("Data")) {
                                    resultData = jsonObjectResult.getString("Data");
                                    resultStatus = 2;
                                } else {
                                    resultStatus = 2;
                                    errorMessage = jsonObjectResult.getString("Message");
                                }
                            } else {
                                // Without Status, the whole result object is passed on as data.
                                resultData = jsonObjectResult.toString();
                            }
                        }
                    } else if (jsonObjectResponseParsed.has("error")) {
                        // The error string is passed on as data, and since resultStatus is not 2,
                        // the call is reported through the success callbacks.
                        resultData = jsonObjectResponseParsed.getString("error");
                    }

                    // Every path that did not mark a failure becomes a success here.
                    if (resultStatus != 2) {
                        displayData = resultData;
                        resultStatus = 1;
                        if (responseType != null) {

                            // responseType must be a ParameterizedType, for example from a Gson
                            // TypeToken. A plain Class throws ClassCastException, caught below,
                            // which leaves a null result while resultStatus is already 1.
                            if (((ParameterizedType) responseType).getRawType().equals(ArrayList.class) || ((ParameterizedType) responseType).getRawType().equals(List.class)) {


                                // For these two keys, Data is an array whose first object holds
                                // the named list: [{"ReasonList":[a,b]}] becomes [a,b].
                                if (tableKey.equalsIgnoreCase("ReasonList") || tableKey.equalsIgnoreCase("TopicList")) {
                                    JSONArray jsonArrayResult = new JSONArray(resultData);
                                    resultData = jsonArrayResult.getJSONObject(0).getJSONArray(tableKey).toString();
                                } else if (tableKey.equalsIgnoreCase("addressList")) {
                                    // For addressList, Data must already be an array;
                                    // re-serialising it throws otherwise.
                                    resultData = new JSONArray(resultData).toString();
                                } else if (tableKey.length() == 0) {
                                    if (new JSONTokener(resultData).nextValue() instanceof JSONArray) {
                                        resultData = new JSONArray(resultData).toString();
                                    } else {
                                        resultData = new JSONObject(resultData).getJSONArray(tableKey).toString();
                                    }
                                } else {
                                    // Any other key expects Data to be an object holding the named
                                    // array, e.g. {"Items":[...]} with tableKey Items.
                                    resultData = new JSONObject(resultData).getJSONArray(tableKey).toString();
                                }
                            }

                            Type returnType;
                            Gson gson;

                            // UPPER_CAMEL_CASE maps a Java field such as bankName to the JSON key
                            // BankName.
                            gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                            returnType = responseType;

                            return gson.fromJson(resultData, returnType);
                        }
                    } else if (!SCMUtils.isNullOrBlankString(resultData)) {
                        try {
                            Object objectData = new JSONTokener(resultData).nextValue();
                            if (objectData instanceof JSONObject) {
                                JSONObject jsonObject = new JSONObject(resultData);
                                if (jsonObject.has("Table")) {
                                    JSONArray tableJsonArray = jsonObject.optJSONArray("Table");
                                    if (tableJsonArray != null && tableJsonArray.length() > 0) {
                                        JSONObject tableJsonObject = tableJsonArray.getJSONObject(0);
                                        if (tableJsonObject != null && tableJsonObject.has("Message")) {
                                            String errMessage = tableJsonObject.optString("Message");
                                            if (!errMessage.isEmpty()) {
                                                errorMessage = errMessage;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException ex) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("DO in background","do n background  is"+this);

        return null;


    }

    /**
     * Runs the request synchronously, so it blocks the calling thread up to the timeouts and must
     * not run on the Android main thread. Unlike runInBackground, it ignores responsestatus,
     * expects result as a JSON object, and returns an empty collection for any Status other than
     * 1. It returns null when the reply has no result or anything throws.
     */
    public Object doOperationInForeground(String baseUrl, String endpoint, String tableKey, Hashtable params, Type respType) {
        try {
            String responseData = postRequest(baseUrl, endpoint, params, false);
            SCMUtils.logError("CommonSrviceAsynckTaskWebNew","Inside doOperationInForGround Response : "+responseData);
            JSONObject jsonObject = new JSONObject(responseData);
            if (jsonObject.has("result")) {
                JSONObject jsonObjectResut = new JSONObject(jsonObject.getString("result"));
                // getInt accepts either the number 1 or the string "1".
                if (jsonObjectResut.getInt("Status") == 1) {
                    String dataString = jsonObjectResut.getString("Data");
                    JSONArray jsonArrayResult;
                    if (new JSONTokener(dataString).nextValue() instanceof JSONArray) {
                        jsonArrayResult = new JSONArray(dataString);
                    } else {
                        // Data that is an object must hold the array under tableKey.
                        jsonArrayResult = new JSONObject(dataString).getJSONArray(tableKey);
                    }
                    dataString = jsonArrayResult.toString();

                    return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().fromJson(dataString, respType);
                } else {
                    // Parsing "[]" gives an empty collection of respType; it also overwrites the
                    // resultData field.
                    resultData = new JSONArray().toString();
                    return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().fromJson(resultData, respType);

                }
            }
            // An error payload yields no result here
            jsonObject.has("error");


        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }



    @Override
    protected Object doInBackground(Object[] paramArrayOfParams) {
        // execute is always given a Void[] in this class, so the cast holds.
        return runInBackground((Void[]) paramArrayOfParams);
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        AppLog.error("CommonServiceAsyncTaskWebNew"," on post execuite finished");

        // The dialog is dismissed before any callback runs; the null check covers a dialog that
        // was never created.
        if(loadingDialog!= null){
            loadingDialog.dismiss();
        }
        loadingDialog = null;


        if (resultStatus == 1) {
            if (callback != null) {
                if (object != null) {
                    // With a dialogTitle, onSuccessWithMessage and then onSuccess both fire; a
                    // null object skips both.
                    if(dialogTitle!=null) {
                        callback.onSuccessWithMessage(object, dialogTitle);
                    }
                    callback.onSuccess(object);
                }

                // onData gets Data after tableKey extraction, while onMessage gets it as first
                // received.
                if (resultData != null)
                    callback.onData(resultData);
                if (displayData != null)
                    callback.onMessage(displayData);

            }
        } else {
            AppLog.error("TAH", "error message"+errorMessage);
            if (callback != null) {
                callback.onError(errorMessage);
            } else {
                // Without a callback, the error is shown to the user directly.
                SCMUtils.showAlertDialog(context, "Message", errorMessage, 1, "OK", null);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {

            // Only the background step raises this to 1 or 2.
            this.resultStatus = 0;

            if(!Utils.isNetworkConnected(context)) {
                // A task cancelled before its background step starts never runs runInBackground or
                // onPostExecute, so offline no callback fires and this alert is the only feedback.
                cancel(false);
                SCMUtils.showAlertDialog(context, "No Internet Connection", ApiConstants.NETWORK_ERROR, 1, "OK", "");
                return;
            }

            AppLog.error("CommonServiceAsyncTaskWebNew"," on pree execuite started");
            loadingDialog = new Dialog(context, R.style.Theme_Dialog_MD_Material_Light_Transparent);
            loadingDialog.setContentView(R.layout.loading_view_custom);

            // The color comes from the stored value that getLanguage returns. A value
            // Color.parseColor cannot read throws IllegalArgumentException, caught below, so the
            // dialog is never shown though the request still runs.
            int colr = Color.parseColor(SharedprefStorage.getInstance(context).getLanguage());
            GradientDrawable progressBackground = SCMUtils.createRoundedGradientDrawable(GradientDrawable.RECTANGLE,colr,colr,8);
            LinearLayout llprogress = loadingDialog.findViewById(R.id.llprogress);
            llprogress.setBackground(progressBackground);
            ((TextView)loadingDialog.findViewById(R.id.tvloading)).setText(
                    ScmDBHelper.getInstance(context)
                            .getConfigValue("ML_Common_Lbl_Loading", SharedprefStorage.getInstance(context).getValue(ScmAppSettings.utilities.getLanguageCodeKey()))
                            +"..."
            );
            // The dialog can't be cancelled, so the user waits until onPostExecute dismisses it.
            loadingDialog.setCancelable(false);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            loadingDialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only onError must be implemented; each success hook defaults to doing nothing.
     */
    public static abstract class ResultCallback {

        protected void onSuccess(Object object) {
        }

        protected void onSuccessWithMessage(Object object, String message) {
        }

        protected void onData(String data) {
        }

        protected void onMessage(String message) {
        }

        protected abstract void onError(String message);

    }

    /**
     * Starts the task from the constructor, so it must be created on the main thread and each
     * instance runs once; showProgress, retryEnabled and dialogTitle keep their defaults.
     */
    public CommonServiceTask(Context context, ResultCallback callback, String baseUrl, String endpoint, String tableKey, Hashtable params, Type responseType) {
        this.context = context;
        this.callback = callback;
        this.endpoint = endpoint;
        this.baseUrl = baseUrl;
        this.params = params;
        this.responseType = responseType;
        this.tableKey = tableKey;
        this.execute(new Void[0]);
    }

    public CommonServiceTask(Context context, ResultCallback callback, String baseUrl, String endpoint, String tableKey, Hashtable params, Boolean retryEnabled, Type responseType) {
        // Delegates with showProgress set to true.
        this(context, callback, baseUrl, endpoint, tableKey, params, true, retryEnabled, responseType);
    }


    public CommonServiceTask(Context context,ResultCallback callback, String baseUrl, String endpoint, String tableKey, Hashtable params, boolean showProgress,Boolean retryEnabled, Type responseType) {
        this(context, callback, baseUrl, endpoint, tableKey, params, showProgress, retryEnabled,responseType,null);

    }

    /**
     * Stores every argument and starts the task immediately, as the first full constructor does.
     */
    public CommonServiceTask(Context context, ResultCallback callback, String baseUrl, String endpoint, String tableKey, Hashtable params, boolean showProgress,Boolean retryEnabled, Type responseType,String dialogTitle) {
        this.context = context;
        this.callback = callback;
        this.endpoint = endpoint;
        this.baseUrl = baseUrl;
        this.params = params;
        this.responseType = responseType;
        this.tableKey = tableKey;
        this.retryEnabled = retryEnabled;
        this.showProgress = showProgress;
        this.dialogTitle = dialogTitle;

        this.execute(new Void[0]);

    }
}
