package network;

import app.efficiency.EfficiencyData;
import app.parser.ResponseParser;

import com.solsavo.scm_mobile.Handler.SavingTipsHandler;

import org.json.JSONException;
import org.json.JSONObject;

import response.ApiResponse;

/**
 * Reads the replies of service.GoalRequestService by tag: saving-tip lists become SavingTip
 * lists, a like becomes EfficiencyData, a tip view or goal change a JSONObject; the other replies
 * (rank, yearly goal, eligibility forms) stay raw JSON text for their own parsers.
 */
public class RequestExecutor extends ResponseParser {

    @Override
    public ApiResponse parse(String json, String tag) throws JSONException {
        ApiResponse response = new ApiResponse();
        if ("GetEnergyEfficiency".equals(tag)) {
            SavingTipsHandler handler = new SavingTipsHandler();
            handler.parseSavingTips(json, false);
            response.setData(handler.getSavingTips());
        } else if ("LikeSavingTip".equals(tag)) {
            response.setData(new EfficiencyData(new JSONObject(json)));
        } else if ("ViewSavingTipMob".equals(tag) || "AddDeleteSavingTips".equals(tag)) {
            response.setData(new JSONObject(json));
        } else {
            response.setData(json);
        }
        return response;
    }
}
