/*
 * Serializable holder for one string, read from fragment arguments.
 */
package app.billing.ui;

import java.io.Serializable;

public class SelectedItem implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
