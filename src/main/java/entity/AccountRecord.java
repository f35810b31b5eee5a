/*
 * Holds one service account of the signed-in user as plain mutable fields, with no logic beyond
 * reading and writing them. Seventeen fields are public. Most of them can be set either directly
 * or through a getter and setter pair that reaches the same field; the private ones are reached
 * only through their accessors. Nothing is checked, converted or derived here, so every String
 * starts as null and the two booleans start as false until a caller sets them, and each value
 * keeps exactly the text it was given. Implementing Serializable lets the whole record travel
 * through Java serialization, and since no field is transient every value, the password included,
 * goes with it.
 */
package entity;

import java.io.Serializable;

/**
 * One row of userlogintable: a service account of the signed-in user (key: userId, accountNumber).
 */
public class AccountRecord implements Serializable {

    public String userId;
    public String name;
    public String addressId;
    public String address;
    /**
     * utilityPackages, swipScreen and, further down, tokenValue, isEnableHideShow and isShowGallon
     * have no getter or setter in this class, so callers read and assign the public field itself;
     * each is null until assigned.
     */
    public String utilityPackages;
    public String swipScreen;
    public String accountNumber;
    /**
     * tokenValue and loginToken are two separate fields; setting one leaves the other unchanged,
     * and neither is filled from the other here.
     */
    public String tokenValue;
    public String meterType;
    public String homeInfoStatus;
    public String languageCode;
    public String loginToken;
    public String isEnableHideShow;
    public String customerType;
    public String isShowGallon;
    /**
     * Like the other is-prefixed members, these flags are Strings, not booleans; whatever meaning
     * a value carries is decided by the caller's own comparison, and null means it was never set.
     */
    public String isShowHcf;
    public String paymentConfig;

    /**
     * From here on the fields are private, so the only way in or out is the matching accessor
     * below; a field whose setter is never called reads back as null.
     */
    private String paymentMode;
    private String emailId;
    /**
     * Kept as text rather than a boolean; getIsDefaultAccount returns exactly what
     * setIsDefaultAccount stored, null or empty included, with no parsing.
     */
    private String isDefaultAccount;
    private String timeOffset;
    private String cityName;
    private String utilityAccountNumber;
    private String timeZone;
    private String templateTypeIdHomeBusiness;
    private String customerNo;
    private String customerTypeDesc;
    private String defaultPaymentType;
    private String accountId;
    private String isExternalPowerRateLink;
    private String isExternalWaterRateLink;
    private String isExternalGasRateLink;
    private String isExternalPaymentLink;
    private String dashboardView;
    private String thermostatVersion;
    private String externalPowerRateLink;
    private String externalWaterRateLink;
    private String externalGasRateLink;
    private String externalPaymentLink;
    private String roleId;
    /**
     * One of only two primitive fields in the class: it starts false, not null, so isModernStyle
     * returns false for any record whose setter was never called.
     */
    private boolean modernStyle;
    private String firstName;
    private String lastName;
    private String primeryContactNumber;
    private String alternateContactNumber;
    private String stateCode;
    /**
     * Like modernStyle it defaults to false, so isClosedAccount reports false until
     * setIsClosedAccount(true) is called.
     */
    private boolean closedAccount;
    private String zipCode;
    private String moduleIdHomeBusiness;
    /**
     * A count of decimal places held as text; a caller that needs a number must parse it and deal
     * with null or non-numeric text itself.
     */
    private String uptoDecimalPlaces;
    private String isCsrFirstLogin;
    private String stateName;
    private String countryName;

    /**
     * paymentMode, defaultPaymentType and paymentConfig are three independent fields; none
     * defaults from another, so each must be set on its own.
     */
    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getIsDefaultAccount() {
        return isDefaultAccount;
    }

    public void setIsDefaultAccount(String isDefaultAccount) {
        this.isDefaultAccount = isDefaultAccount;
    }

