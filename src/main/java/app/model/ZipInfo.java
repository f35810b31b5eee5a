/*
 * Wraps a single zip code as text, empty until setZipCode is called.
 */
package app.model;

import java.io.Serializable;

public class ZipInfo implements Serializable {
    private String zipCode = "";

    public void setZipCode(String value) {
        this.zipCode = value;
    }

    public String getZipCode() {
        return zipCode;
    }

}
