/*
 * Pairs an occupancy type's shown text with its id; getName and getOccupancyType both return that
 * text, so it fits lists that read getName.
 */
package app.thermostat;

import java.io.Serializable;

public class OccupancyType implements Serializable {
    private String occupancyType = "";
    private String id = "";

    public void setOccupancyType(String value) {
        this.occupancyType = value;
    }

    public String getOccupancyType() {
        return occupancyType;
    }

    public String getName() {
        return occupancyType;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getId() {
        return id;
    }

}
