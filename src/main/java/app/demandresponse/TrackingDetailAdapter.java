/*
 * Binds a list of MultiMeterData rows into one detail-card layout, whose look depends on a mode
 * fixed at construction. Mode 0 shows an opt-in switch, mode 1 shows the same text without the
 * switch, and any other mode shows an event-date card that reports taps to the ChartViewListener.
 * Opt-in taps go through onOptInClick, which either notifies the RequestTrackingListener at once
 * or opens a confirmation dialog whose answer OptInCallback applies. Both paths record the new
 * state by writing "Opt In" or "Opt Out" into the row's third value, which the next bind reads to
 * set the switch.
 */
package app.demandresponse;

import app.model.MultiMeterData;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.switch_button_helper.CustomSwitchButton;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Uses a raw ArrayList, and every element is cast to MultiMeterData when bound or clicked, so any
 * other element type fails with a ClassCastException.
 */
public final class TrackingDetailAdapter extends RecyclerView.Adapter {


    private ArrayList items;
    private LayoutInflater inflater;

    private Context context;

    private RequestTrackingListener clickListener;

    private ChartViewListener chartListener;

    /**
     * Set once in the constructor and never changed, so every row takes the same branch in
     * onBindViewHolder.
     */
    private int mode;

    /**
     * Passed with each getLabelText lookup; the constructor rejects null.
     */
    private String languageCode;

    private SharedprefStorage prefs;

    private ScmDBHelper dbHelper;

    /**
     * Class to initializes the adapter with context, data, and listeners.
     */
    public TrackingDetailAdapter(Context context, ArrayList requestTrackingDataList, RequestTrackingListener clickListener, ChartViewListener cahrtViewListener, int mode, String languageCode) {
        super();
        // The context, the list and both listeners must be non-null; a null throws here before any
        // field is set.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(requestTrackingDataList, "requestTrackingDataList");
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        Intrinsics.checkNotNullParameter(cahrtViewListener, "cahrtViewListener");
        this.context = context;
        // The list is stored by reference. The caller's later edits show through getItemCount and
        // binding, and the status writes in onOptInClick and OptInCallback change the caller's own
        // objects.
        this.items = requestTrackingDataList;
        this.clickListener = clickListener;
        this.chartListener = cahrtViewListener;
        this.mode = mode;
        Intrinsics.checkNotNull(languageCode);
        this.languageCode = languageCode;
        SharedprefStorage instance = SharedprefStorage.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance(...)");
        this.prefs = instance;
        // The database helper and the inflater are obtained once here and reused for every row.
        this.dbHelper = ScmDBHelper.getInstance(context);
        LayoutInflater from = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(from, "from(...)");
        this.inflater = from;
    }

