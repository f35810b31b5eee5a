/*
 * Holds one electric vehicle as a serializable bean: a numeric car id plus text fields for name,
 * model, charge, temperature, range, status, VIN, plate, a date and time pair, charging switch,
 * image name and notes.
 */
package model;

import java.io.Serializable;

/**
 * One of the user's electric vehicles with its charging state; message and linkUrl carry the
 * utility's note about charging.
 */
public class ElectricVehicleData implements Serializable {
    /**
     * carId is the only int field and is 0 until setCarId is called.
     */
    private int carId;
    private String carName = "";
    private String model = "";
    private String message = "";
    private String linkUrl = "";
    private String temperature = "";
    /**
     * charge, range and temperature stay text, and nothing in this class converts them to numbers
     * or checks them.
     */
    private String charge = "";
    private String notes = "";
    private String status = "";
    private String vin = "";
    private String range = "";
    private String plateNumber = "";
    /**
     * date and time are separate strings with no combined getter, and nothing here checks their
     * format.
     */
    private String date = "";
    private String time = "";
    /**
     * chargingEnabled is a string, not a boolean, so its state can only be read by comparing
     * strings, and the "" default must be handled by the reader.
     */
    private String chargingEnabled = "";
    /**
     * Holds a name only; turning it into an image happens outside this class.
     */
    private String imageName = "";

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Setters store the value as given, so null overrides the "" default.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getChargingEnabled() {
        return chargingEnabled;
    }

    public void setChargingEnabled(String chargingEnabled) {
        this.chargingEnabled = chargingEnabled;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
