/*
 * Shortens a number for display by scaling it to a metric suffix from K to E, and handles a
 * negative number by formatting its magnitude behind a minus sign. formatCompact picks the largest
 * power of 1000 not above the value from the sorted prefix table, and previousPrefix steps back
 * one suffix when the scaled number would be under 100.
 */
package com.solsavo.scm_mobile.utilities;

import app.util.Utils;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public abstract class MetricPrefixFormatter {
    private final static NavigableMap<Double, String> prefixes = new TreeMap<>();
    static {
        prefixes.put(1_000D, "K");
        prefixes.put(1_000_000D, "M");
        prefixes.put(1_000_000_000D, "G");
        prefixes.put(1_000_000_000_000D, "T");
        prefixes.put(1_000_000_000_000_000D, "P");
        prefixes.put(1_000_000_000_000_000_000D, "E");
    }

    public static String formatCompact(Double value, int decimalPlaces) {
        if (value < 0) {
            return "-" + formatCompact(-value, decimalPlaces);
        }
        if (value < 1000) return SCMUtils.formatDecimal(Double.toString(value), decimalPlaces); //deal with easy case

        Map.Entry<Double, String> e = prefixes.floorEntry(value);
        Double divideBy = e.getKey();
        String suffix = e.getValue();

        Double truncated = value / (divideBy / 10); //the number part of the output times 10
        // This equals value / divideBy; e.g. 2500 picks K, giving 2500 / 100 = 25 and then 2.5,
        // which is under 100, so it becomes 2500 with no suffix, while 250000 stays 250K.
        Double hasDecimal = truncated / 10d;
        // values below 100 of a prefix are shown in the next lower prefix
        if(hasDecimal<100){
            hasDecimal *=1000;
            suffix = previousPrefix(suffix);
        }

        return Utils.formatDecimal(hasDecimal + "",decimalPlaces) + suffix + "";
    }

    private static String previousPrefix(String suffix){
        switch (suffix){
            case "P":
                return "T";
            case "T":
                return "G";
            case "G":
                return "M";
            case "M":
                return "K";
            case "K":
                return "";
            case "E":
                return "P";
        }
        return "E";
    }
}
