package model;

import java.io.Serializable;

/**
 * One point of an outage area's outline; type (1, 2 or 3) picks the area's colour.
 */
public class Coordinate implements Serializable {
    private String latitude = "";
    private String longitude = "";
    private int type;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
