/*
 * Holds three thermostat vendors, each as a display name paired with a count. The constructor
 * rejects null names, and there are no setters, so the values are fixed once constructed.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

import response.ApiResponse;

public final class ThermostatVendors extends ApiResponse {
    private String googleNestName;
    private int googleNestCount;
    private String honeywellName;
    private int honeywellCount;
    private String ecobeeName;
    private int ecobeeCount;

    /**
     * Arguments arrive as three names followed by three counts and are matched by position to the
     * three name and count field pairs. Counts are not checked, so negative values are stored as
     * given.
     */
    public ThermostatVendors(String googleNest, String honeywellLyric, String ecobee, int googleNestCount, int honeywellCount, int ecobeeCount) {
        super();
        Intrinsics.checkNotNullParameter(googleNest, "googleNest");
        Intrinsics.checkNotNullParameter(honeywellLyric, "honeywellLyric");
        Intrinsics.checkNotNullParameter(ecobee, "ecobee");
        this.googleNestName = googleNest;
        this.honeywellName = honeywellLyric;
        this.ecobeeName = ecobee;
        this.googleNestCount = googleNestCount;
        this.honeywellCount = honeywellCount;
        this.ecobeeCount = ecobeeCount;
    }

    public final String getEcobeeName() {
        return this.ecobeeName;
    }

    public final int getEcobeeCount() {
        return this.ecobeeCount;
    }

    public final String getGoogleNestName() {
        return this.googleNestName;
    }

    public final int getGoogleNestCount() {
        return this.googleNestCount;
    }

    public final String getHoneywellName() {
        return this.honeywellName;
    }

    public final int getHoneywellCount() {
        return this.honeywellCount;
    }
}
