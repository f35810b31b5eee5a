/*
 * Pairs a tab tag and display name, both fixed at construction, with a fragment that can be set
 * later. It also exposes three fixed tag strings for the power, water and gas tabs through static
 * getters and the Companion instance.
 */
package com.solsavo.scm_mobile.Compare.controller;

import androidx.fragment.app.Fragment;

public final class CompareTabInfo {
    /**
     * The single TagConstants instance. Its methods only delegate to the static tag getters.
     */
    public static final CompareTabInfo.TagConstants Companion = new CompareTabInfo.TagConstants();
    private static final String TAG_POWER = "compare.power";
    private static final String TAG_WATER = "compare.water";
    private static final String TAG_GAS = "compare.gas";
    private String tabName;
    /**
     * An androidx Fragment, unlike the android.app.Fragment used by CompareFragment2. It stays
     * null until setFragment is called.
     */
    private Fragment fragment;
    private String tag;

    public final String getTabName() {
        return this.tabName;
    }

    public final Fragment getFragment() {
        return this.fragment;
    }

    public final void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public final String getTag() {
        return this.tag;
    }

    public static final String getPowerTag() {
        return TAG_POWER;
    }

    public static final String getWaterTag() {
        return TAG_WATER;
    }

    public static final String getGasTag() {
        return TAG_GAS;
    }

    /**
     * Only the fragment can change after construction, because tag and tabName have no setters.
     */
    public CompareTabInfo(String tag, String tabName) {
        super();
        this.tag = tag;
        this.tabName = tabName;
    }

    /**
     * The private constructor leaves Companion as the only instance.
     */
    public static final class TagConstants {
        private TagConstants() {
        }

        public final String getPowerTag() {
            return CompareTabInfo.getPowerTag();
        }

        public final String getWaterTag() {
            return CompareTabInfo.getWaterTag();
        }

        public final String getGasTag() {
            return CompareTabInfo.getGasTag();
        }
    }
}
