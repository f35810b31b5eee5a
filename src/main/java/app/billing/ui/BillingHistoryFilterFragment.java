/*
 * Lets the user narrow the billing history to all records, the last one, two or three years, or a
 * custom from/to range, then reopens the history screen with that choice. Each option row's
 * listener sets filterRange and calls updateFilterVisibility, which marks the chosen row and
 * computes fromDate and toDate. The custom range is typed in through DatePickerFragment, which
 * writes the picked day into static fields and views shared with this fragment. The Done listener
 * validates the dates, packs range, dates, tab and the passed-in datasets into a Bundle, and swaps
 * in a new BillingHistoryFragment on the back stack.
 */
package app.billing.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.billing.ui.BillingHistoryFragment.HistoryTab;
import app.fragment.BaseFragment;
import app.util.AppLog;
import app.util.Utils;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BillingHistoryFilterFragment extends BaseFragment {

    static TextView headerTitle;
    /**
     * Kept static so the static nested DatePickerFragment, which has no reference to this
     * fragment, can write the picked date into them; every instance of this screen shares the same
     * views and strings.
     */
    static TextView fromDateView;
    static TextView toDateView;
    /**
     * Filter dates as text in the default date format, or empty for the ALL range; these are the
     * values handed on to BillingHistoryFragment.
     */
    static String fromDate;
    static String toDate;
    LinearLayout allOption;
    LinearLayout oneYearOption;
    LinearLayout twoYearOption;
    LinearLayout threeYearOption;
    LinearLayout fromTwoOption;
    TextView allLabel;
    TextView oneYearLabel;
    TextView twoYearLabel;
    TextView threeYearLabel;
    TextView fromTwoLabel;
    LinearLayout fromDateLayout;
    TextView headerSubtitle;
    Button doneButton;
    HistoryTab selectedTab;
    private TextView fromLabel, toLabel;

    /**
     * Currently highlighted option; stays null until initViews reads it from the arguments or an
     * option row is tapped.
     */
    DateRange filterRange;

    /**
     * Tapping the option that is already selected returns early, so its dates are not recomputed;
     * each listener below follows the same pattern for its own range.
     */
    private OnClickListener allClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (filterRange == DateRange.ALL) {
                return;
            }
            filterRange = DateRange.ALL;
            updateFilterVisibility();
        }
    };
    private OnClickListener oneYearClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (filterRange == DateRange.ONEYEAR) {
                return;
            }
            filterRange = DateRange.ONEYEAR;
            updateFilterVisibility();
        }
    };
    private OnClickListener twoYearClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (filterRange == DateRange.TWO_YEAR) {
                return;
            }
            filterRange = DateRange.TWO_YEAR;
            updateFilterVisibility();
        }
    };
    private OnClickListener threeYearClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (filterRange == DateRange.THREE_YEAR) {
                return;
            }
            filterRange = DateRange.THREE_YEAR;
            updateFilterVisibility();
        }
    };
    private OnClickListener fromTwoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (filterRange == DateRange.FROM_TWO) {
                return;
            }
            filterRange = DateRange.FROM_TWO;
            updateFilterVisibility();
        }
    };
    private OnClickListener doneClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any exception during validation or navigation is caught below and only printed,
            // leaving the user on this screen.
            try {
                if (filterRange == DateRange.FROM_TWO) {
                    // Checks only run when both custom date views hold text; an empty view skips
                    // straight to the general order check below.
                    if (!(toDateView.getText().toString()).equalsIgnoreCase("") && !(fromDateView.getText().toString()).equalsIgnoreCase("")) {
                        // Fails only when From is strictly later than To; the same day on both
                        // sides passes.
                        if (BaseFragment.Companion.getDefaultDateFormat().parse(fromDateView.getText().toString()).after
                                (BaseFragment.Companion.getDefaultDateFormat().parse(toDateView.getText().toString()))) {
                            Utils.showChoiceDialog(getActivity(), getDbHelper().getConfigValue(
                                    getString(R.string.constErrorMsgTitle), getLanguageCode()), "Please Select Valid From/To Date",
                                    1,
                                    getDbHelper().getConfigValue(getString(R.string.ML_ErrorMsg_DialouagAlertBtnViewOk), getLanguageCode()), "");
                            return;
                        }

                    }
                }
                // isDateOrderValid returns false for empty, unparseable or reversed dates, so the
                // ALL range, whose dates are empty, would always fail here and is exempted on the
                // next line.
                if (!isDateOrderValid(fromDate, toDate)) {
                    if (filterRange != DateRange.ALL) {
                        // The configured message contains the backslash-escaped quoted
                        // placeholders for Date To and Date From, which are replaced by the actual
                        // toDate and fromDate strings before display.
                        Utils.showChoiceDialog(getActivity(), getDbHelper().getConfigValue(getString(R.string.constErrorMsgTitle), getLanguageCode()),
                                getDbHelper().getConfigValue(getString(R.string.ML_ErrorMsg_BillHistroy_StartDateChkWithEndDate), getLanguageCode()).
                                        replace("\\\"Date To\\\"", toDate)
                                        .replace("\\\"Date From\\\"", fromDate),
                                1,
                                getDbHelper().getConfigValue(getString(R.string.ML_ErrorMsg_DialouagAlertBtnViewOk), getLanguageCode()), "");
                        return;
                    }
                }

                FragmentManager fragmentManager = getFragmentManager();
                Bundle bundle = new Bundle();
                AppLog.debug("BillingHistory_Filter_Fragment", "On Done..............");
                // initViews and BillingHistoryFragment read these same keys back: the payment status
                // key holds the range, the from and to date keys hold the dates.
                bundle.putSerializable(ScmAppSettings.Companion.getPaymentStatusKey(), filterRange);
                bundle.putString(ScmAppSettings.Companion.getToDateKey(), toDate);
                bundle.putString(ScmAppSettings.Companion.getFromDateKey(), fromDate);
                bundle.putSerializable("selectedTabName", selectedTab);
                // Both datasets are forwarded unchanged from this fragment's own arguments so the
                // history screen can filter them without reloading.
                bundle.putSerializable("billhistorydataset", getArguments().getSerializable("billhistorydataset"));
                bundle.putSerializable("paymenthistorydataset", getArguments().getSerializable("paymenthistorydataset"));
                bundle.putBoolean("IsFiltered", true);
                Fragment billingHistoryFragment = new BillingHistoryFragment();
                billingHistoryFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Replacing billHistoryContent and adding to the back stack means Back returns the
                // user to this filter screen.
                fragmentTransaction.replace(R.id.billHistoryContent, billingHistoryFragment, "billingHistory_All_Fragment");
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack("billingHistory_All_Fragment");
                fragmentTransaction.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    private OnClickListener fromDateClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogFragment newFragment = new BillingHistoryFilterFragment.
                    DatePickerFragment();
            // The tag fromDate is read back by DatePickerFragment as its dateKey to decide which
            // field the picked day goes into.
            newFragment.show(getFragmentManager(), "fromDate");
        }
    };
    private OnClickListener toDateClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogFragment newFragment = new BillingHistoryFilterFragment.
                    DatePickerFragment();
            // The tag toDate routes the picked day into toDateView and toDate.
            newFragment.show(getFragmentManager(), "toDate");
        }
    };

    /**
     * Enum values are Serializable, which lets the chosen range travel in the Bundle under the
     * payment status key.
     */
    enum DateRange {
        ALL, ONEYEAR, TWO_YEAR, THREE_YEAR, FROM_TWO
    }

    /**
     * Date dialog whose show tag selects which of the two shared date fields it fills; it limits
     * the pick to the last three years up to today.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        String dateKey;

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            // The month from DatePicker is zero-based, matching Calendar; hour and minute keep the
            // current time since only the date fields are set.
            c.set(year, month, day);
            Date date = c.getTime();
            String dateFormat = BaseFragment.Companion.getDefaultDateFormat().format(date);
            String formatedFromServer = BaseFragment.Companion.getDefaultDateFormat().format(date);

            // Any tag other than fromDate or toDate leaves both fields untouched.
            if (dateKey.equals("fromDate")) {
                fromDateView.setText(dateFormat);
                fromDate = formatedFromServer;
            } else if (dateKey.equals("toDate")) {
                toDateView.setText(dateFormat);
                toDate = formatedFromServer;
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // getTag returns the tag passed to show, so this must happen before onDateSet can use
            // dateKey.
            dateKey = getTag();
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            final Calendar c = Calendar.getInstance();
            // Copies today's date and time with the year reduced by three; for a current year of Y
            // the earliest pickable day is the same day in year Y minus three.
            c.set(Calendar.YEAR, (yy - 3));
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    getActivity(), this, yy, mm, dd);
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            datePickerDialog.getDatePicker().setCalendarViewShown(false);
            return datePickerDialog;
        }
    }

    /**
     * Looks up all views, attaches listeners, sets localized From and To captions, and restores or
     * defaults the filter from the arguments.
     */
    private void initViews() {
        // Header views belong to the hosting activity's layout, so they are found through the
        // activity rather than the inflated container.
        headerTitle = getActivity().findViewById(R.id.tv_header);
        headerSubtitle = getActivity().findViewById(R.id.billhistory_subheader);
        allOption = (LinearLayout) getContainer().findViewById(R.id.billing_history_all);
        oneYearOption = (LinearLayout) getContainer().findViewById(R.id.billing_history_one_year);
        twoYearOption = (LinearLayout) getContainer().findViewById(R.id.billing_history_two_year);
        threeYearOption = (LinearLayout) getContainer().findViewById(R.id.billing_history_three_year);
        fromTwoOption = (LinearLayout) getContainer().findViewById(R.id.billing_history_from_two);
        fromDateLayout = (LinearLayout) getContainer().findViewById(R.id.billing_history_frm);
        allLabel = (TextView) getContainer().findViewById(R.id.billing_history_filter_all);
        oneYearLabel = (TextView) getContainer().findViewById(R.id.billing_history_filter_one_year);
        twoYearLabel = (TextView) getContainer().findViewById(R.id.billing_history_filter_two_year);
        threeYearLabel = (TextView) getContainer().findViewById(R.id.billing_history_filter_three_year);
        fromTwoLabel = (TextView) getContainer().findViewById(R.id.billing_history_filter_from_two);
        fromDateView = (TextView) getContainer().findViewById(R.id.billing_history_fromDate);
        fromLabel = (TextView) getContainer().findViewById(R.id.txtFromdate);
        toLabel = (TextView) getContainer().findViewById(R.id.txtTodate);
        toDateView = (TextView) getContainer().findViewById(R.id.billing_history_toDate);
        doneButton = (Button) getContainer().findViewById(R.id.billing_history_done);
        doneButton.setOnClickListener(doneClickListener);
        allOption.setOnClickListener(allClickListener);
        oneYearOption.setOnClickListener(oneYearClickListener);
        twoYearOption.setOnClickListener(twoYearClickListener);
        threeYearOption.setOnClickListener(threeYearClickListener);
        fromTwoOption.setOnClickListener(fromTwoClickListener);

        fromDateView.setOnClickListener(fromDateClickListener);
        toDateView.setOnClickListener(toDateClickListener);
        // The caption joins two configured strings with a space, the date label followed by the
        // localized From word; the next line builds the To caption the same way.
        fromLabel.setText(getDbHelper().getConfigValue("ML_SrvcRqust_Date", getLanguageCode()) +" "+ getDbHelper().getConfigValue("ML_Settings_Lbl_From", getLanguageCode()));
        toLabel.setText(getDbHelper().getConfigValue("ML_SrvcRqust_Date", getLanguageCode())+" "+ getDbHelper().getConfigValue("ML_Settings_Lbl_To", getLanguageCode()));

        try {
            Bundle bundle = getArguments();

            getGlobalAccess().translateViews(getContainer());

            if (bundle != null) {
                selectedTab = (HistoryTab) bundle.getSerializable("selectedTabName");

                // The payment status key is present only when arguments came from a previous Done,
                // so its presence means a filter should be restored.
                if (bundle.containsKey(ScmAppSettings.Companion.getPaymentStatusKey())) {
                    filterRange = (DateRange) bundle.getSerializable(ScmAppSettings.Companion.getPaymentStatusKey());
                    fromDate = bundle.getString(ScmAppSettings.Companion.getFromDateKey());
                    toDate = bundle.getString(ScmAppSettings.Companion.getToDateKey());
                    restoreFilterState();
                } else {
                    // With arguments but no saved range the screen starts on ALL, which also
                    // clears both dates; with no arguments at all nothing is highlighted.
                    filterRange = DateRange.ALL;
                    updateFilterVisibility();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Re-reads the custom date views into fromDate and toDate, skipping a view whose text still
     * equals the placeholder string resource.
     */
    private void parseSelectedDates() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            if (!fromDateView.getText().toString().equals(getString(R.string.ml_btn_selectaccount))) {
                Date date = BaseFragment.Companion.getDefaultDateFormat().
                        parse(fromDateView.getText().toString());
                // Parsing and reformatting with the same default format normalizes the text; on a
                // ParseException the field keeps its previous value.
                fromDate = BaseFragment.Companion.getDefaultDateFormat().format(date);
            }
            if (!toDateView.getText().toString().equals(getString(R.string.ml_btn_selectaccount))) {
                Date date = BaseFragment.Companion.getDefaultDateFormat().
                        parse(toDateView.getText().toString());
                toDate = BaseFragment.Companion.getDefaultDateFormat().format(date);
            }
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
    }

    /**
     * Sets fromDate to the current moment minus numYear years and toDate to the current moment;
     * with numYear 2 the range runs from this calendar day two years ago through today.
     */
    private void setDateRangeYears(int numYear) {
        Calendar lowCal = Calendar.getInstance();
        lowCal.add(Calendar.YEAR, -numYear);
        Date lowDate = lowCal.getTime();
        fromDate = BaseFragment.Companion.getDefaultDateFormat().format(lowDate);
        Calendar highCal = Calendar.getInstance();
        Date highDate = highCal.getTime();
        toDate = BaseFragment.Companion.getDefaultDateFormat().format(highDate);
        AppLog.debug("BillingHistory_Filter_Fragment", "high date : " + toDate + " low: " + fromDate);
    }

    /**
     * For the year ranges updateFilterVisibility replaces the bundled dates with ones computed
     * from the current day and ALL clears them; only FROM_TWO puts the bundled dates back into the
     * views.
     */
    private void restoreFilterState() {
        updateFilterVisibility();
        if (filterRange == DateRange.FROM_TWO) {
            fromDateView.setText(fromDate);
            toDateView.setText(toDate);
            fromDateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when both strings are non-empty, both parse with this pattern, and the
     * first is earlier than or equal to the second; any other case returns false.
     */
    boolean isDateOrderValid(String lowDateSt, String highDateSt) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        boolean isvalid = false;
        try {
            if (!lowDateSt.equals("") && !highDateSt.equals("")) {
                // Equality is tested separately because before alone rejects identical timestamps.
                isvalid = formatter.parse(lowDateSt).before(formatter.parse(highDateSt)) ||
                        formatter.parse(lowDateSt).equals(formatter.parse(highDateSt));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (isvalid);
    }

    /**
     * Resets every option's marker to invisible and hides the custom date row, then shows the
     * marker for filterRange and sets fromDate and toDate to match it.
     */
    public void updateFilterVisibility() {
        allLabel.setVisibility(View.INVISIBLE);
        oneYearLabel.setVisibility(View.INVISIBLE);
        twoYearLabel.setVisibility(View.INVISIBLE);
        threeYearLabel.setVisibility(View.INVISIBLE);
        fromTwoLabel.setVisibility(View.INVISIBLE);
        fromDateLayout.setVisibility(View.GONE);

        // Switching on a null filterRange throws, so callers set the range before calling this.
        switch (filterRange) {
            case ALL:
                allLabel.setVisibility(View.VISIBLE);
                // Empty dates mean no date limit.
                fromDate = "";
                toDate = "";
                break;
            case ONEYEAR:
                oneYearLabel.setVisibility(View.VISIBLE);
                setDateRangeYears(1);
                break;
            case TWO_YEAR:
                twoYearLabel.setVisibility(View.VISIBLE);
                setDateRangeYears(2);
                break;
            case THREE_YEAR:
                threeYearLabel.setVisibility(View.VISIBLE);
                setDateRangeYears(3);
                break;
            case FROM_TWO:
                fromTwoLabel.setVisibility(View.VISIBLE);
                fromDateLayout.setVisibility(View.VISIBLE);
                // Custom dates come from whatever the date views currently show rather than being
                // computed.
                parseSelectedDates();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews looks up views in the inflated container and uses configuration lookups, so
        // inflating and initDependencies must happen before it.
        inflateContainer(inflater, container, R.layout.fragment_bill_history_filter);
        initDependencies();
        initViews();
        return (getContainer());
    }
}
