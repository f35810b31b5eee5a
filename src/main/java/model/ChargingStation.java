/*
 * Holds one charging-station result as strings: name, two address lines, city, coordinates, rate
 * and its unit, distance, and a status and message pair. Each field starts as "", so an unfilled
 * result reads as empty text rather than null.
 */
package model;

import java.io.Serializable;

/**
 * A public charging station near the user: where it is, its rate and its distance; status "0" with
 * a message when the search found nothing.
 */
public class ChargingStation implements Serializable {
    private String name = "";
    private String address1 = "";
    private String address2 = "";
    private String city = "";
    /**
     * Coordinates are text. Double.parseDouble on the "" default throws NumberFormatException, so
     * check for empty before placing a map marker.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * rate and rateUnit are stored separately, and nothing here joins or formats them for display.
     */
    private String rate = "";
    private String rateUnit = "";
    /**
     * The distance is kept as text, so sorting stations by it needs parsing first.
     */
    private String distance = "";
    private String status = "";
    private String message = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRateUnit() {
        return rateUnit;
    }

    public void setRateUnit(String rateUnit) {
        this.rateUnit = rateUnit;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Setters accept null, which replaces the "" default and reaches any caller that reads the
     * field.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
