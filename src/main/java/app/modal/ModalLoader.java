/*
 * Posts a JSON body in the background while a progress dialog is shown, then passes the body_url
 * from the reply to a callback. onPreExecute shows the dialog and stores the body in cachedBody.
 * doInBackground posts through WebServices and parses the reply. onPostExecute cancels the dialog
 * and calls the callback on the main thread.
 */
package app.modal;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import app.account3.WebServices;

public abstract class ModalLoader {
    /**
     * Static and shared by every load; each load overwrites it in onPreExecute, so it holds the
     * body of the most recently started load.
     */
    static JSONObject cachedBody = new JSONObject();

    public static void loadModal(final Context context,
                                 final String message,
                                 final ModalCallback callback,
                                 final JSONObject body) {
        new AsyncTask<Void, Void, String>() {
            private ProgressDialog progressDialog;

            @Override
            protected String doInBackground(Void[] p) {
                return fetchBodyUrl(p);
            }

            @Override
            protected void onPostExecute(String s) {
                onResultReady(s);
            }

            @Override
            protected void onPreExecute() {
                try {
                    progressDialog = ProgressDialog.show(
                            context,
                            null,
                            message);
                    cachedBody = body;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Any exception from the post or the parse is printed, and null is returned, which the
            // callback receives as is.
            protected String fetchBodyUrl(Void... v) {
                try {
                    String result = WebServices.postKiipMoment(body);
                    String bodyUrl = parseBodyUrl(result);
                    return bodyUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            // The dialog is cancelled before the callback runs, and a null callback is skipped.
            protected void onResultReady(String s) {
                super.onPostExecute(s);
                progressDialog.cancel();
                ModalCallback callback1 = callback;
                if (callback1 != null) {
                    callback1.onLoaded(s);
                }
            }
        }.execute();
    }

    /**
     * Reads root.view.modal.body_url. A reply that cannot be parsed, or that lacks any of these
     * levels, is printed and yields an empty string rather than null.
     */
    private static String parseBodyUrl(String s) {
        String bodyUrl = "";
        try {
            JSONObject root = new JSONObject(s);
            JSONObject view = root.getJSONObject("view");
            JSONObject modal = view.getJSONObject("modal");
            bodyUrl = modal.getString("body_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bodyUrl;
    }
}
