/*
 * City record kept as text fields that default to "", of which only the city name and the zip code
 * can be read back.
 */
package app.model;

import java.io.Serializable;

public class CityZipInfo implements Serializable {
    private String cityId = "";
    private String cityName = "";
    private String state = "";
    private String stateId = "";
    private String zipCode = "";

    public void setCityId(String value) {
        this.cityId = value;
    }

    public void setCityName(String value) {
        this.cityName = value;
    }

    /**
     * Returns cityName as last set, or "" if it was never set.
     */
    public String getName() {
        return cityName;
    }

    public void setState(String value) {
        this.state = value;
    }

    public void setStateId(String value) {
        this.stateId = value;
    }

    public void setZipCode(String value) {
        this.zipCode = value;
    }

    public String getZipCode() {
        return zipCode;
    }

}
