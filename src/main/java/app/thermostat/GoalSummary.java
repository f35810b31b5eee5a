/*
 * Serializable bean holding a savings goal amount and period as strings, each readable under two
 * getter names: getSavingGoal and getGoalAmount return saving, and getGoalDate and getDate return
 * savingPeriod.
 */
package app.thermostat;

import java.io.Serializable;

public class GoalSummary implements Serializable {
    private String saving = "";
    private String savingPeriod = "";

    public void setSaving(String value) {
        this.saving = value;
    }

    public String getSavingGoal() {
        return saving;
    }

    public String getGoalAmount() {
        return saving;
    }

    public void setSavingPeriod(String value) {
        this.savingPeriod = value;
    }

    public String getGoalDate() {
        return savingPeriod;
    }

    public String getDate() {
        return savingPeriod;
    }

}
