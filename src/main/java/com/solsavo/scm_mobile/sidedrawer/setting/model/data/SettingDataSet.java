/*
 * Holds one settings response as public String fields plus lists of notification types, cars and
 * languages, on top of ApiResponse. Every string field starts as an empty string and every list as
 * a new empty list, so a new instance has no null members until a setter stores one. The accessors
 * only assign or return the field, with no checks or conversion. Many fields have a setter but no
 * getter, so callers read them through the public field. Flag-like values such as notify and show
 * options are kept as strings, not booleans, so callers compare the strings themselves.
 */
package com.solsavo.scm_mobile.sidedrawer.setting.model.data;

import response.ApiResponse;

import com.solsavo.scm_mobile.dataset.Setting_Customer_Carlist_Dataset;
import com.solsavo.scm_mobile.dataset.Setting_Laguage_Dataset;
import com.solsavo.scm_mobile.dataset.Setting_notification_types_dataset;

import java.util.ArrayList;

public class SettingDataSet extends ApiResponse {
    /**
     * Name and contact fields have setters only; readers use the public fields directly.
     */
    public String FullName = "";
    public String HomePhone = "";
    public String EmailID = "";
    /**
     * Notification switches are kept as strings in the same way as every other field here; no
     * accessor turns them into booleans.
     */
    public String EmailNotify = "";
    public String BudgetNotify = "";
    public String PowerPlan = "";
    public String ElectricVehiclePlan = "";
    public String UsageConfig = "";
    public String PaymentConfig = "";
    public String PowerDueAmount = "";
    public String NoOfPowerConsumed = "";
    public String UOM = "";
    public String BillReminderConfig = "";
    public String MobileNumber = "";
    /**
     * Payment reminder and budget threshold switches each have a setter and no getter.
     */
    public String PayFourteenNotify = "";
    public String PaySevenNotify = "";
    public String PayTenNotify = "";
    public String BudgetFiftyNotify = "";
    public String BudgetNinetyNotify = "";
    public String BudgetOtherNotify = "";
    public String BudgetSeventyFiveNotify = "";
    public String Paperless = "";
    public String Paper = "";
    public String IsTextMsg = "";
    public String PushNotification = "";
    public String EmailBillingNotify = "";
    public String EmailOtherNotify = "";
    public String EmailOutageNotify = "";
    public String RecurringPayAmount = "";
    public String RecurringPayStatus = "";
    public String GasPlanId = "";
    public String GasPlanName = "";
    public String WaterPlanId = "";
    public String WaterPlanName = "";
    /**
     * One string per channel (email, IVR, push, text) for outage, billing and budget, with the
     * same four channels repeated for leak alerts below.
     */
    public String OutageEmailNotify = "";
    public String OutageIvrNotify = "";
    public String OutagePushNotify = "";
    public String OutageTextNotify = "";
    public String BillingEmailNotify = "";
    public String BillingIvrNotify = "";
    public String BillingPushNotify = "";
    public String BillingTextNotify = "";
    public String BudgetEmailNotify = "";
    public String BudgetIvrNotify = "";
    public String BudgetPushNotify = "";
    public String BudgetTextNotify = "";
    public String LeakAlertText = "";
    public String LeakAlertEmail = "";
    public String LeakAlertPushNotification = "";
    public String LeakAlertIVR = "";
    /**
     * Quiet-hours start and end are stored as raw strings; no parsing or range check happens here.
     */
    public String HoursFrom = "";
    public String HoursTo = "";
    /**
     * Unlike its neighbours, this field starts with a lowercase letter; its getter and setter use
     * the same name with the first letter capitalized.
     */
    public String defaultLanguageCode = "";
    public String IsQuietHours = "";
    public String IsShowHCF = "";
    public String IsShowGallon = "";
    public String LoginMode = "";
    public String GraphMode = "";
    public String TimeZoneId = "";
    /**
     * Has no getter or setter, so it is reached only through the public field.
     */
    public ArrayList<Setting_notification_types_dataset> notification_type_list = new ArrayList<>();
    /**
     * Typed as Object, so nothing here limits what element types it can hold.
     */
    public ArrayList<Object> CarDetailsList = new ArrayList<>();
    /**
     * The one car list with a getter, which is declared with the raw ArrayList type.
     */
    public ArrayList<Setting_Customer_Carlist_Dataset> CustomerCarDetailsList= new ArrayList<>();
    public ArrayList<Setting_Laguage_Dataset> LanguageList = new ArrayList<>();

