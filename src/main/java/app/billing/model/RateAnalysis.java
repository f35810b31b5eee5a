/*
 * Serializable holder for a rate comparison: a landing summary, a plan count and the list of rate
 * plans, each set and read through plain accessors.
 */
package app.billing.model;

import app.thermostat.LandingRateAnalysis;
import app.thermostat.RatePlan;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RateAnalysis implements Serializable {
    private LandingRateAnalysis landingRateAnalysis = null;
    /**
     * Stored separately from ratePlans and never derived from its size. The two can disagree
     * unless the caller sets both.
     */
    private int planCount = 0;
    private List<RatePlan> ratePlans = new ArrayList<>();

    public void setLandingRateAnalysis(LandingRateAnalysis value) {
        this.landingRateAnalysis = value;
    }

    public LandingRateAnalysis getLandingRateAnalysis() {
        return landingRateAnalysis;
    }

    public void setPlanCount(int value) {
        this.planCount = value;
    }

    public int getPlanCount() {
        return planCount;
    }

    public void setRatePlans(List<RatePlan> value) {
        this.ratePlans = value;
    }

    public List<RatePlan> getRatePlans() {
        return ratePlans;
    }

}
