/*
 * Turns raw response text from billing and payment operations into ApiResponse objects. The public
 * parse method picks one private method by operation name. Each of those builds its own
 * ApiResponse, reads the text with org.json, Gson or a handler class, and sets either data or an
 * error. Most failure paths set the same error text, a configured value read from ScmDBHelper
 * using string resource 2131689796 and the value stored under the marketplace email key. The class
 * keeps no fields, so calls share no state and can come in any order.
 */
package app.billing2;

import app.thermostat.BillingAccount;
import app.thermostat.LandingRateAnalysis;
import app.thermostat.RatePlan;
import app.dashboard.model.DashboardParser;

import app.billing.model.ColorCode;
import response.ApiResponse;
import app.parser.ResponseParser;

import app.thermostat.AccountDetails;
import app.billing.model.BillInfo;
import app.billing.model.BillResult;
import app.billing.model.BillSummaryInfo;
import app.billing.model.BillingHistory;
import app.billing.model.BillingPaymentHistoryItem;
import app.billing.model.ConfigItem;
import app.billing.model.EnrollResponse;
import app.billing.model.PayNearMeLocation;
import app.billing.model.PaymentDetail;
import app.billing.model.PaymentHistoryItem;
import app.billing.model.RateAnalysis;
import app.billing.model.RateAnalysisEntry;
import app.billing.model.TextToPayProfile;
import app.billing.model.TokenDetail;

import com.google.gson.Gson;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Handler.BillingRatepopupparser;
import com.solsavo.scm_mobile.Handler.BudgetBillParser;
import com.solsavo.scm_mobile.Handler.OneTimePaymentHandler;
import com.solsavo.scm_mobile.Handler.PaymentDetailsHandler;
import com.solsavo.scm_mobile.Handler.RecurringPaymentHandler;
import com.solsavo.scm_mobile.Handler.TransactionDetailsParser;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ResponseParser and overrides its parse entry point. Every other method here is a helper
 * reached from parse, except reportError, which is public. Because the class holds no fields, one
 * instance can serve any number of responses.
 */
public class BillingResponseParser extends ResponseParser {

