/*
 * Carries a home's profile as Gson-mapped fields. Each field's @SerializedName gives the exact
 * JSON key it is read from and written to. @Expose keeps the field in the mapping when Gson is
 * built to skip fields without that annotation. Every value is a String defaulting to empty,
 * except the account number, which is an int defaulting to zero. The accessors only read and write
 * the public fields, so callers can use either route with the same effect.
 */
package app.thermostat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeProfile {

    /**
     * Keys are matched exactly, case included, so spellings below such as "Yearbuilt" and
     * "Numberofbathrooms" must stay as they are for values to be read from or written to the JSON.
     */
    @SerializedName("Address")
    @Expose
    public String address = "";
    @SerializedName("HomeType")
    @Expose
    public String homeType = "";
    @SerializedName("SolarPanels")
    @Expose
    public String solarPanels = "";
    /**
     * Stored in numberOfResidents but read and written in JSON as "NoOfResidents", and reached
     * through getNoOfResidents and setNoOfResidents, so the Java field name and the key differ.
     */
    @SerializedName("NoOfResidents")
    @Expose
    public String numberOfResidents = "";
    @SerializedName("AreaDefined")
    @Expose
    public String areaDefined = "";
    @SerializedName("ElectricVehicle")
    @Expose
    public String electricVehicle = "";
    /**
     * An int, unlike the other fields. A JSON value Gson can't read as a number fails the parse,
     * and a missing key leaves the field at 0.
     */
    @SerializedName("AccountNumber")
    @Expose
    public int accountNumber;
    @SerializedName("Floors")
    @Expose
    public String floors = "";
    @SerializedName("Yearbuilt")
    @Expose
    public String yearBuilt = "";
    @SerializedName("Pool")
    @Expose
    public String pool = "";
    @SerializedName("Numberofbathrooms")
    @Expose
    public String bathrooms = "";
    @SerializedName("Numberofhighefficiencyappliances")
    @Expose
    public String highEfficiencyAppliances = "";
    @SerializedName("LotSize")
    @Expose
    public String lotSize = "";
    @SerializedName("LandscapeArea")
    @Expose
    public String landscapeArea = "";
    @SerializedName("SpecialLandscapeArea")
    @Expose
    public String specialLandscapeArea = "";
    /**
     * Kept as a String beside the int accountNumber. The two are separate keys and nothing here
     * links them.
     */
    @SerializedName("UtilityAccountNumber")
    @Expose
    public String utilityAccountNumber = "";

    public void setHighEfficiencyAppliances(String highEfficiencyAppliances) {
        this.highEfficiencyAppliances = highEfficiencyAppliances;
    }

    public void setPool(String pool) {
        this.pool = pool;
    }

    public void setSolarPanels(String solarPanels) {
        this.solarPanels = solarPanels;
    }

    public void setSpecialLandscapeArea(String specialLandscapeArea) {
        this.specialLandscapeArea = specialLandscapeArea;
    }

    public void setUtilityAccountNumber(String utilityAccountNumber) {
        this.utilityAccountNumber = utilityAccountNumber;
    }

    public void setYearBuilt(String yearBuilt) {
        this.yearBuilt = yearBuilt;
    }

    public int getAccountNumber() {
        return accountNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getAreaDefined() {
        return areaDefined;
    }

    public String getElectricVehicle() {
        return electricVehicle;
    }

    public String getFloors() {
        return floors;
    }

    public String getHomeType() {
        return homeType;
    }

    public String getLandscapeArea() {
        return landscapeArea;
    }

    public String getLotSize() {
        return lotSize;
    }

    /**
     * Returns numberOfResidents; the method name follows the JSON key's spelling rather than the
     * field's.
     */
    public String getNoOfResidents() {
        return numberOfResidents;
    }

    public String getBathrooms() {
        return bathrooms;
    }

    public String getHighEfficiencyAppliances() {
        return highEfficiencyAppliances;
    }

    public String getPool() {
        return pool;
    }

    public String getSolarPanels() {
        return solarPanels;
    }

    public String getSpecialLandscapeArea() {
        return specialLandscapeArea;
    }

    public String getUtilityAccountNumber() {
        return utilityAccountNumber;
    }

    public String getYearBuilt() {
        return yearBuilt;
    }

    public void setAccountNumber(int accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaDefined(String areaDefined) {
        this.areaDefined = areaDefined;
    }

    public void setElectricVehicle(String electricVehicle) {
        this.electricVehicle = electricVehicle;
    }

    public void setFloors(String floors) {
        this.floors = floors;
    }

    public void setHomeType(String homeType) {
        this.homeType = homeType;
    }

    public void setLandscapeArea(String landscapeArea) {
        this.landscapeArea = landscapeArea;
    }

    public void setLotSize(String lotSize) {
        this.lotSize = lotSize;
    }

    public void setNoOfResidents(String noOfResidents) {
        this.numberOfResidents = noOfResidents;
    }

    public void setBathrooms(String bathrooms) {
        this.bathrooms = bathrooms;
    }
}
