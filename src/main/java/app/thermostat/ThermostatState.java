/*
 * Builds a thermostat's state from a JSON object whose sections are read in a fixed order:
 * desired_state, last_reading, settings, runtime, then events. The sections write the same fields,
 * and a later section that passes its key check overwrites what an earlier one set. The useCelsius
 * flag left by desired_state or settings also decides how runtime values are converted. A second
 * constructor fills a few fixed defaults from a ProductInfo instead.
 */
package app.thermostat;

import com.solsavo.scm_mobile.utilities.FanMode;
import com.solsavo.scm_mobile.utilities.HvacMode;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.TemperatureUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import product.ProductInfo;

public class ThermostatState {
    /**
     * Set only when last_reading's modes_allowed lists the matching mode; otherwise they stay
     * false.
     */
    boolean coolAllowed = false;
    boolean heatAllowed = false;
    boolean autoAllowed = false;
    String name;
    JSONObject desiredState;
    /**
     * Decided first by the desired_state units, then replaced by the settings' useCelsius if that
     * block applies. The runtime block uses whichever value is current.
     */
    boolean useCelsius;
    int maxSetPoint;
    int minSetPoint;
    int coolMaxTemp;
    int coolMinTemp;
    int heatMaxTemp;
    int heatMinTemp;
    String mode;
    String shortName;
    boolean usersAway;
    HvacMode hvacMode;
    String thermostatId;
    JSONObject lastReading;
    String temperature;
    boolean fanControl;
    boolean powered;
    boolean autoHeatCoolEnabled;
    String humidity;
    String actualTemperature;
    FanMode fanMode;
    /**
     * Holds the last events entry named "auto", or null when there is none.
     */
    ThermostatState.ScheduleEvent autoEvent;