    /**
     * Declared with the raw type, so callers lose the element type and must cast each element to
     * Setting_Customer_Carlist_Dataset themselves.
     */
    public ArrayList getCustomerCarDetailsList() {
        return CustomerCarDetailsList;
    }

    /**
     * GraphMode has both a getter and a setter (setGraphMode further down); the getter returns the
     * stored string unchanged.
     */
    public String getGraphMode() {
        return GraphMode;
    }

    public String getLoginMode() {
        return LoginMode;
    }

    /**
     * Plain assignment; any string, including null, is stored as given.
     */
    public void setLoginMode(String loginMode) {
        LoginMode = loginMode;
    }

    /**
     * TimeZoneId is a plain string with no parsing or validation here.
     */
    public String getTimeZoneId() {
        return TimeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        TimeZoneId = timeZoneId;
    }

    /**
     * IsShowHCF and IsShowGallon are returned as strings, so callers compare the values
     * themselves.
     */
    public String getIsShowHCF() {
        return IsShowHCF;
    }

    public String getIsShowGallon() {
        return IsShowGallon;
    }

    public String getDefaultLanguageCode() {
        return defaultLanguageCode;
    }

    public void setDefaultLanguageCode(String defaultLanguageCode) {
        this.defaultLanguageCode = defaultLanguageCode;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    /**
     * PaymentConfig is one of the few fields with both a getter and a setter.
     */
    public String getPaymentConfig() {
        return PaymentConfig;
    }

    public void setPaymentConfig(String paymentConfig) {
        PaymentConfig = paymentConfig;
    }

    public void setPowerDueAmount(String powerDueAmount) {
        PowerDueAmount = powerDueAmount;
    }

    public void setNoOfPowerConsumed(String noOfPowerConsumed) {
        NoOfPowerConsumed = noOfPowerConsumed;
    }

    /**
     * this. is needed because the parameter has the same name as the field.
     */
    public void setUOM(String UOM) {
        this.UOM = UOM;
    }

    public void setPayFourteenNotify(String payFourteenNotify) {
        PayFourteenNotify = payFourteenNotify;
    }

    public void setPaySevenNotify(String paySevenNotify) {
        PaySevenNotify = paySevenNotify;
    }

    public void setPayTenNotify(String payTenNotify) {
        PayTenNotify = payTenNotify;
    }

    public void setBudgetFiftyNotify(String budgetFiftyNotify) {
        BudgetFiftyNotify = budgetFiftyNotify;
    }

    public void setBudgetNinetyNotify(String budgetNinetyNotify) {
        BudgetNinetyNotify = budgetNinetyNotify;
    }

    public void setBudgetOtherNotify(String budgetOtherNotify) {
        BudgetOtherNotify = budgetOtherNotify;
    }

    public void setBudgetSeventyFiveNotify(String budgetSeventyFiveNotify) {
        BudgetSeventyFiveNotify = budgetSeventyFiveNotify;
    }

    /**
     * Paperless and Paper are separate fields, each with its own getter and setter, and neither
     * setter changes the other.
     */
    public String getPaperless() {
        return Paperless;
    }

    public void setPaperless(String paperless) {
        Paperless = paperless;
    }

    public void setIsTextMsg(String isTextMsg) {
        IsTextMsg = isTextMsg;
    }

    public void setOutageEmailNotify(String outageEmailNotify) {
        OutageEmailNotify = outageEmailNotify;
    }

    public void setOutageIvrNotify(String outageIvrNotify) {
        OutageIvrNotify = outageIvrNotify;
    }

    public void setOutagePushNotify(String outagePushNotify) {
        OutagePushNotify = outagePushNotify;
    }

    public void setOutageTextNotify(String outageTextNotify) {
        OutageTextNotify = outageTextNotify;
    }

    public void setBillingEmailNotify(String billingEmailNotify) {
        BillingEmailNotify = billingEmailNotify;
    }

    public void setBillingIvrNotify(String billingIvrNotify) {
        BillingIvrNotify = billingIvrNotify;
    }

    public void setBillingPushNotify(String billingPushNotify) {
        BillingPushNotify = billingPushNotify;
    }

    public void setBillingTextNotify(String billingTextNotify) {
        BillingTextNotify = billingTextNotify;
    }

    public void setBudgetEmailNotify(String budgetEmailNotify) {
        BudgetEmailNotify = budgetEmailNotify;
    }

    public void setBudgetIvrNotify(String budgetIvrNotify) {
        BudgetIvrNotify = budgetIvrNotify;
    }

    public void setBudgetPushNotify(String budgetPushNotify) {
        BudgetPushNotify = budgetPushNotify;
    }

    public void setBudgetTextNotify(String budgetTextNotify) {
        BudgetTextNotify = budgetTextNotify;
    }

    public void setLeakAlertText(String leakAlertText) {
        LeakAlertText = leakAlertText;
    }

    public void setLeakAlertEmail(String leakAlertEmail) {
        LeakAlertEmail = leakAlertEmail;
    }

    public void setLeakAlertPushNotification(String leakAlertPushNotification) {
        LeakAlertPushNotification = leakAlertPushNotification;
    }

    public void setLeakAlertIVR(String leakAlertIVR) {
        LeakAlertIVR = leakAlertIVR;
    }

    public void setHoursFrom(String hoursFrom) {
        HoursFrom = hoursFrom;
    }

    public void setHoursTo(String hoursTo) {
        HoursTo = hoursTo;
    }

    /**
     * The quiet-hours switch is stored apart from HoursFrom and HoursTo; setting one does not
     * touch the others.
     */
    public void setIsQuietHours(String isQuietHours) {
        IsQuietHours = isQuietHours;
    }

    public void setIsShowHCF(String isShowHCF) {
        IsShowHCF = isShowHCF;
    }

    public void setIsShowGallon(String isShowGallon) {
        IsShowGallon = isShowGallon;
    }

    public String getPaper() {
        return Paper;
    }

    public void setPaper(String paper) {
        Paper = paper;
    }

    public void setPowerPlan(String powerPlan) {
        PowerPlan = powerPlan;
    }

    /**
     * UsageConfig is exposed read-only; no setter is declared for it in this class.
     */
    public String getUsageConfig() {
        return UsageConfig;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public void setEmailNotify(String emailNotify) {
        EmailNotify = emailNotify;
    }

    /**
     * Amount and status of recurring payment are set separately and both are stored as strings.
     */
    public void setRecurringPayAmount(String recurringPayAmount) {
        RecurringPayAmount = recurringPayAmount;
    }

    public void setRecurringPayStatus(String recurringPayStatus) {
        RecurringPayStatus = recurringPayStatus;
    }

    public void setBudgetNotify(String budgetNotify) {
        BudgetNotify = budgetNotify;
    }

    public void setGasPlanId(String gasPlanId) {
        GasPlanId = gasPlanId;
    }

    public void setGasPlanName(String gasPlanName) {
        GasPlanName = gasPlanName;
    }

    public void setWaterPlanId(String waterPlanId) {
        WaterPlanId = waterPlanId;
    }

    public void setWaterPlanName(String waterPlanName) {
        WaterPlanName = waterPlanName;
    }

    /**
     * ElectricVehiclePlan has a setter only, like PowerPlan above.
     */
    public void setElectricVehiclePlan(String electricVehiclePlan) {
        ElectricVehiclePlan = electricVehiclePlan;
    }

    public void setGraphMode(String graphMode) {
        GraphMode = graphMode;
    }

    public void setEmailBillingNotify(String emailBillingNotify) {
        EmailBillingNotify = emailBillingNotify;
    }

    public void setEmailOtherNotify(String emailOtherNotify) {
        EmailOtherNotify = emailOtherNotify;
    }

    public void setEmailOutageNotify(String emailOutageNotify) {
        EmailOutageNotify = emailOutageNotify;
    }

    public void setEmailID(String emailID) {
        EmailID = emailID;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<Setting_Laguage_Dataset> getLanguageList() {
        return LanguageList;
    }

    /**
     * Replaces the list reference instead of copying elements; passing null makes getLanguageList
     * return null.
     */
    public void setLanguageList(ArrayList<Setting_Laguage_Dataset> languageList) {
        LanguageList = languageList;
    }
}
