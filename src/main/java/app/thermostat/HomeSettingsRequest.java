/*
 * Carries a home profile as seventeen strings, from the owner flag and home type through lot,
 * landscape, vehicle and pool answers to a session code. Each value is stored exactly as given and
 * read back through a getter. Several getters use names unlike their setters, so that mapping
 * decides what a caller actually reads.
 */
package app.thermostat;

import java.io.Serializable;

public class HomeSettingsRequest implements Serializable {
    private String userId = "";
    private String ownerFlag = "";
    private String accountNumber = "";
    private String homeTypeId = "";
    /**
     * Residents, area, floors, year built and bathrooms are strings, so no range or digit check is
     * made and the default "" marks a value that was never set.
     */
    private String noOfResidents = "";
    private String areaDefined = "";
    private String solarPanels = "";
    private String floors = "";
    private String yearBuilt = "";
    private String bathrooms = "";
    private String highEfficiencyAppliances = "";
    private String lotSize = "";
    private String landscapeArea = "";
    private String specialLandscapeArea = "";
    private String electricVehicle = "";
    private String pool = "";
    /**
     * The session code is stored with the rest and has no effect on any other field.
     */
    private String sessionCode = "";

    public void setUserId(String value) {
        this.userId = value;
    }

    public String getUserId() {
        return userId;
    }

    public void setOwnerFlag(String value) {
        this.ownerFlag = value;
    }

    /**
     * Returns ownerFlag as set by setOwnerFlag; there is no separate home info status field.
     */
    public String getHomeInfoStatus() {
        return ownerFlag;
    }

    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setHomeTypeId(String value) {
        this.homeTypeId = value;
    }

    /**
     * Returns homeTypeId. HomeType.getId yields text, so its value can be passed straight to
     * setHomeTypeId.
     */
    public String getHomeType() {
        return homeTypeId;
    }

    public void setNoOfResidents(String value) {
        this.noOfResidents = value;
    }

    public String getNoOfResidents() {
        return noOfResidents;
    }

    public void setAreaDefined(String value) {
        this.areaDefined = value;
    }

    public String getAreaDefined() {
        return areaDefined;
    }

    public void setSolarPanels(String value) {
        this.solarPanels = value;
    }

    public String getSolarPanels() {
        return solarPanels;
    }

    public void setFloors(String value) {
        this.floors = value;
    }

    public String getFloors() {
        return floors;
    }

    public void setYearBuilt(String value) {
        this.yearBuilt = value;
    }

    public String getYearBuilt() {
        return yearBuilt;
    }

    public void setBathrooms(String value) {
        this.bathrooms = value;
    }

    /**
     * Reads bathrooms; getNumberOfHighEfficiencyAppliances below likewise reads
     * highEfficiencyAppliances.
     */
    public String getNumberOfBathrooms() {
        return bathrooms;
    }

    public void setHighEfficiencyAppliances(String value) {
        this.highEfficiencyAppliances = value;
    }

    public String getNumberOfHighEfficiencyAppliances() {
        return highEfficiencyAppliances;
    }

    public void setLotSize(String value) {
        this.lotSize = value;
    }

    public String getLotSize() {
        return lotSize;
    }

    public void setLandscapeArea(String value) {
        this.landscapeArea = value;
    }

    public String getLandscapeArea() {
        return landscapeArea;
    }

    public void setSpecialLandscapeArea(String value) {
        this.specialLandscapeArea = value;
    }

    public String getSpecialLandscapeArea() {
        return specialLandscapeArea;
    }

    public void setElectricVehicle(String value) {
        this.electricVehicle = value;
    }

    public String getElectricVehicle() {
        return electricVehicle;
    }

    public void setPool(String value) {
        this.pool = value;
    }

    public String getPool() {
        return pool;
    }

    public void setSessionCode(String value) {
        this.sessionCode = value;
    }

    public String getSessionCode() {
        return sessionCode;
    }

}
