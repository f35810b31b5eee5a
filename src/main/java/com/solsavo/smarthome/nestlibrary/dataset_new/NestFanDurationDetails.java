package com.solsavo.smarthome.nestlibrary.dataset_new;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One choice of the fan-run duration list: its label (dataTypeName) and its length in minutes.
 */
public class NestFanDurationDetails implements Serializable {

    /** The fan timer lengths a Nest thermostat accepts, in minutes. */
    private static final int[] DURATIONS = {15, 30, 45, 60, 120, 240, 480, 720};

    private final String dataTypeName;
    private final int minutes;

    public NestFanDurationDetails(String dataTypeName, int minutes) {
        this.dataTypeName = dataTypeName;
        this.minutes = minutes;
    }

    public String getDataTypeName() {
        return dataTypeName;
    }

    public int getMinutes() {
        return minutes;
    }

    /** "15 min" ... "45 min", then "1 hr" ... "12 hr". */
    public static String labelOf(int minutes) {
        return minutes < 60 ? minutes + " min" : (minutes / 60) + " hr";
    }

    public static ArrayList<NestFanDurationDetails> getAll() {
        ArrayList<NestFanDurationDetails> list = new ArrayList<>();
        for (int minutes : DURATIONS) {
            list.add(new NestFanDurationDetails(labelOf(minutes), minutes));
        }
        return list;
    }
}
