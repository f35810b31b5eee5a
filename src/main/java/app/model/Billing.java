/*
 * Plain holder for the dynamic URL row. Apart from the public long dynamicdataId, every value is a
 * String with a getter and a setter that store and return it without checks. No field has an
 * initializer, so each String reads null until its setter runs.
 */
package app.model;

import java.io.Serializable;

/**
 * The row of dynamicUrlTable: the app's dynamic URLs, contact number, maintenance fields, budget limits
 * and banner, as read by GlobalAccess.getDataHelper().
 */
public class Billing implements Serializable {

    /**
     * Public and used directly, with no getter or setter; as a long it starts at 0 until assigned.
     */
    public long dynamicdataId;

    /**
     * Billing implements Serializable without declaring serialVersionUID, so adding, removing or
     * renaming any field changes the computed id, and copies serialized before the change fail to
     * deserialize with InvalidClassException.
     */
    private String greenButtonUrl;
    private String uploadUrlLocal;
    private String imageDownloadUrl;
    private String paymentGatewayBaseUrl;
    private String pdfBillUrl;
    private String faqUrl;
    private String helpUrl;
    /**
     * Held as text exactly as set, so any spacing or punctuation in the number is kept.
     */
    private String customerServiceNumber;
    /**
     * A flag held as a String, not a boolean, so a reader must compare text; null means it was
     * never set.
     */
    private String isExternalCrashLog;
    private String facebookUrl;
    private String twitterUrl;
    private String youtubeUrl;
    private String instagramUrl;
    private String companyUrl;
    /**
     * Text with no unit fixed by this class; a reader that converts it must parse it and handle
     * null.
     */
    private String maintainanceDuration;
    /**
     * Budget limits are text too, so numeric use needs parsing, which throws on null or
     * non-numeric input.
     */
    private String monthlyBudgetMaxLimit;
    /**
     * Kept apart from monthlyBudgetMaxLimit; each has its own setter, so setting one leaves the
     * other as it was.
     */
    private String commercialMonthlyBudgetMaxLimit;
    /**
     * Two separate maintenance flags, both text; nothing here keeps them consistent with each
     * other or with the maintenance date.
     */
    private String isMaintainance;
    private String isCurrentMaintainance;
    /**
     * Date stored as text; no format is parsed or checked when it is set.
     */
    private String maintainanceDate;
    private String maintainanceDetail;
    private String termsAndCondition;
    private String privacyPolicy;
    /**
     * Offset held as text; this class fixes neither its unit nor its sign.
     */
    private String offSet;
    private String dashBoardBannerContent;
    private String nevgationMode;
    /**
     * The service numbers ServiceRequestActivity's menu opens. dynamicUrlTable has no columns for
     * them, so they stay null unless set.
     */
    private String powerServiceNumber;
    private String gasServiceNumber;
    private String waterServiceNumber;
    private String outageNumber;
    /**
     * The location and feedback pages of SmartFormActivity's menu. dynamicUrlTable has no columns
     * for them either, so they stay null unless set.
     */
    private String locationUrl;
    private String feedbackUrl;

    public String getGreenButtonUrl() {
        return greenButtonUrl;
    }

    public void setGreenButtonUrl(String greenButtonUrl) {
        this.greenButtonUrl = greenButtonUrl;
    }

    public String getUploadUrlLocal() {
        return uploadUrlLocal;
    }

    public void setUploadUrlLocal(String uploadUrlLocal) {
        this.uploadUrlLocal = uploadUrlLocal;
    }

    public String getImageDownloadUrl() {
        return imageDownloadUrl;
    }

    /**
     * The row's URL data for GlobalAccess.getDataHelper(): null (the row holds no image download
     * URL) makes GlobalAccess read the table again.
     */
    public String getData() {
        return imageDownloadUrl;
    }

    /**
     * Both getImageDownloadUrl and getData read this field, so setting null here makes getData
     * return null as well.
     */
    public void setImageDownloadUrl(String imageDownloadUrl) {
        this.imageDownloadUrl = imageDownloadUrl;
    }

    public String getPaymentGatewayBaseUrl() {
        return paymentGatewayBaseUrl;
    }

    public void setPaymentGatewayBaseUrl(String paymentGatewayBaseUrl) {
        this.paymentGatewayBaseUrl = paymentGatewayBaseUrl;
    }

    public String getPdfBillUrl() {
        return pdfBillUrl;
    }

    public void setPdfBillUrl(String pdfBillUrl) {
        this.pdfBillUrl = pdfBillUrl;
    }

    public String getFaqUrl() {
        return faqUrl;
    }

