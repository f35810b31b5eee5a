/*
 * Turns arguments from the billing, payment and text-to-pay screens into key-value maps and sends
 * each one as a single HTTP call through the request methods inherited from ApiRequestBase. Each
 * method builds a new map and picks one of four bases from ScmAppSettings: the general API,
 * payment API, billing API or CIS API. It then appends a fixed path and calls postRequest,
 * putRequest or getRequest, always with a null second argument and both flags false. Some methods
 * first build a separate header map and pass it to setHeaders before issuing the request. GET
 * calls carry their arguments in the query string instead of a body, and no method returns a
 * value.
 */
package app.billing;

import app.remote.ApiRequestBase;

import app.fragment.ApiCallback;

import app.parser.ResponseParser;

import app.billing.model.PaymentDataset;

import app.thermostat.BillingAccount;

import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.HashMap;

import app.payment.PaymentDetails;

/**
 * Builds the request maps for the billing, payment and text-to-pay endpoints and hands them to
 * postRequest, getRequest or putRequest from ApiRequestBase. The tag argument is passed through unchanged.
 * Every path is appended straight onto a base URL from ScmAppSettings, so each base must end with
 * "/"; for example, a base ending "/api/" plus "Billing/GetBill" gives ".../api/Billing/GetBill".
 */
public class BillingRequests extends ApiRequestBase {

    /**
     * Holds the dataset given to setCallback. It starts null, and that setter is the only place in
     * this class that assigns it.
     */
    private PaymentDataset callback = null;


    /**
     * Passes the response parser and the callback unchanged to ApiRequestBase, whose postRequest,
     * getRequest and putRequest send every request built here.
     */
    public BillingRequests(ResponseParser rp, ApiCallback cb) {
        super(rp, cb);
    }


    /**
     * Posts a billing contact request to ContactUs/SetConnectMeRequest. Every value in the body is
     * a String, and Reason, TopicId, IsPreLogin, IsBillingQuery and UtilityId are constants, so
     * only the remaining keys change from call to call.
     */
    public void sendContactUsRequest(String tag, String subject, String messageBody,
                                     String reason, String accountNumber,
                                     String utilityAccountNumber, String userId,
                                     String languageCode, String attachmentXML) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("Reason", "Billing");
        param.put("Subject", subject);
        param.put("AccountNumber", accountNumber);
        param.put("MessageBody", messageBody);
        param.put("TopicId", "1");
        param.put("AttachmentName", reason);
        param.put("IsPreLogin", "false");
        param.put("UtilityAccountNumber", utilityAccountNumber);
        param.put("LanguageCode", languageCode);
        param.put("AttachmentXML", attachmentXML);
        param.put("UserID", userId);
        param.put("IsBillingQuery", "1");
        param.put("UtilityId", "0");

