/*
 * Binds a RecyclerView of FormField rows and picks each row's layout from the SmartForm type
 * number. Date and option rows get a tappable text that is handed to click listeners, and every
 * other type gets an edit text or an auto-complete search box. formAt creates a row's SmartForm on
 * first use, so view-type lookup and binding never see a null form. Edit rows get a TextWatcher
 * chosen per type and built with this adapter. onFieldChanged refreshes a row's dependent child
 * rows, and toMinutes and toClockText convert between stored minutes and the shown hh:mm text.
 */
package com.solsavo.scm_mobile.adapters.smartform;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.dataset.dynamicform.FormField;
import com.solsavo.scm_mobile.dataset.dynamicform.SmartForm;
import com.solsavo.scm_mobile.utilities.ClearableEditText;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import app.smartform.FormSource;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows the fields of a smart form, one row per FormField, by SmartForm type: 1 text, 2 number,
 * 3 decimal ("DecimalPlaces" in the field JSON), 4 phone, 5 date, 6 duration (hh:mm, stored as
 * minutes), 7 option list (opened by the host), 8 multi-line text. Every edit is written back into
 * the field's SmartForm; a text row with "SearchType" in the field JSON searches zip codes ("2") or
 * cities/states as it is typed. A child row (IsChild with a ParentPosition) shows only while its parent
 * row has a value.
 */
