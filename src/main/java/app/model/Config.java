/*
 * Holds one feature-toggle row as four String fields with plain accessors; every field starts
 * null.
 */
package app.model;

import java.io.Serializable;

/**
 * One row of hideshowstatustable: a feature id and its "true"/"false" status, read by
 * ScmDBHelper.isConfigEnabled.
 */
public class Config implements Serializable {

    private String featureId;
    private String featureName;
    /**
     * Nothing here checks the value, so any string, or null, can be stored and read back.
     */
    private String status;
    private String lastUpdated;

    public String getFeatureId() {
        return featureId;
    }

    /**
     * Stored exactly as given, without trimming or a change of case.
     */
    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Stored as given; no date format is checked.
     */
    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
