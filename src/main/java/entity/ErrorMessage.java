package entity;

import java.io.Serializable;

/**
 * One row of maintainancetable: the maintenance notice (duration, date, detail, current flag).
 */
public class ErrorMessage implements Serializable {

    public int maintenanceId;

    private String maintainanceDuration;
    private String maintainanceDate;
    private String maintainanceDetail;
    private String isCurrentMaintainance;

    public String getMaintainanceDuration() {
        return maintainanceDuration;
    }

    public void setMaintainanceDuration(String maintainanceDuration) {
        this.maintainanceDuration = maintainanceDuration;
    }

    public String getMaintainanceDate() {
        return maintainanceDate;
    }

    public void setMaintainanceDate(String maintainanceDate) {
        this.maintainanceDate = maintainanceDate;
    }

    public String getMaintainanceDetail() {
        return maintainanceDetail;
    }

    public void setMaintainanceDetail(String maintainanceDetail) {
        this.maintainanceDetail = maintainanceDetail;
    }

    public String getIsCurrentMaintainance() {
        return isCurrentMaintainance;
    }

    public void setIsCurrentMaintainance(String isCurrentMaintainance) {
        this.isCurrentMaintainance = isCurrentMaintainance;
    }

    /**
     * True when the current-maintenance flag is "1" or "2", the two values the login screen treats
     * as maintenance.
     */
    public boolean isMaintenanceActive() {
        return "1".equals(isCurrentMaintainance) || "2".equals(isCurrentMaintainance);
    }

    /**
     * True when the notice carries a detail text to show.
     */
    public boolean hasDetails() {
        return maintainanceDetail != null && !maintainanceDetail.trim().isEmpty();
    }
}
