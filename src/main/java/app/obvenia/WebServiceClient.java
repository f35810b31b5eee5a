package app.obvenia;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import app.account3.WebServices;

/**
 * A small client for the portal's JSON ".svc" methods used by the thermostat screens: the
 * parameters given to the Builder are posted as one JSON object to the URL passed to callService,
 * on a background thread; the reply text (or the failure) comes back on the main thread. A WCF
 * reply wraps its value under "&lt;Method&gt;Result", which extractResult/parseResult unwrap.
 */
public class WebServiceClient {

    /** Receives the reply; onFailure and onError are the same event under the callers' two names. */
    public interface ResponseCallback {
        void onSuccess(String response);

        default void onFailure(int statusCode, String message) {
            onError(statusCode, message);
        }

        default void onError(int statusCode, String message) {
        }
    }

    public static class Builder {
        private final Context context;
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public WebServiceClient build() {
            return new WebServiceClient(context, params);
        }
    }

    private final Context context;
    private final Map<String, String> params;
    private ResponseCallback callback;
    private String progressMessage;
    private ProgressDialog progressDialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WebServiceClient(Context context, Map<String, String> params) {
        this.context = context;
        this.params = params;
    }

    public WebServiceClient setCallback(ResponseCallback callback) {
        this.callback = callback;
        return this;
    }

    public void setProgressMessage(String message) {
        this.progressMessage = message;
    }

    public void callService(final String url) {
        if (progressMessage != null) {
            progressDialog = ProgressDialog.show(context, null, progressMessage, true, false);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    JSONObject json = new JSONObject();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    body = WebServices.readStreamToString(in);
                    connection.disconnect();
                } catch (Exception e) {
                    body = e.getMessage();
                }
                deliver(code, body);
            }
        }).start();
    }

    private void deliver(final int code, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (callback == null) return;
                if (code >= 200 && code < 300) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(code, body);
                }
            }
        });
    }

    /** The value under key (e.g. "GetAccountMobResult") of the JSON reply, as text. */
    public String extractResult(String response, String key) throws JSONException {
        return new JSONObject(response).get(key).toString();
    }

    /** Same as extractResult; an unreadable reply is reported as an IOException. */
    public String parseResult(String response, String key) throws IOException {
        try {
            return extractResult(response, key);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
