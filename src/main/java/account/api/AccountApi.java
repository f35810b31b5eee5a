/*
 * Builds and sends the app's account, guest-access, profile, address and payment-profile requests,
 * with one method per server operation. Each method fills a fresh HashMap with the keys its
 * endpoint expects and passes it, the caller's tag and a full URL to a request method inherited
 * from ApiRequestBase; no method returns a value. URLs are built from three roots in
 * ScmAppSettings.utilities: the API base URL, the portal URL for the .svc operations and the
 * payment API URL. Every payment API call first hands two fixed headers to setHeaders. Three
 * payment calls carry their identifiers in the query string rather than in the map.
 */
package account.api;

import app.remote.ApiRequestBase;
import app.util.Utils;

import app.fragment.ApiCallback;

import app.parser.ResponseParser;

import app.thermostat.HomeSettingsRequest;
import app.thermostat.PaymentForm;

import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.HashMap;

import model.AboutBusinessRequest;
import app.payment.PaymentDetails;

public class AccountApi extends ApiRequestBase {

    /**
     * Keeps no fields of its own; the parser and callback go unchanged to the ApiRequestBase
     * constructor.
     */
    public AccountApi(ResponseParser responseParser,ApiCallback callback) {

        super(responseParser,callback);
    }

    /**
     * Every argument is forwarded as a string, strRequestID included, and strUserID goes under
     * UserID_From; addGuestAccessRequestDefault posts the same keys to the same endpoint but fixes
     * RequestId to the Integer 0.
     */
    public void addUpdateGuestAccessRequestUser(String tag,String strAccountNo, String strGuestName, String strRoleID
            , String strGuestEmail, String strExpiryDate, String strUserID, String strLanguageCode, String strRequestID
            , String strUserType)
    {
        HashMap<String, Object> params=new HashMap<>();
        params.put("UtilityAccountNumber",strAccountNo);
        params.put("GuestName",strGuestName);
        params.put("RoleID",strRoleID);
        params.put("GuestEmailID",strGuestEmail);
        params.put("AccessExpiryDate",strExpiryDate);
        params.put("UserID_From",strUserID);
        params.put("LanguageCode",strLanguageCode);
        params.put("RequestId",strRequestID);
        params.put("UserType",strUserType);

        // postRequest receives the tag, null as its second argument, the URL, the map and two
        // false flags; the API base URL calls in this class all use this shape.
        postRequest(tag,null,ScmAppSettings.utilities.getApiBaseUrl()+"Account/AddUpdateGuestAccessRequestUser",params,false,false);
    }

    public void getInviteUserAccountNumber(String tag,String strUserID)
    {
        HashMap<String, Object> params=new HashMap<>();
        params.put("UserID",strUserID);

        postRequest(tag,null,ScmAppSettings.utilities.getApiBaseUrl()+"Account/GetInviteUserAccountNumber",params,false,false);
    }

    public void getInviteUserData(String tag,String strAccountNo, String strLanguageCode)
    {
        HashMap<String, Object> params=new HashMap<>();
        // The value passed as strAccountNo is sent under the key Userid, with that exact casing.
        params.put("Userid",strAccountNo);
        params.put("LanguageCode",strLanguageCode);

        postRequest(tag,null,ScmAppSettings.utilities.getApiBaseUrl()+"Account/GetInviteUserData",params,false,false);
    }

