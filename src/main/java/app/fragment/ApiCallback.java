package app.fragment;

import org.json.JSONException;

import response.ApiResponse;

/**
 * Outcome of one request sent through app.remote.RequestHandler, keyed by the request's apiName
 * (the tag the caller gave).
 */
public interface ApiCallback {

    /**
     * A reply that could not be read as JSON.
     */
    void onJsonError(JSONException e, String apiName);

    /**
     * The parsed reply; response may be null when the server sent nothing to parse.
     */
    void onSuccess(ApiResponse response, String apiName) throws JSONException;

    /**
     * A message for the user: a server message, the no-network or the generic error text, or
     * "Please Update App". code is the reply's Status value, 1 for a success message.
     */
    void onMessage(String message, String apiName, int code, ApiResponse response);

    /**
     * The request failed; message may be null.
     */
    void onError(String message, String apiName);
}
