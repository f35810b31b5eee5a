/*
 * Holds a utility provider's name and id as serializable strings; both start empty and the setters
 * store what they are given as it is.
 */
package app.thermostat;

import java.io.Serializable;

public class UtilityProvider implements Serializable {
    private String name = "";
    private String id = "";

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return name;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getId() {
        return id;
    }

}
