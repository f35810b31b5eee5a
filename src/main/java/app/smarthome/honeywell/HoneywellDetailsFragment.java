/*
 * Shows one Honeywell location as a title plus one list row per device. Under
 * SmartHomeMediateThermostatActivityKotlin, onCreateView takes the location from that activity.
 * Under any other host, only setLocation supplies it, and that call must come before the view is
 * created.
 */
package app.smarthome.honeywell;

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

import java.util.ArrayList;
import java.util.List;

import app.entity.Location2;

/**
 * A Honeywell location and its devices: the host's honeywellResult (classic screen) or the location
 * handed over with setLocation.
 */
public class HoneywellDetailsFragment extends Fragment {

    private Location2 location;

    public void setLocation(Location2 location) {
        this.location = location;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_new, container, false);
        // The host's value replaces any location passed to setLocation, even when the host returns
        // null.
        if (getActivity() instanceof SmartHomeMediateThermostatActivityKotlin) {
            location = ((SmartHomeMediateThermostatActivityKotlin) getActivity()).getHoneywellResult();
        }
        TextView title = view.findViewById(R.id.tv_error);
        ListView list = view.findViewById(R.id.lv_equipment);
        // With no location, devices stays null and the loop below adds no rows, leaving an empty
        // list.
        List devices = location == null ? null : location.getDevices();
        ArrayList<String> rows = new ArrayList<>();
        // Rows are numbered from 1 and carry no device data, so three devices give Thermostat 1,
        // Thermostat 2 and Thermostat 3.
        for (int i = 0; devices != null && i < devices.size(); i++) {
            rows.add("Thermostat " + (i + 1));
        }
        // The tv_error view serves as the title. It is blank when there is no location or no id,
        // and otherwise reads, for example, Location 42.
        title.setText(location == null || location.getLocationId() == null ? "" : "Location " + location.getLocationId());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        return view;
    }
}