public class SmartFormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types are the SmartForm type numbers themselves. Only 5 and 7 get the
     * DateTimeViewHolder, and every other number, including unknown ones, gets the input holder.
     */
    static final int TYPE_DATE = 5, TYPE_OPTION = 7;

    /**
     * This is the caller's list, held by reference. SmartFormFragment clears and refills this same
     * list and then notifies the adapter.
     */
    List<FormField> items;
    StringBuffer formatBuffer = new StringBuffer();
    Activity activity;
    Date fromDate, toDate;
    List<String> sections;
    ScmDBHelper dbHelper;
    String userKey;
    private View.OnClickListener optionClickListener;
    private DatePickerClickListener dateClickListener;

    public SmartFormAdapter(Activity activity, List<FormField> items, List<String> holidays, View.OnClickListener optionClickListener) {
        this.activity = activity;
        this.items = items;
        this.sections = holidays;
        this.optionClickListener = optionClickListener;
        dbHelper = ScmDBHelper.getInstance(activity);
        userKey = SharedprefStorage.getInstance(activity).getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        // One date listener is shared by all date rows, so each row has to tell it which row was
        // tapped through its view tags.
        dateClickListener = new DatePickerClickListener(this);
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    /**
     * The empty before and on methods leave subclasses to implement only afterTextChanged.
     * editText is set only when the watched view is a ClearableEditText and is null otherwise.
     */
    abstract class BaseTextWatcher implements TextWatcher {
        TextView view;
        ClearableEditText editText;

        BaseTextWatcher(TextView view) {
            this.view = view;
            if (view instanceof ClearableEditText) {
                editText = (ClearableEditText) view;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    class FormattedInputViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ClearableEditText editText;
        AutoCompleteTextView searchInput;
        TextWatcher watcher;

        /**
         * Both holders inflate the same row layout and hide the part they don't use: the input
         * holder hides the value text, and the date holder hides the input.
         */
        FormattedInputViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.smart_form_label);
            editText = view.findViewById(R.id.smart_form_input);
            searchInput = view.findViewById(R.id.smart_form_search);
            view.findViewById(R.id.smart_form_value).setVisibility(View.GONE);
        }
    }

    class DateTimeViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        TextView dateText;

        DateTimeViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.smart_form_label);
            dateText = view.findViewById(R.id.smart_form_value);
            view.findViewById(R.id.smart_form_input).setVisibility(View.GONE);
        }
    }

    /**
     * When the field has no SmartForm, an empty one is created and stored on the field. Later
     * reads and writes then land on that same stored object instead of a new one on each call.
     */
    private SmartForm formAt(int position) {
        SmartForm smartForm = items.get(position).getSmartForm();
        if (smartForm == null) {
            smartForm = new SmartForm();
            items.get(position).setSmartForm(smartForm);
        }
        return smartForm;
    }

    /**
     * An empty or unparsable field JSON both give an empty object, so optString and optInt then
     * return their defaults ("" and the given fallback).
     */
    private JSONObject fieldJson(FormField field) {
        try {
            return new JSONObject(TextUtils.isEmpty(field.getField()) ? "{}" : field.getField());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return formAt(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.smart_form_row, parent, false);
        if (viewType == TYPE_DATE || viewType == TYPE_OPTION) {
            return new DateTimeViewHolder(view);
        }
        return new FormattedInputViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FormField field = items.get(position);
        SmartForm smartForm = formAt(position);
        // The label falls back to the SmartForm title when the field has no label name, and
        // mandatory rows get " *", e.g. "Email" becomes "Email *".
        String label = TextUtils.isEmpty(field.getLabelName()) ? smartForm.getTitle() : field.getLabelName();
        if (field.isMandatory()) {
            label = label + " *";
        }
        // Holders are recycled, so visibility is set on every bind. A row hidden at an earlier
        // position must be shown again here.
        setRowVisible(holder.itemView, isParentFilled(field));

        if (holder instanceof DateTimeViewHolder) {
            DateTimeViewHolder dateHolder = (DateTimeViewHolder) holder;
            dateHolder.label.setText(label);
            dateHolder.dateText.setText(smartForm.getValue());
            // The row keeps its position and raw field JSON under keyed tags. SmartFormFragment's
            // option listener reads both to build its list. An empty field JSON is stored as "{}"
            // so it still parses there.
            dateHolder.dateText.setTag(dateHolder);
            dateHolder.dateText.setTag(R.id.smart_form_position, position);
            dateHolder.dateText.setTag(R.id.smart_form_json, TextUtils.isEmpty(field.getField()) ? "{}" : field.getField());
            // Type 5 gets the shared date listener, and type 7 gets the option listener passed in
            // by the host.
            dateHolder.dateText.setOnClickListener(smartForm.getType() == TYPE_DATE ? dateClickListener : optionClickListener);
            return;
        }

        FormattedInputViewHolder inputHolder = (FormattedInputViewHolder) holder;
        ClearableEditText editText = inputHolder.editText;
        inputHolder.label.setText(label);
        // A non-empty SearchType swaps the edit text for the auto-complete box and returns before
        // any watcher is set up.
        String searchType = fieldJson(field).optString("SearchType");
        editText.setVisibility(TextUtils.isEmpty(searchType) ? View.VISIBLE : View.GONE);
        inputHolder.searchInput.setVisibility(TextUtils.isEmpty(searchType) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(searchType)) {
            bindSearch(inputHolder.searchInput, smartForm, searchType);
            return;
        }
        // The watcher from the previous bind is removed before setText. Otherwise, setting this
        // row's value would fire a watcher built for another position, and the edit text would
        // gain one more listener on every rebind.
        if (inputHolder.watcher != null) {
            editText.removeTextChangedListener(inputHolder.watcher);
        }
        // The row position goes in the plain tag. For type 3, the keyed position tag is then set
        // to the decimal place count, or -1 when "DecimalPlaces" is absent.
        editText.setTag(position);
        TextWatcher watcher;
        switch (smartForm.getType()) {
            case 2:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                watcher = new RecalcValueWatcher(this, editText);
                break;
            case 3:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editText.setTag(R.id.smart_form_position, fieldJson(field).optInt("DecimalPlaces", -1));
                watcher = new DecimalLimitWatcher(this, editText);
                break;
            case 4:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                watcher = new DashFormatWatcher(this, editText, inputHolder);
                break;
            case 6:
                editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
                watcher = new FormattedValueWatcher(this, editText, smartForm);
                break;
            case 8:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                watcher = new LoggingValueWatcher(this, editText);
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                watcher = new SimpleValueWatcher(this, editText);
                break;
        }
        // Duration rows show the stored minutes as hh:mm, e.g. "90" becomes "01:30". setText runs
        // before addTextChangedListener, so binding does not trigger the new watcher.
        editText.setText(smartForm.getType() == 6 ? toClockText(smartForm.getValue()) : smartForm.getValue());
        editText.addTextChangedListener(watcher);
        inputHolder.watcher = watcher;
    }

    /**
     * Zip code (SearchType "2") or city/state rows: the typed text is searched through
     * SmartFormAutoCompleteAdapter; a picked row's zip code or city becomes the value and its
     * source.
     */
    private void bindSearch(final AutoCompleteTextView searchInput, final SmartForm smartForm, final String searchType) {
        // A new search adapter with an empty list is made on each bind. Its selection callback
        // writes the chosen text straight into this row's SmartForm.
        final SmartFormAutoCompleteAdapter searchAdapter = new SmartFormAutoCompleteAdapter(activity, new ArrayList(), searchType,
                new SmartFormAutoCompleteAdapter.SelectionListener() {
                    @Override
                    public void onTextSelected(String text) {
                        smartForm.setValue(text);
                    }
                });
        // The adapter is detached, and setText is called with filtering off, so showing the stored
        // value does not start a search.
        searchInput.setAdapter(null);
        searchInput.setText(smartForm.getValue(), false);
        searchInput.setAdapter(searchAdapter);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                FormSource place = searchAdapter.getItem(index);
                if (place != null) {
                    // A SearchType of "2" (any case) takes the zip code, and any other value takes
                    // the city or state. The picked place is kept as the source next to the value.
                    String value = searchType.equalsIgnoreCase("2") ? place.getZipCode() : place.getCityOrState();
                    searchInput.setText(value, false);
                    smartForm.setValue(value);
                    smartForm.setSource(place);
                }
            }
        });
    }

    /**
     * Non-child rows, and child rows whose parent position is null or out of range, always show.
     * Otherwise the row shows only if the parent has a SmartForm with a non-empty value. For
     * example, parent 3 in a 10-item list with value "" hides the row.
     */
    private boolean isParentFilled(FormField field) {
        Integer parent = field.getParentPosition();
        if (!field.isChild() || parent == null || parent < 0 || parent >= items.size()) {
            return true;
        }
        SmartForm parentForm = items.get(parent).getSmartForm();
        return parentForm != null && !TextUtils.isEmpty(parentForm.getValue());
    }

    private void setRowVisible(View row, boolean visible) {
        // GONE alone would leave the row's slot in place, so the height is also set to 0. Setting
        // WRAP_CONTENT brings the slot back. The cast relies on the row having RecyclerView layout
        // params.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) row.getLayoutParams();
        params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        row.setLayoutParams(params);
        row.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the rows that depend on the given row.
     */
    void onFieldChanged(int position) {
        // Every item is scanned on each call. Each child that points at this position is rebound
        // through notifyItemChanged, which runs isParentFilled again. The rebind is posted to the
        // UI thread, so callers on other threads can use this method.
        for (int i = 0; i < items.size(); i++) {
            Integer parent = items.get(i).getParentPosition();
            if (items.get(i).isChild() && parent != null && parent == position) {
                final int child = i;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(child);
                    }
                });
            }
        }
    }

    /**
     * "hh:mm" (or plain minutes) to a count of minutes, e.g. "01:30" gives "90". Text that is not a
     * duration is returned as it is.
     */
    String toMinutes(String text) {
        // "2:05" gives "125" and "45" gives "45". "1:2:3" splits into three parts, so the whole
        // text is parsed, which fails, and it comes back unchanged. Null text also ends in the
        // catch and is returned as is.
        try {
            String[] parts = text.trim().split(":");
            if (parts.length == 2) {
                return String.valueOf(Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim()));
            }
            return String.valueOf(Integer.parseInt(text.trim()));
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * "125" gives "02:05" and "1500" gives "25:00", so hours do not wrap at 24. Non-numeric or
     * null text is returned unchanged. Locale.US keeps the digits ASCII on any device locale.
     */
    private String toClockText(String minutes) {
        try {
            int total = Integer.parseInt(minutes.trim());
            return String.format(java.util.Locale.US, "%02d:%02d", total / 60, total % 60);
        } catch (Exception e) {
            return minutes;
        }
    }
}
