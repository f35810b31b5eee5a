package entity;

import java.io.Serializable;

/**
 * One row of masterurltable: a master id with its service name and the server's last-updated stamp.
 */
public class MasterUrlEntity implements Serializable {

    private String masterId;
    private String serviceName;
    private String lastUpdated;

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