    public void getUserSetting(String tag,String strUserID, String strLanguageCode)
    {

        HashMap<String, Object> params=new HashMap<>();
        params.put("UserID",strUserID);

        // getUserSettingByUserId below builds the identical request, with only the UserID entry in
        // the map.
        postRequest(tag,null,ScmAppSettings.utilities.getApiBaseUrl()+"UserLogin/GetUserSetting",params,false,false);
    }
    public void getUserSettingByUserId(String tag,String strUserID, String strLanguageCode)
    {

        HashMap<String, Object> params=new HashMap<>();
        params.put("UserID",strUserID);

        postRequest(tag,null,ScmAppSettings.utilities.getApiBaseUrl()+"UserLogin/GetUserSetting",params,false,false);
    }
    public void resendGuestUserEmail(String tag,String strRequestID, String languageCode)
    {
        HashMap<String, Object> params=new HashMap<>();
        // This key is spelled requestID while revokeGuestUserAccess sends RequestID, so each
        // endpoint gets exactly the casing written here.
        params.put("requestID",strRequestID);
        params.put("LanguageCode",languageCode);

        postRequest(tag,null,ScmAppSettings.utilities.getApiBaseUrl()+"Account/ResendGuestUserEmail",params,false,false);
    }
    public void revokeGuestUserAccess(String tag,String strRequestID, String languageCode)
    {
        HashMap<String, Object> params=new HashMap<>();
        params.put("LanguageCode",languageCode);
        params.put("RequestID",strRequestID);

        postRequest(tag,null,ScmAppSettings.utilities.getApiBaseUrl()+"Account/RevokeGuestUserAccess",params,false,false);
    }
    public void getSetMarketingPreference(String tag,String mAccountNumber, String mCommunicationID, String langCode)
    {
        HashMap<String, Object> params=new HashMap<>();
        params.put("LanguageCode",langCode);
        params.put("UserID",mAccountNumber);
        // The null test runs first, so isEmpty is never called on null. A null or empty ID is sent
        // as the Integer 0 rather than a string: null gives PreferenceId 0, while "12" gives
        // PreferenceId "12".
        if(mCommunicationID!=null && !mCommunicationID.isEmpty()){
            params.put("PreferenceId",mCommunicationID);}
        else {
            params.put("PreferenceId",0);}

        postRequest(tag,null,ScmAppSettings.utilities.getApiBaseUrl()+"Account/GetSetMarketingPreferenceSetting",params,false,false);
    }
    public void setWorkplaceDetails(String tag,AboutBusinessRequest businessRequest , String savedCurrentAccountNumber
            , String strSessionCode, String strToken, String userId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UtilityAccountNumber",savedCurrentAccountNumber);
        params.put("Token",strToken);
        // Mode "1" is what separates this call from getWorkplaceDetail, which posts to the same
        // GetSetWorkplaceDetailMob endpoint with Mode "0".
        params.put("Mode", "1");
        params.put("SessionCode",strSessionCode);
        params.put("UserID",userId);
        // If either getter throws, the stack trace is printed and the map is still built and
        // posted, lacking BusinessType (and also BusinessSize if that getter failed first).
        // businessRequest itself must be non-null, because the getters below sit outside the try.
        try {
            params.put("BusinessSize", businessRequest.getBusinessSize());
            params.put("BusinessType", businessRequest.getBusinessType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("NoOfEmployees", businessRequest.getNoOfEmployees());
        params.put("OfficeArea", businessRequest.getOfficeArea());
        params.put("LotSize",businessRequest.getLotSize());
        params.put("NoOfFloors", businessRequest.getNoOfFloors());
        params.put("NoOfRestrooms", businessRequest.getNoOfRestrooms());
        // Several keys differ from their getter names, such as LandcapeArea and
        // HasPlumingWaterSystem; the server receives the key text exactly as written, so editing a
        // key changes what is sent.
        params.put("LandcapeArea", businessRequest.getLandscapeArea());
        params.put("HasSolarPanels", businessRequest.getHasSolarPanels());
        params.put("GeneratingCapacity", businessRequest.getGeneratingCapacity());
        params.put("HasElevator", businessRequest.getHasElevator());
        params.put("HasHVACSystem", businessRequest.getHasHvacSystem());
        params.put("HasElectricalSystem", businessRequest.getHasElectricalSystem());
        params.put("HasPlumingWaterSystem", businessRequest.getHasPlumbingWaterSystem());
        params.put("HasServerRoom", businessRequest.getHasServerRoom());
        params.put("HasSwimmingPool", businessRequest.getHasSwimmingPool());

        // Every portal .svc call in this class passes true as the first flag, while the API base
        // URL and payment URL calls pass false.
        postRequest(tag, null, ScmAppSettings.utilities.getPortalUrl() + "UserLogin.svc/GetSetWorkplaceDetailMob", params, true, false);
    }

    public void setDefaultPaymentProfile(String tag, String mPayTypeId, String mDefaultPayId
            , String strSessionCode, String strToken, String savedCurrentAccountNumber, String accountNumber
            , String languageCode, String userId) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        // These two fixed headers are set before each payment API request in this class.
        headers.put("X-SEW-ImplId", "1");
        headers.put("X-SEW-VendorlId", "FBS");

        setHeaders(headers);

        // Both identifiers travel only in the query string and are concatenated as-is. For
        // example, "A1" and "T9" give ...SetDefaultPaymentProfile?externalId=A1&paymentToken=T9.
        // The params map stays empty for this PUT.
        putRequest(tag, null, ScmAppSettings.utilities.getPaymentApiUrl() + "Payment/SetDefaultPaymentProfile?externalId=" + mPayTypeId + "&paymentToken=" + mDefaultPayId, params, false, false);
    }
    public void setHomeInfo(String tag, HomeSettingsRequest setting, String savedToken) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", setting.getUserId());
        params.put("HomeInfoStatus", setting.getHomeInfoStatus());
        // This key is all lowercase, unlike UserID and HomeType around it.
        params.put("accountnumber", setting.getAccountNumber());
        params.put("HomeType", setting.getHomeType());
        params.put("NoOfResidents", setting.getNoOfResidents());
        params.put("AreaDefined",setting.getAreaDefined());
        params.put("SessionCode",setting.getSessionCode());
        params.put("Token",savedToken);
        params.put("Floors",setting.getFloors());
        params.put("Yearbuilt",setting.getYearBuilt());
        params.put("Numberofbathrooms",setting.getNumberOfBathrooms());
        params.put("Numberofhighefficiencyappliances",setting.getNumberOfHighEfficiencyAppliances());
        params.put("LotSize",setting.getLotSize());
        params.put("LandscapeArea",setting.getLandscapeArea());
        params.put("SpecialLandscapeArea",setting.getSpecialLandscapeArea());
        params.put("ElectricVehicle",setting.getElectricVehicle());
        params.put("Pool",setting.getPool());

        // The null test must stay first, since equalsIgnoreCase on a null receiver throws. When
        // the getter returns null or "", SolarPanels falls back to the string "0"; any other value
        // is sent as given.
        if(setting.getSolarPanels()!=null && !setting.getSolarPanels().equalsIgnoreCase("") && !setting.getSolarPanels().equalsIgnoreCase(null)){
            params.put("SolarPanels",setting.getSolarPanels());

        }else {
            params.put("SolarPanels","0"); }

        postRequest(tag, null, ScmAppSettings.utilities.getPortalUrl() +"UserLogin.svc/SetHomeInfoMob", params, true, false);
    }


