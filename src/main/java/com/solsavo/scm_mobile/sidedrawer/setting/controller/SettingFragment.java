package com.solsavo.scm_mobile.sidedrawer.setting.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.ArrayList;

import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import app.login.LoginService;
import app.notifications.NotificationPreferenceHandler;
import app.presenter.NotificationPresenter;
import app.response.NotificationPreferenceResponse;
import app.thermostat.AccountPreferenceData;
import com.solsavo.scm_mobile.dataset.Setting_Laguage_Dataset;
import com.solsavo.scm_mobile.login.model.parser.LoginParser;
import com.solsavo.scm_mobile.sidedrawer.setting.model.data.SettingDataSet;
import org.json.JSONException;
import response.ApiResponse;

/**
 * Root of the settings screen: one row each for the language, the view mode, the notification
 * preferences and the budget alerts. A tapped row opens its screen through the host and the rows
 * stay disabled until the host calls enableAllRows on the way back. Choices made there come back
 * through applyBundleUpdates, which stores them. The languages the language screen lists come from
 * the server's language list (Common/GetAllLanguage), kept in the host's settingList as a SettingDataSet.
 * The budget alert thresholds are the account's notification preferences (the server's record the
 * notification preference screen also reads and saves through NotificationPresenter); the
 * notification channels and their contacts chosen here are kept in the app's preferences.
 */
public class SettingFragment extends BaseFragment {

    public interface SettingFragmentListener {
        void openNotificationScreen(String moduleName, boolean text, boolean email, boolean push, boolean ivr, String smsText, String emailText, String ivrText);

        void openLanguageScreen(String languageCode);

        void openCarListScreen();

        void openBudgetScreen(String budgetName, boolean fifty, boolean seventyFive, boolean ninety, String others);
    }

    public TextView menuButton;
    private SettingFragmentListener listener;
    private final ArrayList<View> rows = new ArrayList<>();
    private TextView languageValue;
    private TextView viewModeValue;
    private TextView notificationValue;
    private TextView budgetValue;
    /** The account's notification preferences as last loaded (thresholds, quiet hours), else null. */
    private AccountPreferenceData preference;

