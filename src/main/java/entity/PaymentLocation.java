/*
 * Holds one payment location as mutable fields with getters and setters and no logic. Every value
 * is a String, including ids, days, times and coordinates, so callers do any parsing. The column
 * fields start as null, while distance and fax start as an empty string. No field is transient, so
 * all of them go with the object through Java serialization.
 */
package entity;

import java.io.Serializable;

/**
 * One row of scmpaymentlocationtable: a payment location with its address, contact, opening days and
 * hours, and coordinates.
 */
public class PaymentLocation implements Serializable {

    /**
     * Public, and also fronted by getPayLocationId and setPayLocationId, which reach this same
     * field, so a direct assignment is seen by the getter at once.
     */
    public String payLocationId;

    private String locationName;
    private String address1;
    private String address2;
    private String emailid;
    private String contactNo;
    /**
     * cityId and cityname are independent; setting the id does not fill in the name, and neither
     * is checked against the other.
     */
    private String cityId;
    private String cityname;
    private String zipCode;
    /**
     * There are two opening windows: payFromDay, payToDay, payTimeFrom and payTimeTo, and the four
     * fields ending in 2. Each of the eight is set separately, and none is compared with another
     * here, so a window whose end comes before its start is stored as given.
     */
    private String payFromDay;
    private String payToDay;
    private String payTimeFrom;
    private String payTimeTo;
    /**
     * Coordinates are stored as text; turning them into numbers, and handling null or empty text,
     * is up to the caller.
     */
    private String paymentLatitude;
    private String paymentLongitude;
    private String paymentLocWebsite;
    private String userId;
    private String postion;
    private String payFromDay2;
    private String payToday2;
    /**
     * Its accessors are getPayToday2 and setPayToday2, with a lower-case d, unlike payToDay and
     * getPayToDay of the first window.
     */
    private String payTimeFrom2;
    private String payTimeTo2;
    private String locationPreference;

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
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

    public String getEmailid() {
        return emailid;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getPayFromDay() {
        return payFromDay;
    }

    public void setPayFromDay(String payFromDay) {
        this.payFromDay = payFromDay;
    }

    public String getPayToDay() {
        return payToDay;
    }

    public void setPayToDay(String payToDay) {
        this.payToDay = payToDay;
    }

    public String getPayTimeFrom() {
        return payTimeFrom;
    }

    public void setPayTimeFrom(String payTimeFrom) {
        this.payTimeFrom = payTimeFrom;
    }

    public String getPayTimeTo() {
        return payTimeTo;
    }

    public void setPayTimeTo(String payTimeTo) {
        this.payTimeTo = payTimeTo;
    }

    public String getPaymentLatitude() {
        return paymentLatitude;
    }

    public void setPaymentLatitude(String paymentLatitude) {
        this.paymentLatitude = paymentLatitude;
    }

    public String getPaymentLongitude() {
        return paymentLongitude;
    }

    public void setPaymentLongitude(String paymentLongitude) {
        this.paymentLongitude = paymentLongitude;
    }

    public String getPaymentLocWebsite() {
        return paymentLocWebsite;
    }

    public void setPaymentLocWebsite(String paymentLocWebsite) {
        this.paymentLocWebsite = paymentLocWebsite;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPostion() {
        return postion;
    }

    public void setPostion(String postion) {
        this.postion = postion;
    }

    public String getPayFromDay2() {
        return payFromDay2;
    }

    public void setPayFromDay2(String payFromDay2) {
        this.payFromDay2 = payFromDay2;
    }

    public String getPayToday2() {
        return payToday2;
    }

    public void setPayToday2(String payToday2) {
        this.payToday2 = payToday2;
    }

    public String getPayTimeFrom2() {
        return payTimeFrom2;
    }

    public void setPayTimeFrom2(String payTimeFrom2) {
        this.payTimeFrom2 = payTimeFrom2;
    }

    public String getPayTimeTo2() {
        return payTimeTo2;
    }

    public void setPayTimeTo2(String payTimeTo2) {
        this.payTimeTo2 = payTimeTo2;
    }

    public String getPayLocationId() {
        return payLocationId;
    }

    public void setPayLocationId(String payLocationId) {
        this.payLocationId = payLocationId;
    }

    public void setLocationPreference(String locationPreference) {
        this.locationPreference = locationPreference;
    }

    // Not columns of the table: the reply's distance from the user and fax number.
    private String distance = "";
    /**
     * These start as "" rather than null, so getDistance and getFax return an empty string until
     * they are set, and a caller can join them into text without a null check unless a setter was
     * given null.
     */
    private String fax = "";

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }
}
