/*
 * Backs a ViewPager with one arc-gauge page per PowerUsageConfig item, and a shared DeviceInfo
 * summary supplies the cost, due and date text on every page. The constructor loads per-user
 * labels from the database helper and sizes a holder array to the item count. instantiateItem
 * inflates a page, binds its text, sizes the gauge and stores the ViewHolder at its position.
 * bindPosition later looks that holder up to drive updateGauge, which notifies the listener and
 * then either sets the progress at once or animates it the first time a config is shown. The first
 * page is animated once at creation, guarded by the initialized flag.
 */
package app.dashboard.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.base.BaseActivity;
import app.report.DeviceInfo;
import app.report.PowerUsageConfig;
import app.util.Utils;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.dashboard.controller.ActModernDashboard;
import com.solsavo.scm_mobile.utilities.MetricPrefixFormatter;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.customviews.ArcProgress;

import java.util.ArrayList;

public class ConsumptionPagerAdapter
        extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Raw list; each element is cast to PowerUsageConfig where it is used. Its size at
     * construction fixes the length of holders, so adding items later would make instantiateItem
     * write past the end of that array.
     */
    private ArrayList items = null;
    private ArrayList extras = null;
    private boolean initialized = false;
    /**
     * Kept as is when building the due label in initLabels throws.
     */
    private String dueLabel = "Due on";

    private String usageLabel;
    private String costLabel;

    private String unitLabel;
    private String emptyLabel;

    private DeviceInfo summary = null;

    /**
     * Both values are computed once per adapter and become the second and third arguments of
     * formatDateRange in bindItem.
     */
    private final String accountId = SCMUtils.getDatePattern();
    private final String serviceType = Utils.getDateFormat();

    private ScmDBHelper dbHelper;
    private String userId;
    /**
     * One slot per item, filled by instantiateItem. A slot stays null until its page has been
     * created.
     */
    private ViewHolder[] holders = null;
    /**
     * Base size, in the sp units that setTextSize(float) uses, for the gauge value text;
     * setValueText adjusts it by text length.
     */
    private float textSize = 40.0F;

    private UsageDashboardFragment.OnUsageSelectedListener listener;

    public ConsumptionPagerAdapter(Context context,
                                   ArrayList items, DeviceInfo summary,
                                   ArrayList extras,
                                   UsageDashboardFragment.OnUsageSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.extras = extras;
        this.summary = summary;
        this.holders = new ViewHolder[items.size()];
        initLabels(context);
    }

    /**
     * Each label is fetched with getConfigValue, keyed by a string resource and the userId read
     * from shared preferences. The due label keeps only the first space-separated word of the
     * lbl_due_by value and appends the value stored under "IVR_ML_on". For example, a value "Due
     * by" yields "Due" followed by a space and that second value.
     */
    private void initLabels(Context context) {
        this.dbHelper = ScmDBHelper.getInstance(context);
        SharedprefStorage sharedprefStorage = SharedprefStorage.
                getInstance(context);
        this.userId = sharedprefStorage.getValue(ScmAppSettings.utilities.getMarketPlaceEmailKey());
        this.usageLabel = dbHelper.getConfigValue(
                context.getResources().getString(R.string.hp_usage),
                userId);
        this.costLabel = dbHelper.getConfigValue(
                context.getResources().getString(R.string.sus_rate),
                userId);
        this.unitLabel = dbHelper.getConfigValue(
                context.getResources().getString(R.string.sr_this_month_units),
                userId);
        this.emptyLabel = dbHelper.getConfigValue(
                context.getResources().getString(
                        R.string.data_not_available),
                userId);
        // If the lookup returns null, split throws and the catch leaves dueLabel at its default.
        try {
            String dueValue = dbHelper.getConfigValue(context.getResources().getString(R.string.lbl_due_by),
                    userId);
            String items[] = dueValue.split(" ");
            dueLabel = items[0] + " " + dbHelper.getConfigValue("IVR_ML_on",
                    userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBilling() {
        // The cast requires the context to be a BaseActivity. When there is no connection only the
        // network error is posted, and no screen opens.
        if (!Utils.isNetworkConnected(context)) {
            ((BaseActivity) context).postNetworkError(context);
            return;
        }
        Intent intent = new Intent(context,
                Billing_Screen.class);
        context.startActivity(intent);
    }

    private void setValueText(ViewHolder holder, String text) {

        // Shrink the text for each character beyond three
        float rsize = textSize;
        // Worked examples: "1234" gives 40 - 1 * 5 = 35, and "12" gives 40 - (-1) * 5 = 45, so
        // text shorter than three characters grows. Null or empty text keeps 40.
        if (!SCMUtils.isNullOrEmpty(text)) {
            int lc = (text.length() - 3);
            rsize = rsize - (lc * 5);
        }
        holder.valueView.setTextSize(rsize);
        holder.valueView.setText(text);
    }

    private void setGaugeMax(ViewHolder holder,
                             int waterMax,
                             int waterCurrent) {
        // The larger value becomes the max, so the current reading never exceeds it. For example,
        // a max of 50 with a current reading of 80 sets the max to 80.
        int max = Math.max(waterMax, waterCurrent);
        holder.gauge.setMax(max);
    }

    private void setCostText(ViewHolder holder, String usage) {
        if (summary != null) {
            // The cost is the summary's getAndroidId value parsed as a number. At zero or below,
            // the date is hidden and the empty label is shown. Otherwise the text is the currency
            // symbol, the value in compact metric form with two decimals, a space, and the due
            // text passed in. With a null summary neither view changes.
            float cost = SCMUtils.parseFloatSafely(summary.getAndroidId());
            if (cost <= 0) {
                holder.dateView.setVisibility(View.GONE);
                holder.dueView.setText(emptyLabel);
            } else {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dueView.setText(Utils.getCurrencyFormat() +
                        MetricPrefixFormatter.formatCompact(SCMUtils.parseDoubleSafely(summary.getAndroidId()), 2) + " " +
                        usage);
            }
        }
    }

    /**
     * With a summary, the due text is dueLabel plus the summary's getBuild value. The usage view
     * gets only the decimal part of the host-name reading. Cost and total come from the config's
     * getModel and getVersion values, each followed by the unit label. isCharging chooses the
     * gauge's bottom text.
     */
    private void bindItem(ViewHolder holder, PowerUsageConfig config) {
        if (summary != null) {
            holder.dataLayout.setVisibility(View.VISIBLE);
            holder.emptyView.setVisibility(View.GONE);
            setCostText(holder, dueLabel + " " + summary.getBuild());
            holder.usageView.setText(getDecimalSuffix(config));
            holder.unitsView.setText(getUnitLabel(config));
            holder.costView.setText(MetricPrefixFormatter.formatCompact(SCMUtils.parseDoubleSafely(config.getModel()), 2) +
                    " " + getUnitLabel(config));
            holder.totalView.setText(MetricPrefixFormatter.formatCompact(SCMUtils.parseDoubleSafely(config.getVersion()), 2) +
                    " " + getUnitLabel(config));
            if (config.isCharging()) {
                holder.gauge.setBottomText(this.dbHelper.getConfigValue(context.getResources().getString(R.string.hp_usage), this.userId));
            } else {
                holder.gauge.setBottomText(this.dbHelper.getConfigValue(context.getResources().getString(R.string.selected_date), this.userId));
            }
            holder.rateView.setText(Utils.toTitleCase(costLabel));
            holder.labelView.setText(unitLabel);
            holder.dateView.setText(SCMUtils.formatDateRange(summary.getRegion(),
                    accountId,
                    serviceType));
            // A fresh listener is set on each bind. Taps go through openBilling, so the network
            // check runs before billing opens.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBilling();
                }
            });
        } else {
            // Without a summary the page shows only the empty view, and a dashboard host has its
            // sheet reset first.
            if (context instanceof ActModernDashboard) {
                ((ActModernDashboard) context).resetSheet();
            }
            holder.dataLayout.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The list holds at most one colour: the parsed timestamp colour, or white if parsing throws.
     * It is empty when the timestamp is null.
     */
    private ArrayList getColorList(PowerUsageConfig config) {
        ArrayList list = new ArrayList();
        try {
            if (config.getTimestamp() != null) {
                list.add(Color.parseColor(config.getTimestamp()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            list.add(Color.WHITE);
        }
        return list;
    }

    /**
     * Examples: host name "12.34" gives ".34", and "12.3" gives ".3" because nothing pads the
     * digits. "12" has no second part, so the index throws and ".00" is returned.
     */
    private String getDecimalSuffix(PowerUsageConfig config) {
        try {
            String items[] = config.getHostName().split("\\.");
            return "." + items[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ".00";
    }

    /**
     * The type string picks the unit: water is the literal "Gal", gas uses getTenValue, and power
     * or any other type uses getMessageKey. A null type makes the string switch throw
     * NullPointerException.
     */
    private String getUnitLabel(PowerUsageConfig config) {
        switch (config.getType()) {
            case "PowerUsage":
                return ScmAppSettings.utilities.getMessageKey();
            case "GasUsage":
                return ScmAppSettings.utilities.getTenValue();
            case "WaterUsage":
                return "Gal";
            default:
                return ScmAppSettings.utilities.getMessageKey();
        }
    }

    /**
     * Uses the holder stored by instantiateItem. For a position not yet created the holder is
     * null. updateGauge then notifies the listener first and throws on the gauge, and the
     * exception is caught and printed here.
     */
    public void bindPosition(int position) {
        try {
            ViewHolder holder = holders[position];
            PowerUsageConfig t = (PowerUsageConfig) items.get(position);
            updateGauge(holder, t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateGauge(final ViewHolder holder,
                            final PowerUsageConfig config) {
        if (listener != null) {
            listener.onUsageSelected(config);
        }
        holder.gauge.resetProgress();
        holder.gauge.setBlinker(false);
        ArrayList colors = getColorList(config);
        // isEnabled marks a config whose gauge has already been animated. The first time, the flag
        // is false, so it is set true on the shared config object and the gauge animates from
        // reset, writing each progress step to the value text. Later calls jump straight to the
        // final value with no animation.
        if (config.isEnabled()) {
            holder.gauge.setProgress((int)
                    SCMUtils.parseFloatSafely(config.getHostName()));
            holder.gauge.applyProgressColors(true, colors, false);
            setValueText(holder, "" + (int)
                    SCMUtils.parseFloatSafely(config.getHostName()));
        } else {
            config.setEnabled(true);
            holder.gauge.animateProgress((int)
                            SCMUtils.parseFloatSafely(config.getHostName())
                    , true, colors, new ArcProgress.ArcListener() {
                        @Override
                        public void onProgressUpdate(final int t) {
                            setValueText(holder, "" + t);
                        }
                    });
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Each page object is the inflated view itself, as returned by instantiateItem.
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container,
                            int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The value text starts at the static reading before any animation. The gauge max is the
     * larger of the module-name and host-name readings. Only page zero is animated here, and only
     * once per adapter.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.usage_flipper_item,
                container, false);
        ViewHolder holder = new ViewHolder(view);
        PowerUsageConfig config = (PowerUsageConfig) items.get(position);
        bindItem(holder, config);
        setGaugeMax(holder, (int) SCMUtils.parseFloatSafely(config.getModuleName()),
                (int) SCMUtils.parseFloatSafely(config.getHostName()));
        setValueText(holder, "" + (int)
                SCMUtils.parseFloatSafely(config.getHostName()));
        if (position == 0
                && !initialized) {
            initialized = true;
            updateGauge(holder, config);
        }
        // The tag is overwritten on every call, so the container holds the holder of the most
        // recently created page.
        container.setTag(holder);
        container.addView(view);
        // Stored by position so that bindPosition can drive this page's gauge later.
        holders[position] = holder;
        return view;
    }

    public class ViewHolder {
        private TextView usageView;
        private TextView dueView;
        private TextView unusedView;
        private TextView dateView;
        private TextView costView;
        private TextView rateView;
        private TextView totalView;
        private TextView labelView;
        private TextView valueView;
        private TextView unitsView;
        private TextView emptyView;
        private ArcProgress gauge;
        private RelativeLayout container = null;
        private RelativeLayout dataLayout;

        /**
         * Every view is looked up from the inflated page. setupGauge runs last, after gauge has
         * been assigned.
         */
        ViewHolder(View view) {
            this.dueView = (TextView)
                    view.findViewById(R.id.dueOn);
            this.valueView = (TextView) view.findViewById(R.id.value);
            this.usageView = (TextView)
                    view.findViewById(R.id.usage);
            this.unusedView = (TextView) view.findViewById(R.id.unused);
            this.dateView = (TextView)
                    view.findViewById(R.id.date);
            this.costView = (TextView)
                    view.findViewById(R.id.cost);
            this.rateView = (TextView)
                    view.findViewById(R.id.rate);
            this.totalView = (TextView)
                    view.findViewById(R.id.total);
            this.labelView = (TextView)
                    view.findViewById(R.id.rate_label);
            this.gauge = (ArcProgress) view.findViewById(R.id.gauge);
            this.container = (RelativeLayout) view.findViewById(R.id.root_container);
            this.unitsView = (TextView) view.findViewById(R.id.units);
            this.emptyView = (TextView) view.findViewById(R.id.empty_view);
            this.dataLayout = (RelativeLayout) view.findViewById(R.id.data_layout);
            setupGauge();
        }


        // Keeps the gauge square once its size is known
        private void setupGauge() {
            // The gauge stays invisible until the posted runnable runs after layout, so it never
            // appears at its unsquared size. The smaller measured side sets both sides; for
            // example, 300 by 240 becomes 240 by 240.
            this.gauge.setVisibility(View.INVISIBLE);
            gauge.post(new Runnable() {
                @Override
                public void run() {
                    int height = gauge.getMeasuredHeight();
                    int width = gauge.getMeasuredWidth();
                    int min = Math.min(height, width);
                    ViewGroup.LayoutParams params = gauge.getLayoutParams();
                    params.width = min;
                    params.height = min;
                    gauge.setLayoutParams(params);
                    gauge.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
