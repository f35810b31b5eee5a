/*
 * Holds a business's answers as a serializable form bean: size, type, employee count, office, lot
 * and landscape areas, floors, restrooms, solar generation, and whether it has various building
 * systems. Every field is a string.
 */
package model;

import java.io.Serializable;

public class AboutBusinessRequest implements Serializable {
    /**
     * Every field starts as "", so a request built without setter calls holds empty strings, not
     * null.
     */
    private String businessSize = "";
    private String businessType = "";
    /**
     * Counts and areas stay text, so this class does no number parsing or range checks on them.
     */
    private String noOfEmployees = "";
    private String officeArea = "";
    private String lotSize = "";
    private String noOfFloors = "";
    private String noOfRestrooms = "";
    private String landscapeArea = "";
    /**
     * The has... answers are strings rather than booleans, and this class places no rule on what
     * values they hold.
     */
    private String hasSolarPanels = "";
    /**
     * Stored apart from hasSolarPanels; nothing here clears it or requires it based on that
     * answer.
     */
    private String generatingCapacity = "";
    private String hasElevator = "";
    private String hasHvacSystem = "";
    private String hasElectricalSystem = "";
    private String hasPlumbingWaterSystem = "";
    private String hasServerRoom = "";
    private String hasSwimmingPool = "";

    /**
     * Setters store the value as given, null included, so a later getter can return null despite
     * the "" default.
     */
    public void setBusinessSize(String value) {
        this.businessSize = value;
    }

    public String getBusinessSize() {
        return businessSize;
    }

    public void setBusinessType(String value) {
        this.businessType = value;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setNoOfEmployees(String value) {
        this.noOfEmployees = value;
    }

    public String getNoOfEmployees() {
        return noOfEmployees;
    }

    public void setOfficeArea(String value) {
        this.officeArea = value;
    }

    public String getOfficeArea() {
        return officeArea;
    }

    public void setLotSize(String value) {
        this.lotSize = value;
    }

    public String getLotSize() {
        return lotSize;
    }

    public void setNoOfFloors(String value) {
        this.noOfFloors = value;
    }

    public String getNoOfFloors() {
        return noOfFloors;
    }

    public void setNoOfRestrooms(String value) {
        this.noOfRestrooms = value;
    }

    public String getNoOfRestrooms() {
        return noOfRestrooms;
    }

    public void setLandscapeArea(String value) {
        this.landscapeArea = value;
    }

    public String getLandscapeArea() {
        return landscapeArea;
    }

    public void setHasSolarPanels(String value) {
        this.hasSolarPanels = value;
    }

    public String getHasSolarPanels() {
        return hasSolarPanels;
    }

    public void setGeneratingCapacity(String value) {
        this.generatingCapacity = value;
    }

    public String getGeneratingCapacity() {
        return generatingCapacity;
    }

    public void setHasElevator(String value) {
        this.hasElevator = value;
    }

    public String getHasElevator() {
        return hasElevator;
    }

    public void setHasHvacSystem(String value) {
        this.hasHvacSystem = value;
    }

    public String getHasHvacSystem() {
        return hasHvacSystem;
    }

    public void setHasElectricalSystem(String value) {
        this.hasElectricalSystem = value;
    }

    public String getHasElectricalSystem() {
        return hasElectricalSystem;
    }

    public void setHasPlumbingWaterSystem(String value) {
        this.hasPlumbingWaterSystem = value;
    }

    public String getHasPlumbingWaterSystem() {
        return hasPlumbingWaterSystem;
    }

    public void setHasServerRoom(String value) {
        this.hasServerRoom = value;
    }

    public String getHasServerRoom() {
        return hasServerRoom;
    }

    public void setHasSwimmingPool(String value) {
        this.hasSwimmingPool = value;
    }

    public String getHasSwimmingPool() {
        return hasSwimmingPool;
    }

}
