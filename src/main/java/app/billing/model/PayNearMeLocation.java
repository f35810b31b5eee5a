/*
 * Describes one payment retail location for display: its position as latitude, longitude and a
 * combined coordinate, plus street, city, state, retailer name and identifier, distance and phone.
 * Every field is a string defaulting to "", with a plain setter and getter and no parsing, so
 * numeric values stay in the text form given.
 */
package app.billing.model;

import java.io.Serializable;

public class PayNearMeLocation implements Serializable {
    private String latitude = "";
    private String longitude = "";
    /**
     * Kept apart from latitude and longitude; setting one does not change the others.
     */
    private String coordinate = "";
    private String city = "";
    private String state = "";
    private String retailer = "";
    /**
     * Stored as text, so ordering by it compares characters: "10" sorts before "9".
     */
    private String distance = "";
    private String retailerIdentifier = "";
    private String phone = "";
    private String street = "";

    public void setLatitude(String value) {
        this.latitude = value;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLongitude(String value) {
        this.longitude = value;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setCoordinate(String value) {
        this.coordinate = value;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public String getCity() {
        return city;
    }

    public void setState(String value) {
        this.state = value;
    }

    public String getState() {
        return state;
    }

    public void setRetailer(String value) {
        this.retailer = value;
    }

    public String getRetailer() {
        return retailer;
    }

    public void setDistance(String value) {
        this.distance = value;
    }

    public String getDistance() {
        return distance;
    }

    public void setRetailerIdentifier(String value) {
        this.retailerIdentifier = value;
    }

    public String getRetailerIdentifier() {
        return retailerIdentifier;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public String getPhone() {
        return phone;
    }

    public void setStreet(String value) {
        this.street = value;
    }

    public String getStreet() {
        return street;
    }

}
