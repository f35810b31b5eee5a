/*
 * Holds one saving tip as plain fields with getters and setters, plus a second set of read-only
 * accessors that return the same fields under other names, so several names can lead to one field.
 * Nothing is checked or converted: counts, the saving value and the status stay exactly the text
 * that was set. Every field is a String, a boolean or an int, and the class implements
 * Serializable, so a tip can be passed on as a serialized object.
 */
package models;

import java.io.Serializable;

/**
 * One saving tip or efficiency program, as parsed from the server and stored in EFFICIENCY_PROGRAM_TABLE
 * (key: userId, userAccountNumber, type, promotionId, languageCode).
 */
public class SavingTip implements Serializable {

    /**
     * Public and without accessors, so it is read and written only through the field itself.
     */
    public String efficiencyId;
    /**
     * Public and also exposed through getPromotionId and getId, so a direct write to the field
     * shows up through both getters.
     */
    public String promotionId;

    private String userId;
    private String userAccountNumber;
    private String type;
    private String categoryName;
    private String title;
    private String description;
    private String imageUrl;
    /**
     * Kept as text, like the other counts below, so a caller must convert it before doing
     * arithmetic or numeric comparison.
     */
    private String addedCount;
    private String savingValue;
    private String accountNumber;
    private String colorHex;
    /**
     * False on a new object until setTipchecked is called.
     */
    private boolean tipchecked;
    private String rebateProgramDesc;
    /**
     * The only numeric field; it is 0 on a new object.
     */
    private int serialnumber;
    private String likeCount;
    private String promotionLike;
    private String views;
    private String shareCount;
    private String programStatus;
    private String externalLink;
    private String languageCode;
    /**
     * False unless set, and read through isDRProgram.
     */
    private boolean DRProgram;
    /**
     * Stored as a String, not a boolean, even though its getter below is named isExternal.
     */
    private String external;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAccountNumber() {
        return userAccountNumber;
    }

    public void setUserAccountNumber(String userAccountNumber) {
        this.userAccountNumber = userAccountNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAddedCount() {
        return addedCount;
    }

    public void setAddedCount(String addedCount) {
        this.addedCount = addedCount;
    }

    public String getSavingValue() {
        return savingValue;
    }

    public void setSavingValue(String savingValue) {
        this.savingValue = savingValue;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getColorHex() {
        return colorHex;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public boolean isTipchecked() {
        return tipchecked;
    }

    public void setTipchecked(boolean tipchecked) {
        this.tipchecked = tipchecked;
    }

    public String getRebateProgramDesc() {
        return rebateProgramDesc;
    }

    public void setRebateProgramDesc(String rebateProgramDesc) {
        this.rebateProgramDesc = rebateProgramDesc;
    }

    public int getSerialnumber() {
        return serialnumber;
    }

    public void setSerialnumber(int serialnumber) {
        this.serialnumber = serialnumber;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getPromotionLike() {
        return promotionLike;
    }

    public void setPromotionLike(String promotionLike) {
        this.promotionLike = promotionLike;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getProgramStatus() {
        return programStatus;
    }

    public void setProgramStatus(String programStatus) {
        this.programStatus = programStatus;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public boolean isDRProgram() {
        return DRProgram;
    }

    public void setDRProgram(boolean DRProgram) {
        this.DRProgram = DRProgram;
    }

    /**
     * Returns the stored String unchanged, not a boolean; getShowLink returns the same value.
     */
    public String isExternal() {
        return external;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    // Names the saving-tip screens read these columns by.
    public String getContent() { return description; }
    public String getImage() { return imageUrl; }
    /**
     * The id the screens use is promotionId, not efficiencyId.
     */
    public String getId() { return promotionId; }
    public String getCategory() { return categoryName; }
    /**
     * Returns likeCount, while getLikedStatus returns the separate promotionLike field.
     */
    public String getLikes() { return likeCount; }
    /**
     * Returns the same savingValue as getAmount, so both names always agree.
     */
    public String getSavings() { return savingValue; }
    public String getShowLink() { return external; }
    public String getLink() { return externalLink; }
    /**
     * Returns the same programStatus as getStatus.
     */
    public String getEnabledStatus() { return programStatus; }
    /**
     * Returns promotionLike, which is separate from the likeCount returned by getLikes.
     */
    public String getLikedStatus() { return promotionLike; }
    public String getAmount() { return savingValue; }
    /**
     * Returns the same programStatus as getEnabledStatus.
     */
    public String getStatus() { return programStatus; }
}
