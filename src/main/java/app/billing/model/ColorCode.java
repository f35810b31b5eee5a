/*
 * Pairs a name (configValue, returned by getName) with a colour (configOption, returned by both
 * getColor and getColorCode). Both default to empty strings.
 */
package app.billing.model;

import java.io.Serializable;

public class ColorCode implements Serializable {
    private String configValue = "";
    private String configOption = "";

    public void setConfigValue(String value) {
        this.configValue = value;
    }

    public String getName() {
        return configValue;
    }

    public void setConfigOption(String value) {
        this.configOption = value;
    }

    public String getColor() {
        return configOption;
    }

    public String getColorCode() {
        return configOption;
    }

}