    /**
     * Summary: Called when RecyclerView needs a new ViewHolder to represent an item.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // viewType is ignored because every row uses the same layout. attachToRoot is false
        // because RecyclerView adds the view itself.
        View v = inflater.inflate(R.layout.layout_request_tracking_detail_row, parent, false);
        Intrinsics.checkNotNullExpressionValue(v, "inflate(...)");
        return new DetailViewHolder(v);
    }

    /**
     * Summary: Returns the total number of items in the list.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Summary: Binds data to the ViewHolder at the given position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The element cast assumes a MultiMeterData. The holder cast holds because
        // onCreateViewHolder only creates DetailViewHolder.
        Object obj = items.get(position);
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        MultiMeterData data = (MultiMeterData) obj;
        DetailViewHolder detailHolder = (DetailViewHolder) holder;

        // Each static label reads a string resource as a key, passes it with languageCode to
        // getLabelText, then appends a colon. These run before the mode branch so that a branch
        // can override them.
        detailHolder.getDetailLabel().setText(dbHelper.getLabelText(context.getString(R.string.ML_PickMeter_LblDetails), languageCode) + ":");
        detailHolder.getAmountLabel().setText(dbHelper.getLabelText(context.getString(R.string.ML_PickMeter_LblAmount), languageCode) + ":");
        detailHolder.getStatusLabel().setText(dbHelper.getLabelText(context.getString(R.string.ML_PickMeter_lblStatus), languageCode) + ":");
        detailHolder.getStatusValue().setText(dbHelper.getLabelText(context.getString(R.string.ML_mapMarker_Energyusage), languageCode) + ":");

        // Mode 0 sets the switch from the third value. A case-insensitive match of "Opt In" turns
        // it on; anything else, including "Opt Out" or null, turns it off.
        if (mode == 0) {
            detailHolder.getTitleView().setText(data.getFirstLabel());
            detailHolder.getSubtitleView().setText(data.getSecondLabel());
            detailHolder.getDetailView().setText(data.getFourthValue());
            detailHolder.getAmountView().setText(formatStatusLabel(data.getSecondValue()));
            detailHolder.getChartButton().setVisibility(View.GONE);
            if (StringsKt.equals(data.getThirdValue(), "Opt In", true)) {
                detailHolder.getOptInSwitch().setChecked(true);
                // Clickable, enabled and focusable all get the same isOptInEnabled result,
                // computed from the switch state just set. So an on switch is usable only with the
                // opt-out permission, and an off switch only with the opt-in permission.
                detailHolder.getOptInSwitch().setClickable(isOptInEnabled(GlobalAccess.getInstance().isAllowed("Efficiency.DemandResponse.OptIN"), GlobalAccess.getInstance().isAllowed("Efficiency.DemandResponse.OptOUT"), detailHolder.getOptInSwitch().isChecked()));
                detailHolder.getOptInSwitch().setEnabled(isOptInEnabled(GlobalAccess.getInstance().isAllowed("Efficiency.DemandResponse.OptIN"), GlobalAccess.getInstance().isAllowed("Efficiency.DemandResponse.OptOUT"), detailHolder.getOptInSwitch().isChecked()));
                detailHolder.getOptInSwitch().setFocusable(isOptInEnabled(GlobalAccess.getInstance().isAllowed("Efficiency.DemandResponse.OptIN"), GlobalAccess.getInstance().isAllowed("Efficiency.DemandResponse.OptOUT"), detailHolder.getOptInSwitch().isChecked()));
            } else if (!StringsKt.equals(data.getThirdValue(), "Opt In", true)) {
                detailHolder.getOptInSwitch().setChecked(false);
                detailHolder.getOptInSwitch().setClickable(isOptInEnabled(GlobalAccess.getInstance().isAllowed("Efficiency.DemandResponse.OptIN"), GlobalAccess.getInstance().isAllowed("Efficiency.DemandResponse.OptOUT"), detailHolder.getOptInSwitch().isChecked()));
                detailHolder.getOptInSwitch().setEnabled(isOptInEnabled(GlobalAccess.getInstance().isAllowed("Efficiency.DemandResponse.OptIN"), GlobalAccess.getInstance().isAllowed("Efficiency.DemandResponse.OptOUT"), detailHolder.getOptInSwitch().isChecked()));
                detailHolder.getOptInSwitch().setFocusable(isOptInEnabled(GlobalAccess.getInstance().isAllowed("Efficiency.DemandResponse.OptIN"), GlobalAccess.getInstance().isAllowed("Efficiency.DemandResponse.OptOUT"), detailHolder.getOptInSwitch().isChecked()));
            }

            // The listener is reset on every bind and captures this bind's position. The holder is
            // passed so the click handler can read the switch state after the tap.
            detailHolder.getOptInSwitch().setOnClickListener((view) -> onOptInClick(holder,this, position, view));
        } else if (mode == 1) {
            detailHolder.getTitleView().setText(data.getFirstLabel());
            detailHolder.getSubtitleView().setText(data.getSecondLabel());
            detailHolder.getDetailView().setText(data.getFourthValue());
            detailHolder.getAmountView().setText(formatStatusLabel(data.getSecondValue()));
            detailHolder.getOptInSwitch().setVisibility(View.GONE);
            detailHolder.getChartButton().setVisibility(View.GONE);
        } else {
            // Covers any mode other than 0 or 1. The status label set above is replaced with the
            // event-date label, and the detail text comes from the fifth value instead of the
            // fourth. A tap anywhere on the card goes to onChartClick.
            detailHolder.getOptInContainer().setVisibility(View.VISIBLE);
            detailHolder.getStatusLabel().setText(dbHelper.getLabelText(context.getString(R.string.ML_PickMeter_LblEventDate), languageCode) + ":");
            detailHolder.getTitleView().setText(data.getFirstLabel());
            detailHolder.getDetailView().setText(data.getFifthValue());
            detailHolder.getSubtitleView().setText(data.getSecondLabel());
            detailHolder.getChartContainer().setVisibility(View.GONE);
            detailHolder.getOptInSwitch().setVisibility(View.GONE);
            detailHolder.getChartButton().setVisibility(View.VISIBLE);
            detailHolder.getCardView().setOnClickListener((view) -> onChartClick(this, position, view));

        }
    }

    /**
     * When the switch was on before the tap, the change waits for a confirmation dialog whose
     * answer OptInCallback handles. Otherwise the listener is told right away with true and the
     * row is marked "Opt In".
     */
    private static final void onOptInClick(RecyclerView.ViewHolder holder,TrackingDetailAdapter adapter, int position, View view) {
        Intrinsics.checkNotNullParameter(holder, "$holder");
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        // CustomSwitchButton toggles before its click listener runs, so the state before the tap
        // (opted in: confirm the opt-out) is the opposite of isChecked() here.
        if (!((DetailViewHolder) holder).getOptInSwitch().isChecked()) {
            // The dialog title, message and both button texts are each looked up by resource key
            // and languageCode. The callback keeps the adapter, position and holder so that its
            // answer can update the same row.
            Context context = adapter.context;
            ScmDBHelper scmDBHelper = adapter.dbHelper;
            Intrinsics.checkNotNull(scmDBHelper);
            String configValue = scmDBHelper.getLabelText(adapter.context.getResources().getString(R.string.ML_KeyTitle_OptIn), adapter.languageCode);
            ScmDBHelper scmDBHelper2 = adapter.dbHelper;
            Intrinsics.checkNotNull(scmDBHelper2);
            String configValue2 = scmDBHelper2.getLabelText(adapter.context.getResources().getString(R.string.ML_OPT_IN_MESSAGE), adapter.languageCode);
            ScmDBHelper scmDBHelper3 = adapter.dbHelper;
            Intrinsics.checkNotNull(scmDBHelper3);
            String configValue3 = scmDBHelper3.getLabelText(adapter.context.getResources().getString(R.string.ML_KeyStatement_opt_Yes), adapter.languageCode);
            ScmDBHelper scmDBHelper4 = adapter.dbHelper;
            Intrinsics.checkNotNull(scmDBHelper4);
            SCMUtils.showConfirmDialog(context, configValue, configValue2, configValue3, scmDBHelper4.getLabelText(adapter.context.getResources().getString(R.string.ML_OptIn_Btncancel), adapter.languageCode), new TrackingDetailAdapter.OptInCallback(adapter, position, holder), true);
            // Returning here leaves the listener unnotified and the third value unchanged until
            // OptInCallback runs.
            return;
        }
        // The switch is on after the tap. The listener is told true first, then the row is marked
        // so a later rebind keeps the switch on.
        RequestTrackingListener requestTrackingListener = adapter.clickListener;
        Intrinsics.checkNotNull(requestTrackingListener);
        Object obj = adapter.items.get(position);
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        requestTrackingListener.onOptInChanged((MultiMeterData) obj, true);
        ((MultiMeterData) adapter.items.get(position)).setThirdValue("Opt In");
    }