    public String getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(String timeOffset) {
        this.timeOffset = timeOffset;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getUtilityAccountNumber() {
        return utilityAccountNumber;
    }

    public void setUtilityAccountNumber(String utilityAccountNumber) {
        this.utilityAccountNumber = utilityAccountNumber;
    }

    /**
     * timeZone and timeOffset are separate text fields; neither is computed from the other in this
     * class.
     */
    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTemplateTypeIdHomeBusiness() {
        return templateTypeIdHomeBusiness;
    }

    public void setTemplateTypeIdHomeBusiness(String templateTypeIdHomeBusiness) {
        this.templateTypeIdHomeBusiness = templateTypeIdHomeBusiness;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getCustomerTypeDesc() {
        return customerTypeDesc;
    }

    public void setCustomerTypeDesc(String customerTypeDesc) {
        this.customerTypeDesc = customerTypeDesc;
    }

    public String getDefaultPaymentType() {
        return defaultPaymentType;
    }

    public void setDefaultPaymentType(String defaultPaymentType) {
        this.defaultPaymentType = defaultPaymentType;
    }

    /**
     * accountId, accountNumber and utilityAccountNumber are independent values; the class never
     * copies one into another, so a caller must use the one it means.
     */
    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Each isExternal*Link flag pairs by name with an external*Link field further down, but the
     * class does not tie them together: setting a flag leaves its link null unless the link's own
     * setter is called too.
     */
    public String getIsExternalPowerRateLink() {
        return isExternalPowerRateLink;
    }

    public void setIsExternalPowerRateLink(String isExternalPowerRateLink) {
        this.isExternalPowerRateLink = isExternalPowerRateLink;
    }

    public String getIsExternalWaterRateLink() {
        return isExternalWaterRateLink;
    }

    public void setIsExternalWaterRateLink(String isExternalWaterRateLink) {
        this.isExternalWaterRateLink = isExternalWaterRateLink;
    }

    public String getIsExternalGasRateLink() {
        return isExternalGasRateLink;
    }

    public void setIsExternalGasRateLink(String isExternalGasRateLink) {
        this.isExternalGasRateLink = isExternalGasRateLink;
    }

    public String getIsExternalPaymentLink() {
        return isExternalPaymentLink;
    }

    public void setIsExternalPaymentLink(String isExternalPaymentLink) {
        this.isExternalPaymentLink = isExternalPaymentLink;
    }

    public String getDashboardView() {
        return dashboardView;
    }

    public void setDashboardView(String dashboardView) {
        this.dashboardView = dashboardView;
    }

    public String getThermostatVersion() {
        return thermostatVersion;
    }

    public void setThermostatVersion(String thermostatVersion) {
        this.thermostatVersion = thermostatVersion;
    }

    public String getExternalPowerRateLink() {
        return externalPowerRateLink;
    }

    public void setExternalPowerRateLink(String externalPowerRateLink) {
        this.externalPowerRateLink = externalPowerRateLink;
    }

    public String getExternalWaterRateLink() {
        return externalWaterRateLink;
    }

    public void setExternalWaterRateLink(String externalWaterRateLink) {
        this.externalWaterRateLink = externalWaterRateLink;
    }

    public String getExternalGasRateLink() {
        return externalGasRateLink;
    }

    public void setExternalGasRateLink(String externalGasRateLink) {
        this.externalGasRateLink = externalGasRateLink;
    }

    public String getExternalPaymentLink() {
        return externalPaymentLink;
    }

    public void setExternalPaymentLink(String externalPaymentLink) {
        this.externalPaymentLink = externalPaymentLink;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public boolean isModernStyle() {
        return modernStyle;
    }

    /**
     * The setter is named setIsModernStyle and the getter isModernStyle, so the two names do not
     * share one stem; callers use each name as written, and renaming either one breaks every call
     * made by that name.
     */
    public void setIsModernStyle(boolean modernStyle) {
        this.modernStyle = modernStyle;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPrimeryContactNumber() {
        return primeryContactNumber;
    }

    public void setPrimeryContactNumber(String primeryContactNumber) {
        this.primeryContactNumber = primeryContactNumber;
    }

    public String getAlternateContactNumber() {
        return alternateContactNumber;
    }

    public void setAlternateContactNumber(String alternateContactNumber) {
        this.alternateContactNumber = alternateContactNumber;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public boolean isClosedAccount() {
        return closedAccount;
    }

    /**
     * The same naming pattern as modernStyle: the value is written with setIsClosedAccount and
     * read with isClosedAccount.
     */
    public void setIsClosedAccount(boolean closedAccount) {
        this.closedAccount = closedAccount;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getModuleIdHomeBusiness() {
        return moduleIdHomeBusiness;
    }

    public void setModuleIdHomeBusiness(String moduleIdHomeBusiness) {
        this.moduleIdHomeBusiness = moduleIdHomeBusiness;
    }

    public String getUptoDecimalPlaces() {
        return uptoDecimalPlaces;
    }

    public void setUptoDecimalPlaces(String uptoDecimalPlaces) {
        this.uptoDecimalPlaces = uptoDecimalPlaces;
    }

    public String getIsCsrFirstLogin() {
        return isCsrFirstLogin;
    }

    public void setIsCsrFirstLogin(String isCsrFirstLogin) {
        this.isCsrFirstLogin = isCsrFirstLogin;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * The accessors from here down to setPaymentConfig front the public fields declared at the
     * top, so a value assigned to the field directly and one passed through the setter land in the
     * same place and are returned by the getter.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getMeterType() {
        return meterType;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    public String getHomeInfoStatus() {
        return homeInfoStatus;
    }

    public void setHomeInfoStatus(String homeInfoStatus) {
        this.homeInfoStatus = homeInfoStatus;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    /**
     * isShowHcf has this accessor pair, while its neighbour isShowGallon has none, so the two
     * flags are reached in different ways.
     */
    public String getIsShowHcf() {
        return isShowHcf;
    }

    public void setIsShowHcf(String isShowHcf) {
        this.isShowHcf = isShowHcf;
    }

    public String getPaymentConfig() {
        return paymentConfig;
    }

    public void setPaymentConfig(String paymentConfig) {
        this.paymentConfig = paymentConfig;
    }

    // The members below come with the login and account replies and are copied to preferences by
    // Utils.saveUserData; userlogintable has no column for them, so they are not stored.
    private String currentUser;
    /**
     * customerName is separate from name and from firstName and lastName; none of them is built
     * from the others, so each must be set on its own.
     */
    private String customerName;
    /**
     * Held as the String the caller sets and returned unchanged by getPassword.
     */
    private String password;
    private String secondaryUser;
    private String secondaryEmail;
    private String alternateEmailId;
    private String holderName;
    private String location;
    /**
     * latitude, longitude and latitudeValue are three independent strings; latitudeValue is not
     * computed from latitude, and no numeric parsing happens here.
     */
    private String latitude;
    private String longitude;
    private String latitudeValue;
    /**
     * externalLink and externalLinkType stand apart from the per-utility external*Link fields
     * above; setting one does not touch the others.
     */
    private String externalLink;
    private String externalLinkType;
    private String paymentApiUrl;
    private String paymentStatus;
    /**
     * paymentModeLowDue is independent of paymentMode; a record may carry either, both or neither.
     */
    private String paymentModeLowDue;
    private String offsetFlag;
    private String loginStatus;

    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * secondaryUser and secondaryEmail are separate from currentUser, emailId and
     * alternateEmailId; nothing here copies between them.
     */
    public String getSecondaryUser() {
        return secondaryUser;
    }

    public void setSecondaryUser(String secondaryUser) {
        this.secondaryUser = secondaryUser;
    }

    public String getSecondaryEmail() {
        return secondaryEmail;
    }

    public void setSecondaryEmail(String secondaryEmail) {
        this.secondaryEmail = secondaryEmail;
    }

    public String getAlternateEmailId() {
        return alternateEmailId;
    }

    public void setAlternateEmailId(String alternateEmailId) {
        this.alternateEmailId = alternateEmailId;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitudeValue() {
        return latitudeValue;
    }

    public void setLatitudeValue(String latitudeValue) {
        this.latitudeValue = latitudeValue;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    public String getExternalLinkType() {
        return externalLinkType;
    }

    public void setExternalLinkType(String externalLinkType) {
        this.externalLinkType = externalLinkType;
    }

    public String getPaymentApiUrl() {
        return paymentApiUrl;
    }

    public void setPaymentApiUrl(String paymentApiUrl) {
        this.paymentApiUrl = paymentApiUrl;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentModeLowDue() {
        return paymentModeLowDue;
    }

    public void setPaymentModeLowDue(String paymentModeLowDue) {
        this.paymentModeLowDue = paymentModeLowDue;
    }

    public String getOffsetFlag() {
        return offsetFlag;
    }

    public void setOffsetFlag(String offsetFlag) {
        this.offsetFlag = offsetFlag;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }
}