        // This path sits on the general API base, and the method does not call setHeaders before
        // posting.
        String url = ScmAppSettings.utilities.getApiBaseUrl() + "ContactUs/SetConnectMeRequest";
        postRequest(tag, null, url, param, false, false);
    }

    /**
     * Posts to Billing/SetBudgetBill. The account number and amount are coerced to Strings, while
     * the plan value keeps its int type.
     */
    public void setBudgetBill(String tag, String accountNumber, int budgetBillPlan,
                              String amount, String userId) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Concatenating with "" turns a null accountNumber into the four-letter string "null"
        // instead of a null value, so the key always holds a String.
        param.put("AccountNumber", "" + accountNumber);
        // A null amount is likewise sent as "null".
        param.put("Amount", "" + amount);
        // Notify goes in as an integer, not a string.
        param.put("Notify", budgetBillPlan);
        param.put("UserID", userId);


        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/SetBudgetBill";
        postRequest(tag, null, url, param, false, false);
    }

    /**
     * Replaces any dataset stored earlier, and passing null clears the field again.
     */
    public void setCallback(PaymentDataset paymentDataset) {
        callback = paymentDataset;
    }

    /**
     * Posts to Billing/EnrollLevelPlan, the same path enrollLevelPlanWithAverage uses with one
     * extra key.
     */
    public void enrollLevelPlan(String tag, String accountNumber, String languageCode, int mode) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("AccountNumber", accountNumber);
        param.put("LanguageCode", languageCode);
        // The key is lower-case "mode" and the value is boxed as an Integer, so the body carries a
        // number, not text. Map keys are case-sensitive, so the spelling must stay exactly as
        // written.
        param.put("mode", mode);

        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/EnrollLevelPlan";
        postRequest(tag, null, url, param, false, false);
    }

    /**
     * Posts the two arguments unchanged to Billing/GetAvgBill. HashMap accepts null values, so a
     * null argument stays null in the body instead of becoming "null".
     */
    public void getAverageBill(String tag, String accountNumber, String userId) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("AccountNumber", accountNumber);
        param.put("UserID", userId);

        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/GetAvgBill";
        postRequest(tag, null, url, param, false, false);

    }

    /**
     * Posts to Billing/GetMyBudgetBill. The key here is "UserId" while most billing calls use
     * "UserID"; since HashMap keys are case-sensitive these are different keys, and each method's
     * spelling must be kept as it is.
     */
    public void getMyBudgetBill(String tag, String accountNumber, String languageCode,
                                String userId, String utilityAccountNumber) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("AccountNumber", accountNumber);
        param.put("LanguageCode", languageCode);
        param.put("UserId", userId);
        param.put("UtilityAccountNumber", utilityAccountNumber);

        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/GetMyBudgetBill";
        postRequest(tag, null, url, param, false, false);
    }

    /**
     * Posts the four arguments, each under its own key, to Billing/SetPaymentExtension with no
     * coercion, so nulls pass through as nulls.
     */
    public void setPaymentExtension(String tag, String accountNumber, String billingId,
                                    String languageCode, String userId) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("AccountNumber", accountNumber);
        param.put("BillingId", billingId);
        param.put("LanguageCode", languageCode);
        param.put("UserID", userId);

        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/SetPaymentExtension";
        postRequest(tag, null, url, param, false, false);
    }

    /**
     * Uses the Usage path rather than Billing, still on the general API base. The account number
     * is forced to a String, so a null one is sent as "null".
     */
    public void getCurrentRate(String tag, String accountNumber, String languageCode,
                               String userId) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("AccountNumber", "" + accountNumber);
        param.put("UserID", userId);
        param.put("LanguageCode", languageCode);

        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Usage/GetCurrentRate";
        postRequest(tag, null, url, param, false, false);
    }

    /**
     * Posts to Billing/NetConfigureBilling, the same path netConfigureBillingPrelogin uses.
     */
    public void configureNetBilling(String tag, String moduleID, String userId,
                                    String accNumber, String utilityAccountNumber) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("ModuleID", moduleID);
        // UserID is added only for a non-empty value: null or "" leaves the key out entirely,
        // while "u1" adds UserID "u1". The null test comes first so that length() is never called
        // on null.
        if (userId != null && userId.length() > 0) {
            param.put("UserID", userId);
        }
        param.put("AccountNumber", accNumber);

        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/NetConfigureBilling";
        postRequest(tag, null, url, param, false, false);

    }

    /**
     * The header map passed to setHeaders is kept apart from the body map, and only the body goes
     * to postRequest. A PaymentMethodType of exactly 1 builds the card body; any other value falls
     * through to the bank body with routing, bank name and ACH type, and no card fields.
     */
    public void makeOneTimePayment(String tag, PaymentDetails paymentDetails, String apiPaymentAmt,
                                   String loginStatus) {
        // This header map goes only to setHeaders and is never merged into the body map built
        // below.
        HashMap<String, Object> param = new HashMap<>();
        param.put("X-SEW-VendorlId", "FBS");
        param.put("X-SEW-ImplId", "1");
        setHeaders(param);
        HashMap<String, Object> content = new HashMap<>();

        //For Credit Card type One time payment
        if (paymentDetails.getPaymentMethodType() == 1) {

            content.put("UserID", paymentDetails.getUserId());

            content.put("AccountType", paymentDetails.getAccountType());

            content.put("AddressLine1", paymentDetails.getAddressLine1());

            content.put("AddressLine2", paymentDetails.getAddressLine2());

            content.put("Amount", apiPaymentAmt);

            // Card verification and expiry values are sent only by this branch; the bank branch
            // below never reads them from paymentDetails.
            content.put("CardCVV", paymentDetails.getCardCvv());

            content.put("CardExpiryMonth", paymentDetails.getCardExpiryMonth());

            content.put("CardExpiryYear", paymentDetails.getCardExpiryYear());

            // ChannelType is the Integer 1 here, whereas makeTokenizedPayment sends the String "1"
            // under the same key.
            content.put("ChannelType", 1);

            content.put("City", paymentDetails.getCity());

            content.put("CompanyName", "ExampleUtility");

            // Country is not taken from paymentDetails. It is read from shared preferences under
            // the key ScmAppSettings names, so it reflects whatever value is stored when the call
            // is made.
            content.put("Country", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue(ScmAppSettings.utilities.getCountryNameKey()));

            content.put("IsLoggedIn", loginStatus);

            content.put("Email", paymentDetails.getEmail());

            content.put("ExternalId", paymentDetails.getExternalId());

            content.put("FirstName", paymentDetails.getFirstName());

            content.put("LastName", paymentDetails.getLastName());

            content.put("PaymentAccount", paymentDetails.getPaymentAccount());

            content.put("PaymentMethodType", paymentDetails.getPaymentMethodType());
            // PaymentType is the fixed String "0" in both branches, while PaymentMethodType and
            // its sub-type come from paymentDetails.
            content.put("PaymentType", "0");
            content.put("PaymentMethodSubType", paymentDetails.getPaymentMethodSubType());

            // Dashes are stripped from the phone, so "12-34-56" becomes "123456". getPhone must
            // not return null here, because replace is called on its result and would throw
            // NullPointerException.
            content.put("Phone", paymentDetails.getPhone().replace("-", ""));

            content.put("State", paymentDetails.getState());

            content.put("Zip", paymentDetails.getZip());

        } else {
            //For Check Type One Time Payment

            content.put("UserID", paymentDetails.getUserId());

            // Bank routing and bank name appear only in this branch, together with ACHType further
            // down.
            content.put("BankRouting", paymentDetails.getBankRouting());

            content.put("BankName", paymentDetails.getBankName());

            content.put("AccountType", paymentDetails.getAccountType());

            content.put("AddressLine1", paymentDetails.getAddressLine1());

            content.put("AddressLine2", paymentDetails.getAddressLine2());

            // The amount is sent exactly as the caller formatted it, since apiPaymentAmt is
            // already a String.
            content.put("Amount", apiPaymentAmt);

            content.put("City", paymentDetails.getCity());

            content.put("CompanyName", "ExampleUtility");

            content.put("Email", paymentDetails.getEmail());

            content.put("ExternalId", paymentDetails.getExternalId());

            content.put("FirstName", paymentDetails.getFirstName());

            content.put("IsLoggedIn", loginStatus);

            content.put("PaymentAccount", paymentDetails.getPaymentAccount());

            content.put("PaymentType", "0");
            content.put("PaymentMethodType", paymentDetails.getPaymentMethodType());
            content.put("PaymentMethodSubType", paymentDetails.getPaymentMethodSubType());

            // PaymentSource "4" is added only for bank payments; the card branch sends no
            // PaymentSource key.
            content.put("PaymentSource", "4");

            // As in the card branch, dashes are removed from the phone and a null phone would
            // throw.
            content.put("Phone", paymentDetails.getPhone().replace("-", ""));

            content.put("State", paymentDetails.getState());

            content.put("Zip", paymentDetails.getZip());

            content.put("Country", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue(ScmAppSettings.utilities.getCountryNameKey()));

            content.put("ChannelType", 1);

            content.put("ACHType", paymentDetails.getAchType());

        }
        // The one-time payment goes to the payment API base, not the general base used by the
        // Billing paths.
        String url = ScmAppSettings.utilities.getPaymentApiUrl() + "Payment/OneTimePayment";
        postRequest(tag, null, url, content, false, false);

    }

    /**
     * Posts to Payment/TokenizedPayment. When getLanguageValue equals "2", ignoring case, a full
     * payer body is built; any other value sends only the total and a type code. makePaymentReq
     * selects the card or bank fields by text, ignoring case, and any other text adds no method
     * fields. makePaymentReq and the language value must be non-null, because equalsIgnoreCase is
     * called on them.
     */
    public void makeTokenizedPayment(String tag, String makePaymentReq,
                                     PaymentDetails paymentDetails, String streetAddress,
                                     String city, String state, String zipCode,
                                     String phoneNo,
                                     float apiPaymentAmt, float cpiAmount2, float cpiAmount3,
                                     float cpiAmount4, String pendingPaymentFee, String sourceName,
                                     String saveFlag, String email, String userId,
                                     String strPaymentType, String customerAccountNumber,
                                     String profileID) {

        HashMap<String, Object> content = new HashMap<String, Object>();

        if (ScmAppSettings.utilities.getLanguageValue().equalsIgnoreCase("2")) {
            // ExternalId is the customer account number argument, and PaymentAccount is the
            // tokenized account, not the raw account used by makeOneTimePayment.
            content.put("ExternalId", customerAccountNumber);
            content.put("AccountType", "1");
            content.put("PaymentAccount", paymentDetails.getTokenizedPaymentAccount());
            content.put("Description", profileID);
            // apiPaymentAmt is boxed as a Float in this branch, while the other branch converts it
            // to a String first.
            content.put("Amount", apiPaymentAmt);
            content.put("FirstName", paymentDetails.getFirstName());
            content.put("LastName", paymentDetails.getLastName());
            content.put("AddressLine1", paymentDetails.getAddressLine1());
            content.put("AddressLine2", paymentDetails.getAddressLine2());
            content.put("City", paymentDetails.getCity());
            content.put("State", paymentDetails.getState());
            content.put("Zip", paymentDetails.getZip());
            // Country and Email are both read from shared preferences at call time under keys that
            // ScmAppSettings supplies.
            content.put("Country", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue(ScmAppSettings.utilities.getCountryNameKey()));
            content.put("Email", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue(ScmAppSettings.utilities.getEmailIdKey()));


            content.put("UserId", userId);
            content.put("CompanyName", "ExampleUtility");
            content.put("PaymentSource", "4");
            // The phone comes from shared preferences under the literal key "PrimaryPhone", and no
            // dash stripping is applied to it here.
            content.put("Phone", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue("PrimaryPhone"));
            content.put("ChannelType", "1");

            // Because the match ignores case, "pay_by_cradit_card" also selects this branch.
            // Expiry and CVV go under CCExpMonth, CCExpYear and CardCvv, which are spelled
            // differently from the keys makeOneTimePayment uses.
            if (makePaymentReq.equalsIgnoreCase("PAY_BY_CRADIT_CARD")) {

                content.put("PaymentMethodType", paymentDetails.getPaymentMethodType());
                content.put("PaymentMethodSubType", paymentDetails.getPaymentMethodSubType());
                //PaymentType for Tokenized Payment Method
                content.put("PaymentType", "0");
                content.put("CCExpMonth", paymentDetails.getCardExpiryMonth());
                content.put("CCExpYear", paymentDetails.getCardExpiryYear());
                content.put("CardCvv", paymentDetails.getCardCvv());
            } else if (makePaymentReq.equalsIgnoreCase("PAY_BY_BANK")) {

                content.put("PaymentMethodType", paymentDetails.getPaymentMethodType());
                content.put("PaymentMethodSubType", paymentDetails.getPaymentMethodSubType());
                content.put("PaymentType", "0");

                content.put("BankRouting", paymentDetails.getBankRouting());

                content.put("ACHType", paymentDetails.getAchType());

                content.put("BankName", paymentDetails.getBankName());

                // The holder type is a fixed "0"; the other bank keys match those in the bank
                // branch of makeOneTimePayment.
                content.put("ACHAccountHolderType", "0");
            }
        } else {
            // String.valueOf formats the float, so 12.5f becomes "12.5".
            content.put("TotalPaymentAmount", String.valueOf(apiPaymentAmt));

            // Card requests get PaymentType "1" and bank requests get "2". Any other request text
            // leaves PaymentType out of the body.
            if (makePaymentReq.equalsIgnoreCase("PAY_BY_CRADIT_CARD"))
                content.put("PaymentType", "1");
            else if (makePaymentReq.equalsIgnoreCase("PAY_BY_BANK"))
                content.put("PaymentType", "2");
        }

        // The headers are set after the body is built but still before postRequest, and the two
        // maps stay separate.
        HashMap<String, Object> param = new HashMap<>();
        param.put("X-SEW-VendorlId", "FBS");
        param.put("X-SEW-ImplId", "1");
        setHeaders(param);
        String url = ScmAppSettings.utilities.getPaymentApiUrl() + "Payment/TokenizedPayment";
        postRequest(tag, null, url, content, false, false);
    }

    /**
     * Sets the fixed header pair first and then posts a five-key body to Payment/DeleteTextandPay
     * on the payment API base.
     */
    public void deleteTextAndPay(String tag, String itemName, String itemPrice, String itemNumber,
                                 String descLine1, String descLine2, String eRecieptStatus,
                                 String accountNumber) {

        HashMap<String, Object> headers = new HashMap<String, Object>();
        headers.put("X-SEW-VendorlId", "FBS");
        headers.put("X-SEW-ImplId", "1");
        setHeaders(headers);

        HashMap<String, Object> content = new HashMap<String, Object>();
        content.put("CompanyName", itemName);
        content.put("CustomerAccountNumber", itemPrice);
        content.put("TextPhone", itemNumber);
        content.put("StoredPaymentMethodId", eRecieptStatus);
        content.put("UserId", accountNumber);
        String url = ScmAppSettings.utilities.getPaymentApiUrl() + "Payment/DeleteTextandPay";
        postRequest(tag, null, url, content, false, false);
    }

    /**
     * Builds the same body as signUpTextAndPay but sends it with putRequest to
     * Payment/UpdateTextandPay, making this the only PUT in the class.
     */
    public void updateTextAndPay(String tag, String itemName, String itemPrice, String itemNumber,
                                 String descLine1, String descLine2, String eRecieptStatus,
                                 boolean editor_total_amount, String edit_description,
                                 String accountNumber) {

        HashMap<String, Object> headers = new HashMap<String, Object>();
        headers.put("X-SEW-VendorlId", "FBS");
        headers.put("X-SEW-ImplId", "1");
        setHeaders(headers);

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("CompanyName", itemName);
        paramsMap.put("CustomerAccountNumber", itemPrice);
        paramsMap.put("UserId", accountNumber);
        // When the flag is true, TextPhone carries edit_description and UpdatedTextPhone carries
        // itemNumber. When it is false, only TextPhone is sent, holding itemNumber. For example,
        // true with edit_description "A" and itemNumber "B" gives TextPhone "A" and
        // UpdatedTextPhone "B".
        if (editor_total_amount) {
            paramsMap.put("TextPhone", edit_description);
            paramsMap.put("UpdatedTextPhone", itemNumber);
        } else {
            paramsMap.put("TextPhone", itemNumber);
        }

        // The two description lines become the due-day and before-due texts in the body.
        paramsMap.put("TextOnDue", descLine1);
        paramsMap.put("TextBeforeDue", descLine2);
        paramsMap.put("StoredPaymentMethodId", eRecieptStatus);

        String url = ScmAppSettings.utilities.getPaymentApiUrl() + "Payment/UpdateTextandPay";
        putRequest(tag, null, url, paramsMap, false, false);
    }

    /**
     * Shares the Billing/EnrollLevelPlan path with enrollLevelPlan. IsAverageBilling is added with
     * queryID boxed as an Integer.
     */
    public void enrollLevelPlanWithAverage(String tag, String accountNumber, String languageCode,
                                           int mode, int queryID) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("AccountNumber", accountNumber);
        param.put("LanguageCode", languageCode);
        param.put("mode", mode);
        param.put("IsAverageBilling", queryID);

        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/EnrollLevelPlan";
        postRequest(tag, null, url, param, false, false);
    }

    /**
     * Shares Billing/SetAccountRecurringPayment with setAccountRecurringPayment, but sends
     * IsDeleted and Id instead of the pay type, pay id and date keys.
     */
    public void setAccountRecurringPaymentStatus(String tag, String accountNumber,
                                                 String isDeleted, String recurringPaymentId,
                                                 String languageCode, String userId) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("AccountNumber", accountNumber);
        param.put("IsDeleted", isDeleted);
        param.put("Id", recurringPaymentId);
        param.put("LanguageCode", languageCode);
        param.put("UserID", userId);

        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/SetAccountRecurringPayment";
        postRequest(tag, null, url, param, false, false);
    }

    /**
     * Posts to Payment/SignupforTextandPay after setting the fixed header pair. The body keys are
     * identical to those built by updateTextAndPay.
     */
    public void signUpTextAndPay(String tag, String itemName, String itemPrice, String itemId,
                                 String descLine1, String descLine2, String eRecieptStatus,
                                 boolean editor_total_amount, String edit_description,
                                 String accountNumber) {

        HashMap<String, Object> headers = new HashMap<String, Object>();
        headers.put("X-SEW-VendorlId", "FBS");
        headers.put("X-SEW-ImplId", "1");
        setHeaders(headers);

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("CompanyName", itemName);
        paramsMap.put("CustomerAccountNumber", itemPrice);
        paramsMap.put("UserId", accountNumber);
        if (editor_total_amount) {
            // user has amended a existing mobile number
            paramsMap.put("TextPhone", edit_description);
            paramsMap.put("UpdatedTextPhone", itemId);
        } else {
            paramsMap.put("TextPhone", itemId);
        }

        paramsMap.put("TextOnDue", descLine1);
        paramsMap.put("TextBeforeDue", descLine2);
        paramsMap.put("StoredPaymentMethodId", eRecieptStatus);

        String url = ScmAppSettings.utilities.getPaymentApiUrl() + "Payment/SignupforTextandPay";
        postRequest(tag, null, url, paramsMap, false, false);
    }

    /**
     * Sends a GET to the CIS base with a header map carrying Authorization and X-SEW-SourceType.
     * The account number is appended to the query as given, with no encoding here, so "A1" yields
     * ".../CISService/GetAccountDetails?accountNumber=A1".
     */
    public void getTylerAccountDetails(String tag, String accamount) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("Authorization", "TYLER");
        param.put("X-SEW-SourceType", "TYLER");
        setHeaders(param);
        String url = ScmAppSettings.utilities.getCisApiUrl() + "CISService/GetAccountDetails?accountNumber=" + accamount;
        getRequest(tag, null, url, false, false);
    }

    public void getTylerConsumptionHistory(String tag, String accountId, String accamount) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("Authorization", "TYLER");
        param.put("X-SEW-SourceType", "TYLER");
        setHeaders(param);

        // The query takes accamount for accountNumber and accountId for startDate, so accountId
        // "D" and accamount "A1" give "?accountNumber=A1&startDate=D".
        String url = ScmAppSettings.utilities.getCisApiUrl() + "CISService/GetConsumptionHistoryDetails?" +
                "accountNumber=" + accamount + "&startDate=" + accountId;
        getRequest(tag, null, url, false, false);

    }

    /**
     * Uses the same headers and the same two-parameter query shape as the consumption history
     * call, but targets the payment history path.
     */
    public void getTylerPaymentHistory(String tag, String accountId, String accamount) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("Authorization", "TYLER");
        param.put("X-SEW-SourceType", "TYLER");
        setHeaders(param);

        String url = ScmAppSettings.utilities.getCisApiUrl() + "CISService/GetPaymentHistoryDetails?" +
                "accountNumber=" + accamount + "&startDate=" + accountId;
        getRequest(tag, null, url, false, false);

    }

    public void getTylerStatementHistory(String tag, String accountId, String accNumber) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("Authorization", "TYLER");
        param.put("X-SEW-SourceType", "TYLER");
        setHeaders(param);

        // Same query shape as the other history calls; here accNumber fills accountNumber and
        // accountId fills startDate.
        String url = ScmAppSettings.utilities.getCisApiUrl() + "CISService/GetStatementHistoryDetails?" +
                "accountNumber=" + accNumber + "&startDate=" + accountId;
        getRequest(tag, null, url, false, false);

    }

    /**
     * Posts to Billing/GetAccountRecurringPayment using the "UserId" spelling, the same spelling
     * getMyBudgetBill uses.
     */
    public void getAccountRecurringPayment(String tag, String accNumber, String languageCode,
                                           String userId, String utilityAccountNumber) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("AccountNumber", accNumber);
        param.put("LanguageCode", languageCode);
        param.put("UserId", userId);
        param.put("UtilityAccountNumber", utilityAccountNumber);

        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/GetAccountRecurringPayment";
        postRequest(tag, null, url, param, false, false);
    }

    /**
     * Sends a GET to the billing API base. The company name is fixed in the query string and only
     * customerAccountNumber varies, so "A1" ends the URL with "ExternalId=A1".
     */
    public void getInvoiceHistory(String tag, String customerAccountNumber, String userId, String s) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("X-SEW-VendorlId", "FBS");
        param.put("X-SEW-ImplId", "1");
        setHeaders(param);

        String url = ScmAppSettings.utilities.getBillingApiUrl() + "Billing/GetInvoiceHistory?CompanyName=ExampleUtility&" +
                "ExternalId=" + customerAccountNumber;
        getRequest(tag, null, url, false, false);
    }

    /**
     * Posts to the same Billing/NetConfigureBilling path as configureNetBilling, applying the same
     * rule that UserID is omitted for a null or empty user.
     */
    public void netConfigureBillingPrelogin(String tag, String accountNumber,
                                            String utilityAccountNumber, String userId,
                                            String langaugeCode) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("ModuleID", accountNumber);
        param.put("AccountNumber", utilityAccountNumber);
        param.put("isPrelogin", langaugeCode);
        if (userId != null && userId.length() > 0) {
            param.put("UserID", userId);
        }

        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/NetConfigureBilling";
        postRequest(tag, null, url, param, false, false);

    }

    /**
     * Sets the header pair before building the body, yet posts to the general API base. Every
     * other post that sets headers targets the payment base.
     */
    public void getBillingHistoryList(String tag, String utilityAccountNumber,
                                      String fromData, String toData, String userId,
                                      String languageCode, String accountNumber) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("X-SEW-VendorlId", "FBS");
        param.put("X-SEW-ImplId", "1");
        setHeaders(param);

        HashMap<String, Object> content = new HashMap<String, Object>();
        content.put("AccountNumber", accountNumber);
        content.put("UserID", userId);
        content.put("LanguageCode", languageCode);
        content.put("FromDate", fromData);
        content.put("ToDate", toData);
        content.put("UtilityAccountNumber", utilityAccountNumber);

        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/GetBillingHistoryList";
        postRequest(tag, null, url, content, false, false);
    }

    /**
     * The key is "Userid", spelled differently from UserID and UserId elsewhere. IsCompare is
     * passed through as the caller gives it.
     */
    public void getRateAnalysis(String tag, String accountNumber, String userId,
                                String languageCode, String isCompare) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("AccountNumber", "" + accountNumber);
        param.put("Userid", userId);
        param.put("LanguageCode", languageCode);
        param.put("IsCompare", isCompare);

        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/GetRateAnalysis";
        postRequest(tag, null, url, param, false, false);
    }

    /**
     * Builds the same body and uses the same path as getRateAnalysis, plus PlanId taken from the
     * last argument.
     */
    public void getRateAnalysisForPlan(String tag, String accountNumber, String userId,
                                       String languageCode, String isCompare, String string) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("AccountNumber", "" + accountNumber);
        param.put("Userid", userId);
        param.put("LanguageCode", languageCode);
        param.put("IsCompare", isCompare);
        param.put("PlanId", string);

        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/GetRateAnalysis";
        postRequest(tag, null, url, param, false, false);
    }

    /**
     * Posts to Billing/GetBill. IsBillPDF is sent as the caller's String, and the account number
     * is coerced, so null becomes "null".
     */
    public void getBill(String tag, String accountNumber, String isBillPDF, String languageCode,
                        String userId) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("AccountNumber", "" + accountNumber);
        param.put("IsBillPDF", isBillPDF);
        param.put("LanguageCode", languageCode);
        param.put("Userid", userId);

        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/GetBill";
        postRequest(tag, null, url, param, false, false);
    }

    public void setAccountRecurringPayment(String tag, String accountNumber, String payTypeId,
                                           String payId, String recPaymentDate, String languageCode,
                                           String userId) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("AccountNumber", accountNumber);
        param.put("PayTypeId", payTypeId);
        param.put("PayId", payId);
        param.put("RecPaymentDate", recPaymentDate);
        param.put("LanguageCode", languageCode);
        param.put("UserID", userId);
        // PaymentConfigID is the fixed String "1" on every call.
        param.put("PaymentConfigID", "1");
        param.put("PaymentFrequencyID", recPaymentDate);

        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/SetAccountRecurringPayment";
        postRequest(tag, null, url, param, false, false);
    }

    /**
     * Sends a GET to the payment base for the text-to-pay profile, with the account number
     * appended unencoded after externalId=.
     */
    public void getTextToPayProfile(String tag, String customerAccountNumber) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("X-SEW-VendorlId", "FBS");
        param.put("X-SEW-ImplId", "1");
        setHeaders(param);

        String url = ScmAppSettings.utilities.getPaymentApiUrl() + "Payment/" +
                "GetTextToPayProfile?externalId=" + customerAccountNumber;
        getRequest(tag, null, url, false, false);
    }

    public void getTokenDetails(String tag, String customerAccountNumber, String paymentToken) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("X-SEW-VendorlId", "FBS");
        param.put("X-SEW-ImplId", "1");
        setHeaders(param);

        // Builds three query parameters with a fixed company name between them: customer number
        // "C" and token "T" end the URL with
        // "customeraccountnumber=C&companyname=...&paymenttoken=T".
        String url = ScmAppSettings.utilities.getPaymentApiUrl() + "Payment/" +
                "GetTokenDetails?customeraccountnumber=" + customerAccountNumber +
                "&companyname=ExampleUtility&paymenttoken=" + paymentToken;
        getRequest(tag, null, url, false, false);
    }

    /**
     * account must not be null, because its getters are called directly. Its number and phone are
     * coerced to Strings, so nulls are sent as "null", and Mode is always "0".
     */
    public void verifyOneTimePayment(String tag, BillingAccount  account, String languageCode) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("UtilityAccountNumber", "" + account.getUtilityAccountNumber());
        param.put("MobilePhone", "" + account.getMobilePhone());
        param.put("LanguageCode", languageCode);
        param.put("Mode", "0");

        String url = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/OneTimePaymentVerification";
        postRequest(tag, null, url, param, false, false);
    }


}