    /**
     * Forwards only the bound position to the chart listener. The row's data is not passed, so the
     * receiver must look it up by index.
     */
    private static final void onChartClick(TrackingDetailAdapter adapter, int position, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        ChartViewListener chartViewListener = adapter.chartListener;
        if (chartViewListener != null) {
            chartViewListener.onChartClick(position);
        }
    }

    /**
     * Summary: Formats the status label string based on the input value.
     */
    public final String formatStatusLabel(String value) {
        // Only a value containing a space is parsed: its first space-separated token is read as an
        // integer, and a non-numeric token counts as 0. Code 1 gives the pending label and codes 2
        // to 7 give the failed label. Anything else, including a value without a space, is
        // returned unchanged. Examples: "1 Sent" gives the pending text, "4 Error" the failed
        // text, and "abc def" and "7" come back as given.
        Intrinsics.checkNotNullParameter(value, "value");
        String label = value;
        Integer intOrNull = null;
        if (StringsKt.contains(value, " ", false)) {
            intOrNull = StringsKt.toIntOrNull(StringsKt.split(value, new String[]{" "}, false, 0).get(0)) == null ? Integer.valueOf(0) : StringsKt.toIntOrNull(StringsKt.split(value, new String[]{" "}, false, 0).get(0));
        }
        Integer code = intOrNull;

        // code is null when the value had no space, so each comparison checks for null before
        // unboxing.
        if (code != null && code == 1) {
            ScmDBHelper scmDBHelper = dbHelper;
            Intrinsics.checkNotNull(scmDBHelper);
            label = scmDBHelper.getLabelText(context.getString(R.string.ML_Status_Pending), languageCode);
            Intrinsics.checkNotNullExpressionValue(label, "getLabelText(...)");
        } else if ((code != null && code == 2) || ((code != null && code == 3) || ((code != null && code == 4) || ((code != null && code == 5) || ((code != null && code == 6) || (code != null && code == 7)))))) {
            ScmDBHelper scmDBHelper2 = dbHelper;
            Intrinsics.checkNotNull(scmDBHelper2);
            label = scmDBHelper2.getLabelText(context.getString(R.string.ML_StatusName_Failed), languageCode);
            Intrinsics.checkNotNullExpressionValue(label, "getLabelText(...)");
        }
        return label;
    }