    /**
     * Expects an object whose objGetAvgBill value is itself JSON array text. It reparses that text
     * and returns the AvgBilling string of the first element as data. For example
     * {"objGetAvgBill":"[{\"AvgBilling\":\"120\"}]"} yields the data "120". Only JSONException is
     * caught, so the configured error text is set when either level fails to parse.
     */
    private ApiResponse parseAverageBill(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONObject data = new JSONObject(responseString);
            String data2 = data.optString("objGetAvgBill");
            // The value is read with optString and parsed again. A missing key gives empty text,
            // which the JSONArray constructor rejects, so control goes to the catch.
            JSONArray data3 = new JSONArray(data2);
            data2 = data3.optJSONObject(0).optString("AvgBilling");
            apiResponse.setData(data2);
        } catch (JSONException e) {
            e.printStackTrace();
            // The error text comes from ScmDBHelper.getConfigValue. Its first argument is the text
            // of string resource 2131689796 and its second is the value stored in
            // SharedprefStorage under the marketplace email key. Most catch blocks below repeat
            // this same lookup inline.
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Returns the objSetPaymentExtension value as a string, unchanged. If the key is absent,
     * optString yields empty text and that becomes the data, so only malformed JSON sets an error.
     */
    private ApiResponse parsePaymentExtension(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONObject data = new JSONObject(responseString);
            String data2 = data.optString("objSetPaymentExtension");
            apiResponse.setData(data2);
        } catch (JSONException e) {
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Hands the whole text to BillingRatepopupparser and returns whatever its getResults gives.
     * There is no try block, so anything the handler throws reaches the caller of parse instead of
     * becoming an error on the response.
     */
    private ApiResponse parseRatePlan(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        BillingRatepopupparser billingRatepopupParser = new BillingRatepopupparser();
        billingRatepopupParser.parseRates(responseString);
        apiResponse.setData(billingRatepopupParser.getResults());
        return apiResponse;
    }

    /**
     * The data is the BudgetBillParser instance itself after parseResponse, so callers read the
     * parsed values through that object. Any exception, not just a JSON error, is turned into the
     * configured error text.
     */
    private ApiResponse parseMyBudgetBill(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            BudgetBillParser budgetBillParser = new BudgetBillParser();
            budgetBillParser.parseResponse(responseString);
            apiResponse.setData(budgetBillParser);
        } catch (Exception e) {
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Collects ConfigItem entries from the configSettings array and keeps only six config types,
     * matched without regard to case: Enable Deferred Days, Payment Deferred Days, Maximum Payment
     * Amount, Payment Extension Days, Processing Fee and Card Validity Year Length. Entries of
     * other types, and entries with no ConfigType key, are skipped. Items keep the array's order,
     * and a type that appears twice gives two items.
     */
    private ApiResponse parseConfigSettings(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            List<ConfigItem> configItems = new ArrayList<ConfigItem>();
            JSONObject json = new JSONObject(responseString);
            // configSettings is read as text and reparsed, so an embedded array, which optString
            // turns into its JSON text, and array text both parse. A missing key gives empty text
            // and ends in the catch.
            String data = json.optString("configSettings");
            JSONArray data2 = new JSONArray(data);
            // An empty array skips the loop and still returns an empty list as data, not an error.
            if (data2.length() > 0) {
                for (int i = 0; i < data2.length(); i++) {
                    JSONObject DATA = data2.getJSONObject(i);
                    if (DATA.has("ConfigType")) {
                        String configType_Tmp = DATA.optString("ConfigType");
                        // Each of the six branches copies ConfigType and ConfigValue into a new
                        // ConfigItem. The six type strings are distinct, so one entry can match at
                        // most one branch. Keeping another type means adding one more branch of
                        // the same shape.
                        if (configType_Tmp.equalsIgnoreCase("Enable Deferred Days")) {
                            String configValue = DATA.optString("ConfigValue");
                            ConfigItem configItem = new ConfigItem();
                            configItem.setConfigType(configType_Tmp);
                            configItem.setConfigValue(configValue);
                            configItems.add(configItem);
                        }
                        if (configType_Tmp.equalsIgnoreCase("Payment Deferred Days")) {
                            String configValue = DATA.optString("ConfigValue");
                            ConfigItem configItem = new ConfigItem();
                            configItem.setConfigType(configType_Tmp);
                            configItem.setConfigValue(configValue);
                            configItems.add(configItem);
                        }
                        if (configType_Tmp.equalsIgnoreCase("Maximum Payment Amount")) {
                            String configValue = DATA.optString("ConfigValue");
                            ConfigItem configItem = new ConfigItem();
                            configItem.setConfigType(configType_Tmp);
                            configItem.setConfigValue(configValue);
                            configItems.add(configItem);
                        }
                        if (configType_Tmp.equalsIgnoreCase("Payment Extension Days")) {
                            String configValue = DATA.optString("ConfigValue");
                            ConfigItem configItem = new ConfigItem();
                            configItem.setConfigType(configType_Tmp);
                            configItem.setConfigValue(configValue);
                            configItems.add(configItem);
                        }
                        if (configType_Tmp.equalsIgnoreCase("Processing Fee")) {
                            String configValue = DATA.optString("ConfigValue");
                            ConfigItem configItem = new ConfigItem();
                            configItem.setConfigType(configType_Tmp);
                            configItem.setConfigValue(configValue);
                            configItems.add(configItem);
                        }
                        if (configType_Tmp.equalsIgnoreCase("Card Validity Year Length")) {
                            String configValue = DATA.optString("ConfigValue");
                            ConfigItem configItem = new ConfigItem();
                            configItem.setConfigType(configType_Tmp);
                            configItem.setConfigValue(configValue);
                            configItems.add(configItem);
                        }
                    }
                }
            }
            // The list is set only after the loop finishes, so a throw on a non-object element
            // leaves no partial list on the response.
            apiResponse.setData(configItems);

        } catch (JSONException e) {
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Returns the configSettings array as a JSONArray without mapping it to model objects, unlike
     * parseConfigSettings, which filters the same key.
     */
    private ApiResponse parseNetConfigBilling(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONObject jsonObjectmain = new JSONObject(responseString);
            String data = jsonObjectmain.optString("configSettings");
            // Text equal to null, ignoring case, gives null data rather than a parse error. A
            // missing key gives empty text, which the JSONArray constructor rejects, so that case
            // sets the configured error text.
            JSONArray array = data.equalsIgnoreCase("null") ? null : new JSONArray(data);
            apiResponse.setData(array);
        } catch (Exception e) {
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Maps each element of objBillingPaymentHistoryEntity to a BillingPaymentHistoryItem. A
     * missing or empty array gives an empty list as data. The Val fields are read with optDouble,
     * so a missing or non-numeric value becomes NaN, while the matching string fields become empty
     * text.
     */
    private ApiResponse parsePaymentHistory(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONObject json = new JSONObject(responseString);
            BillingPaymentHistoryItem billingPaymentHistoryItemModel;
            List<BillingPaymentHistoryItem> billingPaymentHistoryItem = new ArrayList<BillingPaymentHistoryItem>();
            JSONArray newJson_ = json.optJSONArray("objBillingPaymentHistoryEntity");
            if (newJson_ != null && newJson_.length() > 0) {
                for (int i = 0; i < newJson_.length(); i++) {
                    // getJSONObject throws if an element is not an object. The outer catch then
                    // replaces the whole list with the error text, so no partial list is returned.
                    JSONObject c = newJson_.getJSONObject(i);
                    billingPaymentHistoryItemModel = new BillingPaymentHistoryItem();
                    billingPaymentHistoryItemModel.setAccountNumber(c.optString("AccountNumber"));
                    billingPaymentHistoryItemModel.setDocType(c.optString("DocType"));
                    billingPaymentHistoryItemModel.setPowerAmount(c.optString("PowerAmount"));
                    billingPaymentHistoryItemModel.setPowerAmountVal(c.optDouble("PowerAmountVal"));
                    billingPaymentHistoryItemModel.setTransactionAmount(c.optString("TransactionAmount"));
                    billingPaymentHistoryItemModel.setTransactionAmountVal(c.optDouble("TransactionAmountVal"));
                    billingPaymentHistoryItemModel.setTransactionDataBaseDate(c.optString("TransactionDataBaseDate"));
                    billingPaymentHistoryItemModel.setTransactionDate(c.optString("TransactionDate"));
                    billingPaymentHistoryItem.add(billingPaymentHistoryItemModel);
                }
            }
            apiResponse.setData(billingPaymentHistoryItem);
        } catch (Exception e) {
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Delegates card parsing to RecurringPaymentHandler and returns its getPaymentMethods result
     * as data. Any exception from the handler becomes the configured error text.
     */
    private ApiResponse parseAccountRecurringPayment(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            RecurringPaymentHandler recurringPaymentHandler=new RecurringPaymentHandler();
            recurringPaymentHandler.parseCards(responseString);
            apiResponse.setData(recurringPaymentHandler.getPaymentMethods());
        } catch (Exception e) {
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Returns the SetAccountRecurringPaymentMobResult value as text. parse routes
     * SetAccountRecurringPayment here but routes SetAccountRecurringPaymentMob to parseRawString,
     * so the two operation names produce different data.
     */
    private ApiResponse parseRecurringPaymentResult(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONObject data = new JSONObject(responseString);
            String data2 = data.optString("SetAccountRecurringPaymentMobResult");
            apiResponse.setData(data2);
        } catch (JSONException e) {
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Passes the response text through as data with no parsing, so invalid JSON is not detected.
     * setData is the only call inside the try.
     */
    private ApiResponse parseRawString(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            apiResponse.setData(responseString);
        } catch (Exception e) {
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Same pass-through as parseRawString but without a try block.
     */
    private ApiResponse parseBudgetBillSet(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setData(responseString);
        return apiResponse;
    }

    /**
     * The data is the original text, not the parsed JSONObject, so callers receive a string.
     */
    private ApiResponse parsePaymentExtensionStr(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            // Only checks that the response is valid JSON
            new JSONObject(responseString);
            apiResponse.setData(responseString);
        } catch (JSONException e) {
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Reads a flat payment-result object into a PaymentDetail; parse uses it for both
     * SetPaymentMob and SetOneTimePayment. Every field uses an opt getter, so a missing key gives
     * empty text, or false for Successful, rather than an error. Only malformed JSON, or a throw
     * from a setter, reaches the catch.
     */
    private ApiResponse parsePaymentSubmission(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONObject data = new JSONObject(responseString);

            PaymentDetail paymentDetail = new PaymentDetail();
            paymentDetail.setAccountNumber(data.optString("AccountNumber"));
            paymentDetail.setCompanyName(data.optString("CompanyName"));
            paymentDetail.setConvenienceFee(data.optString("ConvenienceFee"));
            paymentDetail.setHpsMessage(data.optString("HPSMessage"));
            paymentDetail.setInternalTransactionId(data.optString("InternalTransactionID"));
            paymentDetail.setPaymentAmount(data.optString("PaymentAmount"));
            paymentDetail.setPaymentDate(data.optString("PaymentDate"));
            paymentDetail.setPaymentMethodLast4(data.optString("PaymentMethodLast4"));
            paymentDetail.setPaymentSubType(data.optString("PaymentSubType"));
            paymentDetail.setPaymentType(data.optString("PaymentType"));
            paymentDetail.setResponseCode(data.optString("ResponseCode"));
            paymentDetail.setResponseText(data.optString("ResponseText"));
            // optBoolean accepts a boolean true or the text true in any case. Anything else,
            // including a missing key, gives false.
            paymentDetail.setSuccessful(data.optBoolean("Successful"));
            paymentDetail.setTotalPaymentAmount(data.optString("TotalPaymentAmount"));
            paymentDetail.setTransactionId(data.optString("TransactionID"));

            apiResponse.setData(paymentDetail);
        } catch (Exception e) {
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Delegates to TransactionDetailsParser.parse and returns its getTransactions result. Any
     * exception becomes the configured error text.
     */
    private ApiResponse parseTransactionDetails(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            TransactionDetailsParser transactionDetailsParser = new TransactionDetailsParser();
            transactionDetailsParser.parse(responseString);

            apiResponse.setData(transactionDetailsParser.getTransactions());

        } catch (Exception e) {
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Returns the ValidatePasswordMobResult value as text. An absent key gives empty text as data,
     * not an error.
     */
    private ApiResponse parsePasswordValidation(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONObject data = new JSONObject(responseString);
            String data2 = data.optString("ValidatePasswordMobResult");
            apiResponse.setData(data2);
        } catch (JSONException e) {
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Expects a top-level JSON array and returns the Message of its first element.
     * getJSONObject(0) and getString throw JSONException on an empty array or a missing Message,
     * so those cases set the configured error text.
     */
    private ApiResponse parseDeleteRecurringPayment(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONArray data = new JSONArray(responseString);
            String data2 = data.getJSONObject(0).getString("Message");
            apiResponse.setData(data2);
        } catch (JSONException e) {
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Builds AccountDetails from a flat object. AccountNumber is read with getString, so a
     * response without it fails as a whole and gets the error text. Every other field is optional:
     * missing strings become empty text, booleans false and amounts NaN.
     */
    private ApiResponse parseAccountDetails(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONObject data = new JSONObject(responseString);

            AccountDetails accountDetails = new AccountDetails();
            accountDetails.setAccountNumber(data.getString("AccountNumber"));
            accountDetails.setAccountBlocked(data.optBoolean("AccountBlocked"));
            accountDetails.setAccountBlockedReason(data.optString("AccountBlockedReason"));
            accountDetails.setAccountStatus(data.optString("AccountStatus"));
            accountDetails.setPrimaryCustomerLastName(data.optString("PrimaryCustomerLastName"));
            accountDetails.setPrimaryCustomerFirstName(data.optString("PrimaryCustomerFirstName"));
            accountDetails.setPrimaryCustomerMiddleName(data.optString("PrimaryCustomerMiddleName"));
            accountDetails.setPrimaryCustomerNameSuffix(data.optString("PrimaryCustomerNameSuffix"));
            accountDetails.setServiceAddressHouseNumber(data.optString("ServiceAddressHouseNumber"));
            accountDetails.setServiceAddressAdditionalInfo(data.optString("ServiceAddressAdditionalInfo"));
            accountDetails.setServiceAddressStreetPrefix(data.optString("ServiceAddressStreetPrefix"));
            accountDetails.setServiceAddressStreetType(data.optString("ServiceAddressStreetType"));
            accountDetails.setServiceAddressStreetPreType(data.optString("ServiceAddressStreetPreType"));
            accountDetails.setServiceAddressStreetName(data.optString("ServiceAddressStreetName"));
            accountDetails.setServiceAddressStreetSuffix(data.optString("ServiceAddressStreetSuffix"));
            accountDetails.setServiceAddressApartment(data.optString("ServiceAddressApartment"));
            accountDetails.setServiceAddressCity(data.optString("ServiceAddressCity"));
            accountDetails.setServiceAddressState(data.optString("ServiceAddressState"));
            accountDetails.setServiceAddressZip(data.optString("ServiceAddressZip"));
            accountDetails.setServiceAddressZip4(data.optString("ServiceAddressZip4"));
            accountDetails.setBillingAddressLineOne(data.optString("BillingAddressLineOne"));
            accountDetails.setBillingAddressLineTwo(data.optString("BillingAddressLineTwo"));
            accountDetails.setBillingAddressLineThree(data.optString("BillingAddressLineThree"));
            accountDetails.setBillingAddressCity(data.optString("BillingAddressCity"));
            accountDetails.setBillingAddressState(data.optString("BillingAddressState"));
            accountDetails.setBillingAddressZip(data.optString("BillingAddressZip"));
            // Amounts go through optDouble, so numeric text such as "45.10" is converted to 45.1,
            // while an absent key gives NaN. NaN compares unequal to every number, including
            // itself.
            accountDetails.setTotalDueAmount(data.optDouble("TotalDueAmount"));
            accountDetails.setPastDueAmount(data.optDouble("PastDueAmount"));
            accountDetails.setLastBillDueDate(data.optString("LastBillDueDate"));
            accountDetails.setLastBillTransactionDate(data.optString("LastBillTransactionDate"));
            accountDetails.setPrimaryPhoneNumber(data.optString("PrimaryPhoneNumber"));
            accountDetails.setPrimaryEmailAddress(data.optString("PrimaryEmailAddress"));
            accountDetails.setLastPaymentDate(data.optString("LastPaymentDate"));
            accountDetails.setLastPaymentAmount(data.optDouble("LastPaymentAmount"));
            accountDetails.setOnBudgetBilling(data.optBoolean("OnBudgetBilling"));
            accountDetails.setOnPaperlessBilling(data.optBoolean("OnPaperlessBilling"));
            accountDetails.setOnAutopayProgram(data.optBoolean("OnAutopayProgram"));
            accountDetails.setBudgetBillEnrollmentDate(data.optString("BudgetBillEnrollmentDate"));
            accountDetails.setBudgetBillAmount(data.optDouble("BudgetBillAmount"));
            accountDetails.setCustomerType(data.optString("CustomerType"));
            accountDetails.setRestrictedPaymentMethods(data.optString("RestrictedPaymentMethods"));
            accountDetails.setShutOffDate(data.optString("ShutOffDate"));
            accountDetails.setAccountBlocked(data.optBoolean("AccountBlocked"));
            accountDetails.setAccountBlockedReason(data.optString("AccountBlockedReason"));

            // The payment-plan fields follow the same optional rules. When these keys are absent,
            // OnPaymentPlan reads false and the due fields read empty text or NaN.
            accountDetails.setOnPaymentPlan(data.optBoolean("OnPaymentPlan"));
            accountDetails.setPaymentPlanRecentChargesDueDate(data.optString("PaymentPlanRecentChargesDueDate"));
            accountDetails.setPaymentPlanRecentChargesAmountDue(data.optDouble("PaymentPlanRecentChargesAmountDue"));
            accountDetails.setPaymentPlanInstallmentDueDate(data.optString("PaymentPlanInstallmentDueDate"));
            accountDetails.setPaymentPlanInstallmentAmountDue(data.optDouble("PaymentPlanInstallmentAmountDue"));

            apiResponse.setData(accountDetails);
        } catch (Exception e) {
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Returns an EnrollResponse in every case. On malformed JSON the exception is only printed,
     * and the data is an EnrollResponse whose fields were never set, with no error on the
     * response.
     */
    private ApiResponse parseEnrollUser(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        EnrollResponse enrollResponse = new EnrollResponse();
        try {
            JSONObject data = new JSONObject(responseString);
            enrollResponse.setResponseCode(data.optString("ResponseCode"));
            enrollResponse.setStatus(data.optString("Status"));
            enrollResponse.setResponseText(data.optString("ResponseText"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiResponse.setData(enrollResponse);
        return apiResponse;
    }

    /**
     * Returns the first object of the Table array as data. An absent or empty Table leaves the
     * response with neither data nor error, and failures go through reportError.
     */
    private ApiResponse parseBillingQueries(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONObject data = new JSONObject(responseString);
            JSONArray queriesJson = data.optJSONArray("Table");
            if (queriesJson != null && queriesJson.length() > 0)
                apiResponse.setData(queriesJson.optJSONObject(0));
        } catch (Exception e) {
            reportError(apiResponse, e);
        }
        return apiResponse;
    }

    /**
     * Lets BillResult parse the text, then picks one of three outcomes. A non-empty bill list
     * becomes data. Otherwise, an error flagged by BillResult with a non-empty message becomes the
     * error. Otherwise, the error is the configured value looked up by R.string.strErrorMsg. For
     * example, an empty bill list with isError false lands in the third branch.
     */
    private ApiResponse parseBillMob(String responseString) {

        ApiResponse apiResponse = new ApiResponse();
        try {
            BillResult billResult = new BillResult();
            billResult.parse(responseString);

            if (billResult.getBills() != null && billResult.getBills().size() > 0)
                apiResponse.setData(billResult.getBills());
            else if (billResult.isError() && billResult.getErrorMessage() != null && !billResult.getErrorMessage().isEmpty())
                apiResponse.setError(billResult.getErrorMessage());
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.strErrorMsg), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        } catch (Exception e) {
            // Exceptions thrown by BillResult.parse or the getters bypass the three branches and
            // get the text looked up through resource 2131689796 instead.
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Passes the text through unchanged, with no check that it is JSON.
     */
    private ApiResponse parseUnenrollUser(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setData(responseString);
        return apiResponse;
    }

    /**
     * Same pass-through as parseUnenrollUser, for the update operation.
     */
    private ApiResponse parseUpdateEnrollUser(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setData(responseString);
        return apiResponse;
    }

    /**
     * Fills one BillSummaryInfo from a nested Services, Meters, Measurements structure. The object
     * has single-valued fields, so each setter keeps only the value from the last loop pass that
     * reached it. Service, meter and measurement fields can therefore come from different entries
     * when later entries lack meters or measurements. For example, two services each with one
     * meter leave the second service's codes and meter values.
     */
    private ApiResponse parseConsumptionHistory(String responseString) {

        ApiResponse apiResponse = new ApiResponse();

        try {

            JSONObject data = new JSONObject(responseString);
            BillSummaryInfo billSummaryInfo = new BillSummaryInfo();

            String acctNo = data.optString("AccountNumber");
            String billDate = data.optString("BillingDate");

            billSummaryInfo.setAccountNumber(acctNo);
            billSummaryInfo.setBillingDate(billDate);

            // A missing or empty Services array leaves only AccountNumber and BillingDate set, and
            // that partial object is still returned as data.
            JSONArray services = data.optJSONArray("Services");

            if (services != null && services.length() > 0) {

                for (int i = 0; i < services.length(); i++) {

                    // optJSONObject returns null for a non-object element, and the following
                    // optJSONArray call then throws, which the outer catch turns into the error
                    // text.
                    JSONObject services_Data = services.optJSONObject(i);
                    JSONArray meters = services_Data.optJSONArray("Meters");

                    String serviceCode = services_Data.optString("ServiceCode");
                    String serviceDesc = services_Data.optString("ServiceDescription");

                    billSummaryInfo.setServiceCode(serviceCode);
                    billSummaryInfo.setServiceDescription(serviceDesc);

                    if (meters != null && meters.length() > 0) {

                        for (int j = 0; j < meters.length(); j++) {

                            JSONObject meters_Data = meters.getJSONObject(j);

                            String meterNumber = meters_Data.optString("MeterNumber");
                            String currentMeterReadDate = meters_Data.optString("CurrentMeterReadDate");
                            String previousMeterReadDate = meters_Data.optString("PreviousMeterReadDate");
                            // DaysBetweenReads uses optInt, so a missing value gives 0 and a
                            // decimal such as 30.7 is truncated to 30.
                            int daysBetweenReads = meters_Data.optInt("DaysBetweenReads");

                            billSummaryInfo.setMeterNumber(meterNumber);
                            billSummaryInfo.setCurrentMeterReadDate(currentMeterReadDate);
                            billSummaryInfo.setPreviousMeterReadDate(previousMeterReadDate);
                            billSummaryInfo.setDaysBetweenReads(daysBetweenReads);

                            JSONArray measurements = meters_Data.optJSONArray("Measurements");

                            if (measurements != null && measurements.length() > 0) {
                                for (int k = 0; k < measurements.length(); k++) {

                                    JSONObject measurements_Data = measurements.getJSONObject(k);

                                    String measurementType = measurements_Data.optString("MeasurementType");
                                    // The readings use optDouble, so missing ones become NaN.
                                    double billedConsumption = measurements_Data.optDouble("BilledConsumption");
                                    String consumptionUnits = measurements_Data.optString("ConsumptionUnits");
                                    double currentMeterRead = measurements_Data.optDouble("CurrentMeterRead");
                                    double previousMeterRead = measurements_Data.optDouble("PreviousMeterRead");
                                    double averageDailyUse = measurements_Data.optDouble("AverageDailyUse");

                                    billSummaryInfo.setMeasurementType(measurementType);
                                    billSummaryInfo.setBilledConsumption(billedConsumption);
                                    billSummaryInfo.setConsumptionUnits(consumptionUnits);
                                    billSummaryInfo.setCurrentMeterRead(currentMeterRead);
                                    billSummaryInfo.setPreviousMeterRead(previousMeterRead);
                                    billSummaryInfo.setAverageDailyUse(averageDailyUse);
                                }
                            }
                        }
                    }
                }
            }

            apiResponse.setData(billSummaryInfo);
        } catch (Exception e) {
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Reads objEnrollLevelPlan, which holds JSON object text, and branches on its STATUS. A STATUS
     * of 1 or true, ignoring case, sets both the message and IsAverageBilling as data. Any other
     * STATUS, including a missing one, sets only the message, so the caller sees a message with no
     * data and no error.
     */
    private ApiResponse parseEnrollLevelPlanStr(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONObject json = new JSONObject(responseString);
            String objEnrollLevelPlan = json.optString("objEnrollLevelPlan");
            // A missing objEnrollLevelPlan gives empty text, which the JSONObject constructor
            // rejects, so the response ends with the configured error text.
            JSONObject objEnrollLevelPlan_data = new JSONObject(objEnrollLevelPlan);
            String status = objEnrollLevelPlan_data.optString("STATUS");
            String message = objEnrollLevelPlan_data.optString("Message");
            String isAverageBilling = objEnrollLevelPlan_data.optString("IsAverageBilling");

            if (status.equalsIgnoreCase("1") || status.equalsIgnoreCase("true")) {
                apiResponse.setMessage(message);
                apiResponse.setData(isAverageBilling);
            } else
                apiResponse.setMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }


    /**
     * Runs PaymentDetailsHandler.parsePayments with both flags true and returns the handler itself
     * as data. Any exception becomes the configured error text without a printed trace.
     */
    private ApiResponse parsePaymentsDetailsStr(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            PaymentDetailsHandler paymentParser = new PaymentDetailsHandler();
            paymentParser.parsePayments(responseString, true, true);
            apiResponse.setData(paymentParser);
        } catch (Exception e) {
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Same body as parsePaymentsDetailsStr, reached by the GetPaymentsDetailsMob operation. Both
     * must be changed together for the two operations to stay alike.
     */
    private ApiResponse parsePaymentsDetails(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            PaymentDetailsHandler paymentParser = new PaymentDetailsHandler();
            paymentParser.parsePayments(responseString, true, true);
            apiResponse.setData(paymentParser);
        } catch (Exception e) {
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Builds a RateAnalysis from the GetLandingRateAnalysis and GetPlan arrays. The landing
     * analysis comes from the first element of the first array, and the plan count is the full
     * length of GetPlan. The plan list is filled only when the landing analysis has a non-empty
     * plan name, plan code, rate type or rate description.
     */
    private ApiResponse parseRateAnalysis(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            RateAnalysis rateAnalysis = new RateAnalysis();

            JSONObject json = new JSONObject(responseString);

            // optJSONArray returns null for an absent key, so the length calls below throw and the
            // catch sets the configured error text.
            JSONArray landingRateAnalysis = json.optJSONArray("GetLandingRateAnalysis");
            JSONArray getPlan = json.optJSONArray("GetPlan");

            // The combined length must exceed 2. One landing entry and two plans give 3 and pass,
            // while one landing entry and one plan give 2 and fall through to the no-data error.
            if (landingRateAnalysis.length() + getPlan.length() > 2) {

                List<RatePlan> ratePlans = new ArrayList<RatePlan>();

                LandingRateAnalysis landingRateAnalysisObj = new LandingRateAnalysis(landingRateAnalysis.optJSONObject(0));
                rateAnalysis.setLandingRateAnalysis(landingRateAnalysisObj);
                // The count is set before the filter below, so it can be nonzero while the plan
                // list stays empty.
                rateAnalysis.setPlanCount(getPlan.length());

                if (landingRateAnalysisObj.getPlanName().length() > 0 || landingRateAnalysisObj.getPlanCode().length() > 0 || landingRateAnalysisObj.getRateType().length() > 0 || landingRateAnalysisObj.getRateDescription().length() > 0) {
                    for (int i = 0; i < getPlan.length(); i++) {
                        ratePlans.add(new RatePlan(getPlan.optJSONObject(i)));
                    }
                }

                // On this path the list is always set, possibly empty, so callers get a list
                // rather than null.
                rateAnalysis.setRatePlans(ratePlans);
                apiResponse.setData(rateAnalysis);

            } else {
                // The no-data branch looks up R.string.strNoDataAvailable, not the resource used
                // in the catch.
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.strNoDataAvailable), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
            }
        } catch (Exception e) {
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Checks an optional objResponseProxy status block before handing the whole text to
     * DashboardParser.parseDashboard. When the key is present and not null, the first element's
     * Status must be 1; otherwise its Message becomes the error and parsing stops. When the key is
     * absent or null, the dashboard is parsed directly.
     */
    private ApiResponse parseBillMobNew(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONObject json = new JSONObject(responseString);
            if (json.has("objResponseProxy") && !json.isNull("objResponseProxy")) {
                JSONArray resultArray = json.getJSONArray("objResponseProxy");
                // An empty objResponseProxy array makes getJSONObject(0) throw, which ends in the
                // generic error rather than in the dashboard.
                JSONObject result = resultArray.getJSONObject(0);
                if (!result.optString("Status").equalsIgnoreCase("1")) {
                    apiResponse.setError(result.optString("Message"));
                    // Returning here keeps parseDashboard from running on a response whose Status
                    // is not 1.
                    return apiResponse;
                }
            }
            apiResponse.setData(DashboardParser.parseDashboard(responseString));
        } catch (Exception e) {
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Builds PayNearMeLocation entries from Table2 and stamps each with the latitude and longitude
     * read from Table1. If Table1 has several rows, the loop keeps the last row's values. If
     * Table1 is absent or empty, both values stay null on every location.
     */
    private ApiResponse parsePayNearMe(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            List<PayNearMeLocation> payNearMeLocations = new ArrayList<PayNearMeLocation>();
            JSONObject json = new JSONObject(responseString);
            JSONArray currentJson_ = null;
            JSONArray newJson_ = null;
            // has is checked first, so a missing table becomes null instead of an exception.
            // getJSONArray still throws when the key holds something other than an array.
            if (json.has("Table1")) {
                currentJson_ = json.getJSONArray("Table1");
            } else
                currentJson_ = null;

            if (json.has("Table2")) {
                newJson_ = json.getJSONArray("Table2");
            } else
                newJson_ = null;


            String currentLatitiude = null;
            String currentLongitude = null;
            if (currentJson_ != null && currentJson_.length() > 0) {
                for (int i = 0; i < currentJson_.length(); i++) {
                    JSONObject f = currentJson_.getJSONObject(i);
                    currentLatitiude = f.optString("Latitude");
                    currentLongitude = f.optString("Longitude");
                }
            }

            if (newJson_ != null && newJson_.length() > 0) {
                for (int i = 0; i < newJson_.length(); i++) {
                    JSONObject f = newJson_.getJSONObject(i);
                    PayNearMeLocation payNearMeLocationObj = new PayNearMeLocation();
                    payNearMeLocationObj.setLatitude(currentLatitiude);
                    payNearMeLocationObj.setLongitude(currentLongitude);
                    // The location fields use keys prefixed with @ and are read with getString, so
                    // any missing one throws and the whole response becomes the error text rather
                    // than a shorter list. Coordinate joins the two values with a comma, for
                    // example latitude a and longitude b give "a,b".
                    payNearMeLocationObj.setCoordinate(f.getString("@latitude") + "," + f.getString("@longitude"));
                    payNearMeLocationObj.setCity(f.getString("@city"));
                    payNearMeLocationObj.setState(f.getString("@state"));
                    payNearMeLocationObj.setRetailer(f.getString("@retailer"));
                    payNearMeLocationObj.setDistance(f.getString("@distance"));
                    payNearMeLocationObj.setRetailerIdentifier(f.getString("@pnm_retailer_identifier"));
                    payNearMeLocationObj.setPhone(f.getString("@phone"));
                    payNearMeLocationObj.setStreet(f.getString("@street"));
                    payNearMeLocations.add(payNearMeLocationObj);
                }
            }
            apiResponse.setData(payNearMeLocations);
        } catch (JSONException e) {
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Returns a list of three lists in a fixed order: current entries at index 0, compared entries
     * at index 1 and color codes at index 2. The data carries no labels, so position is the only
     * way to tell them apart, and the order of the add calls below must be kept.
     */
    private ApiResponse parseRateAnalysisCompare(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONObject json = new JSONObject(responseString);
            List<List<?>> data = new ArrayList<List<?>>();
            // If any of the three arrays is missing, optJSONArray returns null and the length call
            // throws, so the whole response becomes the error text.
            JSONArray current = json.optJSONArray("Current");
            JSONArray compared = json.optJSONArray("Compared");
            List<RateAnalysisEntry> currentList = new ArrayList<RateAnalysisEntry>(current.length());
            List<RateAnalysisEntry> comparedList = new ArrayList<RateAnalysisEntry>(compared.length());
            JSONArray getcolorCode = json.optJSONArray("GetColorCode");
            List<ColorCode> colorCodeList = new ArrayList<>(getcolorCode.length());
            ColorCode colorCode;
            // getJSONObject(i) throws for a non-object element, ending in the catch. The entry
            // loops below use optJSONObject and pass null to RateAnalysisEntry instead.
            for (int i = 0; i < getcolorCode.length(); i++) {
                colorCode = new ColorCode();
                colorCode.setConfigValue(getcolorCode.getJSONObject(i).optString("ConfigValue"));
                colorCode.setConfigOption(getcolorCode.getJSONObject(i).optString("ConfigOption"));
                colorCodeList.add(colorCode);
            }

            for (int i = 0; i < current.length(); i++) {
                currentList.add(new RateAnalysisEntry(current.optJSONObject(i)));
            }

            for (int i = 0; i < compared.length(); i++) {
                comparedList.add(new RateAnalysisEntry(compared.optJSONObject(i)));
            }
            data.add(currentList);
            data.add(comparedList);
            data.add(colorCodeList);

            apiResponse.setData(data);
        } catch (Exception e) {
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Pass-through like parseRawString; the text is not checked.
     */
    private ApiResponse parsePaymentInfo(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            apiResponse.setData(responseString);
        } catch (Exception e) {
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Copies a flat statement object into BillInfo. The local names of the four date variables are
     * crossed relative to their keys, but each key still reaches the setter of the same name:
     * BillFromDate goes to setBillFromDate and PreviousMeterReadDate to setPreviousMeterReadDate.
     * Amounts use optDouble, so missing ones become NaN.
     */
    private ApiResponse parseStatementHistory(String responseString) {

        ApiResponse apiResponse = new ApiResponse();

        try {

            JSONObject data = new JSONObject(responseString);
            BillInfo billInfo = new BillInfo();

            String accountNumber = data.optString("AccountNumber");
            String previousMeterReadDate = data.optString("BillFromDate");
            String currentMeterReadDate = data.optString("BillToDate");

            String billFromDate = data.optString("PreviousMeterReadDate");
            String billToDate = data.optString("CurrentMeterReadDate");

            String billDate = data.optString("BillDate");

            double previousBalance = data.optDouble("PreviousBalance");
            double penalties = data.optDouble("Penalties");
            double adjustments = data.optDouble("Adjustments");

            double payments = data.optDouble("Payments");
            String lastPaymentDate = data.optString("LastPaymentDate");

            double balanceAtBilling = data.optDouble("BalanceAtBilling");
            double currentCharges = data.optDouble("CurrentCharges");
            double balanceDue = data.optDouble("BalanceDue");

            String dueDate = data.optString("DueDate");
            String penaltyDate = data.optString("PenaltyDate");
            // BalanceAfterDueDate is held in penaltyBalance and stored with
            // setBalanceAfterDueDate.
            double penaltyBalance = data.optDouble("BalanceAfterDueDate");

            billInfo.setAccountNumber(accountNumber);
            billInfo.setBillFromDate(previousMeterReadDate);
            billInfo.setBillToDate(currentMeterReadDate);

            billInfo.setPreviousMeterReadDate(billFromDate);
            billInfo.setCurrentMeterReadDate(billToDate);
            billInfo.setBillDate(billDate);

            billInfo.setPreviousBalance(previousBalance);
            billInfo.setPenalties(penalties);
            billInfo.setAdjustments(adjustments);

            billInfo.setPayments(payments);
            billInfo.setLastPaymentDate(lastPaymentDate);

            billInfo.setBalanceAtBilling(balanceAtBilling);
            billInfo.setCurrentCharges(currentCharges);
            billInfo.setBalanceDue(balanceDue);

            billInfo.setDueDate(dueDate);
            billInfo.setPenaltyDate(penaltyDate);
            billInfo.setBalanceAfterDueDate(penaltyBalance);

            apiResponse.setData(billInfo);
        } catch (Exception e) {
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Maps the whole object to one TextToPayProfile with Gson and returns it in a list. An empty
     * object gives an empty list. Any failure is only printed, so the response always carries a
     * list and never an error.
     */
    private ApiResponse parseTextToPayProfile(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        Gson gson = new Gson();
        List<TextToPayProfile> textToPayProfiles = new ArrayList<TextToPayProfile>();

        try {
            JSONObject obj = new JSONObject(responseString);
            if (obj.length() > 0) {
                // Building the JSONObject first rejects text that is not a JSON object before Gson
                // runs. Gson then reads the object's own serialization.
                TextToPayProfile profile = gson.fromJson(obj.toString(), TextToPayProfile.class);
                textToPayProfiles.add(profile);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        apiResponse.setData(textToPayProfiles);

        return apiResponse;
    }

    /**
     * Wraps the Description value in a TokenDetail. On failure the exception is only printed,
     * leaving the response with neither data nor error.
     */
    private ApiResponse parseTokenDetail(String responseString) {
        ApiResponse apiResponse = new ApiResponse();

        try {

            JSONObject data = new JSONObject(responseString);
            TokenDetail dashboardModel = new TokenDetail();
            dashboardModel.setDescription(data.optString("Description"));

            apiResponse.setData(dashboardModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apiResponse;
    }

    /**
     * Makes two passes over the same text. OneTimePaymentHandler supplies the results list, then
     * objOneTimePaymentVerificationResponse, which holds JSON array text, decides the rest. A
     * first element without STATUS gives userId and LoginToken; one with STATUS gives status and
     * message. Both cases set successful to true.
     */
    private ApiResponse parseOneTimePaymentVerification(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {

            OneTimePaymentHandler oneTimePaymentHandler = new OneTimePaymentHandler();
            oneTimePaymentHandler.parseVerification(responseString);
            BillingAccount billingAccount = new BillingAccount();
            billingAccount.setResults(oneTimePaymentHandler.getResults());


            JSONObject data = new JSONObject(responseString);
            // getString throws when the key is missing, so such a response gets the configured
            // error text even though the handler pass above succeeded.
            String oneTimePaymentVerificationResponse = data.getString("objOneTimePaymentVerificationResponse");

            // Text equal to null, ignoring case, skips the block, so the BillingAccount is
            // returned with only its results set and successful never set here.
            if (!oneTimePaymentVerificationResponse.equalsIgnoreCase("null")) {
                JSONArray loginData = new JSONArray(oneTimePaymentVerificationResponse);
                JSONObject loginDataObj = loginData.getJSONObject(0);

                if (!loginDataObj.has("STATUS")) {
                    billingAccount.setUserId(loginData.optJSONObject(0).optString("userId"));
                    billingAccount.setLoginToken(loginData.optJSONObject(0).optString("LoginToken"));
                } else {
                    String status = loginDataObj.optString("STATUS");
                    String message = loginDataObj.optString("Message");
                    billingAccount.setStatus(status);
                    billingAccount.setMessage(message);
                }
                billingAccount.setSuccessful(true);
            }
            apiResponse.setData(billingAccount);

        } catch (Exception e) {
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Same body as parseBillMob, reached by the GetBillMobString operation. Both must be changed
     * together for the two operations to stay alike.
     */
    private ApiResponse parseBillMobString(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            BillResult billResult = new BillResult();
            billResult.parse(responseString);

            if (billResult.getBills() != null && billResult.getBills().size() > 0)
                apiResponse.setData(billResult.getBills());
            else if (billResult.isError() && billResult.getErrorMessage() != null && !billResult.getErrorMessage().isEmpty())
                apiResponse.setError(billResult.getErrorMessage());
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.strErrorMsg), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        } catch (Exception e) {
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Delegates to BillingHistory.parse and returns its getBillingHistory result. Any exception
     * becomes the configured error text without a printed trace.
     */
    private ApiResponse parseBillingHistory(String responseString) {
        ApiResponse response = new ApiResponse();
        try {
            BillingHistory billingHistory = new BillingHistory();
            billingHistory.parse(responseString);
            response.setData(billingHistory.getBillingHistory());
        } catch (Exception e) {
            response.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return response;
    }

    /**
     * Expects a top-level JSON array, unlike most parsers here, and maps each object to a
     * PaymentHistoryItem with every field as text. An empty array gives an empty list. A top-level
     * object instead of an array fails and sets the error text.
     */
    private ApiResponse parseCisPaymentHistory(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONArray json = new JSONArray(responseString);
            List<PaymentHistoryItem> insights = new ArrayList<PaymentHistoryItem>();
            if (json.length() > 0) {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject c = json.getJSONObject(i);
                    PaymentHistoryItem paymentHistoryItemObj = new PaymentHistoryItem();

                    paymentHistoryItemObj.setAccountNumber(c.optString("AccountNumber"));
                    paymentHistoryItemObj.setBillingDate(c.optString("BillingDate"));
                    paymentHistoryItemObj.setPaymentAmount(c.optString("PaymentAmount"));
                    paymentHistoryItemObj.setPaymentDate(c.optString("PaymentDate"));
                    paymentHistoryItemObj.setServiceFromDate(c.optString("ServiceFromDate"));
                    paymentHistoryItemObj.setServiceToDate(c.optString("ServiceToDate"));
                    paymentHistoryItemObj.setTransactionDescription(c.optString("TransactionDescription"));
                    paymentHistoryItemObj.setTransactionType(c.optString("TransactionType"));
                    insights.add(paymentHistoryItemObj);
                }
            }
            apiResponse.setData(insights);
        } catch (Exception e) {
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Returns IsAverageBilling from the objEnrollLevelPlan object text without looking at STATUS,
     * unlike parseEnrollLevelPlanStr. A missing IsAverageBilling key still gives empty text as
     * data.
     */
    private ApiResponse parseEnrollLevelPlan(String responseString) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONObject data = new JSONObject(responseString);
            JSONObject dataString = new JSONObject(data.optString("objEnrollLevelPlan"));
            String isAverageBilling = dataString.optString("IsAverageBilling");
            apiResponse.setData(isAverageBilling);
        } catch (JSONException e) {
            e.printStackTrace();
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }

    /**
     * Picks a parser by exact operation name. A null operation or response text, or a name not
     * listed, returns null rather than an ApiResponse, so callers must check for null.
     * SetPaymentMob and SetOneTimePayment share parsePaymentSubmission.
     */
    @Override
    public ApiResponse parse(String responseString, String operation) {

        if (operation != null && responseString != null) {
            // A string switch compares with equals, so it is case-sensitive: getBillMob does not
            // match GetBillMob. Spellings such as RateAnalysisByComapre and
            // DELETE_RECURING_PAYMENT must match the names passed in exactly.
            switch (operation) {
                case "GetCISPaymentHistoryList":
                    return parseCisPaymentHistory(responseString);
                case "NetConfigureBillingString":
                    return parseNetConfigBilling(responseString);
                case "GetBillingHistoryList":
                    return parseBillingHistory(responseString);
                case "SetAccountRecurringPaymentMob":
                    return parseRawString(responseString);
                case "ValidateOnetimepaymentMob":
                    return parseOneTimePaymentVerification(responseString);
                case "SetPaymentMob":
                    return parsePaymentSubmission(responseString);
                case "GetBillMob":
                    return parseBillMob(responseString);
                case "GetUsageRatePlanMob":
                    return parseRatePlan(responseString);
                case "GetAccountRecurringPaymentMob":
                    return parseAccountRecurringPayment(responseString);
                case "GetMyBudgetBillMob":
                    return parseMyBudgetBill(responseString);
                case "SetAccountRecurringPayment":
                    return parseRecurringPaymentResult(responseString);
                case "Text_To_Pay_Profile":
                    return parseTextToPayProfile(responseString);
                case "GetStatementHistory":
                    return parseStatementHistory(responseString);
                case "RateAnalysis":
                    return parseRateAnalysis(responseString);
                case "SetPaymentInfo":
                    return parsePaymentInfo(responseString);
                case "NetConfigureBilling":
                    return parseConfigSettings(responseString);
                case "GetTransactionDetailsMob":
                    return parseTransactionDetails(responseString);
                case "GetPaymentsDetailsMobStr":
                    return parsePaymentsDetailsStr(responseString);
                case "EnrollLevelPlanMobStr":
                    return parseEnrollLevelPlanStr(responseString);
                case "GetConsumptionHistory":
                    return parseConsumptionHistory(responseString);
                case "GetBillMobNew":
                    return parseBillMobNew(responseString);
                case "GetPaymentsDetailsMob":
                    return parsePaymentsDetails(responseString);
                case "SetBudgetBill":
                    return parseBudgetBillSet(responseString);
                case "GetTokenDetail":
                    return parseTokenDetail(responseString);
                case "GetAvgBillMob":
                    return parseAverageBill(responseString);
                case "EnrollLevelPlanMob":
                    return parseEnrollLevelPlan(responseString);
                case "RateAnalysisByComapre":
                    return parseRateAnalysisCompare(responseString);
                case "Enroll_User":
                    return parseEnrollUser(responseString);
                case "SetPaymentExtensionMob":
                    return parsePaymentExtension(responseString);
                case "SetPaymentExtensionMobStr":
                    return parsePaymentExtensionStr(responseString);
                case "Update_Enroll_User":
                    return parseUpdateEnrollUser(responseString);
                case "DELETE_RECURING_PAYMENT":
                    return parseDeleteRecurringPayment(responseString);
                case "Unenroll_User":
                    return parseUnenrollUser(responseString);
                case "validatePasswordMob":
                    return parsePasswordValidation(responseString);
                case "GetBillMobString":
                    return parseBillMobString(responseString);
                case "GetAccountDetails":
                    return parseAccountDetails(responseString);
                case "SetOneTimePayment":
                    return parsePaymentSubmission(responseString);
                case "Billing_Queries":
                    return parseBillingQueries(responseString);
                case "PAY_NEAR_ME_TAG":
                    return parsePayNearMe(responseString);
                case "GetPaymentHistoryList":
                    return parsePaymentHistory(responseString);
                // Unknown names break out to the null return below.
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Prints the stack trace and sets the same configured error text that the private parsers
     * build inline. In this class only parseBillingQueries calls it, but because it is public it
     * can be applied to any ApiResponse.
     */
    public void reportError(ApiResponse apiResponse, Exception e) {
        e.printStackTrace();
        apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(2131689796),
                SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
    }
}