    /**
     * mode is always dereferenced through equalsIgnoreCase, and strCellPhone and updateEmail are
     * dereferenced whenever mode is non-empty, so those arguments must be non-null when reached or
     * a NullPointerException is thrown.
     */
    public void setMyAccountProfile(String tag, String utilityAccountNumber, String SavedCurrentAccountNumber, String mode
            , String strEmailID, String strAltEmailID, String strCellPhone, String mHomePhoneString, String accountNumber
            , String strSessionCode, String strName, String mHintans1String, String mHintans2String, String securityQueId
            , String securityQueId2, String updateEmail, String userId, String languageCode, int wirlessKey
            , int homePhoneTypeKey) {


        HashMap<String, Object> params = new HashMap<>();
        // An empty mode only sends the account number
        if (!mode.equalsIgnoreCase("")) {
           params.put("EmailId", strEmailID);
            params.put("AlternateEmailID", strAltEmailID);
            // An empty cell phone leaves MobilePhone out of the map entirely rather than sending
            // an empty value.
            if (!strCellPhone.equalsIgnoreCase("")){
               params.put("MobilePhone", strCellPhone);

            }

            params.put("HomePhone", mHomePhoneString);

            // Concatenating with "" makes the value a String, so a null SavedCurrentAccountNumber
            // is sent as the text "null".
            params.put("AccountNumber", "" + SavedCurrentAccountNumber);
            params.put("UtilityAccountNumber", utilityAccountNumber);


            // Only the full name and the two hint answers go through Utils.urlEncode; every other
            // field is sent as given.
            params.put("FullName", Utils.urlEncode(strName));

            params.put("SessionCode", strSessionCode);
           params.put("HintsAns", Utils.urlEncode(mHintans1String));
           params.put("HintsAns2", Utils.urlEncode(mHintans2String));
           params.put("SecurityQuestionId", securityQueId);
           params.put("SecurityQuestionId2", securityQueId2);
            // Both type keys are sent plus one. For example, wirlessKey 0 and homePhoneTypeKey 2
            // send MobilePhoneType 1 and HomePhoneType 3. When wirlessKey is -1, neither type is
            // sent, whatever homePhoneTypeKey holds.
            if (wirlessKey != -1) {
                params.put("MobilePhoneType", wirlessKey + 1);
                params.put("HomePhoneType",(homePhoneTypeKey + 1));

            }

            // An empty updateEmail is sent as the string "0"; any other value is sent unchanged.
            if(!updateEmail.equalsIgnoreCase("")){

                params.put("EmailIdUpdate", updateEmail);

            }else {

             params.put("EmailIdUpdate", "0");
            }

        } else {
            params.put("AccountNumber", "" + SavedCurrentAccountNumber);

        }
        // These two entries are added on both branches, so an empty-mode call sends exactly
        // AccountNumber, UserID and LanguageCode.
        params.put("UserID", userId);
       params.put("LanguageCode", languageCode);


        postRequest(tag,null,ScmAppSettings.utilities.getApiBaseUrl() + "Account/SetMyAccountProfile",params,false,false);
    }

