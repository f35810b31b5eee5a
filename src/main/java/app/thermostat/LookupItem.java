package app.thermostat;

/**
 * One entry of a low-income form look-up list (fuel types, dwelling types, pay frequency...): id and name.
 */
public class LookupItem {
    private String id = "";
    private String name = "";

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
}
