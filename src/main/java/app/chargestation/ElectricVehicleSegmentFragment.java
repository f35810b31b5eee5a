/*
 * Shows two electric-vehicle entries and passes each tap to the host Electricvehicle_Screen: one
 * entry opens the vehicle fragment and the other opens the charging stations. Two configuration
 * flags, read in showAvailableSections, decide which entries are made visible. The header text
 * comes from a configured comma-separated title. onResume reuses the header views found in
 * onCreateView, so the view must exist first.
 */
package app.chargestation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.ElectricVehicle.controller.Electricvehicle_Screen;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

public class ElectricVehicleSegmentFragment extends Fragment {

    /**
     * evStationsLayout opens the vehicle fragment and is made visible by the EV.Vehicle flag;
     * evVehiclesLayout opens the charging stations and is made visible by EV.ChargingStations.
     */
    RelativeLayout evStationsLayout, evVehiclesLayout;
    TextView titleView, hiddenTitleView, hiddenSubtitleView, hiddenCountView;
    ScmDBHelper dbHelper = null;
    int selectedIndex = 0;
    String segmentTitle = "", segmentName = "";
    SharedprefStorage prefStorage;
    String settingValue;
    GlobalAccess globalAccess;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chargestation_segment, container, false);
        try {
            prefStorage = SharedprefStorage.getInstance(requireActivity());
            dbHelper = ScmDBHelper.getInstance(requireActivity());
            settingValue = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
            globalAccess = (GlobalAccess) requireActivity().getApplicationContext();
            evStationsLayout = rootView.findViewById(R.id.chargestation_segment_evehicle_underline);
            evVehiclesLayout = rootView.findViewById(R.id.chargestation_segment_public_stations_underline);
            titleView = requireActivity().findViewById(R.id.homeCardHeaderTextView);
            hiddenTitleView = requireActivity().findViewById(R.id.secondaryHeaderTitleTextView);
            hiddenSubtitleView = requireActivity().findViewById(R.id.headerTitleTextView);
            hiddenCountView = requireActivity().findViewById(R.id.countTextView);
            hiddenTitleView.setVisibility(View.GONE);
            hiddenSubtitleView.setVisibility(View.GONE);
            hiddenCountView.setVisibility(View.GONE);
            // Only the first comma-separated part becomes the header, so "A,B" sets "A". A title
            // with no comma, or an empty one, leaves the header unchanged.
            segmentTitle = dbHelper.getConfigValue("ML_ELECTRIC_VEHICLE_SegCntrl_Title", settingValue);
            if (!segmentTitle.equalsIgnoreCase("")) {
                if (segmentTitle.contains(",")) {
                    segmentName = segmentTitle.split(",")[0];
                    titleView.setText(segmentName);
                }
            }
            showAvailableSections();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // These listeners sit outside the try, so they need both layouts to have been found above.
        // The keyboard is hidden before the host switches content.
        evStationsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                ((Electricvehicle_Screen) requireActivity()).showElectricVehicleFragment();
            }
        });
        evVehiclesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                ((Electricvehicle_Screen) requireActivity()).openChargingStations();
            }
        });
        globalAccess.translateViews((ViewGroup) rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            hiddenTitleView.setVisibility(View.GONE);
            hiddenSubtitleView.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The flags can only make entries visible; a disabled flag leaves the layout's inflated
     * visibility as it is. A configuration error is printed and leaves both entries unchanged.
     */
    private void showAvailableSections() {
        selectedIndex = 0;
        try {
            if (dbHelper.isConfigEnabled("EV.ChargingStations")) {
                evVehiclesLayout.setVisibility(View.VISIBLE);
            }
            if (dbHelper.isConfigEnabled("EV.Vehicle")) {
                evStationsLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the decor view's window token, so no focused view has to be located.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(requireActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

}
