/*
 * Shows one Nest thermostat at a time, with the account's thermostats listed below for switching.
 * openScheduleAt is the one path that picks the device, rebuilds the list adapter and fills every
 * text view; it runs when the view is created and again on each list tap or host call. selected
 * carries the index from there to openFanDurations, which reads the same device's timer to
 * pre-check a duration. The device source is read again on every call, so a changed host list
 * shows on the next refresh.
 */
package app.thermostat.fan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsavo.scm_mobile.R;
import com.solsavo.smarthome.nestlibrary.activity.SmartHomeMediateThermostatActivityKotlin;
import com.solsavo.smarthome.nestlibrary.dataset.NestDeviceDetail;
import com.solsavo.smarthome.nestlibrary.dataset_new.NestFanDurationDetails;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The Nest thermostats of the account: the chosen one's temperature, target, mode, humidity and fan
 * timer, with the list of all of them below. The devices are the host's nestDevices (classic
 * screen) or the list handed over with setDevices. Tapping the fan row asks a host that implements
 * FanSettingInterface for the fan-run duration list; its pick lands in getFanValueText().
 */
public class NestThermostatDetailsFragment extends Fragment {

    /**
     * Used only when the host is not the classic screen.
     */
    private ArrayList<NestDeviceDetail> devices;
    /**
     * Index into getDevices(); openScheduleAt keeps it within the list, falling back to 0.
     */
    private int selected;
    private TextView nameText;
    private TextView ambientText;
    private TextView targetText;
    private TextView modeText;
    private TextView humidityText;
    private TextView fanValueText;
    private ListView deviceList;

    /**
     * A host that implements this receives the index of the pre-checked duration ("" when none
     * matches) and the full duration list.
     */
    public interface FanSettingInterface {
        void openFanDurationList(String fanDuration, ArrayList<NestFanDurationDetails> durations);
    }

    public void setDevices(ArrayList<NestDeviceDetail> devices) {
        this.devices = devices;
    }

    /**
     * The classic host's list wins over one given with setDevices; with neither, an empty list is
     * returned so callers can test isEmpty without a null check.
     */
    private ArrayList<NestDeviceDetail> getDevices() {
        if (getActivity() instanceof SmartHomeMediateThermostatActivityKotlin) {
            return ((SmartHomeMediateThermostatActivityKotlin) getActivity()).getNestDevices();
        }
        return devices != null ? devices : new ArrayList<>();
    }

    /**
     * The host writes the picked duration's label into this view; it is null until onCreateView
     * has run.
     */
    public TextView getFanValueText() {
        return fanValueText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nest_thermostat_details, container, false);
        nameText = view.findViewById(R.id.nest_device_name);
        ambientText = view.findViewById(R.id.nest_ambient_temperature);
        targetText = view.findViewById(R.id.nest_target_temperature);
        modeText = view.findViewById(R.id.nest_hvac_mode);
        humidityText = view.findViewById(R.id.nest_humidity);
        fanValueText = view.findViewById(R.id.nest_fan_value);
        deviceList = view.findViewById(R.id.nest_device_list);
        view.findViewById(R.id.nest_fan_row).setOnClickListener(v -> openFanDurations());
        deviceList.setOnItemClickListener((parent, row, position, id) -> openScheduleAt(position));
        // Fills the views with the device remembered in selected, so a recreated view shows the
        // same thermostat.
        openScheduleAt(selected);
        return view;
    }

    /**
     * Shows the device at position (the first one when position is out of range) and refreshes the
     * device list, e.g. after the host received a new list.
     */
    public void openScheduleAt(int position) {
        ArrayList<NestDeviceDetail> all = getDevices();
        // Example: with 3 devices, position 5 or -1 gives 0 and position 2 stays 2; the index is
        // stored even when the views are not ready yet.
        selected = position >= 0 && position < all.size() ? position : 0;
        // nameText is null before onCreateView, so a host call that comes early only records the
        // index; with no devices the views keep their layout text.
        if (nameText == null || all.isEmpty()) {
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        for (NestDeviceDetail device : all) {
            names.add(device.getDisplayName());
        }
        deviceList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        // Marks the shown device in the single-choice list, because the adapter was just replaced.
        deviceList.setItemChecked(selected, true);

        NestDeviceDetail device = all.get(selected);
        String unit = device.isCelsius() ? "°C" : "°F";
        nameText.setText(device.isOnline() ? device.getDisplayName() : device.getDisplayName() + " (offline)");
        ambientText.setText(formatTemperature(device.getAmbientTemperature()) + unit);
        // A missing mode is shown as "off", which also gives an empty target line.
        String mode = device.getHvacMode() == null ? "off" : device.getHvacMode();
        // "heat-cool" shows a range, "heat" and "cool" show one setpoint, and any other mode shows
        // no target.
        if (mode.equals("heat-cool")) {
            targetText.setText("Keep between " + formatTemperature(device.getTargetTemperatureLow()) + unit
                    + " and " + formatTemperature(device.getTargetTemperatureHigh()) + unit);
        } else if (mode.equals("heat") || mode.equals("cool")) {
            targetText.setText("Set to " + formatTemperature(device.getTargetTemperature()) + unit);
        } else {
            targetText.setText("");
        }
        modeText.setText("Mode: " + mode + (device.getHvacState() == null ? "" : " (" + device.getHvacState() + ")"));
        humidityText.setText("Humidity: " + device.getHumidity() + "%");
        // With the timer running, the row shows the label for the timer's length; otherwise it
        // shows "Off".
        fanValueText.setText(device.isFanTimerActive() ? NestFanDurationDetails.labelOf(device.getFanTimerDuration()) : "Off");
        ((View) fanValueText.getParent()).setVisibility(device.hasFan() ? View.VISIBLE : View.GONE);
    }

    private static String formatTemperature(double value) {
        // Whole values print without decimals, everything else with one decimal and a dot: 21.0
        // gives "21", 21.46 gives "21.5".
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
    }

    /** The durations list, with the device's current timer length pre-checked. */
    private void openFanDurations() {
        // Does nothing unless the host can show the list and there is a device whose timer can be
        // read.
        if (!(getActivity() instanceof FanSettingInterface) || getDevices().isEmpty()) {
            return;
        }
        ArrayList<NestFanDurationDetails> durations = NestFanDurationDetails.getAll();
        int current = getDevices().get(selected).getFanTimerDuration();
        String checked = "";
        // Every entry is checked and a later match overwrites an earlier one, so with two
        // durations of equal minutes the last index is sent.
        for (int i = 0; i < durations.size(); i++) {
            if (durations.get(i).getMinutes() == current) {
                checked = String.valueOf(i);
            }
        }
        ((FanSettingInterface) getActivity()).openFanDurationList(checked, durations);
    }
}
