package app.entity;

import java.io.Serializable;

/**
 * One row of validationstatustable: the value of one property (Max_Length, Type, ...) of a form
 * control (ZipCode, Email, UserID, ...).
 */
public class ValidationStatus implements Serializable {

    public int validationId;

    private String controlName;
    private String propertyName;
    private String value;

    public String getControlName() {
        return controlName;
    }

    public void setControlName(String controlName) {
        this.controlName = controlName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
