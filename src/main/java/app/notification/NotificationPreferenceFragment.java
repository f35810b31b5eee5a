/*
 * Shows and edits an account's notification preferences: per-section channel summaries,
 * budget-limit percentage alerts and quiet hours, all sent back as one XML payload. onCreateView
 * binds views, reads config flags and channel labels, and asks the presenter for
 * "getNotificationPreference". onSuccess hands the reply to populateFromResponse, which fills the
 * budget and quiet-hours controls, stores the section lists on the host
 * Notification_Prefernce_Activity and rebuilds the per-section items. Tapping a section hides this
 * fragment under a detail or budget fragment. Save runs through onSaveClicked and an optional
 * confirm dialog to savePreferences, whose "setNotificationPreference" reply shows a message and
 * reloads.
 */
package app.notification;

import app.thermostat.AccountPreferenceData;
import app.thermostat.NotificationDetail;
import app.thermostat.NotificationItem;

import response.ApiResponse;
import app.base.BaseActivity;
import constants.ApiConstants;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import app.location.BudgetFragment;
import app.notifications.NotificationPreferenceHandler;
import app.presenter.NotificationPresenter;
import app.response.NotificationPreferenceResponse;
import app.util.Utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.sidedrawer.notificationpreference.controller.Notification_Prefernce_Activity;
import com.solsavo.scm_mobile.switch_button_helper.CustomSwitchButton;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler and as the ApiCallback the presenter reports to, so both load and
 * save replies arrive in onSuccess or onMessage and are told apart by API name.
 */
public class NotificationPreferenceFragment extends BaseFragment implements ApiCallback,  View.OnClickListener {
    private LinearLayout outagesLayout;
    private LinearLayout billingLayout;
    private LinearLayout budgetLayout;
    private LinearLayout connectMeLayout;
    private LinearLayout serviceLayout;
    private LinearLayout leakAlertLayout;
    private LinearLayout highUsageLayout;
    private LinearLayout budgetLimitLayout;
    private LinearLayout quietHoursOptionLayout;
    private View rootView;
    private TextView outagesText;
    private TextView quietHoursText;
    private TextView billingDetailText;
    private TextView budgetDetailText;
    private TextView connectMeDetailText;
    private TextView serviceDetailText;
    private TextView leakAlertDetailText;
    private TextView highUsageDetailText;
    private TextView budgetLimitText;
    private TextView quietHoursStatusText;
    private ScrollView scrollView;
    private Button saveButton;
    private EditText fromTimeInput;
    private EditText toTimeInput;
    private CustomSwitchButton quietHoursSwitch;
    private TextView quietHoursTimesLabel;
    private TextView quietHoursHeaderText;
    private RelativeLayout quietHoursLayout;
    private TextView budgetLimitHeaderText;
    private View budgetLimitDivider;
    /**
     * Localized channel names that become the pieces of the comma-joined summaries; they are
     * filled in onCreateView, so ivrLabel and pushLabel stay null before then.
     */
    private String textLabel = "";
    private String emailLabel = "";
    private String ivrLabel;
    private String pushLabel;
    /**
     * Extra budget percentage kept as text. It may be "", "0", a number, or null when
     * restoreBudgetLimit finds no "others" key, and it is sent to the server unchanged.
     */
    private String budgetOtherValue = "";
    /**
     * Budget alert thresholds at 50, 75 and 90 percent. They are set from the server reply or a
     * returned budget bundle, passed to BudgetFragment, and sent as the strings "true" or "false".
     */
    private boolean fiftyAlertEnabled = false;
    private boolean seventyFiveAlertEnabled = false;
    private boolean ninetyAlertEnabled = false;
    /**
     * Channel gates read from config in updateVisibility; appendChannelText leaves a channel out
     * of every summary while its flag is false.
     */
    private boolean emailEnabled = false;
    private boolean ivrEnabled = false;
    private boolean pushEnabled = false;
    private boolean textEnabled = false;
    /**
     * Id of the time field the picker will fill. onClick sets it before showTimePicker, and
     * formatAndSetTime looks the field up by this id.
     */
    private int pendingFieldId = 0;
    /**
     * Seven NotificationItem objects in the fixed order set by rebuildNotificationItems; null
     * until the first rebuild.
     */
    private ArrayList notificationItems;
    /**
     * Created in bindViews with this fragment as callback, so bindViews must run before any
     * request is sent.
     */
    private NotificationPresenter presenter = null;

    /**
     * Adds BudgetFragment over this one in R.id.fl_content and hides this fragment rather than
     * removing it, so its fields and views keep their state for the return. The current budget
     * flags go in under "FiFTY", "SEVENTYFIVE", "NINETY" and "OTHERS". Bundle keys are
     * case-sensitive, and restoreBudgetLimit reads its values under lowercase keys.
     */
    private void showBudgetLimitFragment(String moduleName){
        FragmentTransaction moveNext = getParentFragmentManager().beginTransaction();
        Fragment frag = new BudgetFragment();
        // This fragment is found by its tag, so it must have been added as
        // "Notification_Preference_Fragment" for the hide to target it.
        NotificationPreferenceFragment fragC = (NotificationPreferenceFragment) getParentFragmentManager().findFragmentByTag("Notification_Preference_Fragment");
        moveNext.add(R.id.fl_content, frag, "Budget_Fragment");
        moveNext.hide(fragC);
        Bundle bundle = new Bundle();
        bundle.putString("MODULENAME", moduleName);
        bundle.putBoolean("FiFTY", fiftyAlertEnabled);
        bundle.putBoolean("SEVENTYFIVE", seventyFiveAlertEnabled);
        bundle.putBoolean("NINETY", ninetyAlertEnabled);
        bundle.putString("OTHERS", budgetOtherValue);
        frag.setArguments(bundle);
        moveNext.commit();

    }

    /**
     * Uses the same add-and-hide pattern for a section's detail screen; moduleName is one of the
     * section types onClick passes, such as "OUTAGE" or "BILLING".
     */
    private void showNotificationDetailFragment(String moduleName){
        FragmentTransaction moveNext = getParentFragmentManager().beginTransaction();
        NotificationPreferenceFragment fragC = (NotificationPreferenceFragment) getParentFragmentManager().findFragmentByTag("Notification_Preference_Fragment");
        Fragment frag = new NotificationPreferenceSettingFragment();
        moveNext.add(R.id.fl_content, frag, "NotificationPreferenceSettingDynamic");
        moveNext.hide(fragC);
        Bundle bundle = new Bundle();
        bundle.putString("moduleName", moduleName);
        frag.setArguments(bundle);
        moveNext.commit();
    }

