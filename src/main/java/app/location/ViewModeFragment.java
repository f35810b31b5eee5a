/*
 * Lets the user pick a full view or a graph view for the landscape graph; labels and mode values
 * both come from dbHelper.getConfigValue in the saved language. onAttach takes the host as
 * ViewModeListener. onCreateView fills the labels, presets a radio from the value stored under the
 * landscape graph key, and wires three click listeners. A row tap checks its radio, clears the
 * other and sends that mode's localized label. A tap on the activity's title view calls
 * enableAllRows on "Setting_Fragment" and sends the checked radio's mode. The fragment itself only
 * reads the stored mode.
 */
package app.location;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.sidedrawer.setting.controller.SettingFragment;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

public class ViewModeFragment extends Fragment {

    public TextView headerView;

    public TextView fullViewLabel;
    public TextView graphViewLabel;
    public TextView landscapeGraphLabel;

    RadioButton fullViewRadio;
    RadioButton graphViewRadio;
    RelativeLayout graphViewRow;
    RelativeLayout fullViewRow;

    GlobalAccess globalAccess;

    SharedprefStorage prefStorage;
    String languageCode;

    ScmDBHelper dbHelper = null;

    ViewModeListener listener;

    public ViewModeFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ViewModeListener) activity;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_mode_fragment, container, false);

        try {
            globalAccess = (GlobalAccess) requireActivity().getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(requireActivity());
            dbHelper = ScmDBHelper.getInstance(requireActivity());
            // Used for every getConfigValue lookup below, so labels and mode values follow the
            // saved language.
            languageCode = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());

            headerView = (TextView) requireActivity().findViewById(R.id.setting_main_activity_title);
            fullViewRadio = (RadioButton) rootView.findViewById(R.id.sets_viewmode_fullview_radiobtn);
            graphViewRadio = (RadioButton) rootView.findViewById(R.id.sets_viewmode_graphview_radiobtn);
            graphViewRow = (RelativeLayout) rootView.findViewById(R.id.sets_viewmode_graphview_ll);
            fullViewRow = (RelativeLayout) rootView.findViewById(R.id.sets_viewmode_fullview_ll);
            fullViewLabel = (TextView) rootView.findViewById(R.id.sets_viewmode_fullview_tv);
            graphViewLabel = (TextView) rootView.findViewById(R.id.sets_viewmode_graphview_tv);
            landscapeGraphLabel = (TextView) rootView.findViewById(R.id.sets_select_display_tv);

            // Each label shows the config text for the saved language. The same strings serve as
            // the stored mode values compared below.
            fullViewLabel.setText(dbHelper.getConfigValue("ML_Settings_FullView", languageCode));
            graphViewLabel.setText(dbHelper.getConfigValue("ML_Settings_GraphView", languageCode));
            landscapeGraphLabel.setText(dbHelper.getConfigValue("ML_Settings_SelectLandscapeGraph", languageCode));

            // Hides the activity title view, which still gets the click listener set below.
            headerView.setVisibility(View.INVISIBLE);

            // The stored mode is compared with localized labels. A value saved under a different
            // language matches neither label and leaves both radios unchecked.
            String savedMode = prefStorage.getValue(ScmAppSettings.utilities.getLandscapeGraphKey());
            // With no stored mode, the full view is the default.
            if (savedMode.equalsIgnoreCase("")) {
                fullViewRadio.setChecked(true);
            } else if (savedMode.equalsIgnoreCase(dbHelper.getConfigValue("ML_Settings_FullView", languageCode))) {
                fullViewRadio.setChecked(true);

            } else if (savedMode.equalsIgnoreCase(dbHelper.getConfigValue("ML_Settings_GraphView", languageCode))) {
                graphViewRadio.setChecked(true);

            }

            // Reports the radio state as it stands. If neither radio is checked, mode stays "" and
            // that is what the listener receives.
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((SettingFragment) getParentFragmentManager().findFragmentByTag("Setting_Fragment")).enableAllRows();
                    String mode = "";
                    // The checks run in this order, so if both radios were checked the graph mode
                    // would win.
                    if (fullViewRadio.isChecked()) {
                        mode = dbHelper.getConfigValue("ML_Settings_FullView", languageCode);
                    }
                    if (graphViewRadio.isChecked()) {
                        mode = dbHelper.getConfigValue("ML_Settings_GraphView", languageCode);
                    }
                    listener.onViewModeSelected(mode);
                }
            });

            fullViewRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checking one radio and clearing the other keeps exactly one checked. The
                    // mode goes to the listener at once, not only on the title tap.
                    fullViewRadio.setChecked(true);

                    if (graphViewRadio.isChecked()) {
                        graphViewRadio.setChecked(false);
                    }

                    String mode = dbHelper.getConfigValue("ML_Settings_FullView", languageCode);
                    listener.onViewModeSelected(mode);

                }
            });

            graphViewRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same steps as the full-view row: checks graph, clears full and reports the
                    // graph label.
                    graphViewRadio.setChecked(true);

                    if (fullViewRadio.isChecked()) {
                        fullViewRadio.setChecked(false);
                    }

                    String mode = dbHelper.getConfigValue("ML_Settings_GraphView", languageCode);
                    listener.onViewModeSelected(mode);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Implemented by the host. viewMode is the localized label of the chosen mode, or "" from the
     * title tap when no radio is checked.
     */
    public interface ViewModeListener {
        void onViewModeSelected(String viewMode);
    }
}
