/*
 * Shows the notification preference rows for one module, validates the entered contact details on
 * submit, and then returns to the preference list fragment. onCreateView reads the "moduleName"
 * argument, sets the header message from a localized config value and builds the adapter that owns
 * the rows; onClick reads those rows back from the adapter. Validation stops at the first failing
 * row, shows an error dialog and focuses that row's edit text. Only when every check passes, or
 * when there is no adapter or module name, does it hide this fragment and show the one tagged
 * "Notification_Preference_Fragment".
 */
package app.notification;

import app.fragment.BaseFragment;
import app.thermostat.NotificationDetail;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import app.util.Utils;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class NotificationPreferenceSettingFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout container2;
    private TextView subtitleText, disclaimerText;
    private RecyclerView recyclerView;
    /**
     * Stays null when there are no arguments or no module name; onClick then skips validation
     * entirely.
     */
    private NotificationPreferenceAdapter adapter = null;
    private String moduleName;
    private Button submitButton;
    private LinearLayout footerLayout;
    private TextView messageView;

    private void setMessageText(String message) {
        messageView.setText(message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notification_detail_setting_fragment_container, container, false);
        initDependencies();
        getGlobalAccess().translateViews((ViewGroup) v);
        recyclerView = (RecyclerView) v.findViewById(R.id.notificationDetailRecyclerView);
        container2 = (LinearLayout) v.findViewById(R.id.container2);
        disclaimerText = (TextView) v.findViewById(R.id.notificationDetailPreferenceFooterText);
        messageView = (TextView) v.findViewById(R.id.messageView);
        subtitleText = (TextView) v.findViewById(R.id.notificationPreferenceText);
        submitButton = (Button) v.findViewById(R.id.notificationDetailPreferenceSubmitButton);
        footerLayout = (LinearLayout) v.findViewById(R.id.footerLayout);
        // Prefixes the localized disclaimer with an HTML font tag so it renders in gray.
        disclaimerText.setText(Html.fromHtml("</font> <font color='#7A7A7A'>"
                + getDbHelper().getLabelText("ML_MyAccount_Text_Disclaimer", getLanguageCode())));
        submitButton.setOnClickListener(this);
        // Without arguments the recycler view gets neither a layout manager nor an adapter, so no
        // rows are shown.
        if (getArguments() != null) {
            moduleName = getArguments().getString("moduleName");
            // The module name picks the header text. An unrecognised name keeps the layout's text
            // but still gets an adapter.
            if (moduleName != null) {
                switch (moduleName) {
                    case "CONNECTME":
                        setMessageText(getDbHelper().getConfigValue(getString(R.string.ML_CONNECTME_Btn_ReportIssue), getLanguageCode()));
                        break;
                    case "OUTAGE":
                        setMessageText(getDbHelper().getConfigValue(getString(R.string.ML_Text_notificationOutage), getLanguageCode()));
                        break;
                    case "SERVICE":
                        setMessageText(getDbHelper().getConfigValue(getString(R.string.ML_Text_notificationService), getLanguageCode()));
                        break;
                    case "LEAKALERT":
                        setMessageText(getDbHelper().getConfigValue(getString(R.string.ML_CONNECTME_Btn_LeakAlerts), getLanguageCode()));
                        break;
                    case "DR":
                        setMessageText(getDbHelper().getConfigValue(getString(R.string.ML_Text_notificationDr), getLanguageCode()));
                        break;
                    case "BILLING":
                        setMessageText(getDbHelper().getConfigValue(getString(R.string.ML_MSG_ContactPreference_Header), getLanguageCode()));
                        break;
                    case "BUDGET":
                        // Unlike the other cases, BUDGET passes a literal config key instead of a
                        // string resource.
                        setMessageText(getDbHelper().getConfigValue("ML_Notification_Label_Budget", getLanguageCode()));
                        break;
                    case "HIGHUSAGE":
                        setMessageText(getDbHelper().getConfigValue(getString(R.string.ML_Text_notificationHighUsage), getLanguageCode()));
                        break;
                }
                adapter = new NotificationPreferenceAdapter(requireActivity(), moduleName);
            }
            // Runs even when moduleName is null; the adapter is then null and the list stays
            // empty.
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
            recyclerView.setAdapter(adapter);
        }

        return v;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.notificationDetailPreferenceSubmitButton) {

            // Without an adapter or a module name there is nothing to validate, so the click goes
            // straight to navigation.
            if (adapter != null && moduleName != null) {
                // Read from the "Email" maximum length, falling back to 40.
                int emailMax;
                try {
                    emailMax = Integer.parseInt(getDbHelper().getMaxLength("Email"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    emailMax = 40;
                }
                ArrayList<NotificationDetail> notificationDetailsList = adapter.getItems();
                // Counts enabled rows whose value is empty, and the loop stops as soon as a second
                // one is found.
                int emptyNotificationCount = 0;
                for (int i = 0; i < notificationDetailsList.size(); i++) {
                    NotificationDetail notification = notificationDetailsList.get(i);
                    if (notification.isEnabled() && notification.getEmailOrPhone().equalsIgnoreCase("")) {
                        emptyNotificationCount++;
                    }
                    if (emptyNotificationCount > 1) {
                        break;
                    }
                }
                // Two or more enabled but empty rows block submission with an alert. Exactly one
                // empty row passes this check and is left to the per-channel checks below.
                if (emptyNotificationCount > 1) {
                    ScmAppSettings.utilities.showAlertDialog(requireActivity(), getDbHelper().getConfigValue(getString(R.string.ML_ForgotPassword_Text_Error), getLanguageCode())
                            , getDbHelper().getConfigValue(getString(R.string.ML_AccountDetail_Text_NotificationDetailError), getLanguageCode()),
                            1, getDbHelper().getConfigValue(getString(R.string.ML_AccountDetail_Text_OK), getLanguageCode()), "");
                    return;
                } else {
                    for (int i = 0; i < notificationDetailsList.size(); i++) {
                        NotificationDetail notification = notificationDetailsList.get(i);
                        // Disabled rows are skipped. Only the IVR, PUSH, TEXT and EMAIL channels
                        // are checked, matched case-insensitively, so enabled rows on any other
                        // channel pass unchecked.
                        boolean flag = notification.isEnabled();
                        String type = notification.getChannelName();
                        String data = notification.getEmailOrPhone();
                        if (flag) {
                            if (type.equalsIgnoreCase("IVR") || type.equalsIgnoreCase("PUSH") || type.equalsIgnoreCase("TEXT")) {
                                // Dashes are stripped before validation, so "555-123-4567" is
                                // checked as the ten characters "5551234567".
                                String number = data.replace("-", "");
                                if (number != null && number.isEmpty()) {
                                    String message = getDbHelper().getConfigValue("ML_CONNECTME_Txt_ReporterPhone", getLanguageCode());
                                    Utils.showChoiceDialog(requireActivity(), getDbHelper().getConfigValue(getString(R.string.ML_ForgotPassword_Text_Error), getLanguageCode())
                                            , message, 1, getDbHelper().getConfigValue(getString(R.string.ML_AccountDetail_Text_OK), getLanguageCode()), "");
                                    // Moves focus to the edit text of the failing row so the user
                                    // can correct it there.
                                    recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.notification_detail_setting_editText).requestFocus();
                                    return;
                                } else if (!number.toString().isEmpty() && ScmAppSettings.utilities.hasInvalidPhonePattern(number.toString())) {
                                    String message = getDbHelper().getConfigValue("ML_CONNECTME_Txt_ReporterPhone", getLanguageCode());
                                    Utils.showChoiceDialog(requireActivity(), getDbHelper().getConfigValue(getString(R.string.ML_ForgotPassword_Text_Error), getLanguageCode())
                                            , message, 1, getDbHelper().getConfigValue(getString(R.string.ML_AccountDetail_Text_OK), getLanguageCode()), "");
                                    recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.notification_detail_setting_editText).requestFocus();
                                    return;
                                } else {
                                    int phoneMin;
                                    int phoneMax;
                                    // Any failure to read or parse either bound, not only a
                                    // NumberFormatException, falls back to exactly 10 digits.
                                    try {
                                        phoneMin = Integer.parseInt(getDbHelper().getMinLength("Phone"));
                                        phoneMax = Integer.parseInt(getDbHelper().getMaxLength("Phone"));
                                    } catch (Exception e) {
                                        phoneMin = 10;
                                        phoneMax = 10;
                                    }
                                    // Rejects numbers shorter than the configured minimum or
                                    // longer than the maximum.
                                    if (number.length() < phoneMin || number.length() > phoneMax) {
                                        String message = getDbHelper().getConfigValue("ML_CONNECTME_Txt_ReporterPhone", getLanguageCode());
                                        Utils.showChoiceDialog(requireActivity(), getDbHelper().getConfigValue(getString(R.string.ML_ForgotPassword_Text_Error), getLanguageCode())
                                                , message, 1, getDbHelper().getConfigValue(getString(R.string.ML_AccountDetail_Text_OK), getLanguageCode()), "");
                                        recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.notification_detail_setting_editText).requestFocus();
                                        return;
                                    } else if (number.length() < phoneMax || Integer.parseInt(number.substring(0, 3)) <= 100) {
                                        String message = getDbHelper().getConfigValue("ML_CONNECTME_Txt_ReporterPhone", getLanguageCode());
                                        Utils.showChoiceDialog(requireActivity(), getDbHelper().getConfigValue(getString(R.string.ML_ForgotPassword_Text_Error), getLanguageCode())
                                                , message, 1, getDbHelper().getConfigValue(getString(R.string.ML_AccountDetail_Text_OK), getLanguageCode()), "");
                                        recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.notification_detail_setting_editText).requestFocus();
                                        return;
                                    }
                                }
                            } else if (type.equalsIgnoreCase("EMAIL")) {
                                // A failed format check and a length over emailMax both reject
                                // the entry.
                                if (!Utils.isValidEmail(data) || data.length() > emailMax) {
                                    ScmAppSettings.utilities.showMessage(requireActivity(), getDbHelper().getInvalidErrorMessage("Email", getLanguageCode()));
                                    recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.notification_detail_setting_editText).requestFocus();
                                    return;
                                }
                            }
                        }
                    }

                }
            }
            // Navigation runs after every row passes and also when there was nothing to validate.
            ScmAppSettings.utilities.prepareForNavigation(requireActivity());
            FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
            // Both fragments are looked up by tag, so they must have been added to the parent
            // fragment manager under these tags.
            NotificationPreferenceFragment currentFragment = (NotificationPreferenceFragment)
                    getParentFragmentManager().findFragmentByTag("Notification_Preference_Fragment");
            NotificationPreferenceSettingFragment currentDynamicFragment = (NotificationPreferenceSettingFragment)
                    getParentFragmentManager().findFragmentByTag("NotificationPreferenceSettingDynamic");
            // Hands the list fragment a fresh empty Bundle before it is shown again.
            currentFragment.restoreArguments(new Bundle());
            // Hides rather than removes this fragment, so it stays in the parent manager under its
            // tag.
            fragmentTransaction.hide(currentDynamicFragment);
            fragmentTransaction.show(currentFragment);
            fragmentTransaction.commit();
        }
    }
}
