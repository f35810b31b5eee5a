/*
 * Holds three lists of tariff tiers, one each for power, water and gas, kept in public fields with
 * raw-typed getters and setters.
 */
package com.solsavo.scm_mobile.dataset;

import app.thermostat.TariffTier;

import java.util.ArrayList;

public class Billing_Ratepopup_dataset {

    public ArrayList<TariffTier> powerList = new ArrayList<TariffTier>();
    public ArrayList<TariffTier> waterList = new ArrayList<TariffTier>();
    public ArrayList<TariffTier> gasList = new ArrayList<TariffTier>();

    /**
     * Getters return the stored list itself, so changes made by a caller show up here. Setters
     * replace the reference without checking element types.
     */
    public ArrayList getGasList() {
        return gasList;
    }

    public ArrayList getPowerList() {
        return powerList;
    }

    public ArrayList getWaterList() {
        return waterList;
    }

    public void setGasList(ArrayList gasList) {
        this.gasList = gasList;
    }

    public void setPowerList(ArrayList powerList) {
        this.powerList = powerList;
    }

    public void setWaterList(ArrayList waterList) {
        this.waterList = waterList;
    }
}
