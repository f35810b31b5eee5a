package app.remote;

import app.fragment.ApiCallback;
import app.parser.ResponseParser;
import app.util.Utils;

import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Base of the service classes (LoginService, AccountApi, BillingRequests ...). Each request names
 * its tag, the full URL and its parameters; the parameters go out as a JSON body through
 * RequestHandler, and the reply comes back to the ApiCallback under that tag, parsed by the
 * ResponseParser.
 */
public class ApiRequestBase extends RequestHandler {

    /**
     * One client for all services, so connections are shared.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Extra headers for the following requests of this instance (setHeaders).
     */
    private HashMap headers;

    public ApiRequestBase(ResponseParser responseParser, ApiCallback apiCallback) {
        super(GlobalAccess.getInstance().getApplicationContext(), responseParser, apiCallback, null, httpClient);
    }

    public void setHeaders(HashMap headers) {
        this.headers = headers;
    }

    /**
     * POSTs params as JSON to url. headers may be null: the stored UserID and Token are then sent
     * when a login token is stored, plus those given to setHeaders. encryptAll sends the params as
     * one encrypted EncQuery, as the portal ".svc" services expect.
     */
    protected void postRequest(String tag, HashMap headers, String url, HashMap params, boolean encryptAll, boolean executeAsync) {
        this.tag = tag;
        postRequest(url, buildBody(params, encryptAll), headersOrDefault(headers), executeAsync);
    }

    protected void putRequest(String tag, HashMap headers, String url, HashMap params, boolean encryptAll, boolean executeAsync) {
        this.tag = tag;
        putRequest(url, buildBody(params, encryptAll), headersOrDefault(headers), executeAsync);
    }

    protected void deleteRequest(String tag, HashMap headers, String url, HashMap params, boolean encryptAll, boolean executeAsync) {
        this.tag = tag;
        deleteRequest(url, buildBody(params, encryptAll), headersOrDefault(headers), executeAsync);
    }

    /**
     * GETs url as given; any query is already part of it.
     */
    protected void getRequest(String tag, HashMap headers, String url, boolean encryptAll, boolean executeAsync) {
        this.tag = tag;
        getRequest(url, headersOrDefault(headers), executeAsync);
    }

    /**
     * A JSONObject put under the JsonObject key is the whole body; otherwise the params are.
     */
    private static String buildBody(HashMap params, boolean encryptAll) {
        if (params != null && params.get(ScmAppSettings.utilities.getJsonObjectKey()) instanceof JSONObject) {
            return params.get(ScmAppSettings.utilities.getJsonObjectKey()).toString();
        }
        return Utils.buildJsonParams(params, encryptAll).toString();
    }

    private HashMap headersOrDefault(HashMap headers) {
        if (headers != null) {
            return headers;
        }
        HashMap<String, String> defaults = new HashMap<>();
        SharedprefStorage storage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext());
        String loginToken = storage.getValue(ScmAppSettings.utilities.getLoginTokenKey());
        if (loginToken != null && !loginToken.isEmpty()) {
            defaults.put("UserID", storage.getValue(ScmAppSettings.utilities.getUserIdKey()));
            defaults.put("Token", loginToken);
        }
        if (this.headers != null) {
            defaults.putAll(this.headers);
        }
        return defaults;
    }
}
