/*
 * Holds one thermostat's account, premise and device IDs, enabled flag, label and unit label, all
 * fixed by the constructor since there are no setters. The enabled flag is a boxed Boolean stored
 * as passed, so it may be null, and callers that unbox it must allow for that.
 */
package app.thermostat;

public class ThermostatRecord {
    String label;
    Boolean enabled;
    String deviceId;
    String accountId;
    String premiseId;
    String unitLabel;

    public ThermostatRecord(String accountId, String premiseId, String deviceId, Boolean enabled, String label, String unitLabel) {
        this.accountId = accountId;
        this.premiseId = premiseId;
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.label = label;
        this.unitLabel = unitLabel;
    }

    public String getLabel() {
        return label;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getPremiseId() {
        return premiseId;
    }

    public String getUnitLabel() {
        return unitLabel;
    }
}
