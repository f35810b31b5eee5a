package app.entity;

import java.io.Serializable;

/**
 * A vehicle model the user can track; selected is "true" for the tracked ones.
 */
public class ElectricVehicle implements Serializable {
    private String id = "";
    private String name = "";
    private String selected = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
