package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The outages shown on one tab, and each outage's area outline (a list of Coordinate) keyed by
 * the outage id.
 */
public class OutageData implements Serializable {
    private ArrayList outages = new ArrayList();
    private HashMap outageLocations = new HashMap();

    public ArrayList getOutages() {
        return outages;
    }

    public void setOutages(ArrayList outages) {
        this.outages = outages;
    }

    public HashMap getOutageLocations() {
        return outageLocations;
    }

    public void setOutageLocations(HashMap outageLocations) {
        this.outageLocations = outageLocations;
    }
}
