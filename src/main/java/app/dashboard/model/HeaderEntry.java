/*
 * Holds one row of the dashboard's Table1 as plain strings. When DashboardParser fills a
 * HeaderEntry, every field comes from optString, so a missing key gives "" rather than null. The
 * parser first copies dbValue into value and then may overwrite value with currency text, so value
 * is what is displayed while dbValue keeps the server's raw text.
 */
package app.dashboard.model;

import response.ApiResponse;

public class HeaderEntry extends ApiResponse {

    /**
     * The parser uses this to pick summary fields, choose formatting and decide whether the row's
     * value becomes the section value.
     */
    private String headId;

    /**
     * Key under which the parser groups this entry into a HeaderSection.
     */
    private String section;

    private String headerName;

    private String sortOrder;

    private String headerType;

    private String colorCode;

    /**
     * Starts as the DBValue text and is replaced by formatted currency text for head ids in
     * formattedCodes. A blank value keeps the entry out of its section's entry list.
     */
    private String value;

    private String dbValue;

    private String imagePath;

    private String imageToolTipTextKey;

    private String imageLinkPath;

    /**
     * "1" in any case also places the entry in the flagged sections map.
     */
    private String isShow;

    private String billingId;

    private String lastRechargeAmount;

    public String getSection() {
        return section;
    }

    public String getValue() {
        return value;
    }

    public void setBillingId(String billingId) {
        this.billingId = billingId;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setDbValue(String dbValue) {
        this.dbValue = dbValue;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public void setHeaderType(String headerType) {
        this.headerType = headerType;
    }

    public void setImageLinkPath(String imageLinkPath) {
        this.imageLinkPath = imageLinkPath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageToolTipTextKey(String imageToolTipTextKey) {
        this.imageToolTipTextKey = imageToolTipTextKey;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setLastRechargeAmount(String lastRechargeAmount) {
        this.lastRechargeAmount = lastRechargeAmount;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getBillingId() {
        return billingId;
    }

    public String getDbValue() {
        return dbValue;
    }

    public String getHeadId() {
        return headId;
    }

    public String getHeaderName() {
        return headerName;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getLastRechargeAmount() {
        return lastRechargeAmount;
    }
}
