/*
 * Holds a comparison mode as an int, together with an active flag and a time label. It exposes the
 * four mode values, 0 none, 1 power, 2 gas and 3 all, through static getters and through the
 * Companion instance.
 */
package com.solsavo.scm_mobile.Compare.controller;

public final class CompareModeState {
    /**
     * The single ModeConstants instance, since its constructor is private. Its methods only
     * delegate to the static getters.
     */
    public static final CompareModeState.ModeConstants Companion = new CompareModeState.ModeConstants();
    private static final int MODE_NONE = 0;
    private static final int MODE_POWER = 1;
    private static final int MODE_GAS = 2;
    private static final int MODE_ALL = 3;
    /**
     * A new object starts at 0, which is MODE_NONE. setMode stores any int without a range check.
     */
    private int mode;
    private boolean active;
    private String timeText;

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public static final int getModeAll() {
        return MODE_ALL;
    }

    public static final int getModeNone() {
        return MODE_NONE;
    }

    public static final int getModeGas() {
        return MODE_GAS;
    }

    public static final int getModePower() {
        return MODE_POWER;
    }

    /**
     * Gives instance-style access to the mode constants through Companion.
     */
    public static final class ModeConstants {
        private ModeConstants() {
        }

        public final int getModeNone() {
            return CompareModeState.getModeNone();
        }

        public final int getModePower() {
            return CompareModeState.getModePower();
        }

        public final int getModeGas() {
            return CompareModeState.getModeGas();
        }

        public final int getModeAll() {
            return CompareModeState.getModeAll();
        }
    }
}
