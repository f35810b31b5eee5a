package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The high-usage alert reply: one ServiceUnit per meter and the unit types limits can be given in.
 */
public class ServiceUnitUsage implements Serializable {
    private ArrayList serviceUnits = new ArrayList();
    private ArrayList serviceTypes = new ArrayList();

    public ArrayList getServiceUnits() {
        return serviceUnits;
    }

    public void setServiceUnits(List serviceUnits) {
        this.serviceUnits = serviceUnits == null ? null : new ArrayList(serviceUnits);
    }

    public ArrayList getServiceTypes() {
        return serviceTypes;
    }

    public void setServiceTypes(List serviceTypes) {
        this.serviceTypes = serviceTypes == null ? null : new ArrayList(serviceTypes);
    }
}
