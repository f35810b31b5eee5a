package service;

import app.fragment.ApiCallback;
import app.parser.ResponseParser;
import app.remote.ApiRequestBase;

import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.HashMap;

/**
 * Requests of the efficiency screens (saving tips, likes, goal, rank, low-income eligibility).
 * Each request is sent under its tag; the reply comes back to the callback under that tag, read
 * by the parser given here (network.RequestExecutor).
 */
public class GoalRequestService extends ApiRequestBase {

    public GoalRequestService(ResponseParser parser, ApiCallback callback) {
        super(parser, callback);
    }

    private void send(String tag, String path, HashMap<String, String> params) {
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "Efficiency/" + path, params, false, false);
    }

    /**
     * Neighbour comparison and monthly rank; the reply data is the raw JSON text.
     */
    public void getEfficiencyRank(String tag, String accountNumber, String userId, String languageCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("UserID", userId);
        params.put("LanguageCode", languageCode);
        send(tag, "GetEfficiencyRank", params);
    }

    /**
     * Rebates, programs, saving tips, education or my applications, by programType; the reply
     * data is the list of SavingTip. isPreLogin is "1" before login, with null user and account.
     */
    public void requestEnergyEfficiency(String tag, String userId, String accountNumber, String programType, String isPreLogin, String languageCode, String unitOfMeasure) {
        HashMap<String, String> params = new HashMap<>();
        params.put("UserID", userId);
        params.put("AccountNumber", accountNumber);
        params.put("ProgramType", programType);
        params.put("IsPreLogin", isPreLogin);
        params.put("LanguageCode", languageCode);
        params.put("UnitOfMeasure", unitOfMeasure);
        send(tag, "GetEnergyEfficiency", params);
    }

    /**
     * likeState "1" likes the tip, "0" takes the like back; the reply data is EfficiencyData.
     */
    public void requestLikeTip(String tag, String accountNumber, String userId, String promotionId, String likeState) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("UserID", userId);
        params.put("PromotionID", promotionId);
        params.put("IsLike", likeState);
        send(tag, "LikeSavingTip", params);
    }

    /**
     * Adds the tips (comma-separated ids) to the yearly goal, or with isDelete "true" removes
     * them; the reply data is a JSONObject with Status and Message.
     */
    public void requestAddDeleteTips(String tag, String accountNumber, String promotionIds, String languageCode, String isDelete) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("PromotionIDs", promotionIds);
        params.put("LanguageCode", languageCode);
        params.put("IsDelete", isDelete);
        send(tag, "AddDeleteSavingTips", params);
    }

    /**
     * Counts a view of the tip; the reply data is a JSONObject (Status, UpdatedCount, IsLike,
     * LikeCount).
     */
    public void requestTipView(String tag, String promotionId, String accountNumber, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("PromotionID", promotionId);
        params.put("AccountNumber", accountNumber);
        params.put("UserID", userId);
        send(tag, "ViewSavingTipMob", params);
    }

    /**
     * Leaves a demand-response program; the reply is a message.
     */
    public void requestUnenroll(String tag, String accountNumber, String promotionId, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("PromotionID", promotionId);
        params.put("UserID", userId);
        send(tag, "UnEnrollDRProgram", params);
    }

    /**
     * The tips in the yearly goal and the goal summary; the reply data is the raw JSON text.
     */
    public void getMyYearlyGoal(String tag, String accountNumber, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("UserID", userId);
        send(tag, "GetMyYearlyGoal", params);
    }

    /**
     * Household, income and bill options of the eligibility form; the reply data is the raw JSON
     * text.
     */
    public void fetchMasters(String tag, String accountNumber, String zipCode, String sessionCode, String userId, String loginToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("ZipCode", zipCode);
        params.put("SessionCode", sessionCode);
        params.put("UserID", userId);
        params.put("LoginToken", loginToken);
        send(tag, "GetAllMastersMob", params);
    }

    /**
     * Checks low-income eligibility; the reply data is the raw JSON text.
     */
    public void fetchEligibility(String tag, String accountNumber, String zipCode, String sessionCode, String occupancyType, String utilityProvider,
                                 String householdSize, String incomeRange, String monthlyBill, String loginToken, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("ZipCode", zipCode);
        params.put("SessionCode", sessionCode);
        params.put("OccupancyType", occupancyType);
        params.put("UtilityProvider", utilityProvider);
        params.put("HouseholdSize", householdSize);
        params.put("IncomeRange", incomeRange);
        params.put("TypicalMonthlyEnergyBills", monthlyBill);
        params.put("LoginToken", loginToken);
        params.put("UserID", userId);
        send(tag, "ValidateEligibilityMob", params);
    }
}