    /**
     * Summary: Callback handling the result of the opt-in confirmation dialog.
     */
    public static final class OptInCallback implements SCMUtils.DialogCallback {

        /**
         * The adapter, position and holder captured when the dialog opened. The position is not
         * re-read, so it refers to the row index at the time of the tap.
         */
        final TrackingDetailAdapter adapter;
        final int position;
        final RecyclerView.ViewHolder holder;
        OptInCallback(TrackingDetailAdapter adapter, int position, RecyclerView.ViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onResult(int index) {
            // Index 0 confirms the change to off. Index 2 turns the switch back on, restoring the
            // state before the tap. Any other index leaves the switch off without notifying the
            // listener or changing the row.
            if (index != 0) {
                if (index == 2) {
                    DetailViewHolder detailVH = (DetailViewHolder) holder;
                    detailVH.getOptInSwitch().setChecked(true);
                }
                return;
            }
            // The listener hears false before the row is marked "Opt Out", in the same order as
            // the opt-in path.
            RequestTrackingListener requestTrackingListener = adapter.getClickListener();
            Intrinsics.checkNotNull(requestTrackingListener);
            Object obj = TrackingDetailAdapter.getItems(adapter).get(position);
            Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
            requestTrackingListener.onOptInChanged((MultiMeterData) obj, false);
            ((MultiMeterData) TrackingDetailAdapter.getItems(adapter).get(position)).setThirdValue("Opt Out");
            return;
        }
    }

    public final RequestTrackingListener getClickListener() {
        return clickListener;
    }

    /**
     * A static accessor that OptInCallback uses to reach the adapter's backing list.
     */
    public static final ArrayList getItems(TrackingDetailAdapter adapter) {
        return adapter.items;
    }