    public void setFaqUrl(String faqUrl) {
        this.faqUrl = faqUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getCustomerServiceNumber() {
        return customerServiceNumber;
    }

    public void setCustomerServiceNumber(String customerServiceNumber) {
        this.customerServiceNumber = customerServiceNumber;
    }

    public String getIsExternalCrashLog() {
        return isExternalCrashLog;
    }

    /**
     * Stores the value as passed, null included; nothing turns it into a fixed form such as
     * "true".
     */
    public void setIsExternalCrashLog(String isExternalCrashLog) {
        this.isExternalCrashLog = isExternalCrashLog;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public void setInstagramUrl(String instagramUrl) {
        this.instagramUrl = instagramUrl;
    }

    public String getCompanyUrl() {
        return companyUrl;
    }

    public void setCompanyUrl(String companyUrl) {
        this.companyUrl = companyUrl;
    }

    public String getMaintainanceDuration() {
        return maintainanceDuration;
    }

    public void setMaintainanceDuration(String maintainanceDuration) {
        this.maintainanceDuration = maintainanceDuration;
    }

    public String getMonthlyBudgetMaxLimit() {
        return monthlyBudgetMaxLimit;
    }

    /**
     * Accepts any text, with no check that it is numeric or within a range.
     */
    public void setMonthlyBudgetMaxLimit(String monthlyBudgetMaxLimit) {
        this.monthlyBudgetMaxLimit = monthlyBudgetMaxLimit;
    }

    public String getCommercialMonthlyBudgetMaxLimit() {
        return commercialMonthlyBudgetMaxLimit;
    }

    public void setCommercialMonthlyBudgetMaxLimit(String commercialMonthlyBudgetMaxLimit) {
        this.commercialMonthlyBudgetMaxLimit = commercialMonthlyBudgetMaxLimit;
    }

    public String getIsMaintainance() {
        return isMaintainance;
    }

    /**
     * Changes only isMaintainance; isCurrentMaintainance and the maintenance date keep their
     * values.
     */
    public void setIsMaintainance(String isMaintainance) {
        this.isMaintainance = isMaintainance;
    }

    public String getIsCurrentMaintainance() {
        return isCurrentMaintainance;
    }

    public void setIsCurrentMaintainance(String isCurrentMaintainance) {
        this.isCurrentMaintainance = isCurrentMaintainance;
    }

    public String getMaintainanceDate() {
        return maintainanceDate;
    }

    /**
     * Takes the date as text in whatever format the caller uses.
     */
    public void setMaintainanceDate(String maintainanceDate) {
        this.maintainanceDate = maintainanceDate;
    }

    public String getMaintainanceDetail() {
        return maintainanceDetail;
    }

    public void setMaintainanceDetail(String maintainanceDetail) {
        this.maintainanceDetail = maintainanceDetail;
    }

    public String getTermsAndCondition() {
        return termsAndCondition;
    }

    public void setTermsAndCondition(String termsAndCondition) {
        this.termsAndCondition = termsAndCondition;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getOffSet() {
        return offSet;
    }

    /**
     * Stored without validation, so an unparsable value is kept as it is.
     */
    public void setOffSet(String offSet) {
        this.offSet = offSet;
    }

    public String getDashBoardBannerContent() {
        return dashBoardBannerContent;
    }

    public void setDashBoardBannerContent(String dashBoardBannerContent) {
        this.dashBoardBannerContent = dashBoardBannerContent;
    }

    /**
     * Returns the value stored by setNevgationMode, or null if it was never called.
     */
    public String getNevgationMode() {
        return nevgationMode;
    }

    public void setNevgationMode(String nevgationMode) {
        this.nevgationMode = nevgationMode;
    }

    public String getPowerServiceNumber() {
        return powerServiceNumber;
    }

    public void setPowerServiceNumber(String powerServiceNumber) {
        this.powerServiceNumber = powerServiceNumber;
    }

    public String getGasServiceNumber() {
        return gasServiceNumber;
    }

    public void setGasServiceNumber(String gasServiceNumber) {
        this.gasServiceNumber = gasServiceNumber;
    }

    public String getWaterServiceNumber() {
        return waterServiceNumber;
    }

    public void setWaterServiceNumber(String waterServiceNumber) {
        this.waterServiceNumber = waterServiceNumber;
    }

    public String getOutageNumber() {
        return outageNumber;
    }

    public void setOutageNumber(String outageNumber) {
        this.outageNumber = outageNumber;
    }

    public String getLocationUrl() {
        return locationUrl;
    }

    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    /**
     * Stores the reference as given; passing null clears any earlier value.
     */
    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }
}
