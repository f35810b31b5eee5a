package app.remote;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import constants.ApiConstants;
import response.ApiResponse;
import app.model.RequestTag;
import app.parser.ResponseParser;
import app.fragment.ApiCallback;
import app.obvenia.ObveNiaClient;
import app.util.AppLog;
import app.util.Utils;

import android.content.Context;
import android.os.AsyncTask;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Builds one request at a time for a fixed listener and tag. It runs the request through the
 * client's enqueue callback or inside an AsyncTask, and reports the outcome to the ApiCallback as
 * onSuccess, onMessage or onError. The body is read as a JSON object that holds either "error", or
 * "responsestatus" together with "result".
 */
public class RequestHandler {

    private Context context;
    private ResponseParser responseParser; // Parser interface for handling response

    private ApiCallback listener;         // Listener for callback on success/error
    private SyncRequestTask currentTask; // Holds the current sync request task
    /**
     * Every request method of this instance shares this field. SyncRequestTask reads it when its
     * background work starts, not when the task is created.
     */
    private Request currentRequest;  // Current HTTP request being processed
    private String currentUrl;           // URL for the current request
    protected String tag;                // Tag associated with the request
    /**
     * Both locks are static, so they serialize calls across every RequestHandler instance. A GET
     * holds only getLock and a write holds only writeLock, so a GET never waits for a write.
     */
    private static final Object getLock = new Object();   // Lock for GET request synchronization
    private static final Object writeLock = new Object();  // Lock for write operations
    private OkHttpClient client;


    public RequestHandler(Context context, ResponseParser responseParser, ApiCallback listener, String tag, OkHttpClient client) {
        this.context = context;
        this.responseParser = responseParser;
        this.listener = listener;
        this.tag = tag;
        this.client = client;
    }

    /**
     * Enqueues an asynchronous HTTP request.
     *
     * @param request The HTTP request to be enqueued.
     */
    private void enqueueRequest(Request request, String tag) {
        // Start timer for tracking request time
        Long startTime = System.currentTimeMillis();
        // Enqueue request for execution
        client.newCall(request).enqueue(new Callback() {

            // On failure the listener comes from the RequestTag attached to the request, not from
            // this handler's field. It is called straight from this callback, not through an
            // AsyncTask.
            @Override
            public void onFailure(Call call, IOException e) {
                // Get RequestTag for callback and compute elapsed time
                RequestTag tag = (RequestTag) call.request().tag();
                Long endTime = System.currentTimeMillis();
                // startTime is taken at enqueue time, so diff covers everything from enqueue to
                // this callback. For example, enqueued at 1000 and answered at 1450 gives 450.
                Long diff = endTime - startTime;

                // Log error information
                AppLog.error("RequestHandler", "By API->" + tag.getApiName() + " and Time taken ->" + diff + " miliseconds");
                RequestTag requestTag = (RequestTag) call.request().tag();
                ApiCallback listener = requestTag.getListener();
                String errorMessage = "";
                // Check for network connectivity
                boolean isNetconnected = Utils.isWifiOrMobileConnected(GlobalAccess.getInstance().getApplicationContext());
                // The network state is checked only now, after the failure. With no Wi-Fi or
                // mobile link the no-network message is sent; otherwise the configured
                // unexpected-error text is used, falling back to the generic message.
                if (!isNetconnected)
                    listener.onMessage(ApiConstants.NETWORK_ERROR, requestTag.getApiName(), 0, null);
                else {
                    // Attempt to get custom error message from config
                    errorMessage = ScmDBHelper.getInstance(context).getConfigValue(context.getString(R.string.UnexpectedErrorMessage), SharedprefStorage.getInstance(context).getValue(ScmAppSettings.Keys.getSettingKey()));
                    // The stored config value may be the literal text "null", which counts the
                    // same as missing or empty.
                    if (errorMessage != null && !errorMessage.equalsIgnoreCase("null") && !errorMessage.isEmpty())
                        listener.onMessage(errorMessage, requestTag.getApiName(), 0, null);
                    else
                        listener.onMessage(ApiConstants.GENERIC_ERROR_MESSAGE, requestTag.getApiName(), 0, null);
                }
            }


            // The body is read and interpreted on an AsyncRequestTask, which takes apiName and
            // listener from the request's tag.
            @Override
            public void onResponse(Call call, Response response) {
                // Get RequestTag for callback and compute elapsed time
                RequestTag tag = (RequestTag) call.request().tag();
                Long endTime = System.currentTimeMillis();
                Long diff = endTime - startTime;

                // Log timing information
                AppLog.error("RequestHandler", "By API->" + tag.getApiName() + " and Time taken ->" + diff + " miliseconds");
                // Execute asynchronous request task
                new AsyncRequestTask(tag.getApiName(), tag.getListener()).execute(response);
            }
        });
    }

