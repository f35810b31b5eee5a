/*
 * Serializable holder of one token. The value is stored as description, read back through
 * getTokenValue, and starts as "" until set.
 */
package app.billing.model;

import java.io.Serializable;

public class TokenDetail implements Serializable {
    private String description = "";

    public void setDescription(String value) {
        this.description = value;
    }

    public String getTokenValue() {
        return description;
    }

}
