/*
 * Bean for one programme: id, name and rebate amount, each a string that starts empty.
 */
package app.thermostat;

import java.io.Serializable;

/**
 * A programme the eligibility check found the household eligible for, with its rebate amount.
 */
public class RebateProgram implements Serializable {
    private String id = "";
    private String programName = "";
    /**
     * Kept as text; nothing here parses or formats it, so callers do any currency formatting.
     */
    private String rebateAmount = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getRebateAmount() {
        return rebateAmount;
    }

    public void setRebateAmount(String rebateAmount) {
        this.rebateAmount = rebateAmount;
    }
}