    /**
     * Returns the body as text for the debug logs. Both fallback paths return an empty string:
     * when request.body() is null, and when writing into the buffer throws IOException.
     */
    private String stringifyBody(Request request) {
        if (request.body() != null) {
            try {
                // Create a copy of the request to read the body without affecting the original request
                Request copy = request.newBuilder().build();
                // Create a buffer to store the request body
                okio.Buffer buffer = new okio.Buffer();
                copy.body().writeTo(buffer);
                return buffer.readUtf8();
            } catch (IOException e) {
                AppLog.error("RequestHandler", "Failed to stringify request body: " + e.getMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Executes a DELETE request with given URL, request body, headers, and execution mode.
     *
     * @param apiName URL of the request
     * @param body Request body to be sent
     * @param params Request headers
     * @param executeAsync If true, executes asynchronously; otherwise, synchronously
     */
    protected void deleteRequest(String apiName, String body, HashMap params, boolean executeAsync) {
        synchronized (writeLock) {
            // Log request details
            AppLog.info("RequestHandler", " Delete  TAG==" + tag + "  url=" + apiName + " params== " + body + " header ==" + params);
            // Store the current API URL
            currentUrl = apiName;
            //create request body
            RequestBody requestBody = RequestBody.create(ObveNiaClient.jsonMediaType ,body);
            Request.Builder builder = new Request.Builder();
            // Add headers to the request
            if (params != null) {
                // Header keys and values must be Strings; any other type throws ClassCastException
                // while writeLock is held. A null or empty map adds no headers.
                if (params.size() > 0) {
                    Iterator it = params.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        builder.addHeader(key, (String) params.get(key));
                    }
                }
            }
            builder.url(apiName);
            // The callbacks read the listener and apiName back from this tag rather than from this
            // object.
            builder.tag(new RequestTag(listener, tag));
            builder.delete(requestBody);
            currentRequest = builder.build();

            // Execute the request synchronously or asynchronously based on `executeAsync`
            if(!executeAsync){
                // execute() uses AsyncTask's default serial executor, so writes run one after
                // another on a background thread. The caller does not wait for the outcome,
                // whatever the task's name suggests.
                currentTask = new SyncRequestTask();
                currentTask.execute();
            } else {
                enqueueRequest(currentRequest, this.tag);
            }
        }
    }

    /**
     * Sends a POST request with the specified URL, body, headers, and execution mode.
     *
     * @param apiName   The URL to be called.
     * @param body      The body of the request.
     * @param params    Headers for the request.
     * @param executeAsync  Whether to execute the request asynchronously.
     */
    protected void postRequest(String apiName, final String body, HashMap params, boolean executeAsync) {
        // Use synchronized block to ensure thread safety
        synchronized (writeLock) {
            // Log information about the request
            AppLog.info("RequestHandler", " Post  TAG==" + tag + "  url=" + apiName + " params== " + body + " header ==" + params);

            // Store the API URL for later use
            currentUrl = apiName;

            // Create request body with JSON media type and provided body
            RequestBody requestBody = RequestBody.create(ObveNiaClient.jsonMediaType, body);

            // Initialize request builder
            Request.Builder builder = new Request.Builder();
            if (params != null) {
                // Add headers from params if available
                if (params.size() > 0) {
                    // Header keys and values must be Strings, or the casts throw
                    // ClassCastException. A null or empty map adds no headers.
                    Iterator it = params.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        builder.addHeader(key, (String) params.get(key));
                    }
                }
            }

            // Set the API URL and tag in the request builder
            builder.url(apiName);
            builder.tag(new RequestTag(listener, tag));
            // Build the POST request and set it as the current request
            builder.post(requestBody);
            currentRequest = builder.build();

            // Execute request synchronously or asynchronously based on `executeAsync`
            if(!executeAsync){
                // Synchronous execution
                currentTask = new SyncRequestTask();
                currentTask.execute();
            } else {
                // Asynchronous execution
                enqueueRequest(currentRequest, this.tag);
            }
        }
    }

    /**
     * Sends a PUT request with the specified URL, body, headers, and execution mode.
     *
     * @param apiName   The URL to be called.
     * @param body      The body of the request.
     * @param params    Headers for the request.
     * @param executeAsync  Whether to execute the request asynchronously.
     */
    protected void putRequest(String apiName, final String body, HashMap params, boolean executeAsync) {
        // Use synchronized block to ensure thread safety
        synchronized (writeLock) {
            // Log information about the request
            AppLog.info("RequestHandler", " Post  TAG==" + tag + "  url=" + apiName + " params== " + body + " header ==" + params);

            // Store the API URL for later use
            currentUrl = apiName;

            // Create request body with JSON media type and provided body
            RequestBody requestBody = RequestBody.create(ObveNiaClient.jsonMediaType, body);

            // Initialize request builder
            Request.Builder builder = new Request.Builder();
            if (params != null) {
                // Add headers from params if available
                if (params.size() > 0) {
                    // Header keys and values must be Strings, or the casts throw
                    // ClassCastException. A null or empty map adds no headers.
                    Iterator it = params.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        builder.addHeader(key, (String) params.get(key));
                    }
                }
            }

            // Set the API URL and tag in the request builder
            builder.url(apiName);
            builder.tag(new RequestTag(listener, tag));
            // Build the PUT request and set it as the current request
            builder.put(requestBody);
            currentRequest = builder.build();

            // Execute request synchronously or asynchronously based on `executeAsync`
            if(!executeAsync){
                // Synchronous execution
                currentTask = new SyncRequestTask();
                currentTask.execute();
            } else {
                // Asynchronous execution
                enqueueRequest(currentRequest, this.tag);
            }
        }
    }


    /**
     * Sends a GET request with the specified URL, headers, and execution mode.
     *
     * @param apiName   The URL to be called.
     * @param params    Headers for the request.
     * @param executeAsync  Whether to execute the request asynchronously.
     */
    protected void getRequest(String apiName ,  HashMap params, boolean executeAsync) {
        // Use synchronized block to ensure thread safety
        synchronized (getLock) {
            // Log information about the request
            AppLog.info("RequestHandler", "  Get TAG==" + tag + "  url=" + apiName + " header " + params);
            // Store the API URL for later use
            currentUrl = apiName;

            // Initialize request builder
            Request.Builder builder = new Request.Builder();
            // Add headers from params if available
            if (params != null) {
                // Header keys and values must be Strings, or the casts throw ClassCastException. A
                // null or empty map adds no headers.
                if (params.size() > 0) {
                    Iterator it = params.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        builder.addHeader(key, (String) params.get(key));
                    }
                }
            }
            builder.tag(new RequestTag(listener, tag));
            // Set the API URL and build the GET request
            builder.url(apiName);
            builder.get();
            currentRequest = builder.build();

            // Execute request synchronously or asynchronously based on `executeAsync`
            if(!executeAsync){
                // Synchronous execution
                currentTask = new SyncRequestTask();
                // GET tasks run on THREAD_POOL_EXECUTOR, so several GETs can be in flight at once.
                // Writes started with execute() run one at a time.
                currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Asynchronous execution
                enqueueRequest(currentRequest, this.tag);
            }
        }
    }