    /**
     * Each section row shows only when its config key is enabled. The high-usage row is always
     * hidden, and the single flag "Billing.BudgetMyBill" drives the budget row, the budget-limit
     * row and the divider together.
     */
    private void updateVisibility() {
        try {
            outagesLayout.setVisibility(getDbHelper().isConfigEnabled("Notification.Outages") ? View.VISIBLE : View.GONE);
            connectMeLayout.setVisibility(getDbHelper().isConfigEnabled("Notification.ConnectMe") ? View.VISIBLE : View.GONE);
            serviceLayout.setVisibility(getDbHelper().isConfigEnabled("Notification.Services") ? View.VISIBLE : View.GONE);
            billingLayout.setVisibility(getDbHelper().isConfigEnabled("Notification.Billing") ? View.VISIBLE : View.GONE);
            leakAlertLayout.setVisibility(getDbHelper().isConfigEnabled("Notification.LeakAlert") ? View.VISIBLE : View.GONE);
            highUsageLayout.setVisibility(View.GONE);
            boolean budgetEnabled = getDbHelper().isConfigEnabled("Billing.BudgetMyBill");
            budgetLayout.setVisibility(budgetEnabled ? View.VISIBLE : View.GONE);
            budgetLimitLayout.setVisibility(budgetEnabled ? View.VISIBLE : View.GONE);
            budgetLimitDivider.setVisibility(budgetEnabled ? View.VISIBLE : View.GONE);
            quietHoursOptionLayout.setVisibility(getDbHelper().isConfigEnabled("MyAccount.QuiteHours") ? View.VISIBLE : View.GONE);
            // These flags are only ever set to true here and never cleared, so a repeat call
            // cannot turn a channel back off.
            if(getDbHelper().isConfigEnabled("MyAccount.Settings.Email")){
                emailEnabled = true;
            }
            if(getDbHelper().isConfigEnabled("MyAccount.Settings.IVR")){
                ivrEnabled = true;
            }
            if(getDbHelper().isConfigEnabled("MyAccount.Settings.Text")){
                textEnabled = true;
            }
            if(getDbHelper().isConfigEnabled("MyAccount.Settings.PushNotification")){
                pushEnabled = true;
            }
            // A saved user id of "0" hides all budget rows whatever the config says and labels the
            // quiet-hours row with the my_home text. Any other id restores the budget rows when
            // the config allows them and uses the default_acc text.
            if(GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("0")){
                budgetLimitLayout.setVisibility(View.GONE);
                budgetLimitDivider.setVisibility(View.GONE);
                budgetLayout.setVisibility(View.GONE);
                quietHoursText.setText(getDbHelper().getConfigValue(getString(R.string.my_home), getLanguageCode()));
            }else{
                if(budgetEnabled){
                    budgetLimitLayout.setVisibility(View.VISIBLE);
                    budgetLayout.setVisibility(View.VISIBLE);
                    budgetLimitDivider.setVisibility(View.VISIBLE);
                }
                quietHoursText.setText(getDbHelper().getConfigValue(getString(R.string.default_acc), getLanguageCode()));
            }

        } catch(Exception e){
            // Any failure, for example a null saved user id, stops the remaining updates and is
            // only logged.
            e.printStackTrace();
        }
    }

    /**
     * Joins with ", " but skips a value already present anywhere in current as a substring.
     * Example: current "Text" with value "Email" gives "Text, Email"; calling again with "Email"
     * returns it unchanged; current "" with "Email" gives "Email".
     */
    private String appendUnique(String current, String value) {
        if (!current.contains(value)) {
            if (!current.equalsIgnoreCase("")) {
                current = current + ", " + value;
            } else {
                current = value;
            }
        }
        return current;
    }

    /**
     * The chosen time goes to formatAndSetTime, which writes into the field named by
     * pendingFieldId, so callers set that id first. The OK and Cancel texts are localized config
     * values.
     */
    private void showTimePicker() {
        new TimePickerFragment(
                getDbHelper().getConfigValue(getString(R.string.ok), getLanguageCode()),
                getDbHelper().getConfigValue(getString(R.string.cancel), getLanguageCode()),
                new TimeSelectListener() {
                    @Override
                    public void onTimeChosen(int hourOfDay, int minute) {
                        formatAndSetTime(hourOfDay, minute);
                    }
                }
        ).show(getParentFragmentManager(), "timePicker");
    }

    /**
     * True for any non-null text other than "", so text made only of spaces counts as not empty.
     */
    private boolean isNotEmpty(String value) {
        return value != null && !value.equalsIgnoreCase("");
    }

    /**
     * Builds one NotificationDetail element holding the type id, the detail id, an OperationMode
     * digit of 0, 1 or 2, and the contact, with each value written in as given. hasOverride is the
     * save-wide flag from savePreferences, and isIvrEnabled is the detail's own flag.
     */
    private String buildDetailXml(String typeId, String detailId, Boolean isEnabled, String emailOrPhone,
                                  Boolean hasOverride, String channelName, Boolean isIvrEnabled) {
        // The opening tags are split across appends, but the result is whole, for example
        // "<AccountNotificationTypeID>" followed by the id.
        StringBuffer xml = new StringBuffer();
        xml.append("<NotificationDetail>");
        xml.append("<AccountNotificationType");
        xml.append("ID>" + typeId);
        xml.append("</AccountNotificationTypeID>");
        xml.append("<AccountNotificationDetail");
        xml.append("ID>" + detailId);
        xml.append("</AccountNotificationDetailID>");

        // A detail id of "0" marks a new entry (mode 1), any other id an existing one (mode 2); mode 0 switches it off
        if (detailId.equalsIgnoreCase("0")) {
            // With hasOverride set, EMAIL still follows isEnabled but every other channel follows
            // the detail's isIvrEnabled. Example: detail id "0", channel "TEXT", isEnabled false
            // and isIvrEnabled true gives mode 1, while without the override the same detail gives
            // 0.
            if (hasOverride) {
                if (channelName.equalsIgnoreCase("EMAIL")) {
                    if (isEnabled) {
                        xml.append("<OperationMode");
                        xml.append(">1");
                        xml.append("</OperationMode>");
                    } else {
                        xml.append("<OperationMode");
                        xml.append(">0");
                        xml.append("</OperationMode>");
                    }
                } else {
                    if (isIvrEnabled) {
                        xml.append("<OperationMode");
                        xml.append(">1");
                        xml.append("</OperationMode>");
                    } else {
                        xml.append("<OperationMode");
                        xml.append(">0");
                        xml.append("</OperationMode>");
                    }
                }
            } else {
                // Without the override, every channel follows isEnabled alone.
                if (isEnabled) {
                    xml.append("<OperationMode");
                    xml.append(">1");
                    xml.append("</OperationMode>");
                } else {
                    xml.append("<OperationMode");
                    xml.append(">0");
                    xml.append("</OperationMode>");
                }
            }
        } else {
            // Makes the same choice for an existing detail id, with 2 in place of 1. Example: id
            // "17", channel "PUSH", override on and isIvrEnabled false gives 0 even when isEnabled
            // is true.
            if (hasOverride) {
                if (channelName.equalsIgnoreCase("EMAIL")) {
                    if (isEnabled) {
                        xml.append("<OperationMode");
                        xml.append(">2");
                        xml.append("</OperationMode>");
                    } else {
                        xml.append("<OperationMode");
                        xml.append(">0");
                        xml.append("</OperationMode>");
                    }
                } else {
                    if (isIvrEnabled) {
                        xml.append("<OperationMode");
                        xml.append(">2");
                        xml.append("</OperationMode>");
                    } else {
                        xml.append("<OperationMode");
                        xml.append(">0");
                        xml.append("</OperationMode>");
                    }
                }
            } else {
                if (isEnabled) {
                    xml.append("<OperationMode");
                    xml.append(">2");
                    xml.append("</OperationMode>");
                } else {
                    xml.append("<OperationMode");
                    xml.append(">0");
                    xml.append("</OperationMode>");
                }
            }
        }

        // String concatenation turns a null contact into the text "null" rather than an empty
        // element.
        xml.append("<EmailORPhone>").append("" + emailOrPhone).append("</EmailORPhone>");
        xml.append("</NotificationDetail>");
        return xml.toString();
    }

