/*
 * State option pairing an id with a name: getKeyValue and getValue both return the id, and
 * getLabel and getName both return the name.
 */
package app.model;

import java.io.Serializable;

public class AccountOption implements Serializable {
    /**
     * Both fields start as empty text, so getters return "" until set.
     */
    private String stateId = "";
    private String stateName = "";

    public void setStateId(String value) {
        this.stateId = value;
    }

    public String getKeyValue() {
        return stateId;
    }

    public String getValue() {
        return stateId;
    }

    public void setStateName(String value) {
        this.stateName = value;
    }

    public String getLabel() {
        return stateName;
    }

    public String getName() {
        return stateName;
    }

}