    /**
     * Asynchronous Request For Handling Any Kind Of Request
     */
    public class AsyncRequestTask extends AsyncTask<Response, Void, Void> {

        /**
         * executeRequest fills these fields on the background thread and deliverResult reads them
         * in onPostExecute. result stays null when nothing could be parsed.
         */
        ApiResponse result;
        String responseBody = "";
        String errorMessage = "";
        String successMessage;
        String apiName;
        ApiCallback listener;
        int statusCode;
        Response response;
        private boolean updateRequired;

        public AsyncRequestTask(String apiName, ApiCallback listener) {
            this.apiName = apiName;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Response... responses) {
            return executeRequest(responses);
        }

        /**
         * Only responses[0] is read. Any exception is printed and leaves the fields as they stood,
         * so deliverResult falls back to its network, configured or generic messages.
         */
        protected Void executeRequest(Response... responses) {
            try {
                response = responses[0];
                if (response.isSuccessful()) {
                    if (response.handshake() != null) {
                        // The flag starts true, so an empty certificate list also counts as
                        // needing an update. The first certificate whose CertificatePinner.pin value is in
                        // Utils.getStringList() clears it and ends the loop, so only non-matching
                        // certificates reach the log line below.
                        updateRequired = true;
                        List<Certificate> certList = response.handshake().peerCertificates();
                        for (Certificate certificate : certList) {
                            if (Utils.getStringList().contains(CertificatePinner.pin(certificate))) {
                                updateRequired = false;
                                break;
                            } else {
                                updateRequired = true;
                            }
                            AppLog.error("TAG", CertificatePinner.pin(certificate));
                        }
                    } else {
                        // When response.handshake() is null there is no certificate check and the body is
                        // read as usual.
                        updateRequired = false;
                    }

                    // While updateRequired is true the body is never read, and the listener later
                    // gets "Please Update App".
                    if (!updateRequired) {
                        responseBody = response.body().string();
                        // Log the server response
                        AppLog.debug("RequestHandler", "TAG " + apiName + "  " + "Server Response : " + responseBody);
                        try {
                            // Parse the response body as a JSON object
                            JSONObject jsonObject1 = new JSONObject(responseBody);

                            // Check if the response contains an "error" key
                            if (jsonObject1.has("error")) {
                                JSONObject errorjsonobj = jsonObject1.getJSONObject("error");
                                // Check if the error object contains a "Message" key
                                if (errorjsonobj.has("Message")) {
                                    errorMessage = errorjsonobj.getString("Message");
                                } else if (errorjsonobj.has("StatusMessage")) {
                                    errorMessage = errorjsonobj.getString("StatusMessage");
                                }
                            } else if (jsonObject1.has("result")) {
                                // optString gives "" rather than null for a missing key. A missing
                                // responsestatus therefore matches no branch below: result stays
                                // null, both messages stay empty, and deliverResult reports
                                // onSuccess(null).
                                String responseStatus = jsonObject1.optString("responsestatus");

                                if (responseStatus != null && responseStatus.equalsIgnoreCase("1")) {
                                    // The "result" value is re-read through JSONTokener to learn
                                    // whether it is an object or an array before the matching
                                    // getter is used.
                                    Object json = new JSONTokener(jsonObject1.getString("result")).nextValue();

                                    if (json instanceof JSONObject) {
                                        JSONObject resoponsepArrayObj = jsonObject1.getJSONObject("result");

                                        if (resoponsepArrayObj.has("Status")) {

                                            // getString turns a JSON null into the text "null",
                                            // hence the string comparison. Example:
                                            // {"responsestatus":"1","result":{"Status":"1","Data":{"Id":5}}}
                                            // sends {"Id":5} to the parser.
                                            if (resoponsepArrayObj.getString("Status").equalsIgnoreCase("1") && resoponsepArrayObj.has("Data") && !resoponsepArrayObj.getString("Data").equalsIgnoreCase("null")) {

                                                // If Data re-reads as a number, boolean or plain
                                                // string, no branch matches and result stays null in
                                                // this task.
                                                Object json1 = new JSONTokener(resoponsepArrayObj.getString("Data")).nextValue();

                                                if (json1 instanceof JSONObject) {
                                                    result = responseParser.parse(resoponsepArrayObj.getJSONObject("Data").toString(), apiName);
                                                } else if (json1 instanceof JSONArray) {
                                                    result = responseParser.parse(resoponsepArrayObj.getJSONArray("Data").toString(), apiName);
                                                }

                                            } else if (resoponsepArrayObj.getString("Status").equalsIgnoreCase("1") && resoponsepArrayObj.has("Data") && resoponsepArrayObj.getString("Data").equalsIgnoreCase("null") && resoponsepArrayObj.has("Message") && !resoponsepArrayObj.getString("Message").equalsIgnoreCase("null") && !resoponsepArrayObj.getString("Message").isEmpty()) {

                                                // Status "1", a null Data and a usable Message form
                                                // a success without a result. For example,
                                                // {"Status":"1","Data":null,"Message":"Saved"} gives
                                                // successMessage "Saved".
                                                successMessage = resoponsepArrayObj.getString("Message");
                                            } else if (resoponsepArrayObj.has("Message") && !resoponsepArrayObj.getString("Message").equalsIgnoreCase("null") && !resoponsepArrayObj.getString("Message").isEmpty()) {
                                                // In every remaining case, a usable Message is
                                                // reported as the error.
                                                errorMessage = resoponsepArrayObj.getString("Message");

                                            } else {
                                                // This local hides the field, so the field is
                                                // assigned through this.errorMessage.
                                                String errorMessage = "";
                                                errorMessage = ScmDBHelper.getInstance(context).getConfigValue(context.getString(R.string.UnexpectedErrorMessage), SharedprefStorage.getInstance(context).getValue(ScmAppSettings.Keys.getSettingKey()));
                                                if (errorMessage != null && !errorMessage.equalsIgnoreCase("null") && !errorMessage.isEmpty()) {
                                                    this.errorMessage = errorMessage;

                                                } else {
                                                    this.errorMessage = ApiConstants.GENERIC_ERROR_MESSAGE;
                                                }
                                            }
                                        } else {
                                            // A result object without Status goes to the parser
                                            // whole.
                                            result = responseParser.parse(jsonObject1.getJSONObject("result").toString(), apiName);


                                        }

                                    } else if (json instanceof JSONArray) {
                                        JSONArray jsonArray1 = jsonObject1.getJSONArray("result");
                                        // An empty result array is not parsed. Only a usable
                                        // top-level lowercase "message" becomes the error.
                                        if (jsonArray1.length() == 0) {
                                            if (jsonObject1.optString("message") != null && !jsonObject1.optString("message").isEmpty() && !jsonObject1.optString("message").equalsIgnoreCase("null"))
                                                errorMessage = jsonObject1.optString("message");

                                        } else {
                                            result = responseParser.parse(jsonArray1.toString(), apiName);

                                        }
                                    }
                                } else if (responseStatus != null && responseStatus.equalsIgnoreCase("-1")) {
                                    // optString gives "" when Message is missing, and
                                    // deliverResult treats "" as no message at all.
                                    errorMessage = jsonObject1.getJSONObject("result").optString("Message");

                                } else if (responseStatus != null && (responseStatus.equalsIgnoreCase("0") || responseStatus.equalsIgnoreCase("2"))) {
                                    errorMessage = jsonObject1.getJSONObject("result").optString("Message");
                                }
                            } else {
                                result = responseParser.parse(responseBody, apiName);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or not in the expected shape, goes to the
                            // parser unchanged. If that also throws JSONException, result stays
                            // null. Other exceptions reach the outer catch.
                            try {
                                result = responseParser.parse(responseBody, apiName);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } else {
                    // For these responses only error.Message or error.StatusMessage is taken from
                    // the body. An empty body is skipped; a non-JSON body throws into the outer
                    // catch and leaves errorMessage empty.
                    statusCode = response.code();
                    responseBody = response.body().string();
                    AppLog.debug("RequestHandler", "TAG " + apiName + "  " + "Server Response : " + responseBody);
                    if (!responseBody.isEmpty()) {

                        JSONObject jsonObject1 = new JSONObject(responseBody);

                        if (jsonObject1.has("error")) {
                            JSONObject errorjsonobj = jsonObject1.getJSONObject("error");
                            if (errorjsonobj.has("Message")) {

                                errorMessage = errorjsonobj.getString("Message");
                            } else if (errorjsonobj.has("StatusMessage")) {
                                errorMessage = errorjsonobj.getString("StatusMessage");
                            }
                        }
                    }
                }
            } catch (SocketTimeoutException se) {
                se.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A null listener only hides the loading dialog. An update prompt takes priority over
         * everything else. When response.isSuccessful() holds, successMessage is sent with code 1, then
         * errorMessage with code 0, then onSuccess(result).
         */
        protected void deliverResult(Void aVoid) {
            super.onPostExecute(aVoid);
            if (listener == null) {
                LoadingDialog.hideLoading();
            } else {
                // Check if update is required before proceeding
                if (!updateRequired) {
                    // Check if the response is not null and is successful
                    if (response != null && response.isSuccessful()) {
                        try {
                            // If a success message is present, notify the listener with success
                            if (successMessage != null && !successMessage.isEmpty()) {
                                listener.onMessage(successMessage, apiName, 1, result);
                                // If an error message is present, notify the listener with failure
                            } else if (errorMessage != null && !errorMessage.isEmpty()) {
                                listener.onMessage(errorMessage, apiName, 0, result);
                            } else {
                                // Default case: notify the listener with just the result
                                listener.onSuccess(result, apiName);
                            }
                        } catch (Exception ex) {
                            // Handle any exceptions that occur during success handling
                            ex.printStackTrace();
                            // Any exception thrown by the listener is turned into onError(null,
                            // apiName).
                            listener.onError(null, apiName);
                        }
                    } else {
                        // If the response is not successful or there is no network, handle accordingly
                        boolean networkAvailable = Utils.isWifiOrMobileConnected(GlobalAccess.getInstance().getApplicationContext());
                        if (!networkAvailable) {
                            try {
                                // Notify listener with no network message
                                listener.onMessage(ApiConstants.NETWORK_ERROR, apiName, 0, null);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                listener.onError(null, apiName);
                            }
                        } else {
                            // If there is network, but an error occurred in the response
                            if (errorMessage != null && !errorMessage.isEmpty()) {
                                try {
                                    // Notify listener with the error message from the server
                                    listener.onMessage(errorMessage, apiName, 0, result);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    listener.onError(null, apiName);
                                }
                            } else {
                                try {
                                    // If no error message is present, use a generic error message
                                    String errorMessage1 = ScmDBHelper.getInstance(context).getConfigValue(context.getString(R.string.UnexpectedErrorMessage), SharedprefStorage.getInstance(context).getValue(ScmAppSettings.Keys.getSettingKey()));
                                    if (errorMessage1 == null || errorMessage1.equalsIgnoreCase("null") || errorMessage1.isEmpty()) {
                                        listener.onMessage(ApiConstants.GENERIC_ERROR_MESSAGE, apiName, 0, result);
                                    } else {
                                        listener.onMessage(errorMessage1, apiName, 0, result);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    listener.onError(null, apiName);
                                }
                            }
                        }
                    }
                } else {
                    try {
                        // Notify listener to update the app if required
                        listener.onMessage("Please Update App", apiName, 0, result);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        listener.onError(null, apiName);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            deliverResult(aVoid);
        }
    }


    /**
     * Synchronous Request For Handling Any Kind Of Request
     */
    public class SyncRequestTask extends AsyncTask<Void, Void, Void> {

        /**
         * Unlike AsyncRequestTask, this task gets its own response from
         * client.newCall(taskRequest).execute() inside doInBackground. It also tracks statusValue and
         * errorResult.
         */
        ApiResponse result;
        String responseBody = "";
        String errorMessage = "";
        int statusCode;
        String successMessage;
        private String apiName;
        Response response;
        private String message;
        private String status;
        /**
         * Starts at 0. It becomes 1 when a Status "1" success message is taken; otherwise it is
         * Status read with optInt, which gives 0 for non-numeric text. This is the code passed to
         * onMessage.
         */
        private int statusValue = 0;
        private boolean updateRequired;
        ApiResponse errorResult;

        /**
         * listener and apiName come from the response's RequestTag and are set only after the call
         * returns. If the call throws, both stay null and deliverResult only hides the loading
         * dialog.
         */
        ApiCallback listener;

        /** The request this task sends, taken when the task is made: a later request of the same service replaces currentRequest. */
        private final Request taskRequest = currentRequest;

        public SyncRequestTask() {  }

        @Override
        protected Void doInBackground(Void... voids) {
            return executeRequest(voids);
        }

        protected Void executeRequest(Void... voids) {

            try {
                long startTime = System.currentTimeMillis();
                RequestTag requestTag;

                response = client.newCall(taskRequest).execute();
                requestTag = (RequestTag) response.request().tag();
                apiName = requestTag.getApiName();
                long endTime = System.currentTimeMillis();
                // The time covers only the call itself, since this task starts the clock just
                // before it.
                long diff = endTime - startTime;
                AppLog.error("RequestHandler", "By API->" + apiName + " and Time taken ->" + diff + " miliseconds");
                listener = requestTag.getListener();

                // Here the body is parsed with no empty check. An empty or non-JSON body throws
                // into the outer catch and leaves errorMessage "", so delivery uses the configured
                // or generic text.
                if (!response.isSuccessful()) {
                    statusCode = response.code();
                    responseBody = response.body().string();
                    AppLog.debug("RequestHandler", String.format("TAG %s API_Request_Call URL: %s", apiName, currentUrl));
                    AppLog.debug("RequestHandler", String.format("TAG %s API_Request_Call Request_Body: %s", apiName, stringifyBody(currentRequest)));
                    AppLog.debug("RequestHandler", String.format("TAG %s API_Request_Call Response : %s", apiName, responseBody));
                    AppLog.debug("RequestHandler", "TAG "+apiName+"  " + "Server Response : " + responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    if (jsonObject.has("error")) {
                        JSONObject errorjsonobj = jsonObject.getJSONObject("error");
                        if (errorjsonobj.has("Message")) {
                            errorMessage = errorjsonobj.getString("Message");
                        } else if (errorjsonobj.has("StatusMessage")) {
                            errorMessage = errorjsonobj.getString("StatusMessage");
                        }


                    }
                } else {
                    if (response.handshake() != null) {
                        updateRequired = true;
                        List<Certificate> certList = response.handshake().peerCertificates();
                        for (Certificate certificate : certList) {
                            if (Utils.getStringList().contains(CertificatePinner.pin(certificate))) {
                                updateRequired = false;
                                break;
                            } else {
                                updateRequired = true;
                            }
                            AppLog.error("TAG", CertificatePinner.pin(certificate));
                        }
                    } else {
                        updateRequired = false;
                    }

                    if (!updateRequired) {
                        try {
                            responseBody = response.body().string();
                            AppLog.debug("RequestHandler", String.format("TAG %s API_Request_Call URL: %s", apiName, currentUrl));
                            AppLog.debug("RequestHandler", String.format("TAG %s API_Request_Call Request_Body: %s", apiName, stringifyBody(currentRequest)));
                            AppLog.debug("RequestHandler", String.format("TAG %s API_Request_Call Response: %s", apiName, responseBody));
                            AppLog.debug("RequestHandler", "TAG "+apiName+"  " + "Server Response : " + responseBody);

                            JSONObject jsonObject1 = new JSONObject(responseBody);

                            // Check if the response contains an "error" key
                            if (jsonObject1.has("error")) {
                                JSONObject errorjsonobj = jsonObject1.getJSONObject("error");
                                // Check if the error object contains a "Message" key
                                if (errorjsonobj.has("Message")) {
                                    errorMessage = errorjsonobj.getString("Message");
                                } else if (errorjsonobj.has("StatusMessage")) {
                                    errorMessage = errorjsonobj.getString("StatusMessage");
                                }
                            } else if (jsonObject1.has("result")) {
                                String responseStatus = jsonObject1.optString("responsestatus");

                                if (responseStatus != null && responseStatus.equalsIgnoreCase("1")) {
                                    Object json = new JSONTokener(jsonObject1.getString("result")).nextValue();

                                    if (json instanceof JSONObject) {
                                        JSONObject resoponsepArrayObj = jsonObject1.getJSONObject("result");

                                        if (resoponsepArrayObj.has("Status")) {
                                            // The Status text is kept so it can be copied onto
                                            // result below.
                                            status = resoponsepArrayObj.optString("Status");
                                            if (resoponsepArrayObj.getString("Status").equalsIgnoreCase("1") && resoponsepArrayObj.has("Data") && !resoponsepArrayObj.getString("Data").equalsIgnoreCase("null")) {

                                                // optJSONObject gives null when Data is not an
                                                // object, and responseCode then stays "".
                                                JSONObject dataObject = resoponsepArrayObj.optJSONObject("Data");
                                                String responseCode = "";
                                                if (dataObject != null && dataObject.has("ResponseCode")) {
                                                    responseCode = dataObject.optString("ResponseCode");
                                                }

                                                if (resoponsepArrayObj.has("Message")) {
                                                    message = resoponsepArrayObj.optString("Message");
                                                }

                                                Object json1 = new JSONTokener(resoponsepArrayObj.getString("Data")).nextValue();

                                                if (json1 instanceof JSONObject) {
                                                    // Data may be nested JSON or a string holding JSON.
                                                    // For example, "Data":"{\"Id\":5}" re-reads as a
                                                    // JSONObject, but get returns a String, so the raw
                                                    // string is parsed. getJSONObject would throw on
                                                    // that value.
                                                    if (resoponsepArrayObj.get("Data") instanceof String) {
                                                        result = responseParser.parse(resoponsepArrayObj.getString("Data"), apiName);
                                                    } else {
                                                        result = responseParser.parse(resoponsepArrayObj.getJSONObject("Data").toString(), apiName);
                                                    }
                                                } else if (json1 instanceof JSONArray) {
                                                    if (resoponsepArrayObj.get("Data") instanceof String) {
                                                        result = responseParser.parse(resoponsepArrayObj.getString("Data"), apiName);
                                                    } else {
                                                        result = responseParser.parse(resoponsepArrayObj.getJSONArray("Data").toString(), apiName);
                                                    }
                                                } else if (json1 instanceof Boolean) {
                                                    // A boolean Data reaches the parser as "true" or
                                                    // "false".
                                                    result = responseParser.parse(json1 + "", apiName);
                                                } else if (json1 instanceof String) {
                                                    // A plain string Data is not parsed. The Message
                                                    // text goes to the parser instead, and it is null
                                                    // when the result has no Message.
                                                    result = responseParser.parse(message, apiName);
                                                }

                                                // When non-empty, Status and ResponseCode are copied onto
                                                // result, and Message likewise below; nothing is copied
                                                // when result is null.
                                                if (result != null && status != null && !status.isEmpty()) {
                                                    result.setStatus(status);
                                                }
                                                if (result != null && !responseCode.isEmpty()) {
                                                    result.setResponseCode(responseCode);
                                                }
                                                if (message != null && !message.isEmpty()) {
                                                    if (result != null) {
                                                        result.setMessage(message);
                                                    }
                                                }
                                            }else {
                                                // Condition: 'Status' exists but 'Data' does not exist
                                                if (resoponsepArrayObj.has("Status") && !resoponsepArrayObj.has("Data")) {
                                                    // For error responses where 'Status' is present but 'Data' is missing
                                                    String statusResult = jsonObject1.getJSONObject("result").optString("Status");
                                                    // Create a new instance of errorResult to hold the error response
                                                    errorResult = new ApiResponse();

                                                    errorResult.setStatus(statusResult);

                                                    // Status "1" without Data still counts as success.
                                                    // {"Status":"1","Message":"Done"} gives
                                                    // successMessage "Done" and statusValue 1.
                                                    // {"Status":"3","Message":"No"} gives errorMessage
                                                    // "No" and statusValue 3.
                                                    if (resoponsepArrayObj.optString("Status").equalsIgnoreCase("1")) {
                                                        successMessage = jsonObject1.getJSONObject("result").optString("Message");
                                                        statusValue = 1;
                                                    } else {
                                                        errorMessage = jsonObject1.getJSONObject("result").optString("Message");
                                                        statusValue = resoponsepArrayObj.optInt("Status");
                                                    }

                                                }
                                                // Condition: Both 'Status' and 'Data' exist and 'Data' is either null or a blank string
                                                else if (resoponsepArrayObj.has("Status") && resoponsepArrayObj.has("Data") && SCMUtils.isNullOrBlankString(resoponsepArrayObj.optString("Data"))) {
                                                    // Parse the status from 'result' object
                                                    String statusResult = jsonObject1.getJSONObject("result").optString("Status");
                                                    statusValue = resoponsepArrayObj.optInt("Status");
                                                    // Create a new instance of errorResult to hold the error response
                                                    errorResult = new ApiResponse();
                                                    errorResult.setStatus(statusResult);
                                                    // statusValue already came from optInt above, so a
                                                    // "1" success here also reports 1.
                                                    if (resoponsepArrayObj.optString("Status").equalsIgnoreCase("1")) {
                                                        successMessage = jsonObject1.getJSONObject("result").optString("Message");
                                                    } else {
                                                        errorMessage = jsonObject1.getJSONObject("result").optString("Message");
                                                    }
                                                }else {
                                                    statusValue = resoponsepArrayObj.optInt("Status");
                                                    if (resoponsepArrayObj.getString("Status").equalsIgnoreCase("1") && resoponsepArrayObj.has("Data") && resoponsepArrayObj.getString("Data").equalsIgnoreCase("null") && resoponsepArrayObj.has("Message") && !resoponsepArrayObj.getString("Message").equalsIgnoreCase("null") && !resoponsepArrayObj.getString("Message").isEmpty()) {
                                                        result = responseParser.parse("Success", apiName);
                                                        successMessage = resoponsepArrayObj.getString("Message");
                                                    } else if (resoponsepArrayObj.has("Message") && !resoponsepArrayObj.getString("Message").equalsIgnoreCase("null") && !resoponsepArrayObj.getString("Message").isEmpty()) {
                                                        // With a usable Message, Data is still handed to the
                                                        // parser and the Message becomes the error.
                                                        result = responseParser.parse(resoponsepArrayObj.getString("Data"), apiName);
                                                        errorMessage = resoponsepArrayObj.getString("Message");
                                                    } else {
                                                        // Without a usable Message, the configured
                                                        // unexpected-error text is used, or the generic
                                                        // message when that text is missing, empty or the
                                                        // literal "null".
                                                        String errorMessage1 = ScmDBHelper.getInstance(context).getConfigValue(context.getString(R.string.UnexpectedErrorMessage), SharedprefStorage.getInstance(context).getValue(ScmAppSettings.Keys.getSettingKey()));
                                                        if (errorMessage1 == null || errorMessage1.equalsIgnoreCase("null") || errorMessage1.isEmpty()) {
                                                            this.errorMessage = ApiConstants.GENERIC_ERROR_MESSAGE;
                                                        } else {
                                                            this.errorMessage = errorMessage1;
                                                        }
                                                    }

                                                }
                                            }
                                        } else {
                                            result = responseParser.parse(jsonObject1.getJSONObject("result").toString(), apiName);
                                        }

                                    } else if (json instanceof JSONArray) {
                                        JSONArray jsonArray1 = jsonObject1.getJSONArray("result");
                                        if (jsonArray1.length() == 0) {
                                            if (jsonObject1.optString("message") != null && !jsonObject1.optString("message").isEmpty() && !jsonObject1.optString("message").equalsIgnoreCase("null"))
                                                errorMessage = jsonObject1.optString("message");

                                        } else {
                                            result = responseParser.parse(jsonArray1.toString(), apiName);

                                        }
                                    }
                                } else if (responseStatus != null && !responseStatus.equals("") && !responseStatus.equalsIgnoreCase("1")) {
                                    // Keep the status and response code of the failed request
                                    errorResult = new ApiResponse();
                                    String statusResult = jsonObject1.getJSONObject("result").optString("Status");
                                    // errorResult keeps Status and ResponseCode only when Data is
                                    // an object with ResponseCode. A Data key without that clears
                                    // errorResult. No Data key leaves a fresh, empty ApiResponse.
                                    if (jsonObject1.getJSONObject("result").has("Data")) {
                                        JSONObject dataObject = jsonObject1.getJSONObject("result").optJSONObject("Data");
                                        if (dataObject != null && dataObject.has("ResponseCode")) {
                                            String responseCode = dataObject.optString("ResponseCode");
                                            errorResult.setStatus(statusResult);
                                            errorResult.setResponseCode(responseCode);
                                        } else {
                                            errorResult = null;
                                        }
                                    }
                                    errorMessage = jsonObject1.getJSONObject("result").optString("Message");

                                } else if (responseStatus != null && responseStatus.equalsIgnoreCase("-1")) {
                                    errorMessage = jsonObject1.getJSONObject("result").optString("Message");

                                } else if (responseStatus != null && (responseStatus.equalsIgnoreCase("0") || responseStatus.equalsIgnoreCase("2"))) {
                                    errorMessage = jsonObject1.getJSONObject("result").optString("Message");
                                }
                            } else {
                                result = responseParser.parse(responseBody, apiName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                result = responseParser.parse(responseBody, apiName);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            } catch (SocketTimeoutException se) {
                se.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Same order as AsyncRequestTask.deliverResult, except onMessage gets statusValue as its
         * code. The generic fallback is sent with 0. Listener exceptions are caught only on the
         * branch where response.isSuccessful() holds.
         */
        protected void deliverResult(Void aVoid) {
            super.onPostExecute(aVoid);
            if (listener == null) {
                LoadingDialog.hideLoading();
            } else {
                if (!updateRequired) {
                    if (response != null && response.isSuccessful()) {
                        try {
                            if (successMessage != null && !successMessage.isEmpty()) {
                                listener.onMessage(successMessage, this.apiName, statusValue, result);
                            } else if (errorMessage != null && !errorMessage.isEmpty()) {
                                listener.onMessage(errorMessage, this.apiName, statusValue, result);
                            } else {
                                listener.onSuccess(result, this.apiName);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            listener.onError(null, this.apiName);
                        }
                    } else {
                        // The network is checked at delivery time, not when the response arrived.
                        boolean network_conn = Utils.isWifiOrMobileConnected(GlobalAccess.getInstance().getApplicationContext());
                        if (!network_conn)
                            this.listener.onMessage(ApiConstants.NETWORK_ERROR, this.apiName, statusValue, null);
                        else {
                            if (errorMessage != null && !errorMessage.isEmpty()) {
                                listener.onMessage(errorMessage, this.apiName,statusValue, result);
                            } else {
                                String errorMessage = ScmDBHelper.getInstance(context).getConfigValue(context.getString(R.string.UnexpectedErrorMessage), SharedprefStorage.getInstance(context).getValue(ScmAppSettings.Keys.getSettingKey()));
                                if (errorMessage == null || errorMessage.equalsIgnoreCase("null") || errorMessage.isEmpty()) {
                                    listener.onMessage(ApiConstants.GENERIC_ERROR_MESSAGE, this.apiName, 0, result);
                                } else {
                                    listener.onMessage(errorMessage, this.apiName,statusValue, result);
                                }
                            }
                        }
                    }
                } else {
                    // The update prompt is always sent with code 0, whatever statusValue holds.
                    listener.onMessage("Please Update App", this.apiName,0, result);
                }
            }

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            deliverResult(aVoid);
        }
    }
}
