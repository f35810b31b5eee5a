package model;

import java.io.Serializable;

/**
 * A demand-response campaign the account takes part in.
 */
public class Campaign implements Serializable {
    /**
     * Id and name default to "", so a new Campaign reads as blank instead of null.
     */
    private String campaignId = "";
    private String campaignName = "";
    /**
     * Starts false, and setSelected is the only way it changes.
     */
    private boolean selected;

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
