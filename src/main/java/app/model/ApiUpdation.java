package app.model;

import java.io.Serializable;

/**
 * One row of apiupdationtable: the last-updated stamp stored for a master id.
 */
public class ApiUpdation implements Serializable {

    private String masterId;
    private String lastUpdated;

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
