/*
 * Lets the user set daily and monthly high-usage alert limits for each meter and send them to the
 * server. onCreate reads display options from the launching intent and requests the current
 * settings. onSuccess stores the returned meters and unit types and builds the RecyclerView, whose
 * adapter binds two AlertRow views per meter and writes each switch, limit and unit change
 * straight back into the ServiceUnit objects held in meters. The submit button turns that shared
 * list into an XML document, refuses it when an enabled visible alert has a zero limit, and
 * otherwise posts it. Each request callback hides the loading dialog shown before the request.
 */
package com.solsavo.scm_mobile.activity.Usage;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Usage.controller.UsageChartActivity;
import com.solsavo.scm_mobile.switch_button_helper.CustomSwitchButton;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import api.ApiRequester;
import app.fragment.ApiCallback;
import constants.ApiConstants;
import model.ServiceUnit;
import response.ApiResponse;
import app.usage.UsageResponseParser;
import model.ServiceUnitUsage;
import app.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

/**
 * Screen activity and ApiCallback for both the read and write requests; the two are told apart by
 * the tag string passed with each request.
 */
public class HighUsgaeNotification extends UsageChartActivity implements ApiCallback {
    private RecyclerView meterList;
    /**
     * Holds the activity itself, set in onCreate, and is used for the loading dialog and network
     * error reporting.
     */
    private Context context3;


    Button getSubmitButton;
    /**
     * Sent with both requests; replaced in onCreate by the isPowerWaterGas intent extra, which
     * also defaults to 1.
     */
    int utilityType = 1;
    /**
     * Raw list of ServiceUnit meters from the GET response; the adapter and the submit code read
     * and change the same objects, so edits survive until submit.
     */
    ArrayList meters = null;
    /**
     * Raw list of ServiceUnit entries used only for their unit names and ids; its first entry is
     * the fallback unit for meters whose unit name is the text "null".
     */
    ArrayList unitTypes = null;
    /**
     * Both flags come from intent extras; a false flag hides that row for every meter and skips
     * its zero-limit check on submit, though its limit is still written to the XML.
     */
    Boolean dailyVisible = true, monthlyVisible = true;
    /**
     * Created in onCreate with a UsageResponseParser, so the response passed to onSuccess carries
     * parsed data such as ServiceUnitUsage.
     */
    ApiRequester presenter = null;
    private TextView voiceInputView;

    /**
     * View wrapper for one alert row (label, limit field, unit picker, switch, hint) inside a
     * meter item; the meter item holds one daily and one monthly instance.
     */
    public class AlertRow {
        View rootView;
        TextView label;
        TextView unitValue;
        EditText limitInput;
        LinearLayout unitSelector;
        CustomSwitchButton alertSwitch;
        TextView hintText;

        public AlertRow(View view) {
            this.rootView = view;
            this.label = (TextView) view.findViewById(R.id.row_switch_text);
            this.unitValue = (TextView) view.findViewById(R.id.row_text_value);
            this.limitInput = (EditText) view.findViewById(R.id.row_textinput);
            this.unitSelector = (LinearLayout) view.findViewById(R.id.select_utility_spinner);
            this.alertSwitch = (CustomSwitchButton) view.findViewById(R.id.row_switch_display);
            this.hintText = (TextView) view.findViewById(R.id.tvSwitchText);

            // showDecimals is read when the row is built, so it must be set from the intent before
            // the adapter creates any view holder; integer mode sets a numeric input type, decimal
            // mode relies on DecimalInputFilter.
            if (showDecimals) {
                this.limitInput.setFilters(new InputFilter[]{new DecimalInputFilter()});
            } else
                this.limitInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }


    //-----------------------------------------------------------------------------------
    // adapter
    //-----------------------------------------------------------------------------------

    public class MeterAdapter extends RecyclerView.Adapter<MeterAdapter.MeterViewHolder> {

        /**
         * Has no state of its own: item count and data come from the activity's meters list.
         */
        public MeterAdapter() {}

