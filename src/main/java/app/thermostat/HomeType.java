/*
 * Serializable bean pairing a home type id, kept as text, with its name.
 */
package app.thermostat;

import java.io.Serializable;

public class HomeType implements Serializable {
    private String id = "";
    private String name = "";

    /**
     * Takes an int and stores its decimal text, so setId(3) makes getId return "3".
     */
    public void setId(int value) {
        this.id = String.valueOf(value);
    }

    public String getId() {
        return id;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return name;
    }

}
