/*
 * Serializable bean for one savings item: title, description, image url, id, counts, a saving
 * value and an int position. Several getters use names unlike their setters, so the mapping
 * matters when adding or renaming an accessor.
 */
package app.thermostat;

import java.io.Serializable;

public class GoalEntry implements Serializable {
    private String categoryName = "";
    private String description = "";
    private String imageUrl = "";
    private String promotionId = "";
    private String title = "";
    private String addedCount = "";
    private String savingValue = "";
    private String accountNumber = "";
    private String likeCount = "";
    private String shareCount = "";
    private String promotionLike = "";
    private String views = "";
    private int position = 0;

    public void setCategoryName(String value) {
        this.categoryName = value;
    }

    /**
     * Returns categoryName, as set by setCategoryName.
     */
    public String getLocation() {
        return categoryName;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getDescription() {
        return description;
    }

    public void setImageUrl(String value) {
        this.imageUrl = value;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPromotionId(String value) {
        this.promotionId = value;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getTitle() {
        return title;
    }

    public void setAddedCount(String value) {
        this.addedCount = value;
    }

    /**
     * Returns addedCount, as set by setAddedCount; there is no separate date field.
     */
    public String getDate() {
        return addedCount;
    }

    public void setSavingValue(String value) {
        this.savingValue = value;
    }

    /**
     * getSavingAmount, getAmount and getValue all return savingValue, so any of the three reflects
     * the last setSavingValue call.
     */
    public String getSavingAmount() {
        return savingValue;
    }

    public String getAmount() {
        return savingValue;
    }

    public String getValue() {
        return savingValue;
    }

    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    public void setLikeCount(String value) {
        this.likeCount = value;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setShareCount(String value) {
        this.shareCount = value;
    }

    public void setPromotionLike(String value) {
        this.promotionLike = value;
    }

    public String getPromotionLike() {
        return promotionLike;
    }

    public void setViews(String value) {
        this.views = value;
    }

    /**
     * position is a primitive int, 0 until set, and is the only non-string field in this class.
     */
    public void setPosition(int value) {
        this.position = value;
    }

    public int getPosition() {
        return position;
    }

}
