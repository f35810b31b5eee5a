/*
 * Builds the usage chooser screen with one layout per meter type: water, power, solar, gas and
 * green button. It reads the language code and meter-type list from shared preferences, then shows
 * each layout only when its database config flag is enabled and the service-type check passes.
 * While doing so it counts the visible layouts. If exactly one is visible, it opens that usage
 * view through the host UsageMainScreenActivity and finishes the activity. Otherwise it wires each
 * layout to hide the keyboard and open its view. Finally, the whole view tree is passed to
 * GlobalAccess for translation.
 */
package app.usage2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fragment.BaseFragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Usage.controller.UsageMainScreenActivity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.List;

/**
 * This fragment displays the options for different kinds of meters 
 * used by a premise.
 *
 */
public class UsageMainFragment extends BaseFragment {
    /**
     * Each label gets its text from a config value looked up in showAvailableServices.
     */
    private TextView waterLabel;
    private TextView powerLabel;
    private TextView gasLabel;
    private TextView solarLabel;
    private TextView greenButtonLabel;
    public RelativeLayout waterLayout, powerLayout, solarLayout, gasLayout;
    /**
     * This field is static, so it is shared by every instance, and each call to onCreateView
     * overwrites it with the newest view's layout.
     */
    public static RelativeLayout greenButtonLayout;

    /**
     * Variable to store service point types linked to the user
     */
    private List services = null;
    /**
     * This is assigned in onCreateView before showAvailableServices runs, which dereferences it.
     */
    private ScmDBHelper dbHelper = null;
    SharedprefStorage prefs;
    /**
     * Holds the value stored under the language-code preference key, and is passed as the second
     * argument to every getConfigValue call.
     */
    String userId;
    /**
     * This is cast from the application context and used only to translate the inflated view tree.
     */
    private GlobalAccess globalAccess;

    /**
     * Variables to store the meter types linked to the service point
     */
    boolean hasSolar = false, hasPower = false, hasWater = false, hasGas = false;

    /**
     * Variable to be incremented for each service layout that is set to visible
     */
    int visibleCount = 0;

    /**
     * Method to check contents of the services variable against the various meter
     * types and manage the layout visibility
     */
    private void showAvailableServices() {
        // The counter restarts at zero on each call, so it reflects only the layouts shown by this
        // call.
        visibleCount = 0;
        try {
            // Each block shows a layout, bumps visibleCount, records a has-flag and sets the
            // label. Any block is skipped when its config flag is off or the service check for its
            // code ("W", "E", "PV", "G") fails.
            if (dbHelper.isConfigEnabled("Water")
                    && ScmAppSettings.utilities.isEmptyOrContains(services, "W")) {
                // Set the water layout to be visible
                waterLayout.setVisibility(View.VISIBLE);
                visibleCount++;
                hasWater = true;
                waterLabel.setText(dbHelper.getConfigValue(
                        getString(R.string.usage_main_watter), userId));
            }

            if (dbHelper.isConfigEnabled("Power")
                    && ScmAppSettings.utilities.isEmptyOrContains(services, "E")) {

                // Set the power layout to be visible
                powerLayout.setVisibility(View.VISIBLE);
                visibleCount++;
                hasPower = true;
                powerLabel.setText(dbHelper.getConfigValue(
                        getString(R.string.usage_main_electricity), userId));
            }

            if (dbHelper.isConfigEnabled("Solar")
                    && ScmAppSettings.utilities.isEmptyOrContains(services, "PV")) {

                solarLayout.setVisibility(View.VISIBLE);
                visibleCount++;
                hasSolar = true;
                solarLabel.setText(dbHelper.getConfigValue(
                        getString(R.string.usage_main_solar), userId));
            }

            if (dbHelper.isConfigEnabled("Gas")
                    && ScmAppSettings.utilities.isEmptyOrContains(services, "G")) {
                gasLayout.setVisibility(View.VISIBLE);
                visibleCount++;
                hasGas = true;
                gasLabel.setText(dbHelper.getConfigValue(
                        getString(R.string.usage_main_gass), userId));
            }
            // The green button needs the same Power flag and "E" check as the power layout, plus
            // Usage.IsGreenButton. Worked example: with all three true, power and green are both
            // shown, visibleCount ends at 2 (or more), and nothing is auto-opened.
            if (dbHelper.isConfigEnabled("Power")
                    && dbHelper.isConfigEnabled("Usage.IsGreenButton")
                    && ScmAppSettings.utilities.isEmptyOrContains(services, "E")) {
                // No has-flag is set here; in the single-visible case the green button is reached
                // only through the final else.
                greenButtonLayout.setVisibility(View.VISIBLE);
                visibleCount++;
                greenButtonLabel.setText(dbHelper.getConfigValue(
                        getString(R.string.usage_green_button), userId));


            }
        } catch (Exception e) {
            // An exception here skips every later check, leaving visibleCount counting only the
            // layouts shown before it.
            e.printStackTrace();
        }
    }

