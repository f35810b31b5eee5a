package thermostat;

/**
 * One thermostat of the Ecobee device list ("id:name:..." revision entry): its id and name.
 */
public class DeviceOption {
    private final String id;
    private final String name;

    public DeviceOption(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