    public ThermostatState(JSONObject json) {
        // A null object is treated as empty. Then every section check below fails and the fields
        // keep their Java defaults, except name, thermostatId and temperature, which become empty
        // strings.
        json = (json != null) ? json : new JSONObject();
        name = json.optString("name");
        JSONObject settings;

        desiredState = json.optJSONObject("desired_state");
        desiredState = (desiredState != null) ? desiredState : new JSONObject();
        if (json.has("desired_state")) {
            // contains is case-sensitive: "f" or "fahrenheit" selects Fahrenheit, while "F", "c"
            // or a missing units key selects Celsius.
            useCelsius = !desiredState.optString("units").contains("f");
            // In Celsius the set point is parsed with Integer.parseInt, so "22" gives 22. A value
            // of "22.5" or a missing key ("") throws NumberFormatException, which is outside the
            // try below and leaves the constructor.
            maxSetPoint = useCelsius ? Integer.parseInt(desiredState.optString("max_set_point")) : TemperatureUtils.toFahrenheitRounded(desiredState.optString("max_set_point"));
            minSetPoint = useCelsius ? Integer.parseInt(desiredState.optString("min_set_point")) : TemperatureUtils.toFahrenheitRounded(desiredState.optString("min_set_point"));
            // Fixed default limits, the same for cooling and heating: 10 to 32 in Celsius and 50
            // to 90 in Fahrenheit, until settings or runtime replace them.
            coolMaxTemp = (useCelsius) ? 32 : 90;
            coolMinTemp = (useCelsius) ? 10 : 50;
            heatMaxTemp = (useCelsius) ? 32 : 90;
            heatMinTemp = (useCelsius) ? 10 : 50;
            mode = desiredState.optString("mode");
            shortName = desiredState.optString("short_name");
            usersAway = desiredState.optString("users_away").contains("true");
            // Case-insensitive mapping: auto goes to AUTO, cool_only and eco to COOL, heat_only to
            // HEAT, and aux to OFF. Anything else, including a missing mode, goes to AUTO.
            if (desiredState.optString("mode").equalsIgnoreCase("auto")) {
                hvacMode = HvacMode.AUTO;
            } else if (desiredState.optString("mode").equalsIgnoreCase("cool_only")) {
                hvacMode = HvacMode.COOL;
            } else if (desiredState.optString("mode").equalsIgnoreCase("heat_only")) {
                hvacMode = HvacMode.HEAT;
            } else if (desiredState.optString("mode").equalsIgnoreCase("aux")) {
                hvacMode = HvacMode.OFF;
            } else if (desiredState.optString("mode").equalsIgnoreCase("eco")) {
                hvacMode = HvacMode.COOL;
            } else {
                hvacMode = HvacMode.AUTO;
            }
            // A powered value of "false" forces OFF after the mapping, so mode can still read
            // "cool_only" while hvacMode is OFF.
            if (desiredState.optString("powered").equalsIgnoreCase("false")) {
                hvacMode = HvacMode.OFF;
            }
        }
        thermostatId = json.optString("thermostat_id");
        try {
            lastReading = json.optJSONObject("last_reading");
            lastReading = (lastReading != null) ? lastReading : new JSONObject();
            temperature = lastReading.optString("temperature");
            if (lastReading.optString("has_fan").equals("false") || lastReading.optString("has_fan").equals("0")) {
                fanControl = false;
            }
            // These are substring tests: "1", "true" and "10" all count as powered, and a missing
            // key gives false.
            powered = lastReading.optString("powered").contains("1")
                    || lastReading.optString("powered").contains("true");
            JSONArray modes_allowed = lastReading.optJSONArray("modes_allowed");
            modes_allowed = (modes_allowed != null) ? modes_allowed : new JSONArray();
            // Each entry is compared with equals against a string. Non-string entries and unknown
            // names are skipped, and repeats just set the same flag again.
            for (int i = 0; i < modes_allowed.length(); i++) {
                if (modes_allowed.opt(i).equals("cool_only")) {
                    coolAllowed = true;
                } else if (modes_allowed.opt(i).equals("heat_only")) {
                    heatAllowed = true;
                } else if (modes_allowed.opt(i).equals("auto")) {
                    autoAllowed = true;
                }
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        // Settings and runtime values override the limits and set points read above
        settings = json.optJSONObject("settings");
        settings = (settings != null) ? settings : new JSONObject();
        // Entered only when the three checked keys exist; heatMinTemp is read below without a
        // check of its own.
        if (settings.has("coolMaxTemp") && settings.has("coolMinTemp") && settings.has("heatMaxTemp")) {
            // Overrides the unit chosen from desired_state: true only when the string contains
            // "true".
            useCelsius = settings.optString("useCelsius").contains("true");
            coolMaxTemp = (useCelsius) ? Math.round(TemperatureUtils.toCelsius(TemperatureUtils.roundTenths(SCMUtils.parseIntSafely(settings.optString("coolMaxTemp"))) + "")) : TemperatureUtils.roundTenths(SCMUtils.parseIntSafely(settings.optString("coolMaxTemp")));
            coolMinTemp = (useCelsius) ? Math.round(TemperatureUtils.toCelsius(TemperatureUtils.roundTenths(SCMUtils.parseIntSafely(settings.optString("coolMinTemp"))) + "")) : TemperatureUtils.roundTenths(SCMUtils.parseIntSafely(settings.optString("coolMinTemp")));
            heatMaxTemp = (useCelsius) ? Math.round(TemperatureUtils.toCelsius(TemperatureUtils.roundTenths(SCMUtils.parseIntSafely(settings.optString("heatMaxTemp"))) + "")) : TemperatureUtils.roundTenths(SCMUtils.parseIntSafely(settings.optString("heatMaxTemp")));
            heatMinTemp = (useCelsius) ? Math.round(TemperatureUtils.toCelsius(TemperatureUtils.roundTenths(SCMUtils.parseIntSafely(settings.optString("heatMinTemp"))) + "")) : TemperatureUtils.roundTenths(SCMUtils.parseIntSafely(settings.optString("heatMinTemp")));
            autoHeatCoolEnabled = settings.optString("autoHeatCoolFeatureEnabled").contains("true");
            // mode now holds the settings' wording, such as "cool" rather than "cool_only", so
            // callers comparing mode strings see the vocabulary of whichever block ran last.
            mode = settings.optString("hvacMode");
            // Maps off to OFF and eco to COOL. The powered check is not repeated, so this mapping
            // replaces an earlier OFF.
            if (settings.optString("hvacMode").equalsIgnoreCase("auto")) {
                hvacMode = HvacMode.AUTO;
            } else if (settings.optString("hvacMode").equalsIgnoreCase("cool")) {
                hvacMode = HvacMode.COOL;
            } else if (settings.optString("hvacMode").equalsIgnoreCase("heat")) {
                hvacMode = HvacMode.HEAT;
            } else if (settings.optString("hvacMode").equalsIgnoreCase("off")) {
                hvacMode = HvacMode.OFF;
            } else if (settings.optString("hvacMode").equalsIgnoreCase("eco")) {
                hvacMode = HvacMode.COOL;
            } else {
                hvacMode = HvacMode.AUTO;
            }
            if (settings.optString("fanControlRequired").equals("false")) {
                fanControl = false;
            }
        }
        JSONObject runtime = json.optJSONObject("runtime");
        runtime = (runtime != null) ? runtime : new JSONObject();
        // Needs all three keys. maxSetPoint then comes from desiredCool and minSetPoint from
        // desiredHeat, converted the same way as the settings limits and using the current
        // useCelsius.
        if (runtime.has("desiredCool") && runtime.has("desiredHeat") && runtime.has("actualHumidity")) {
            maxSetPoint = useCelsius ? Math.round(TemperatureUtils.toCelsius(TemperatureUtils.roundTenths(SCMUtils.parseIntSafely(runtime.optString("desiredCool"))) + "")) : TemperatureUtils.roundTenths(SCMUtils.parseIntSafely(runtime.optString("desiredCool")));
            minSetPoint = useCelsius ? Math.round(TemperatureUtils.toCelsius(TemperatureUtils.roundTenths(SCMUtils.parseIntSafely(runtime.optString("desiredHeat"))) + "")) : TemperatureUtils.roundTenths(SCMUtils.parseIntSafely(runtime.optString("desiredHeat")));
            // Formats humidity to one decimal, so "45" becomes "45.0". A non-numeric value throws
            // NumberFormatException, and the default locale decides whether the separator is a
            // point or a comma.
            humidity = String.format("%.1f", Float.valueOf(runtime.optString("actualHumidity")));
            // actualTemperature is read without a key check, so a missing or fractional value
            // makes Integer.parseInt throw.
            float actualFahrenheit = TemperatureUtils.tenthsToFloat(Integer.parseInt(runtime.optString("actualTemperature")));
            actualTemperature = useCelsius ? String.valueOf(TemperatureUtils.toCelsius(String.valueOf(actualFahrenheit))) : String.valueOf(actualFahrenheit);
            // Only "auto" and "on" set fanMode; any other value leaves it null.
            if (runtime.optString("desiredFanMode").equals("auto")) {
                fanMode = FanMode.AUTO;
            } else if (runtime.optString("desiredFanMode").equals("on")) {
                fanMode = FanMode.FAN_ON;
            }
            // Element 0 sets the minimum and element 1 the maximum, and a shorter array keeps the
            // earlier limits for the missing ends. In Fahrenheit the element is parsed without
            // roundTenths, unlike in the settings block.
            if (runtime.has("desiredHeatRange")) {
                JSONArray heatRange = runtime.optJSONArray("desiredHeatRange");
                if (heatRange.length() > 0) {
                    heatMinTemp = (useCelsius ? Math.round(TemperatureUtils.toCelsius(TemperatureUtils.roundTenths(SCMUtils.parseIntSafely(String.valueOf(heatRange.opt(0)))) + "")) : SCMUtils.parseIntSafely(String.valueOf(heatRange.opt(0))));
                }
                if (heatRange.length() > 1) {
                    heatMaxTemp = (useCelsius ? Math.round(TemperatureUtils.toCelsius(TemperatureUtils.roundTenths(SCMUtils.parseIntSafely(String.valueOf(heatRange.opt(1)))) + "")) : SCMUtils.parseIntSafely(String.valueOf(heatRange.opt(1))));
                }
            }
            if (runtime.has("desiredCoolRange")) {
                JSONArray coolRange = runtime.optJSONArray("desiredCoolRange");
                if (coolRange.length() > 0) {
                    coolMinTemp = useCelsius ? Math.round(TemperatureUtils.toCelsius(TemperatureUtils.roundTenths(SCMUtils.parseIntSafely(String.valueOf(coolRange.opt(0)))) + "")) : SCMUtils.parseIntSafely(String.valueOf(coolRange.opt(0)));
                }
                if (coolRange.length() > 1) {
                    coolMaxTemp = useCelsius ? Math.round(TemperatureUtils.toCelsius(TemperatureUtils.roundTenths(SCMUtils.parseIntSafely(String.valueOf(coolRange.opt(1)))) + "")) : SCMUtils.parseIntSafely(String.valueOf(coolRange.opt(1)));
                }
            }
        }
        JSONArray events = json.optJSONArray("events");
        events = (events != null) ? events : new JSONArray();
        // Each entry must be an object: optJSONObject returns null for any other entry, and the
        // name lookup then throws NullPointerException. A later "auto" entry replaces an earlier
        // one.
        for (int i = 0; i < events.length(); i++) {
            if (events.optJSONObject(i).optString("name").equals("auto")) {
                autoEvent = new ScheduleEvent(events.optJSONObject(i));
            }
        }
    }

    public String getHumidity() {
        return humidity;
    }

    public String getTemperature() {
        return temperature;
    }

    public int getMaxSetPoint() {
        return maxSetPoint;
    }

    public int getCoolMaxTemp() {
        return coolMaxTemp;
    }

    public int getCoolMinTemp() {
        return coolMinTemp;
    }

    public String getActualTemperature() {
        return actualTemperature;
    }

    public ThermostatState.ScheduleEvent getAutoEvent() {
        return autoEvent;
    }

    public FanMode getFanMode() {
        return fanMode;
    }

    public int getMinSetPoint() {
        return minSetPoint;
    }

    public int getHeatMaxTemp() {
        return heatMaxTemp;
    }

    public int getHeatMinTemp() {
        return heatMinTemp;
    }

    public String getMode() {
        return mode;
    }

    public HvacMode getHvacMode() {
        return hvacMode;
    }

    public String getName() {
        return name;
    }

    public String getThermostatId() {
        return thermostatId;
    }

    public boolean getUseCelsius() {
        return useCelsius;
    }

    public boolean getUsersAway() {
        return usersAway;
    }

    public boolean getPowered() {
        return powered;
    }

    /**
     * Builds a placeholder state without JSON. Only the name, the cool and heat maximums of 68 and
     * 80, COOL and "cool_only" are set. Everything else keeps its Java default, so useCelsius is
     * false and the minimum limits are 0.
     */
    public ThermostatState(ProductInfo productInfo) {
        name = productInfo.getName();
        coolMaxTemp = 68;
        heatMaxTemp = 80;
        hvacMode = HvacMode.COOL;
        mode = "cool_only";
    }

    public class ScheduleEvent {
        String startDate;
        String startTime;
        String endDate;
        String endTime;
        int duration;

        public ScheduleEvent(JSONObject json) {
            json = (json != null) ? json : new JSONObject();
            startDate = json.optString("startDate");
            startTime = json.optString("startTime");
            endDate = json.optString("endDate");
            endTime = json.optString("endTime");
            // Missing keys reach getDurationCategory as empty strings, since a null object was
            // replaced by an empty one above.
            duration = TemperatureUtils.getDurationCategory(startDate, startTime, endDate, endTime);
        }

        public int getDuration() {
            return duration;
        }
    }
}