    /**
     * This method is invoked to open the Water Usage View
     */
    private void openWaterUsage() {
        ((UsageMainScreenActivity) requireActivity()).openWaterGraph();
    }

    /**
     * This method is invoked to open the Gas Usage View
     */
    private void openGasUsage() {
        ((UsageMainScreenActivity) requireActivity()).openGasGraph();
    }

    /**
     * This method is invoked to open the Power Usage View
     */
    private void openPowerUsage() {
        ((UsageMainScreenActivity) requireActivity()).openPowerGraph();
    }

    /**
     * This method is invoked to open the Solar Usage View
     */
    private void openSolarUsage() {
        ((UsageMainScreenActivity) requireActivity()).openSolarGraph();
    }

    /**
     * requireActivity() must return a UsageMainScreenActivity, or the cast in each open method throws.
     */
    private void openGreenButtonUsage() {
        ((UsageMainScreenActivity) requireActivity()).openGreenButtonActivity();
    }

    /**
     * This method is used to hide the soft keyboard
     */
    public void hideKeyboard() {
        try {
            // The keyboard is hidden using the window token of the activity's decor view, so it
            // works regardless of which child has focus.
            InputMethodManager imm = (InputMethodManager) requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(requireActivity().getWindow()
                    .getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.usage_main_screen, container, false);

        try {
            // Preferences and the database helper must be ready before the layout checks below,
            // which read both.
            prefs = SharedprefStorage.getInstance(requireActivity());
            dbHelper = ScmDBHelper.getInstance(requireActivity());
            // Stored in userId and used as the language for every config label lookup.
            userId = prefs.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
            globalAccess = (GlobalAccess) requireActivity().getApplicationContext();
            // Split the services string into a list
            services = ScmAppSettings.utilities.splitToList(prefs.getValue(ScmAppSettings.utilities.getMeterTypeKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The views must be looked up before showAvailableServices, which changes their
            // visibility and text.
            waterLayout = (RelativeLayout) view.findViewById(R.id.waterLayout);
            powerLayout = (RelativeLayout) view.findViewById(R.id.powerLayout);
            solarLayout = (RelativeLayout) view.findViewById(R.id.solarLayout);
            gasLayout = (RelativeLayout) view.findViewById(R.id.gasLayout);
            greenButtonLayout = (RelativeLayout) view.findViewById(R.id.greenButtonLayout);
            waterLabel = (TextView) view.findViewById(R.id.usage_water_navpanel_text);
            powerLabel = (TextView) view.findViewById(R.id.usage_power_navpanel_text);
            gasLabel = (TextView) view.findViewById(R.id.usage_gas_navpanel_text);
            solarLabel = (TextView) view.findViewById(R.id.usage_solar_navpanel_text);
            greenButtonLabel = (TextView) view.findViewById(R.id.txt_green_button);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Function call to show the meter type layout based on available services
            showAvailableServices();
            // Exactly one visible option is opened directly, checked in the order power, water,
            // gas, solar, then the green button.
            if (visibleCount == 1) {
                if (hasPower) {
                    openPowerUsage();
                } else if (hasWater) {
                    openWaterUsage();
                } else if (hasGas) {
                    openGasUsage();
                } else if (hasSolar) {
                    openSolarUsage();
                } else {
                    openGreenButtonUsage();
                }

                // The host activity is finished right after the open call, so this chooser screen
                // closes when its only option is opened.
                requireActivity().finish();
            }

            // Each click handler hides the keyboard first and then asks the host activity to open
            // the matching usage view; failures are printed, not rethrown.
            waterLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        hideKeyboard();
                        openWaterUsage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            powerLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        hideKeyboard();
                        openPowerUsage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            gasLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        hideKeyboard();
                        openGasUsage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            solarLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        hideKeyboard();
                        openSolarUsage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            greenButtonLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        hideKeyboard();
                        openGreenButtonUsage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Translation runs last, over the whole inflated tree, after visibility and label text
            // are set.
            globalAccess.translateViews((ViewGroup) view);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The view is returned even if earlier steps threw, in which case it may be partly set up.
        return view;
    }
}
