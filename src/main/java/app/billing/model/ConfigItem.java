/*
 * A key-value config entry: configType is returned by both getKey and getName, and configValue by
 * getValue. Unset fields read as empty strings.
 */
package app.billing.model;

import java.io.Serializable;

public class ConfigItem implements Serializable {
    private String configType = "";
    private String configValue = "";

    public void setConfigType(String value) {
        this.configType = value;
    }

    public String getKey() {
        return configType;
    }

    public String getName() {
        return configType;
    }

    public void setConfigValue(String value) {
        this.configValue = value;
    }

    public String getValue() {
        return configValue;
    }

}