    public void saveContactAddress(String tag, String mPoBox, String strAddress1, String strAddress2
            , String strCity, String strState, String strZip, String str_counti, String str_selCode
            , String accountNumber, String strZip4, String country, String languageCode, String mMailingAddressID
            , String strIscompare, String mExpiryDateString) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("Address1", strAddress1);
        params.put("Address2", strAddress2);
        params.put("ZipCode", strZip);
        // The accountNumber argument travels under UserID, as it does in several other methods
        // here.
        params.put("UserID", accountNumber);
        params.put("CityName", strCity);
        params.put("StateId", strState);
        params.put("LanguageCode", languageCode);

        params.put("AddressId", mMailingAddressID);
        params.put("MailAddressType", strIscompare);
        params.put("ExpiryDate", mExpiryDateString);
        // mPoBox is compared case-insensitively with "true". "TRUE" sends the Integer 1, any other
        // text such as "false" or "yes" sends 0, and null throws.
        if (mPoBox.equalsIgnoreCase("true"))
            params.put("IsPOBox", 1);
        else
            params.put("IsPOBox", 0);


        postRequest(tag,null,ScmAppSettings.utilities.getApiBaseUrl() + "Account/SaveContactAddress",params,false,false);
    }

    public void updateCardProfile(String tag, String nameOnCard, String paymentAccount, String mm, String yy
            , String externalId, String PaymentToken)
    {
        HashMap<String, Object> params = new HashMap<>();
        // Card updates use a fixed CompanyName, PaymentMethodType as the string "1" and Country
        // "US". They send nameOnCard as both FirstName and LastName and leave Email empty.
        params.put("CompanyName","ExampleCompany" );
        params.put("ExternalId", externalId);
        params.put("PaymentToken",  PaymentToken);
        params.put("PaymentAccount",  paymentAccount);
        params.put("CCExpMonth",  mm);
        params.put("CCExpYear",  yy);
        params.put("FirstName",  nameOnCard);
        params.put("LastName",  nameOnCard);

        params.put("PaymentMethodType",  "1");
        params.put("Country",  "US");
        params.put("Email",  "");

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-SEW-ImplId", "1");
        headers.put("X-SEW-VendorlId", "FBS");

        setHeaders(headers);

        // This posts to the same UpdateProfile endpoint as updateAchProfile; the two differ in
        // PaymentMethodType and in which fields are filled.
        postRequest(tag, null, ScmAppSettings.utilities.getPaymentApiUrl() + "Payment/UpdateProfile", params, false, false);
    }

    public void updateProfileDetails(String tag, String mSelectedAccountNo, String mPayTypeId, String mDefaultPayId
            , String strSessionCode, String strToken, String accountNumber) {


        HashMap<String, Object> params = new HashMap<>();
        // The selected account goes under AccountNumber and the accountNumber argument under
        // UserID, with Mode fixed to "1".
        params.put("AccountNumber", mSelectedAccountNo);
        params.put("Token", strToken);
        params.put("PayTypeId", mPayTypeId);
        params.put("DefaultPayId", mDefaultPayId);
        params.put("SessionCode", strSessionCode);

        params.put("UserID", accountNumber);
        params.put("Mode", "1");

        postRequest(tag, null, ScmAppSettings.utilities.getPortalUrl() + "UserAccount.svc/UpdatePaymentInfoMob", params, true, false);


    }

    public void updateAchProfile(String tag, String strAccountNo, String strACHNo, String strACHType
            , String strName, String externalId, String PaymentToken) {


        HashMap<String, Object> params = new HashMap<>();
        params.put("CompanyName", "ExampleCompany");
        params.put("ExternalId", externalId);
        params.put("PaymentToken", PaymentToken);
        params.put("PaymentAccount", strACHNo);
        params.put("CCExpMonth", "");
        params.put("CCExpYear", "");

        // ACH updates use PaymentMethodType "3". They send the card-expiry, country, email and
        // address fields as empty strings and repeat strName as both first and last name.
        params.put("PaymentMethodType", "3");
        params.put("FirstName", strName);
        params.put("LastName", strName);
        params.put("Country", "");
        params.put("Email", "");

        params.put("AddressLine1", "");
        params.put("City", "");
        params.put("State", "");
        params.put("Zip", "");

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-SEW-ImplId", "1");
        headers.put("X-SEW-VendorlId", "FBS");
        setHeaders(headers);
        postRequest(tag, null, ScmAppSettings.utilities.getPaymentApiUrl() + "Payment/UpdateProfile", params, false, false);

    }

    public void updatePrimaryEmail(String tag, String mSelectedAccountNo, String accountNumber
            , String strbillingEmailString, String countryCode) {

        HashMap<String, Object> params = new HashMap<>();
        // countryCode is sent under LanguageCode, and this path starts with a lowercase account/
        // segment.
        params.put("LanguageCode", countryCode);
        params.put("AccountNumber", mSelectedAccountNo);
        params.put("UserId", accountNumber);
        params.put("EmailId", strbillingEmailString);
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl()+"account/UpdatePrimaryEmail", params, false, false);

    }

    public void validateAddress(String tag, String str_address1, String str_address2, String str_zip
            , String str_city, String str_state, String str_counti, String str_selCode) {
        // Only these five address fields go into the map.
        HashMap<String, Object> params = new HashMap<>();
        params.put("Address1", str_address1);
        params.put("Address2", str_address2);
        params.put("City", str_city);
        params.put("State", str_state);
        params.put("Zip", str_zip);
        postRequest(tag,null,ScmAppSettings.utilities.getApiBaseUrl()+"Account/ValidateAddressGoogleUSPS",params,false,false);

    }

    /**
     * The caller-built raw HashMap is forwarded unchanged, so its keys and value types must
     * already be what Account/AddUserAccount expects.
     */
    public void addUserAccount(String tag, HashMap params) {

        postRequest(tag,null,ScmAppSettings.utilities.getApiBaseUrl()+"Account/AddUserAccount",params,false,false);

    }

    public void createPaymentProfileFromForm(String tag, PaymentForm paymentForm, String externalId, int paymentType, String userId) {
        HashMap<String, Object> params = new HashMap<>();
        // paymentType 1 builds a card profile. Any other value, such as 0, 2 or 3, builds a bank
        // profile with PaymentMethodType 3 and PaymentMethodSubType 5. Here the method types are
        // Integers, whereas the update methods send them as strings.
        if (paymentType == 1) {
            params.put("UserId", userId);
            params.put("CompanyName", "ExampleCompany");
            params.put("ExternalId",externalId);
            params.put("PaymentMethodType", 1);
            params.put("PaymentMethodSubType", paymentForm.getPaymentMethodSubType());
            params.put("AccountType", 1);

            params.put("PaymentAccount", paymentForm.getCardNumber());
            params.put("CCExpMonth", paymentForm.getExpMonth());
            params.put("CCExpYear", paymentForm.getExpYear());
            params.put("CardCvv", paymentForm.getCardCvv());

            params.put("FirstName", paymentForm.getName());
            // Card profiles send the full name as FirstName with an empty LastName, while the bank
            // branch repeats the name in both.
            params.put("LastName","");
            params.put("AddressLine1", paymentForm.getAddressLine1());
            params.put("AddressLine2", paymentForm.getAddressLine2());
            params.put("City", paymentForm.getCity());
            params.put("State", paymentForm.getState());
            params.put("Zip", paymentForm.getZip());
            // These four values are read from shared preferences at call time rather than from the
            // form, so they reflect whatever was last stored under those keys.
            params.put("AcccountNumber", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()));
            params.put("Phone", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue("PrimaryPhone"));
            params.put("Country", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue(ScmAppSettings.utilities.getCountryNameKey()));
            params.put("Email", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue(ScmAppSettings.utilities.getEmailIdKey()));
        } else {
            params.put("UserId", userId);
            params.put("CompanyName", "ExampleCompany");
            params.put("ExternalId", externalId);
            params.put("PaymentMethodType", 3);
            params.put("PaymentMethodSubType", 5);
            params.put("AccountType", 1);
            params.put("PaymentAccount", paymentForm.getBankAccountNumber());
            params.put("BankRTE", paymentForm.getBankRoutingNumber());
            params.put("BankName", paymentForm.getBankName());
            params.put("ACHType", paymentForm.getAchType());
            params.put("FirstName", paymentForm.getName());
            params.put("LastName",  paymentForm.getName());
            params.put("AddressLine1", paymentForm.getAddressLine1());
            params.put("AddressLine2", paymentForm.getAddressLine2());
            params.put("City", paymentForm.getCity());
            params.put("State", paymentForm.getState());
            params.put("Zip", paymentForm.getZip());
            params.put("AcccountNumber", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()));
            params.put("Phone", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue("PrimaryPhone"));
            params.put("Country", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue(ScmAppSettings.utilities.getCountryNameKey()));
            params.put("Email", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue(ScmAppSettings.utilities.getEmailIdKey()));
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-SEW-ImplId", "1");
        headers.put("X-SEW-VendorlId", "FBS");

        // The headers are registered before postRequest, the order each payment method here
        // follows.
        setHeaders(headers);

        postRequest(tag, null, ScmAppSettings.utilities.getPaymentApiUrl() + "Payment/CreateProfile", params, false, false);
    }



    /**
     * This mirrors createPaymentProfileFromForm but takes its values from a PaymentDetails record,
     * with the card or bank number both coming from getPaymentAccount. Neither branch adds the
     * AcccountNumber entry that the form version reads from shared preferences.
     */
    public void createPaymentProfileFromRecord(String tag, PaymentDetails recordDetails
            , String externalId, int paymentType, String userId) {
        HashMap<String, Object> params = new HashMap<>();
        if (paymentType == 1) {
            params.put("UserId", userId);
            params.put("CompanyName", "ExampleCompany");
            params.put("ExternalId",externalId);
            params.put("PaymentMethodType", 1);
            params.put("PaymentMethodSubType",recordDetails.getPaymentMethodSubType());
            params.put("AccountType", 1);

            params.put("PaymentAccount", recordDetails.getPaymentAccount());
            params.put("CCExpMonth", recordDetails.getExpMonth());
            params.put("CCExpYear", recordDetails.getExpYear());
            params.put("CardCvv", recordDetails.getCardCvv());

            params.put("FirstName", recordDetails.getName());
            params.put("LastName","");
            params.put("AddressLine1", recordDetails.getAddressLine1());
            params.put("AddressLine2", recordDetails.getAddressLine2());
            params.put("City", recordDetails.getCity());
            params.put("State", recordDetails.getState());
            params.put("Zip", recordDetails.getZip());

            // Phone, country and email still come from shared preferences, not from the record.
            params.put("Phone", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue("PrimaryPhone"));
            params.put("Country", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue(ScmAppSettings.utilities.getCountryNameKey()));
            params.put("Email", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue(ScmAppSettings.utilities.getEmailIdKey()));
        } else {

            params.put("UserId", userId);
            params.put("CompanyName", "ExampleCompany");
            params.put("ExternalId", externalId);
            params.put("PaymentMethodType", 3);
            // As in the form version, any paymentType other than 1 lands here with fixed Integer
            // types 3 and 5.
            params.put("PaymentMethodSubType", 5);
            params.put("AccountType", 1);

            params.put("PaymentAccount", recordDetails.getPaymentAccount());
            params.put("BankRTE", recordDetails.getBankRoutingNumber());
            params.put("BankName", recordDetails.getBankName());
            params.put("ACHType", recordDetails.getAchType());


            params.put("FirstName", recordDetails.getName());
            params.put("LastName",  recordDetails.getName());
            params.put("AddressLine1",recordDetails.getAddressLine1());
            params.put("AddressLine2", recordDetails.getAddressLine2());
            params.put("City",recordDetails.getCity());
            params.put("State", recordDetails.getState());
            params.put("Zip", recordDetails.getZip());

            params.put("Phone", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue("PrimaryPhone"));
            params.put("Country", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue(ScmAppSettings.utilities.getCountryNameKey()));
            params.put("Email", SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue(ScmAppSettings.utilities.getEmailIdKey()));
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-SEW-ImplId", "1");
        headers.put("X-SEW-VendorlId", "FBS");

        setHeaders(headers);

        postRequest(tag, null, ScmAppSettings.utilities.getPaymentApiUrl() + "Payment/CreateProfile", params, false, false);
    }

    public void setDefaultAccount(String tag, String userId, String accountNumber, String languageCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserId", userId);
        // A null accountNumber becomes the text "null" through the concatenation.
        params.put("AccountNumber", "" + accountNumber);
        params.put("LanguageCode", languageCode);
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "Account/SetDefaultAccount", params, false, false);
    }

    public void deletePaymentProfiles(String tag, String paymentToken, String accountNumber, int paymentType
            , String nickName, String nickName2, int customerAccountNumber, String externalId)
    {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        // These headers are inserted in a different order than in the other payment methods, but a
        // HashMap keeps no order, so the same two entries are handed to setHeaders.
        headers.put("X-SEW-VendorlId", "FBS");
        headers.put("X-SEW-ImplId", "1");
        setHeaders(headers);
        // All three identifiers go into the DELETE query string as-is. customerAccountNumber is an
        // int, so 42 is written as customerAccountNumber=42. The params map stays empty.
        deleteRequest(tag, null, ScmAppSettings.utilities.getPaymentApiUrl() + "Payment/DeletePaymentProfiles?externalId=" + externalId + "&paymentToken=" + paymentToken + "&customerAccountNumber=" + customerAccountNumber, params, false, false);

    }


    public void deleteAccount(String tag, String strAccountNo, String languageCode, String userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("AccountNumber", strAccountNo);
        params.put("LanguageCode", languageCode);
        params.put("UserId", userId);

        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "Account/DeleteAccount", params, false, false);
    }

    public void getWorkplaceDetail(String tag, String strAccountNo, String strSessionCode, String strToken
            , String accountNumber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UtilityAccountNumber", strAccountNo);
        params.put("Token", strToken);
        // Mode "0" distinguishes this call from setWorkplaceDetails on the same endpoint. It
        // carries only identity fields and no business data.
        params.put("Mode", "0");
        params.put("SessionCode", strSessionCode);
        params.put("UserID", accountNumber);
        postRequest(tag, null, ScmAppSettings.utilities.getPortalUrl() + "UserLogin.svc/GetSetWorkplaceDetailMob", params, true, false);
    }

    public void getRegistrationForm(String tag, String strLangCode, String strCustomerType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("LanguageCode", strLangCode);
        // isAccount is always the Integer 1 for this request.
        params.put("isAccount", 1);
        params.put("CustomerType", strCustomerType);
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "Registration/GetRegistrationForm", params, false, false);
    }

    public void getMarketingPreference(String tag, String languageCode, String accountNumber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("LanguageCode", languageCode);
        params.put("UserId", accountNumber);
        // This is the same endpoint as getSetMarketingPreference, but the PreferenceId key is
        // absent altogether, rather than holding the 0 that method sends for an empty ID.
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl()+"Account/GetSetMarketingPreferenceSetting", params, false, false);
    }

    public void getCustomerProperties(String tag, String savedCurrentAccountNumber
            , boolean isAboutMyHome, String savedToken) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Token", savedToken);
        params.put("UserID", savedCurrentAccountNumber);
        // The boolean is sent as the string "1" or "0".
        if (isAboutMyHome) {
            params.put("IsAboutMyHome", "1");
        } else {
            params.put("IsAboutMyHome", "0");
        }
        postRequest(tag, null, ScmAppSettings.utilities.getPortalUrl() + "UserLogin.svc/GetCustomerPropertiesMob", params, true, false);
    }

    public void getPaymentProfiles(String tag, String externalId, String showAllCards)
    {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-SEW-VendorlId", "FBS");
        headers.put("X-SEW-ImplId", "1");
        setHeaders(headers);
        // This GET has no map at all, so everything travels in the URL. showAllCards is appended
        // verbatim, so "true" gives ShowAllCards=true.
        getRequest(tag, null, ScmAppSettings.utilities.getPaymentApiUrl() + "Payment/GetPaymentProfiles?externalId=" + externalId + "&ShowAllCards=" + showAllCards, false, false);

    }

    public void getMyAccountProfile(String tag, String savedCurrentAccountNumber, String utilityAccountNumber, String languageCode, String accountNumber1) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("AccountNumber", savedCurrentAccountNumber);
        params.put("LanguageCode", languageCode);
        params.put("UserID", accountNumber1);
        // Ismobile is always the Integer 1.
        params.put("Ismobile", 1);
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl()+ "Account/GetMyAccountProfile", params, false, false);
    }

    public void getBankRouting(String tag, String routingno, String currentLanguageCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("RoutingNumber", routingno);
        // This key is spelled Languagecode, with a lowercase c.
        params.put("Languagecode", currentLanguageCode);
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl()+ "Billing/GetBankRouting", params,  false, false);
    }

    public void loadState(String tag, String accountNumber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", accountNumber);

        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "Account/LoadState", params, false, false);
    }

    public void getStateList(String tag) {
        // This GET sends no body, and the request carries nothing beyond the URL.
        getRequest(tag,null,ScmAppSettings.utilities.getApiBaseUrl()+"Billing/GetStateList",false,false);
    }

    public void getUserRole(String tag, String languageCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("LanguageCode", languageCode);
        postRequest(tag,null,ScmAppSettings.utilities.getApiBaseUrl() + "Account/GetUserRole",params,false,false);
    }

    public void getAutoFillZipCode(String tag, String savedToken, String savedCurrentAccountNumber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Token", savedToken);
        params.put("UserID", savedCurrentAccountNumber);
        // ZipCode is always sent as an empty string; only the token and user vary.
        params.put("ZipCode", "");
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl()+"UserAccount/GetAutoFillZipCode", params, false, false);
    }

    public void addGuestAccessRequestDefault(String tag, String mSelectedAccountNo, String guestFirstName
            , String mRoleId, String emailId, String expiryDate, String accountNumber
            , String languageCode, String userType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UtilityAccountNumber", mSelectedAccountNo);
        params.put("GuestName", guestFirstName);
        params.put("RoleID", mRoleId);
        params.put("GuestEmailID", emailId);
        params.put("AccessExpiryDate", expiryDate);
        params.put("UserID_From", accountNumber);
        params.put("LanguageCode", languageCode);
        // RequestId is the Integer 0 rather than a caller-supplied string. Otherwise the map
        // matches addUpdateGuestAccessRequestUser key for key, and it posts to the same endpoint.
        params.put("RequestId", 0);
        params.put("UserType", userType);
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "Account/AddUpdateGuestAccessRequestUser", params, false, false);
    }




}
