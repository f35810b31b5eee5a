package presenter;

import app.fragment.ApiCallback;
import app.parser.ResponseParser;
import app.remote.ApiRequestBase;

import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.HashMap;

/**
 * Rate request of the side drawer's rates screen; the reply is read by service.RateService.
 */
public class RatePresenter extends ApiRequestBase {

    public RatePresenter(ResponseParser parser, ApiCallback callback) {
        super(parser, callback);
    }

    /**
     * The rate tiers of one utility type (E power, W water, g gas) for an account.
     */
    public void fetchRateData(String tag, String accountNumber, String userId, String type, String languageCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("UserID", userId);
        params.put("Type", type);
        params.put("LanguageCode", languageCode);
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "Usage/GetRateData", params, false, false);
    }
}