    /** Preference keys of the channels chosen on the notification screen; contacts under the keys the host reads. */
    static final String NOTIFY_TEXT = "SettingsNotifyText", NOTIFY_EMAIL = "SettingsNotifyEmail",
            NOTIFY_PUSH = "SettingsNotifyPush", NOTIFY_IVR = "SettingsNotifyIvr", PRIMARY_PHONE = "user_primary_phone";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingFragmentListener) {
            listener = (SettingFragmentListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDependencies();
        menuButton = requireActivity().findViewById(R.id.menu_button);
        ScrollView scrollView = new ScrollView(requireActivity());
        LinearLayout list = new LinearLayout(requireActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);

        languageValue = addRow(list, getString(R.string.app_language), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openLanguageScreen(getLanguageCode());
            }
        });
        languageValue.setText(getLanguageCode());
        loadLanguages();

        viewModeValue = addRow(list, "ML_Settings_SelectLandscapeGraph", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openCarListScreen();
            }
        });
        viewModeValue.setText(getPrefStorage().getValue(ScmAppSettings.utilities.getLandscapeGraphKey()));

        final String notificationLabel = getDbHelper().getConfigValue(getString(R.string.notificationPreferences), getLanguageCode());
        notificationValue = addRow(list, getString(R.string.notificationPreferences), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = getPrefStorage().getValue(ScmAppSettings.utilities.getUserEmailKey());
                String phone = getPrefStorage().getValue(PRIMARY_PHONE);
                listener.openNotificationScreen(notificationLabel, getPrefStorage().getBoolean(NOTIFY_TEXT), getPrefStorage().getBoolean(NOTIFY_EMAIL),
                        getPrefStorage().getBoolean(NOTIFY_PUSH), getPrefStorage().getBoolean(NOTIFY_IVR), phone, email, phone);
            }
        });
        showChannels();

        final String budgetLabel = getDbHelper().getConfigValue(getString(R.string.ML_MyBill_Title_Budget), getLanguageCode());
        budgetValue = addRow(list, getString(R.string.ML_MyBill_Title_Budget), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openBudgetScreen(budgetLabel, preference != null && preference.isFiftyPercentAlert(), isOn(preference == null ? null : preference.getSeventyFivePercentAlert()),
                        isOn(preference == null ? null : preference.getNinetyPercentAlert()), preference == null ? "" : preference.getOtherPercentAlert());
            }
        });
        loadPreferences();
        return scrollView;
    }

    /** Asks the server for the app's languages and keeps them for the language screen. */
    private void loadLanguages() {
        new LoginService(new LoginParser(), new ApiCallback() {
            @Override
            public void onJsonError(JSONException e, String apiName) {
            }

            @Override
            public void onSuccess(ApiResponse response, String apiName) {
                if (response != null && response.isSuccess() && response.getData() != null && getActivity() instanceof Setting_Activity) {
                    SettingDataSet settings = new SettingDataSet();
                    settings.setLanguageList((ArrayList<Setting_Laguage_Dataset>) response.getData());
                    ((Setting_Activity) getActivity()).settingList.clear();
                    ((Setting_Activity) getActivity()).settingList.add(settings);
                }
            }

            @Override
            public void onMessage(String message, String apiName, int code, ApiResponse response) {
            }

            @Override
            public void onError(String message, String apiName) {
            }
        }).getAllLanguage("ALL_AVAILABLE_LANGUAGE");
    }

    private static boolean isOn(String flag) {
        return flag != null && (flag.equals("1") || Boolean.parseBoolean(flag));
    }

    /** The request service of the account's notification preferences; replies come back here. */
    private NotificationPresenter preferences() {
        return new NotificationPresenter(new NotificationPreferenceHandler(), new ApiCallback() {
            @Override
            public void onJsonError(JSONException e, String apiName) {
            }

            @Override
            public void onSuccess(ApiResponse response, String apiName) {
                if (response == null || !response.isSuccess() || !isAdded()) {
                    return;
                }
                if ("getNotificationPreference".equals(apiName)) {
                    NotificationPreferenceResponse result = (NotificationPreferenceResponse) response.getData();
                    preference = result.getAccountPreferences().isEmpty() ? null : result.getAccountPreferences().get(0);
                    showBudget();
                } else {
                    // saved: read the record back
                    loadPreferences();
                }
            }

            @Override
            public void onMessage(String message, String apiName, int code, ApiResponse response) {
                onError(message, apiName);
            }

            @Override
            public void onError(String message, String apiName) {
                if (isAdded() && "setNotificationPreference".equals(apiName)) {
                    ScmAppSettings.utilities.showMessageDialog(requireActivity(), message);
                }
            }
        });
    }

    private void loadPreferences() {
        preferences().getNotificationPreference("getNotificationPreference", getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()),
                getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberKey()), getLanguageCode());
    }

    /** The thresholds on the budget row, e.g. "50%, 90%, 20%" ("0" = no custom limit). */
    private void showBudget() {
        StringBuilder text = new StringBuilder();
        if (preference != null) {
            if (preference.isFiftyPercentAlert()) text.append("50%, ");
            if (isOn(preference.getSeventyFivePercentAlert())) text.append("75%, ");
            if (isOn(preference.getNinetyPercentAlert())) text.append("90%, ");
            String other = preference.getOtherPercentAlert();
            if (other != null && !other.trim().isEmpty() && !other.trim().equals("0")) text.append(other.trim()).append("%, ");
        }
        budgetValue.setText(text.length() == 0 ? "" : text.substring(0, text.length() - 2));
    }

    /** The chosen channels on the notification row, by their labels, e.g. "Text, E-mail". */
    private void showChannels() {
        StringBuilder text = new StringBuilder();
        if (getPrefStorage().getBoolean(NOTIFY_TEXT)) text.append(getDbHelper().getConfigValue(getString(R.string.text), getLanguageCode())).append(", ");
        if (getPrefStorage().getBoolean(NOTIFY_EMAIL)) text.append(getDbHelper().getConfigValue(getString(R.string.email), getLanguageCode())).append(", ");
        if (getPrefStorage().getBoolean(NOTIFY_PUSH)) text.append(getDbHelper().getConfigValue(getString(R.string.push_notification), getLanguageCode())).append(", ");
        if (getPrefStorage().getBoolean(NOTIFY_IVR)) text.append(getDbHelper().getConfigValue(getString(R.string.ivr), getLanguageCode())).append(", ");
        notificationValue.setText(text.length() == 0 ? "" : text.substring(0, text.length() - 2));
    }

    /**
     * Adds a row with its translated title and returns the text view that shows its current value.
     */
    private TextView addRow(LinearLayout list, String labelKey, final View.OnClickListener action) {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(requireActivity());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(requireActivity());
        title.setText(getDbHelper().getConfigValue(labelKey, getLanguageCode()));
        TextView value = new TextView(requireActivity());
        row.addView(title);
        row.addView(value);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                for (View other : rows) {
                    other.setEnabled(false);
                }
                action.onClick(v);
            }
        });
        rows.add(row);
        list.addView(row);
        return value;
    }

    public void enableAllRows() {
        for (View row : rows) {
            row.setEnabled(true);
        }
    }

    /**
     * Takes a language chosen on the language screen (LANGUAGECODE) or a view mode chosen on the
     * view mode screen (viewtype), stores it and shows it on its row.
     */
    public void applyBundleUpdates(Bundle bundle) {
        enableAllRows();
        if (bundle.containsKey("LANGUAGECODE")) {
            String languageCode = bundle.getString("LANGUAGECODE");
            getPrefStorage().putString(ScmAppSettings.utilities.getLanguageCodeKey(), languageCode);
            // the label cache holds the old language's texts (as on the login screen's language change)
            com.solsavo.scm_mobile.utilities.GlobalAccess.getInstance().getCache().clear();
            setLanguageCode(languageCode);
            languageValue.setText(languageCode);
        }
        if (bundle.containsKey("viewtype")) {
            String viewMode = bundle.getString("viewtype");
            getPrefStorage().putString(ScmAppSettings.utilities.getLandscapeGraphKey(), viewMode);
            viewModeValue.setText(viewMode);
        }
        if ("BUDGET_LIMIT".equals(bundle.getString("moduleName"))) {
            // the thresholds go to the account's notification preferences, quiet hours as they are
            boolean quiet = preference != null && isOn(preference.getQuietHoursEnabled());
            preferences().setNotificationPreference("setNotificationPreference", getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()),
                    getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberKey()), "" + bundle.getBoolean("fifty"),
                    "" + bundle.getBoolean("seventyfive"), "" + bundle.getBoolean("ninety"), bundle.getString("others"),
                    quiet ? preference.getQuietHoursFrom() : "", quiet ? preference.getQuietHoursTo() : "", "" + quiet, "", getLanguageCode());
        }
        if (bundle.containsKey("TEXT")) {
            // the notification screen's channels (its first set) and their contacts
            getPrefStorage().putBoolean(NOTIFY_TEXT, bundle.getBoolean("TEXT"));
            getPrefStorage().putBoolean(NOTIFY_EMAIL, bundle.getBoolean("EMAIL"));
            getPrefStorage().putBoolean(NOTIFY_PUSH, bundle.getBoolean("PUSH"));
            getPrefStorage().putBoolean(NOTIFY_IVR, bundle.getBoolean("IVR"));
            if (bundle.getBoolean("EMAIL")) {
                getPrefStorage().putString(ScmAppSettings.utilities.getUserEmailKey(), bundle.getString("EmailText"));
            }
            if (bundle.getBoolean("TEXT") || bundle.getBoolean("IVR")) {
                getPrefStorage().putString(PRIMARY_PHONE, bundle.getString(bundle.getBoolean("TEXT") ? "SmsText" : "IvrText"));
            }
            showChannels();
        }
    }
}
