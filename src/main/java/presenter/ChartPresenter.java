package presenter;

import app.fragment.ApiCallback;
import app.parser.ResponseParser;
import app.remote.ApiRequestBase;

import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.HashMap;

/**
 * Requests of the compare screens; replies are read by app.parser.ConsumptionParser.
 */
public class ChartPresenter extends ApiRequestBase {

    public ChartPresenter(ResponseParser parser, ApiCallback callback) {
        super(parser, callback);
    }

    /**
     * The account's meters of one type (E, W or G).
     */
    public void fetch(String tag, String customerId, String meterType, String accountNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CustomerId", customerId);
        params.put("MeterType", meterType);
        params.put("AccountNumber", accountNumber);
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "Usage/" + tag, params, false, false);
    }

    /**
     * Usage compared with the previous year, the zip code and the utility, in a unit (K, D or G)
     * for a service type (E, W or G); flag is the bi-monthly (water) or allocation option.
     */
    public void loadCompareData(String tag, String customerId, String accountNumber, String unitCode, String typeCode, String languageCode,
                                Boolean flag, String meterNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CustomerId", customerId);
        params.put("AccountNumber", accountNumber);
        params.put("UnitCode", unitCode);
        params.put("Type", typeCode);
        params.put("LanguageCode", languageCode);
        params.put("Flag", String.valueOf(flag));
        params.put("MeterNumber", meterNumber);
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "Compare/GetCompareData", params, false, false);
    }
}