    /**
     * Serializes the host activity's eight section lists, in this fixed order, inside one
     * NotificationPreference root. A null list throws in appendDetailXml because it calls size()
     * on it.
     */
    private String buildPreferenceXml(Boolean isIvrEnabled) {
        // Throws ClassCastException unless the host is a Notification_Prefernce_Activity.
        Notification_Prefernce_Activity notificationPreferenceActivity = getActivityHost();
        StringBuilder xml = new StringBuilder();
        xml.append("<NotificationPreference>");
        appendDetailXml(xml, notificationPreferenceActivity.billingNotifications, isIvrEnabled);
        appendDetailXml(xml, notificationPreferenceActivity.outageNotifications, isIvrEnabled);
        appendDetailXml(xml, notificationPreferenceActivity.budgetNotifications, isIvrEnabled);
        appendDetailXml(xml, notificationPreferenceActivity.connectMeNotifications, isIvrEnabled);
        appendDetailXml(xml, notificationPreferenceActivity.serviceNotifications, isIvrEnabled);
        appendDetailXml(xml, notificationPreferenceActivity.leakAlertNotifications, isIvrEnabled);
        appendDetailXml(xml, notificationPreferenceActivity.highUsageNotifications, isIvrEnabled);
        appendDetailXml(xml, notificationPreferenceActivity.additionalNotifications, isIvrEnabled);
        xml.append("</NotificationPreference>");
        return xml.toString();
    }

    /**
     * Note the argument order: the save-wide isIvrEnabled becomes buildDetailXml's hasOverride,
     * and detail.isIvrEnabled() fills its last parameter. Every element must be a
     * NotificationDetail, or the cast throws.
     */
    private void appendDetailXml(StringBuilder xml, ArrayList list, Boolean isIvrEnabled) {
        for (int i = 0; i < list.size(); i++) {
            NotificationDetail detail = (NotificationDetail) list.get(i);
            xml.append(buildDetailXml(
                    detail.getTypeId(),
                    detail.getDetailId(),
                    detail.isEnabled(),
                    detail.getEmailOrPhone(),
                    isIvrEnabled,
                    detail.getChannelName(),
                    detail.isIvrEnabled()
            ));
        }
    }