    /**
     * Whether the opt-in switch may be toggled, given the permissions and its current state.
     */
    public final boolean isOptInEnabled(boolean isOptInAllowed, boolean isOptOutAllowed, boolean isChecked) {
        // Checked with opt-out allowed gives true, checked without it gives false, and unchecked
        // gives isOptInAllowed. For example, (true, false, true) returns false and (true, false,
        // false) returns true.
        if (!isChecked || !isOptOutAllowed) {
            return !isChecked && isOptInAllowed;
        }
        return true;
    }

    /**
     * ViewHolder class holding the views of the detail row layout.
     */
    public static final class DetailViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView subtitleView;
        private TextView detailView;
        private TextView amountView;
        private CustomSwitchButton optInSwitch;
        private LinearLayout optInContainer;
        private LinearLayout chartContainer;
        private CardView cardView;
        private TextView detailLabel;
        private TextView amountLabel;
        private TextView statusLabel;
        private TextView statusValue;
        private TextView chartButton;

        public DetailViewHolder(View itemView) {
            super(itemView);

            // Each view is looked up once by id. A missing id makes the null check throw, and a
            // view of another type makes the cast throw.
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // Field names differ from the ids: titleView reads meter_location, amountView reads
            // status, statusValue reads energy_usage and chartButton reads bt_view_report.
            View findViewById = itemView.findViewById(R.id.meter_location);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.titleView = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.address);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.subtitleView = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.details_value);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            this.detailView = (TextView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.status);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
            this.amountView = (TextView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.opt_in_switch);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
            this.optInSwitch = (CustomSwitchButton) findViewById5;
            View findViewById6 = itemView.findViewById(R.id.optin_layout);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
            this.optInContainer = (LinearLayout) findViewById6;
            View findViewById7 = itemView.findViewById(R.id.chart_layout);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
            this.chartContainer = (LinearLayout) findViewById7;
            View findViewById8 = itemView.findViewById(R.id.event_card_view);
            Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(...)");
            this.cardView = (CardView) findViewById8;
            View findViewById9 = itemView.findViewById(R.id.details);
            Intrinsics.checkNotNullExpressionValue(findViewById9, "findViewById(...)");
            this.detailLabel = (TextView) findViewById9;
            View findViewById10 = itemView.findViewById(R.id.amount);
            Intrinsics.checkNotNullExpressionValue(findViewById10, "findViewById(...)");
            this.amountLabel = (TextView) findViewById10;
            View findViewById11 = itemView.findViewById(R.id.label_status);
            Intrinsics.checkNotNullExpressionValue(findViewById11, "findViewById(...)");
            this.statusLabel = (TextView) findViewById11;
            View findViewById12 = itemView.findViewById(R.id.energy_usage);
            Intrinsics.checkNotNullExpressionValue(findViewById12, "findViewById(...)");
            this.statusValue = (TextView) findViewById12;
            View findViewById13 = itemView.findViewById(R.id.bt_view_report);
            Intrinsics.checkNotNullExpressionValue(findViewById13, "findViewById(...)");
            this.chartButton = (TextView) findViewById13;
        }

        public final CardView getCardView() {
            return cardView;
        }

        public final LinearLayout getChartContainer() {
            return chartContainer;
        }

        public final CustomSwitchButton getOptInSwitch() {
            return optInSwitch;
        }

        public final TextView getChartButton() {
            return chartButton;
        }

        public final TextView getStatusLabel() {
            return statusLabel;
        }

        public final TextView getDetailView() {
            return detailView;
        }

        public final TextView getAmountLabel() {
            return amountLabel;
        }

        public final TextView getSubtitleView() {
            return subtitleView;
        }

        public final TextView getDetailLabel() {
            return detailLabel;
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final TextView getStatusValue() {
            return statusValue;
        }

        public final TextView getAmountView() {
            return amountView;
        }

        public final LinearLayout getOptInContainer() {
            return optInContainer;
        }

    }
}