        @Override
        public MeterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.high_usage_alert_row, parent, false);
            return new MeterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MeterViewHolder holder, int position) {
            // Binding is delegated so the same code runs for each position, new or recycled
            // holder.
            bindMeter(holder, position);
        }

        /**
         * Order matters here: values and switch states are set before this bind adds its
         * listeners, so the initial setText and setChecked calls reach the model only through the
         * explicit setters below. Any exception, such as a non-numeric limit in parseDouble, ends
         * binding at that point through the outer catch and leaves the row partly bound.
         */
        public void bindMeter(MeterViewHolder holder, final int position) {
            try {
                final ServiceUnit meter = (ServiceUnit) meters.get(position);


                final AlertRow monthly = holder.monthlyRow;
                final AlertRow daily = holder.dailyRow;

                // Both limits are passed through sanitizeNonNegative before use, and the same is
                // done on submit, so display and XML use the same form.
                final String dailyLimit = sanitizeNonNegative(meter.getDailyLimit());
                final String monthlyLimit = sanitizeNonNegative(meter.getMonthlyLimit());

                // bind data
                holder.meterLabel.setText(
                        getDbHelper().getLabelText(getString(R.string.ML_MeterNo), getLanguage())+" : "+meter.getMeterNumber());

                // Only hides; nothing here makes the row visible again when the flag is true.
                if (!monthlyVisible) {
                    monthly.rootView.setVisibility(View.GONE);
                }
                if (!dailyVisible) {
                    daily.rootView.setVisibility(View.GONE);
                }

                daily.limitInput.setText(dailyLimit + "");
                monthly.limitInput.setText(monthlyLimit + "");

                // A positive stored limit turns the switch on, for example "25" gives checked;
                // with "0" the switch keeps whatever state the view already had.
                if (Double.parseDouble(dailyLimit) > 0) {
                    daily.alertSwitch.setChecked(true);
                    ((ServiceUnit) meters.get(position)).setDailyAlertEnabled(true);
                }
                if (Double.parseDouble(monthlyLimit) > 0) {
                    ((ServiceUnit) meters.get(position)).setMonthlyAlertEnabled(true);
                    monthly.alertSwitch.setChecked(true);
                }


                monthly.label.setText(getDbHelper().getLabelText("ML_MonthlyAlert", getLanguage()));
                daily.label.setText(getDbHelper().getLabelText("ML_DailyAlert", getLanguage()));


                // The model flags follow the switch, not the number: when the switch is off the
                // field shows "0" and is disabled, even if the stored limit was positive.
                if (daily.alertSwitch.isChecked()) {
                    daily.limitInput.setEnabled(true);
                    ((ServiceUnit) meters.get(position)).setDailyAlertEnabled(true);
                } else {
                    ((ServiceUnit) meters.get(position)).setDailyAlertEnabled(false);

                    daily.limitInput.setText("0");
                    daily.limitInput.setEnabled(false);
                }

                if (monthly.alertSwitch.isChecked()) {
                    ((ServiceUnit) meters.get(position)).setMonthlyAlertEnabled(true);
                    monthly.limitInput.setEnabled(true);
                } else {
                    ((ServiceUnit) meters.get(position)).setMonthlyAlertEnabled(false);

                    monthly.limitInput.setText("0");
                    monthly.limitInput.setEnabled(false);
                }

                // Daily visibility depends on isAmi and is set after the dailyVisible check, so
                // for an AMI meter this shows the daily row again even when dailyVisible is false.
                if (!meter.isAmi()) {
                    daily.rootView.setVisibility(View.GONE);
                } else {
                    daily.rootView.setVisibility(View.VISIBLE);
                }

                String unitName = meter.getUnitName();

                // A unit name equal to the text "null" is replaced in the model by the first unit
                // type's name and id. If unitTypes is empty or null, the exception is caught and
                // "null" stays as the label.
                try {
                    if (unitName.equalsIgnoreCase("null")) {
                        ((ServiceUnit) meters.get(position)).setUnitName(((ServiceUnit) unitTypes.get(0)).getUnitName());
                        ((ServiceUnit) meters.get(position)).setUnitId(((ServiceUnit) unitTypes.get(0)).getUnitId());
                        unitName = ((ServiceUnit) unitTypes.get(0)).getUnitName();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }


                monthly.unitValue.setText(unitName);
                daily.unitValue.setText(unitName);


                // With zero or one unit type there is nothing to choose, so the picker clicks do
                // nothing and the hint texts are hidden.
                final boolean hasMultipleUnits = isNotEmpty(unitTypes) && unitTypes.size() > 1;

                monthly.unitSelector.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hasMultipleUnits) {
                            // The picker writes the choice into both labels, so a meter's daily
                            // and monthly alerts always share one unit.
                            showUnitPicker(monthly.unitValue, daily.unitValue);
                        }
                    }
                });

                daily.unitSelector.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hasMultipleUnits) {
                            showUnitPicker(daily.unitValue, monthly.unitValue);
                        }
                    }
                });

                if (!hasMultipleUnits) {
                    daily.hintText.setVisibility(View.GONE);
                    monthly.hintText.setVisibility(View.GONE);
                }

                // Turning the switch off zeroes both the field and the model limit, so a disabled
                // alert is sent as 0.
                daily.alertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            if (isChecked) {
                                daily.limitInput.setEnabled(true);
                                ((ServiceUnit) meters.get(position)).setDailyAlertEnabled(true);
                            } else {
                                daily.limitInput.setText("0");
                                daily.limitInput.setEnabled(false);
                                ((ServiceUnit) meters.get(position)).setDailyLimit("0");
                                ((ServiceUnit) meters.get(position)).setDailyAlertEnabled(false);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Copies each edit into the model as raw text; validation happens only on submit.
                daily.limitInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        try {
                            ((ServiceUnit) meters.get(position)).setDailyLimit(daily.limitInput.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                monthly.limitInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        try {
                            ((ServiceUnit) meters.get(position)).setMonthlyLimit(monthly.limitInput.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Only the monthly label is watched because the picker always sets both labels.
                // The chosen name is matched to a unit type case-insensitively and its id stored
                // on the meter; with duplicate names the last match wins, and with no match the
                // old id stays.
                monthly.unitValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (isNotEmpty(unitTypes)) {
                            try {
                                for (int i = 0; i < unitTypes.size(); i++) {
                                    if (monthly.unitValue.getText().toString().equalsIgnoreCase(((ServiceUnit) unitTypes.get(i)).getUnitName())) {
                                        ((ServiceUnit) meters.get(position)).setUnitId(((ServiceUnit) unitTypes.get(i)).getUnitId());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });


                monthly.alertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            if (isChecked) {
                                monthly.limitInput.setEnabled(true);
                                ((ServiceUnit) meters.get(position)).setMonthlyAlertEnabled(true);
                            } else {
                                monthly.limitInput.setText("0");
                                monthly.limitInput.setEnabled(false);
                                ((ServiceUnit) meters.get(position)).setMonthlyLimit("0");
                                ((ServiceUnit) meters.get(position)).setMonthlyAlertEnabled(false);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Only called after setupMeterList has attached the adapter, which happens only when
            // meters is non-empty, so meters is not null here.
            return meters.size();
        }

        /**
         * Holds the meter label and the two AlertRow wrappers so bindMeter does no view lookups.
         */
        public class MeterViewHolder extends RecyclerView.ViewHolder {

            TextView meterLabel;
            AlertRow dailyRow;
            AlertRow monthlyRow;


            public MeterViewHolder(View itemView) {
                super(itemView);

                meterLabel = (TextView) itemView.findViewById(R.id.meter_id);
                dailyRow = new AlertRow(itemView.findViewById(R.id.row_daily_limit));
                monthlyRow = new AlertRow(itemView.findViewById(R.id.row_monthly_limit));
            }
        }
    }


    //-----------------------------------------------------------------------------------
    // decorators
    //-----------------------------------------------------------------------------------

    public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Drawn once under each visible child; its intrinsic height sets the line thickness.
         */
        private Drawable divider;

        public DividerItemDecoration(Drawable divider) {
            this.divider = divider;
        }

        /**
         * Only onDraw is overridden, so item offsets are unchanged and the line is painted beneath
         * the item views. Each line spans the padded width and starts at the child's bottom plus
         * its bottom margin; for example, with a child bottom of 200, margin 8 and a 2 px
         * drawable, the line covers 208 to 210.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                // The cast holds because RecyclerView gives its children
                // RecyclerView.LayoutParams.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    /**
     * Called from the GET success callback, so each successful load adds another divider
     * decoration to the same list.
     */
    private void setupMeterList() {
        // setup meterList
        meterList.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider)));
        if (isNotEmpty(meters)) {
            // A view cache as large as the list keeps scrolled-off rows attached to their bound
            // state, so edits are held in views that are not re-inflated.
            meterList.setItemViewCacheSize(meters.size());
            MeterAdapter meterAdapter = new MeterAdapter();
            meterList.setAdapter(meterAdapter);
        }
    }

    //-----------------------------------------------------------------------------------
    // actions
    //-----------------------------------------------------------------------------------



    private String submitUsageSettings() {
        //send data to server
        try {

            // Builds one MeterDetail per meter in list order while counting enabled alerts whose
            // limit parses to zero; the request is sent only when that count is 0.
            if (meters != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("<HigUsageSetting>");

                int count = 0;
                String message = "";
                for (int i = 0; i < meters.size(); i++) {
                    builder.append("<MeterDetail>");
                    builder.append("<MeterNumber>");

                    ServiceUnit meter = (ServiceUnit) meters.get(i);
                    builder.append(meter.getMeterNumber() + "");
                    builder.append("</MeterNumber>");

                    builder.append("<DayLimit>");

                    final String dailyLimit = sanitizeNonNegative(meter.getDailyLimit());
                    final String monthlyLimit = sanitizeNonNegative(meter.getMonthlyLimit());

                    // For example, one meter with monthly on and limit "0" gives count 1 and the
                    // monthly message; if its daily alert is also on with "0", count becomes 2 and
                    // the general message is shown instead.
                    if (monthlyVisible) {
                        boolean monthAlarmEnabled = meter.isMonthlyAlertEnabled();
                        if (monthAlarmEnabled) {
                            double meterQuantity = Double.parseDouble(monthlyLimit);
                            // A limit that does not parse throws here and the outer catch ends the
                            // submit with no dialog and no request.
                            if (meterQuantity == 0) {
                                count = count + 1;
                                message = getDbHelper().getLabelText("ML_Usage_MonhtlyErr_Msg", getLanguage());
                            }
                        }
                    }

                    if (dailyVisible) {
                        boolean dayAlarmEabled = meter.isDailyAlertEnabled();
                        if (dayAlarmEabled) {
                            double meterQuantity = Double.parseDouble(dailyLimit);
                            if (meterQuantity == 0) {
                                count = count + 1;
                                message = getDbHelper().getLabelText("ML_Usage_DailyErr_Msg", getLanguage());
                            }
                        }
                    }


                    builder.append(dailyLimit + "");
                    builder.append("</DayLimit>");

                    builder.append("<MonthLimit>");
                    builder.append(monthlyLimit + "");
                    builder.append("</MonthLimit>");

                    builder.append("<UnitID>");
                    builder.append(meter.getUnitId() + "");
                    builder.append("</UnitID>");

                    builder.append("</MeterDetail>");
                }
                builder.append("</HigUsageSetting>");

                // The count is summed over all meters and both alert kinds, so the specific
                // message is used only when exactly one limit is missing.
                if (count > 1) {
                    message = getDbHelper().getLabelText("ML_UsageLimitAlert", getLanguage());
                    showErrorDialog(message);

                } else if (count == 1) {
                    showErrorDialog(message);
                } else {
                    String xml = builder.toString();
                    Log.e(" XML : ", "= " + xml);
                    LoadingDialog.showLoading(context3);

                    // Uses the tag that onSuccess matches for the save reply; savedUnit and the
                    // stored preference value are sent as they are, next to the XML.
                    presenter.setHighUsageData("SETHIGHUSAGEDATA_TAG",  savedUnit, getStorage().getValue(ScmAppSettings.Keys.getPreferenceKey()), getLanguage(), utilityType, xml);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The return value is always empty and the click handler ignores it; results arrive
        // through the ApiCallback methods.
        return "";
    }


    /**
     * Lists every unit type name and writes the tapped name into both text views; their change
     * watchers then update the meter's unit id.
     */
    public void showUnitPicker(final TextView textView1, final TextView textView2) {
        try {
            ArrayList utilityTypesList = new ArrayList();
            for (int i = 0; i < unitTypes.size(); i++) {
                utilityTypesList.add(((ServiceUnit) unitTypes.get(i)).getUnitName());
            }

            // The names come from getUnitName, so toArray with a CharSequence array works as long
            // as every name is a String or null.
            final CharSequence[] units = (CharSequence[]) utilityTypesList.toArray(new CharSequence[utilityTypesList.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCustomTitle(Utils.createStyledTextView(this, getDbHelper().getLabelText("ML_UnitType", getLanguage())));
            builder.setItems(units, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    textView1.setText(units[which]);
                    textView2.setText(units[which]);
                }
            });

            // The window attributes are changed on the created dialog before show, so it opens at
            // the bottom with the DialogNoAnim style.
            AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.DialogNoAnim;
            dialog.show();

            // Any exception from these lookups is caught below, after the dialog is already
            // showing.
            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defaultModuleTextSize));
            textView1.setGravity(Gravity.CENTER_HORIZONTAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the loading dialog is closed; nothing is reported to the user.
     */
    @Override
    public void onJsonError(JSONException error, String tag) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void initSpeechButton() {
        // Runs from onCreate after setContentView, so the speakInput view exists; the listener
        // field is already set because field initializers run before onCreate.
        voiceInputView = (TextView) findViewById(R.id.speakInput);
        voiceInputView.setOnClickListener(speechClickListener2);
    }

    @Override
    public void onError(String message, String tag) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onMessage(String message, String tag, int response, ApiResponse error) {
        // NETWORK_ERROR is matched without regard to case; any other message is shown in an update
        // alert.
        LoadingDialog.hideLoading();
        if (message.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            postNetworkError(context3);
        } else {
            Utils.showUpdateAlert(this, message);
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK to the caller, whether or not anything was saved.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls that follow.
        setContentView(R.layout.activity_highusage_notification);
        context3 = this;
        presenter = new ApiRequester(new UsageResponseParser(), this);
        meterList = (RecyclerView) findViewById(R.id.ml_serviceunits2);
        getSubmitButton = (Button) findViewById(R.id.btnSubmit);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_high_usage);
        TextView getText = toolbar.findViewById(R.id.textviewheader);
        getText.setText(getDbHelper().getLabelText("ML_UsageNotifications", getLanguage()));

        getSubmitButton.setText(getDbHelper().getLabelText("ML_Default_Button_Submit", getLanguage()));


        Intent intent = getIntent();

        // The extras must be read before any view holder is created, because AlertRow reads
        // showDecimals and DecimalInputFilter copies decimalPlaces when constructed. Defaults:
        // utility 1, both rows visible, decimals on, 2 places.
        if (intent != null) {
            utilityType = intent.getIntExtra("isPowerWaterGas", 1);
            monthlyVisible = intent.getBooleanExtra("isMonthlyVisible", true);
            dailyVisible = intent.getBooleanExtra("isDailyVisible", true);
            showDecimals = intent.getBooleanExtra("isDecimal", true);
            decimalPlaces = intent.getIntExtra("decimalPlaces", 2);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        meterList.setLayoutManager(layoutManager);

        // The loading dialog is hidden by whichever callback answers; the list is built only when
        // the GET succeeds.
        LoadingDialog.showLoading(context3);
        presenter.getHighUsageData("GETHIGNUSAGEDATA_TAG", savedUnit, getStorage().getValue(ScmAppSettings.Keys.getPreferenceKey()), getLanguage(), utilityType);


        getSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitUsageSettings();
            }
        });

        initSpeechButton();

        initActivity(this);

        showCustomMessage(1);
    }

    /**
     * Starts the system speech recognizer with the default locale and request code 100; a device
     * with no recognizer gets a short toast instead.
     */
    private View.OnClickListener speechClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.app_language));

            try {
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException a) {
                Toast t = Toast.makeText(getApplicationContext(), getString(R.string.speach_not_supported), Toast.LENGTH_SHORT);
                t.show();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up button goes through the same path as the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //-----------------------------------------------------------------------------------
    // callbacks
    //-----------------------------------------------------------------------------------

    @Override
    public void onSuccess(ApiResponse response, String tag) {
        LoadingDialog.hideLoading();

        // The loading dialog is hidden first, so a null response or tag only ends the wait.
        if (response == null || tag == null) {
            return;
        }

        try {
            if (response.isSuccess()) {

                // The tags are compared verbatim with the strings passed to getHighUsageData and
                // setHighUsageData; an unknown tag or an unsuccessful response does nothing more.
                switch (tag) {
                    case "GETHIGNUSAGEDATA_TAG":
                        // Data of any other type is ignored and the list stays empty.
                        if (response.getData() instanceof ServiceUnitUsage) {
                            ServiceUnitUsage unitusage = (ServiceUnitUsage) response.getData();
                            meters = unitusage.getServiceUnits();
                            unitTypes = unitusage.getServiceTypes();
                            setupMeterList();
                        }
                        break;

                    case "SETHIGHUSAGEDATA_TAG":
                        // The save reply's data is shown as text with showErrorDialog whether it
                        // reports success or a problem.
                        showErrorDialog((String) response.getData());
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts unsigned decimal input, caps its length and limits the digits after the decimal point.
     */
    public class DecimalInputFilter extends DigitsKeyListener {
        /**
         * Copied from the activity's decimalPlaces when the filter is created, so later changes to
         * that field do not reach existing rows.
         */
        private int maxDecimals = decimalPlaces;

        public DecimalInputFilter() {
            // Unsigned with decimal point, so the parent filter lets through only digits and one
            // point.
            super(false, true);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The parent returns null when it keeps the input unchanged, otherwise the reduced
            // text, which then replaces the source below.
            CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
            try {
                String destText = dest.toString();
                // Length cap on the current text: 8 characters without a point, 9 with one; at
                // that length any insertion is rejected, for example "12345678" refuses a ninth
                // digit.
                if (destText.contains(".")) {
                    if (destText.length() == 9) {
                        return "";
                    }
                } else if (destText.length() == 8) {
                    return "";
                }

                if (filtered != null) {
                    source = filtered;
                    start = 0;
                    end = filtered.length();
                }

                int inputLength = end - start;
                // Empty input, such as a deletion, is always passed through.
                if (inputLength == 0) {
                    return source;
                }

                int destLength = dest.length();
                // a decimal point already before the cursor
                for (int i = 0; i < dstart; i++) {
                    // With a point before the cursor, the digits after it are counted; for dest
                    // "12.5", 2 places and "7" at the end, 4 minus 3 plus 1 gives 2 and is
                    // accepted, while a further digit gives 3 and is rejected.
                    if (dest.charAt(i) == '.') {
                        return destLength - (i + 1) + inputLength <= maxDecimals
                                ? new SpannableStringBuilder(source, start, end) : "";
                    }
                }

                // a decimal point inside the inserted text
                for (int i = start; i < end; i++) {
                    if (source.charAt(i) == '.') {
                        // Counts the digits that would follow an inserted point; typing "." at
                        // index 2 of "12345" with 2 places gives 5 minus 2 plus 0 equals 3, so it
                        // is rejected.
                        if (destLength - dend + (end - (i + 1)) > maxDecimals) {
                            return "";
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns a copy of the accepted range, which keeps any spans from the source.
            return new SpannableStringBuilder(source, start, end);
        }
    }
}