    // Turns the picked 24-hour time into "hh:mm AM/PM" and refuses a quiet-hours start equal to its end
    private void formatAndSetTime(int hourOfDay, int minute) {
        // Converts 0–23 to a 12-hour value. 13–23 lose 12 and keep "PM", 0 stays 0 with "AM", 12
        // stays 12 with "PM", and 1–11 get "AM". Example: 14 becomes 2 PM.
        String amPm = "PM";
        if (hourOfDay > 12) {
            hourOfDay -= 12;
        } else if (hourOfDay == 0) {
            amPm = "AM";
        } else if (hourOfDay == 12) {
            amPm = "PM";
        } else {
            amPm = "AM";
        }

        String time;
        // Pads hour and minute to two digits each. Examples: 14:30 gives "02:30 PM", 22:05 gives
        // "10:05 PM", and 9:05 gives "09:05 AM".
        if (minute >= 10 || hourOfDay >= 10) {
            if (minute < 10) {
                time = hourOfDay + ":0" + minute + " " + amPm;
            } else if (hourOfDay < 10) {
                time = "0" + hourOfDay + ":" + minute + " " + amPm;
            } else {
                time = hourOfDay + ":" + minute + " " + amPm;
            }
        } else {
            time = "0" + hourOfDay + ":0" + minute + " " + amPm;
        }

        String fromTime = null;
        String toTime = null;

        // Parsing and re-formatting with one pattern puts the new time and both field texts into
        // the same "hh:mm aa" form before they are compared. For example, the default "8:00 AM"
        // then matches a picked 08:00 as "08:00 AM". Locale.ENGLISH keeps the AM/PM markers
        // stable.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        try {
            String updatedTime = sdf.format(sdf.parse(time));

            // A side whose field is empty stays null, and only the branches below that know it is
            // filled read it.
            if (!fromTimeInput.getText().toString().equalsIgnoreCase("") && !toTimeInput.getText().toString().equalsIgnoreCase("")) {
                fromTime = sdf.format(sdf.parse(fromTimeInput.getText().toString()));
                toTime = sdf.format(sdf.parse(toTimeInput.getText().toString()));
            } else if (!fromTimeInput.getText().toString().equalsIgnoreCase("") && toTimeInput.getText().toString().equalsIgnoreCase("")) {
                fromTime = sdf.format(sdf.parse(fromTimeInput.getText().toString()));
            } else if (fromTimeInput.getText().toString().equalsIgnoreCase("") && !toTimeInput.getText().toString().equalsIgnoreCase("")) {
                toTime = sdf.format(sdf.parse(toTimeInput.getText().toString()));
            }

            if (!fromTimeInput.getText().toString().equalsIgnoreCase("") && !toTimeInput.getText().toString().equalsIgnoreCase("")) {
                Log.v("from", fromTime);
                Log.v("To", toTime);
                Log.v("Atime", updatedTime);
                // With both ends set, the field being picked is checked against the other end. A
                // time equal to it raises an alert, SMXMOB_121 for the start and SMXMOB_120 for
                // the end, and leaves the field as it was.
                if (pendingFieldId == R.id.et_from_time) {
                    if (toTime.equalsIgnoreCase(updatedTime)) {
                        ScmAppSettings.utilities.showAlertDialog(requireActivity(),
                                getDbHelper().getConfigValue(getString(R.string.alert), getLanguageCode()),
                                getDbHelper().getConfigValue(getString(R.string.SMXMOB_121), getLanguageCode()),
                                1,
                                getDbHelper().getConfigValue(getString(R.string.ok), getLanguageCode()),
                                getDbHelper().getConfigValue(getString(R.string.cancel), getLanguageCode()));
                    } else {
                        ((EditText) rootView.findViewById(pendingFieldId)).setText(updatedTime);
                    }
                } else if (pendingFieldId == R.id.et_to_time) {
                    if (fromTime.equalsIgnoreCase(updatedTime)) {
                        ScmAppSettings.utilities.showAlertDialog(requireActivity(),
                                getDbHelper().getConfigValue(getString(R.string.alert), getLanguageCode()),
                                getDbHelper().getConfigValue(getString(R.string.SMXMOB_120), getLanguageCode()),
                                1,
                                getDbHelper().getConfigValue(getString(R.string.ok), getLanguageCode()),
                                getDbHelper().getConfigValue(getString(R.string.cancel), getLanguageCode()));
                    } else {
                        ((EditText) rootView.findViewById(pendingFieldId)).setText(updatedTime);
                    }
                }
            } else if (fromTimeInput.getText().toString().equalsIgnoreCase("") && toTimeInput.getText().toString().equalsIgnoreCase("")) {
                ((EditText) rootView.findViewById(pendingFieldId)).setText(updatedTime);
            } else if (fromTimeInput.getText().toString().equalsIgnoreCase("") && !toTimeInput.getText().toString().equalsIgnoreCase("")) {
                // With only the end filled, the picked time is compared with it whichever field is
                // being set; the branch below does the same with only the start filled. Both of
                // these one-sided cases use the SMXMOB_121 alert, and when both fields are empty
                // the time is written with no check.
                if (toTime.equalsIgnoreCase(updatedTime)) {
                    ScmAppSettings.utilities.showAlertDialog(requireActivity(),
                            getDbHelper().getConfigValue(getString(R.string.alert), getLanguageCode()),
                            getDbHelper().getConfigValue(getString(R.string.SMXMOB_121), getLanguageCode()),
                            1,
                            getDbHelper().getConfigValue(getString(R.string.ok), getLanguageCode()),
                            getDbHelper().getConfigValue(getString(R.string.cancel), getLanguageCode()));
                } else {
                    ((EditText) rootView.findViewById(pendingFieldId)).setText(updatedTime);
                }
            } else if (!fromTimeInput.getText().toString().equalsIgnoreCase("") && toTimeInput.getText().toString().equalsIgnoreCase("")) {
                if (fromTime.equalsIgnoreCase(updatedTime)) {
                    ScmAppSettings.utilities.showAlertDialog(requireActivity(),
                            getDbHelper().getConfigValue(getString(R.string.alert), getLanguageCode()),
                            getDbHelper().getConfigValue(getString(R.string.SMXMOB_121), getLanguageCode()),
                            1,
                            getDbHelper().getConfigValue(getString(R.string.ok), getLanguageCode()),
                            getDbHelper().getConfigValue(getString(R.string.cancel), getLanguageCode()));
                } else {
                    ((EditText) rootView.findViewById(pendingFieldId)).setText(updatedTime);
                }
            }

        } catch (ParseException e) {
            // Text in either field that doesn't match the pattern ends up here, and no field is
            // changed.
            e.printStackTrace();
        }
    }

    /**
     * Builds the XML, shows the loading dialog and sends every setting in one
     * "setNotificationPreference" call. onSuccess or onMessage hides the dialog again and routes
     * the reply by that name. The quiet-hour times go as the fields' current text.
     */
    private void savePreferences(Boolean isIvrEnabled) {
        String xmlPayload = buildPreferenceXml(isIvrEnabled);
        String quietHoursEnabled;

        // The quiet-hours flag follows the visibility of the time-input layout, which the switch
        // listener and populateFromResponse keep in step with the switch; it is "false" whenever
        // that layout is hidden.
        if (quietHoursLayout.getVisibility() == View.VISIBLE) {
            quietHoursEnabled = "" + quietHoursSwitch.isChecked();
        } else {
            quietHoursEnabled = "" + "false";
        }

        LoadingDialog.showLoading(requireActivity());
        presenter.setNotificationPreference("setNotificationPreference",
                getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()),
                getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberKey()),
                "" + fiftyAlertEnabled,
                "" + seventyFiveAlertEnabled,
                "" + ninetyAlertEnabled,
                budgetOtherValue,
                fromTimeInput.getText().toString(),
                toTimeInput.getText().toString(),
                "" + quietHoursEnabled,
                xmlPayload,
                getLanguageCode()
        );
    }

    /**
     * Restores the budget thresholds from a returned bundle under lowercase keys, with each flag
     * false when absent, and shows them as one comma-joined line. Example: fifty and ninety true,
     * seventyfive false and others "20" gives "50%, 90%, 20%". All flags false with others "0" or
     * missing hides the line.
     */
    private void restoreBudgetLimit(Bundle args) {
        fiftyAlertEnabled = args.getBoolean("fifty", false);
        seventyFiveAlertEnabled = args.getBoolean("seventyfive", false);
        ninetyAlertEnabled = args.getBoolean("ninety", false);
        // getString gives null when the key is missing, and isNotEmpty below handles that.
        budgetOtherValue = args.getString("others");

        String display = "";
        if (fiftyAlertEnabled) {
            display = "50%";
        }
        if (seventyFiveAlertEnabled) {
            if (isNotEmpty(display)) {
                display = display + ", 75%";
            } else {
                display = "75%";
            }
        }
        if (ninetyAlertEnabled) {
            if (isNotEmpty(display)) {
                display = display + ", 90%";
            } else {
                display = "90%";
            }
        }
        // Only the exact text "0" is left out here, while populateFromResponse leaves out any
        // value not above zero.
        if (isNotEmpty(budgetOtherValue) && !budgetOtherValue.equalsIgnoreCase("0")) {
            if (isNotEmpty(display)) {
                display = display + ", " + budgetOtherValue + "%";
            } else {
                display = budgetOtherValue + "%";
            }
        }
        if (isNotEmpty(display)) {
            budgetLimitText.setText(display);
            budgetLimitText.setVisibility(View.VISIBLE);
        } else {
            budgetLimitText.setText("");
            budgetLimitText.setVisibility(View.GONE);
        }
    }

    /**
     * Folds one section's details into three comma-joined channel strings: enabled channels
     * without email, every channel without email, and enabled channels with email. The third is
     * written into outputText as the row's summary, and the other two go on the item for the
     * confirm dialog. Example, with all gates on: TEXT on, EMAIL on and IVR off give "Text", then
     * "Text, IVR", then "Text, Email", in the localized labels.
     */
    private NotificationItem buildItem(ArrayList details, String sectionType, TextView outputText) {
        NotificationItem item = new NotificationItem();
        String title = "";
        String enabledChannels = "";
        String detailChannels = "";
        String summary = "";

        for (int i = 0; i < details.size(); i++) {
            NotificationDetail detail = (NotificationDetail) details.get(i);
            enabledChannels = appendChannelText(enabledChannels, detail.isEnabled(), detail.getChannelName(), true);
            detailChannels = appendChannelText(detailChannels, true, detail.getChannelName(), true);
            summary = appendChannelText(summary, detail.isEnabled(), detail.getChannelName(), false);
        }

        // "DR" has the demand_response title, and any other section type leaves the title empty.
        switch (sectionType) {
            case "CONNECTME":
                title = getDbHelper().getConfigValue(getString(R.string.connect_me), getLanguageCode());
                break;
            case "OUTAGE":
                title = getDbHelper().getConfigValue(getString(R.string.outages), getLanguageCode());
                break;
            case "SERVICE":
                title = getDbHelper().getConfigValue(getString(R.string.Notification_Service_Alert), getLanguageCode());
                break;
            case "LEAKALERT":
                title = getDbHelper().getConfigValue(getString(R.string.leak_alert), getLanguageCode());
                break;
            case "BILLING":
                title = getDbHelper().getConfigValue(getString(R.string.billing), getLanguageCode());
                break;
            case "BUDGET":
                title = getDbHelper().getConfigValue("ML_Notification_Label_Budget", getLanguageCode());
                break;
            case "DR":
                title = getDbHelper().getConfigValue(getString(R.string.demand_response), getLanguageCode());
                break;
            case "HIGHUSAGE":
                title = getDbHelper().getConfigValue(getString(R.string.high_usage), getLanguageCode());
                break;
        }

        item.setTitle(title);
        item.setEnabledChannels(enabledChannels);
        item.setDetailChannels(detailChannels);
        outputText.setText(summary);
        return item;
    }

    /**
     * Adds the channel's label when enabled is true and that channel's config gate is set,
     * matching names case-insensitively. EMAIL is added only when the last argument is false.
     * Names other than TEXT, EMAIL, IVR and PUSH add nothing, and a disabled detail returns
     * current unchanged.
     */
    private String appendChannelText(String current, boolean enabled, String channel, Boolean allowWhenEmailDisabled) {
        if (enabled) {
            if (channel.equalsIgnoreCase("TEXT")) {
                if (textEnabled) {
                    current = appendUnique(current, textLabel);
                }
            } else if (channel.equalsIgnoreCase("EMAIL")) {
                if (!allowWhenEmailDisabled && emailEnabled) {
                    current = appendUnique(current, emailLabel);
                }
            } else if (channel.equalsIgnoreCase("IVR")) {
                if (ivrEnabled) {
                    current = appendUnique(current, ivrLabel);
                }
            } else if (channel.equalsIgnoreCase("PUSH")) {
                if (pushEnabled) {
                    current = appendUnique(current, pushLabel);
                }
            }
        }
        return current;
    }

    /**
     * The cast throws ClassCastException unless requireActivity() returns a Notification_Prefernce_Activity,
     * which holds the section lists.
     */
    private Notification_Prefernce_Activity getActivityHost() {
        return (Notification_Prefernce_Activity) requireActivity();
    }

    /**
     * Looks up every view, then creates the presenter and attaches click listeners, so all of this
     * must happen before onCreateView sends its first request. The save button is shown only when
     * GlobalAccess allows the edit-only key.
     */
    private void bindViews(View root) {
        outagesLayout = root.findViewById(R.id.lyt_outages);
        billingLayout = root.findViewById(R.id.lyt_billing);
        budgetLayout = root.findViewById(R.id.lyt_budget);
        connectMeLayout = root.findViewById(R.id.lyt_connect_me);
        serviceLayout = root.findViewById(R.id.lyt_service);
        leakAlertLayout = root.findViewById(R.id.lyt_leakalert);
        highUsageLayout = root.findViewById(R.id.lyt_highusage);
        budgetLimitLayout = root.findViewById(R.id.lyt_budget_limit);
        budgetLimitDivider = root.findViewById(R.id.view_budget_limit);
        outagesText = root.findViewById(R.id.sub_text_outages);
        billingDetailText = root.findViewById(R.id.sub_text_billing);
        quietHoursOptionLayout = root.findViewById(R.id.lyt_quiet_hours_option);
        budgetDetailText = root.findViewById(R.id.sub_text_budget);
        connectMeDetailText = root.findViewById(R.id.sub_text_connect_me);
        serviceDetailText = root.findViewById(R.id.sub_text_service);
        leakAlertDetailText = root.findViewById(R.id.sub_text_leakalert);
        highUsageDetailText = root.findViewById(R.id.sub_text_highusage);
        budgetLimitText = root.findViewById(R.id.sub_text_budget_limit);
        quietHoursText = root.findViewById(R.id.sub_text_quiet_hours);
        quietHoursStatusText = root.findViewById(R.id.tv_quiet_hours);
        scrollView = root.findViewById(R.id.sv_parent);
        saveButton = root.findViewById(R.id.btn_save);
        fromTimeInput = root.findViewById(R.id.et_from_time);
        toTimeInput = root.findViewById(R.id.et_to_time);
        quietHoursSwitch = root.findViewById(R.id.sb_quiet_hours);
        quietHoursTimesLabel = root.findViewById(R.id.tv_from_to_time);
        quietHoursHeaderText = root.findViewById(R.id.tv_header_quiet_hours);
        quietHoursLayout = root.findViewById(R.id.rl_time_input);
        budgetLimitHeaderText = root.findViewById(R.id.tv_header_budgetlimit);

        if (GlobalAccess.getInstance().isAllowed("MyAccount.NotificationPrefrence.SaveButton.EditOnly")) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
        }

        presenter = new NotificationPresenter(new NotificationPreferenceHandler(), this);
        setClickListeners();

        // Keeps the time-input layout visible while the switch is on, which savePreferences relies
        // on. Turning the switch off hides only that layout, so the from/to label stays visible.
        quietHoursSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isEnabled) {
                if (isEnabled) {
                    quietHoursStatusText.setText(getDbHelper().getConfigValue(getString(R.string.on), getLanguageCode()));
                    quietHoursStatusText.setVisibility(View.VISIBLE);
                    quietHoursTimesLabel.setVisibility(View.VISIBLE);
                    fromTimeInput.requestFocus();
                    quietHoursLayout.setVisibility(View.VISIBLE);
                    try {
                        // Posting defers the scroll until the just-shown layout has been laid out,
                        // so the scroll reaches the new bottom.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    quietHoursStatusText.setText(getDbHelper().getConfigValue(getString(R.string.off), getLanguageCode()));
                    quietHoursLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads only the first AccountPreferenceData entry and copies its mode, contact and status to
     * the host activity. It then sets the budget and quiet-hours controls from that entry.
     */
    private void populateFromResponse(NotificationPreferenceResponse response) {
        ArrayList preferenceData = new ArrayList();
        if (response != null) {
            preferenceData = response.getAccountPreferences();
        }

        if (preferenceData != null && preferenceData.size() > 0) {
            AccountPreferenceData preference = (AccountPreferenceData) preferenceData.get(0);
            getActivityHost().preferenceMode = preference.getPreferenceMode();
            getActivityHost().preferenceContact = preference.getPreferenceContact();
            getActivityHost().preferenceStatus = preference.getPreferenceStatus();

            try {
                String budgetText = "";
                // Flags are only ever set to true here, so a later reload that reports a threshold
                // as off leaves an earlier true in place.
                if (preference.isFiftyPercentAlert()) {
                    budgetText = "50%";
                    fiftyAlertEnabled = true;
                }
                // The 75 and 90 values are strings that count as on when they are "1" or "true" in
                // any case. "0", "false" or "yes" leave the flag off.
                if (isNotEmpty(preference.getSeventyFivePercentAlert()) && (preference.getSeventyFivePercentAlert().equalsIgnoreCase("1") || Boolean.parseBoolean(preference.getSeventyFivePercentAlert()))) {
                    if (!budgetText.equalsIgnoreCase("")) {
                        budgetText = budgetText + ", 75%";
                    } else {
                        budgetText = "75%";
                    }
                    seventyFiveAlertEnabled = true;
                }
                if (isNotEmpty(preference.getNinetyPercentAlert()) && (preference.getNinetyPercentAlert().equalsIgnoreCase("1") || Boolean.parseBoolean(preference.getNinetyPercentAlert()))) {
                    if (!budgetText.equalsIgnoreCase("")) {
                        budgetText = budgetText + ", 90%";
                    } else {
                        budgetText = "90%";
                    }
                    ninetyAlertEnabled = true;
                }
                // budgetOtherValue takes any non-empty value, but it is appended only when it
                // parses above zero, so a value that parses to zero stays hidden. Example: 50% on
                // and other "15" shows "50%, 15%".
                if (isNotEmpty(preference.getOtherPercentAlert())) {
                    budgetOtherValue = String.valueOf(preference.getOtherPercentAlert());
                    if (!SCMUtils.isNullOrBlankString(budgetOtherValue) && SCMUtils.parseDoubleSafely(budgetOtherValue) > 0) {
                        if (!budgetText.equalsIgnoreCase("")) {
                            budgetText = budgetText + ", " + budgetOtherValue + "%";
                        } else {
                            budgetText = budgetOtherValue + "%";
                        }
                    }
                    // The budget line is refreshed only inside this branch. Without an
                    // other-percentage value, the line keeps its earlier text and visibility.
                    if (budgetText.length() > 0) {
                        budgetLimitText.setText(budgetText);
                        budgetLimitText.setVisibility(View.VISIBLE);
                    } else {
                        budgetLimitText.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A "true" value turns the switch on and loads the stored times. Anything else turns
            // it off and puts the default times "10:00 PM" and "8:00 AM" into the hidden fields.
            if (isNotEmpty(preference.getQuietHoursEnabled().toString()) && preference.getQuietHoursEnabled().toString().equalsIgnoreCase("true")) {
                quietHoursSwitch.setChecked(true);
                quietHoursTimesLabel.setVisibility(View.VISIBLE);
                quietHoursStatusText.setText(getDbHelper().getConfigValue(getString(R.string.on), getLanguageCode()));
                quietHoursStatusText.setVisibility(View.VISIBLE);
                quietHoursLayout.setVisibility(View.VISIBLE);
                fromTimeInput.setText(preference.getQuietHoursFrom());
                toTimeInput.setText(preference.getQuietHoursTo());
            } else {
                quietHoursSwitch.setChecked(false);
                quietHoursStatusText.setText(getDbHelper().getConfigValue(getString(R.string.off), getLanguageCode()));
                quietHoursLayout.setVisibility(View.GONE);
                fromTimeInput.setText("10:00 PM");
                toTimeInput.setText("8:00 AM");
            }
        }

        // These copies run even when the reply had no account preferences, so the host lists and
        // the rebuilt summaries follow the latest reply.
        getActivityHost().outageNotifications = response.getOutageNotifications();
        getActivityHost().billingNotifications = response.getBillingNotifications();
        getActivityHost().budgetNotifications = response.getBudgetNotifications();
        getActivityHost().connectMeNotifications = response.getConnectMeNotifications();
        getActivityHost().serviceNotifications = response.getServiceNotifications();
        getActivityHost().leakAlertNotifications = response.getLeakAlertNotifications();
        getActivityHost().highUsageNotifications = response.getHighUsageNotifications();
        getActivityHost().additionalNotifications = response.getAdditionalNotifications();
        rebuildNotificationItems();
    }

    /**
     * Every listener is this fragment, so onClick picks the action by view id.
     */
    private void setClickListeners() {
        outagesLayout.setOnClickListener(this);
        billingLayout.setOnClickListener(this);
        budgetLayout.setOnClickListener(this);
        connectMeLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        leakAlertLayout.setOnClickListener(this);
        highUsageLayout.setOnClickListener(this);
        budgetLimitLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        fromTimeInput.setOnClickListener(this);
        toTimeInput.setOnClickListener(this);
    }

    /**
     * On success, reads the "Message" of the first "objResult" entry, clears the selected account,
     * city, state and country in the shared utilities, and shows the message with an OK button
     * that reloads. On error the reply text is ignored and a fixed localized failure text is
     * shown. Any exception, such as a missing "objResult", is only logged and no dialog appears.
     */
    private void showSaveResult(String responseJson, boolean isError) {
        try {
            if (!isError) {
                JSONObject jsonObject = new JSONObject(responseJson);
                JSONArray objResult = jsonObject.optJSONArray("objResult");
                JSONObject result = objResult.optJSONObject(0);
                String message = result.optString("Message");

                // These are cleared before the dialog appears, whatever the user then taps.
                ScmAppSettings.utilities.setSelectedAccount(null);
                ScmAppSettings.utilities.setSelectedCity(null);
                ScmAppSettings.utilities.setSelectedState(null);
                ScmAppSettings.utilities.setSelectedCountry(null);

                AlertDialog.Builder alert = new AlertDialog.Builder(requireActivity());
                alert.setCustomTitle(Utils.createStyledTextView(requireActivity(), getDbHelper().getConfigValue(getString(R.string.alert), getLanguageCode())));
                alert.setMessage(message);
                alert.setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ok), getLanguageCode()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The reload comes back through onSuccess, so populateFromResponse
                        // refreshes every control and list from the saved state.
                        LoadingDialog.showLoading(requireActivity());
                        presenter.getNotificationPreference(
                                "getNotificationPreference",
                                getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()),
                                getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberKey()),
                                getLanguageCode()
                        );
                    }
                });

                Dialog dialog = alert.create();
                dialog.show();
                // The message view exists only after show(), so the restyling must follow it.
                TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireActivity().getResources().getDimension(R.dimen.text_default_margin));
                messageText.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                Utils.showChoiceDialog(
                        requireActivity(),
                        getDbHelper().getConfigValue(getString(R.string.alert), getLanguageCode()),
                        getDbHelper().getConfigValue(getString(R.string.Notification_Error_Task_Please_Try_Later), getLanguageCode()),
                        1,
                        getDbHelper().getConfigValue(getString(R.string.ok), getLanguageCode()),
                        ""
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a confirm dialog from the items. Titles with enabled channels go to the secondary
     * section, and titles with any channel go to the third section, one "Title: channels" line
     * each. Yes leads to a quiet-hours prompt whose OK saves with the override on and whose Cancel
     * reloads from the server. No saves without the override, and the close label just dismisses.
     */
    private void showConfirmDialog(ArrayList itemsToSave) {
        ArrayList outageLabels = new ArrayList();
        ArrayList outageValues = new ArrayList();
        ArrayList budgetLabels = new ArrayList();
        ArrayList budgetValues = new ArrayList();
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_notification_preference);
        // The dialog is not cancelable, so only close, Yes or No dismiss it.
        dialog.setCancelable(false);

        Button currentDialog = dialog.findViewById(R.id.btn_yes);
        Button noButton = dialog.findViewById(R.id.btn_no);
        TextView closeButton = dialog.findViewById(R.id.dialog_close);
        TextView titleText = dialog.findViewById(R.id.tv_header);
        TextView messageText = dialog.findViewById(R.id.tv_message);
        TextView outageTitle = dialog.findViewById(R.id.tv_seconday_header);
        TextView outageDetailText = dialog.findViewById(R.id.tv_seconday_contents);
        TextView budgetTitle = dialog.findViewById(R.id.tv_third_header);
        TextView budgetDetailText = dialog.findViewById(R.id.tv_third_contents);

        String yesLabel = getDbHelper().getConfigValue(getResources().getString(R.string.yes), getLanguageCode());
        String noLabel = getDbHelper().getConfigValue(getResources().getString(R.string.no), getLanguageCode());
        String outageSectionTitle = getDbHelper().getConfigValue(getResources().getString(R.string.outage_notification_list), getLanguageCode()).replace("<br/>", "\n");
        String quietHoursValue = getDbHelper().getConfigValue(getResources().getString(R.string.on_text), getLanguageCode());
        String budgetQuietHoursText = getDbHelper().getConfigValue(getResources().getString(R.string.quiet_hour_option_text), getLanguageCode());
        String headerText = getDbHelper().getConfigValue(getResources().getString(R.string.do_you_want), getLanguageCode());

        noButton.setText(noLabel);
        currentDialog.setText(yesLabel);
        titleText.setText(headerText);
        outageTitle.setText(outageSectionTitle);
        budgetTitle.setText(quietHoursValue);
        messageText.setText(budgetQuietHoursText);

        final Dialog currentDialogFinal = dialog;
        // Example: a billing item with enabled "Text" and all-channel "Text, IVR" adds "Billing:
        // Text" to the first list and "Billing: Text, IVR" to the second, using the localized
        // title.
        for (int i = 0; i < itemsToSave.size(); i++) {
            NotificationItem item = (NotificationItem) itemsToSave.get(i);
            if (!item.getEnabledChannels().equalsIgnoreCase("")) {
                outageLabels.add(item.getTitle());
                outageValues.add(item.getEnabledChannels());
            }
            if (!item.getDetailChannels().equalsIgnoreCase("")) {
                budgetLabels.add(item.getTitle());
                budgetValues.add(item.getDetailChannels());
            }
        }

        // A section with no lines keeps the visibility its layout gives it.
        if (outageLabels.size() != 0) {
            outageTitle.setVisibility(View.VISIBLE);
            StringBuffer text = new StringBuffer("");
            // Each line pairs a title with the channels at the same index of the parallel value
            // list.
            for (int i = 0; i < outageLabels.size(); i++) {
                text.append((String) outageLabels.get(i) + ": " + (String) outageValues.get(i) + "\n");
            }
            outageDetailText.setText(text);
        }

        if (budgetLabels.size() != 0) {
            budgetTitle.setVisibility(View.VISIBLE);
            StringBuffer text = new StringBuffer("");
            for (int i = 0; i < budgetLabels.size(); i++) {
                text.append((String) budgetLabels.get(i) + ": " + (String) budgetValues.get(i) + "\n");
            }
            budgetDetailText.setText(text);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScmAppSettings.utilities.hideKeyboard(requireActivity());
                currentDialogFinal.dismiss();
            }
        });

        currentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScmAppSettings.utilities.hideKeyboard(requireActivity());
                currentDialogFinal.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setCustomTitle(Utils.createStyledTextView(requireActivity(), getDbHelper().getConfigValue(getString(R.string.quiet_hour_title), getLanguageCode())));
                builder.setMessage(getDbHelper().getConfigValue(getResources().getString(R.string.quiet_hour_message), getLanguageCode()));
                builder.setPositiveButton(
                        getDbHelper().getConfigValue(getResources().getString(R.string.ok), getLanguageCode()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                outageLabels.clear();
                                budgetLabels.clear();
                                // Passing true makes buildDetailXml set each non-email detail's
                                // mode from its isIvrEnabled.
                                savePreferences(true);
                            }
                        }
                );
                builder.setNegativeButton(
                        getDbHelper().getConfigValue(getResources().getString(R.string.cancel), getLanguageCode()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel doesn't save. It asks for the stored preferences again,
                                // which replaces the host lists and summaries with the server's.
                                LoadingDialog.showLoading(requireActivity());
                                presenter.getNotificationPreference(
                                        "getNotificationPreference",
                                        getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()),
                                        getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberKey()),
                                        getLanguageCode()
                                );
                                outageLabels.clear();
                                budgetLabels.clear();
                                dialog.dismiss();
                            }
                        }
                );
                builder.create();
                builder.show();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScmAppSettings.utilities.hideKeyboard(requireActivity());
                currentDialogFinal.dismiss();
                // No sends the save with the override off, so every detail's mode follows its
                // isEnabled.
                savePreferences(false);
                outageLabels.clear();
                budgetLabels.clear();
            }
        });

        currentDialogFinal.show();
    }

    /**
     * Save goes ahead when quiet hours are off or both times are filled after trimming; otherwise
     * a fixed English alert is shown. When any item lists a channel the confirm dialog opens, and
     * when none does the save is sent at once without the override.
     */
    private void onSaveClicked() {
        Boolean hasChanges = false;
        if (!quietHoursSwitch.isChecked() || (!fromTimeInput.getText().toString().trim().equalsIgnoreCase("") && !toTimeInput.getText().toString().trim().equalsIgnoreCase(""))) {
            for (int i = 0; i < notificationItems.size(); i++) {
                NotificationItem item = (NotificationItem) notificationItems.get(i);
                // One item with non-empty enabled or all-channel text is enough. Because the
                // all-channel text includes every detail whose channel gate is on, a section with
                // even one such detail counts.
                if (!item.getEnabledChannels().equalsIgnoreCase("") || !item.getDetailChannels().equalsIgnoreCase("")) {
                    hasChanges = true;
                    break;
                }
            }
            if (hasChanges) {
                showConfirmDialog(notificationItems);
            } else {
                savePreferences(false);
            }
        } else {
            Utils.showChoiceDialog(
                    requireActivity(),
                    getDbHelper().getConfigValue(getString(R.string.alert), getLanguageCode()),
                    "Please enter valid Quite hours",
                    1,
                    getDbHelper().getConfigValue(getString(R.string.ok), getLanguageCode()),
                    ""
            );
        }
    }



    /**
     * Rebuilds the seven items in this fixed order, which is also the order of lines in the
     * confirm dialog, and rewrites each section's summary text along the way.
     * additionalNotifications are serialized on save but get no item here, and the "DR" title is
     * never requested from this method.
     */
    private void rebuildNotificationItems() {
        notificationItems = new ArrayList();
        NotificationItem billingItem = buildItem(getActivityHost().billingNotifications, "BILLING", billingDetailText);
        notificationItems.add(0, billingItem);
        NotificationItem budgetItem = buildItem(getActivityHost().budgetNotifications, "BUDGET", budgetDetailText);
        notificationItems.add(1, budgetItem);
        NotificationItem connectMeItem = buildItem(getActivityHost().connectMeNotifications, "CONNECTME", connectMeDetailText);
        notificationItems.add(2, connectMeItem);
        NotificationItem serviceItem = buildItem(getActivityHost().serviceNotifications, "SERVICE", serviceDetailText);
        notificationItems.add(3, serviceItem);
        NotificationItem leakAlertItem = buildItem(getActivityHost().leakAlertNotifications, "LEAKALERT", leakAlertDetailText);
        notificationItems.add(4, leakAlertItem);
        NotificationItem highUsageItem = buildItem(getActivityHost().highUsageNotifications, "HIGHUSAGE", highUsageDetailText);
        notificationItems.add(5, highUsageItem);
        NotificationItem outageItem = buildItem(getActivityHost().outageNotifications, "OUTAGE", outagesText);
        notificationItems.add(6, outageItem);
    }

    /**
     * JSON errors are ignored here.
     */
    @Override
    public void onJsonError(JSONException error, String api) {

    }

    /**
     * The channel gates and labels are set before the request is sent, so summaries built from the
     * reply can use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.budget_limt, container, false);
        bindViews(rootView);
        initDependencies();
        updateVisibility();

        textLabel = getDbHelper().getConfigValue(getString(R.string.text), getLanguageCode());
        emailLabel = getDbHelper().getConfigValue(getString(R.string.email), getLanguageCode());
        ivrLabel = getDbHelper().getConfigValue(getString(R.string.ivr), getLanguageCode());
        pushLabel = getDbHelper().getConfigValue(getString(R.string.push_notification), getLanguageCode());


        LoadingDialog.showLoading(requireActivity());
        presenter.getNotificationPreference(
                "getNotificationPreference",
                getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()),
                getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberKey()),
                getLanguageCode()
        );
        getGlobalAccess().translateViews((ViewGroup) rootView);
        return rootView;
    }

    @Override
    public void onError(String errorType, String api) {

    }

    /**
     * Hides the loading dialog first. A network error goes to the host activity, which must be a
     * BaseActivity, and a failed save shows the error dialog. Other failures, such as a failed
     * load, only hide the dialog.
     */
    @Override
    public void onMessage(String apiError, String apiName, int page, ApiResponse apiResponse) {
        LoadingDialog.hideLoading();
        if (apiError.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
        } else if (apiName.equalsIgnoreCase("setNotificationPreference")) {
            showSaveResult(null, true);
        }
    }

    /**
     * Rebuilds the items from the host activity's current lists, refreshing every summary. For a
     * "BUDGET_LIMIT" bundle it then restores the budget thresholds, and a null bundle or module
     * name skips that step.
     */
    public void restoreArguments(Bundle args) {
        rebuildNotificationItems();
        try {
            if (args != null) {
                String moduleName = args.getString("moduleName");
                if (moduleName != null) {
                    if (moduleName.equalsIgnoreCase("BUDGET_LIMIT")){
                        restoreBudgetLimit(args);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Section rows open their detail screen with the matching section type, and the budget-limit
     * row opens BudgetFragment. Each time field records its id in pendingFieldId before the picker
     * opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyt_outages:
                showNotificationDetailFragment("OUTAGE");
                break;
            case R.id.lyt_billing:
                showNotificationDetailFragment("BILLING");
                break;
            case R.id.lyt_budget:
                showNotificationDetailFragment("BUDGET");
                break;
            case R.id.lyt_connect_me:
                showNotificationDetailFragment("CONNECTME");
                break;
            case R.id.lyt_service:
                showNotificationDetailFragment("SERVICE");
                break;
            case R.id.lyt_leakalert:
                showNotificationDetailFragment("LEAKALERT");
                break;
            case R.id.lyt_highusage:
                showNotificationDetailFragment("HIGHUSAGE");
                break;
            case R.id.lyt_budget_limit:
                showBudgetLimitFragment("BUDGET_LIMIT");
                break;
            case R.id.et_from_time:
                pendingFieldId = R.id.et_from_time;
                showTimePicker();
                break;
            case R.id.et_to_time:
                pendingFieldId = R.id.et_to_time;
                showTimePicker();
                break;
            case R.id.btn_save:
                onSaveClicked();
                break;
        }
    }

    /**
     * Only non-null, successful replies are used. getData is cast to
     * NotificationPreferenceResponse for a load and to String for a save, and a failed cast is
     * only logged.
     */
    @Override
    public void onSuccess(ApiResponse apiResponse, String apiName) {
        LoadingDialog.hideLoading();
        if (apiResponse != null && apiName != null) {
            if (apiResponse.isSuccess()) {
                try {
                    switch (apiName) {
                        case "getNotificationPreference":
                            NotificationPreferenceResponse response = (NotificationPreferenceResponse) apiResponse.getData();
                            populateFromResponse(response);
                            break;
                        case "setNotificationPreference":
                            showSaveResult((String) apiResponse.getData(), false);
                            break;
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lets the picker hand back the hour (0–23) and minute without depending on this fragment.
     */
    interface TimeSelectListener {
        void onTimeChosen(int hourOfDay, int minute);
    }

    /**
     * Picker dialog that carries localized button texts and forwards the chosen time to its
     * TimeSelectListener.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        String positiveText;
        String negativeText;
        private TimeSelectListener callback;

        TimePickerFragment(String positiveText, String negativeText, TimeSelectListener callback) {
            this.callback = callback;
            this.positiveText = positiveText;
            this.negativeText = negativeText;
        }

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            // Passes the picker's 24-hour hour straight on; formatAndSetTime does the 12-hour
            // conversion.
            callback.onTimeChosen(hour, minute);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens at the current local time in 12-hour mode, as the false argument
            // asks.
            final Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            QuarterHourTimePickerDialog dialog = new QuarterHourTimePickerDialog(requireActivity(), this, hour, minute, false);
            // Only the button texts change; the dialog stays the click listener for both buttons.
            dialog.setButton(TimePickerDialog.BUTTON_POSITIVE, positiveText, dialog);
            dialog.setButton(TimePickerDialog.BUTTON_NEGATIVE, negativeText, dialog);
            return dialog;
        }
    }
}
