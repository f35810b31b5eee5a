/*
 * Chart marker that, when a point is highlighted, writes up to three text rows for that x position
 * by indexing into parallel consumption, allocation and generation lists. Row captions come from
 * ScmDBHelper config lookups by key and language, and every value goes through formatValue, which
 * switches between metric-prefix compaction and SCMUtils.formatNumber. The long constructor
 * delegates to the short one and then sets showLabels, compact and normalMode, so callers of the
 * short one get labels on, no compaction and normal mode off. The chart library calls
 * refreshContent before drawing and getOffset to place the box.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.latest.components.MarkerView;
import com.github.mikephil.latest.data.Entry;
import com.github.mikephil.latest.highlight.Highlight;
import com.github.mikephil.latest.utils.MPPointF;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class UsageMarkerView extends MarkerView {

    private MPPointF offset;
    ArrayList consumptionValues;
    ArrayList allocationValues;
    ArrayList generationValues;
    private TextView consumptionLabel, allocationLabel, generationLabel;
    Context appContext;
    Boolean isAllocated;
    String language;
    Boolean formatEnabled = true;
    String unit;
    Boolean generation = false;
    int decimalPlaces = 0;


    private DecimalFormat mFormat = new DecimalFormat("#0.00");
    DecimalFormat secondaryFormat = new DecimalFormat("#0.00");

    /**
     * Keeps references to the caller's lists, so later changes to those lists show up in the next
     * refresh; context1, not context, is the one used for the database helper.
     */
    public UsageMarkerView(Context context, int layoutResource,
                           Boolean formatEnabled, ArrayList consumptionValues,
                           ArrayList allocationValues, ArrayList generationValues, Boolean isAllocated,
                           Context context1, String language, String unit,
                           DecimalFormat mCustomformat, Boolean generationview, int decimalPlaces) {
        super(context, layoutResource);

        this.formatEnabled = formatEnabled;
        this.consumptionValues = consumptionValues;
        this.allocationValues = allocationValues;
        this.generationValues = generationValues;
        this.isAllocated = isAllocated;
        consumptionLabel = (TextView) findViewById(R.id.tvContent1);
        generationLabel = (TextView) findViewById(R.id.tvContent3);
        allocationLabel = (TextView) findViewById(R.id.tvContent2);

        appContext = context1;
        dbHelper = ScmDBHelper.getInstance(context1);
        this.language = language;
        mCustomFormat = mCustomformat;
        this.unit = unit;
        this.generation = generationview;
        this.decimalPlaces = decimalPlaces;
    }
    @Override
    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    public void refreshContent(Entry e, Highlight highlight) {
        try {
            // Rounds the x value to pick an index into each list, e.g. x = 2.6 reads element 3; a
            // list that is null or too short for that index leaves its row untouched.
            int pos = Math.round(e.getX());

            if (consumptionValues != null && consumptionValues.size() > pos) {
                // normalMode takes precedence over showLabels, and with neither set the row shows
                // only the formatted number.
                if (normalMode) {
                    consumptionLabel.setText(dbHelper.getConfigValue("ML_Graph_Lbl_Nrml_Kwh", language) + ": " + formatValue("" + consumptionValues.get(pos)));
                } else if (showLabels) {
                    if (generation)
                        consumptionLabel.setText(dbHelper.getConfigValue("ML_GenData", language) + " (" + unit.trim() + "): " + formatValue("" + consumptionValues.get(pos)));
                    else
                        consumptionLabel.setText(dbHelper.getConfigValue("ML_UnitsCons", language) + " (" + unit.trim() + "): " + formatValue("" + consumptionValues.get(pos)));
                } else {
                    if (generation)
                        consumptionLabel.setText(formatValue("" + consumptionValues.get(pos)));

                    else
                        consumptionLabel.setText(formatValue("" + consumptionValues.get(pos)));

                }
                consumptionLabel.setVisibility(View.VISIBLE);
            }
            if (normalMode) {
                // In normal mode the allocation row uses a fixed caption instead of a config
                // lookup.
                if (allocationValues != null && allocationValues.size() > pos) {
                    allocationLabel.setVisibility(View.VISIBLE);
                    allocationLabel.setText("Expected Unit Consumed (kWh): " + formatValue("" + allocationValues.get(pos)));
                }
            } else {
                if (allocationValues != null && allocationValues.size() > pos) {
                    // Outside normal mode, allocated data gets a units-allocated caption;
                    // otherwise the row shows maximum demand in kW unless the stored numeric
                    // setting is 1, which hides it.
                    if (isAllocated) {
                        allocationLabel.setVisibility(View.VISIBLE);
                        allocationLabel.setText(dbHelper.getConfigValue("ML_UnitsAllocated", language) + " (" + unit.trim() + "): " + formatValue("" + allocationValues.get(pos)));
                    } else if (SCMUtils.getStoredNumericSetting() != 1) {
                        allocationLabel.setVisibility(View.VISIBLE);
                        allocationLabel.setText(dbHelper.getConfigValue("ML_Usage_MaxDemand_1", language) + " (kW): " + formatValue("" + allocationValues.get(pos)));

                    } else {
                        allocationLabel.setVisibility(View.GONE);
                    }

                }
            }

            // The generation row follows showLabels only; normalMode does not change it.
            if (generationValues != null && generationValues.size() > pos) {
                if (showLabels)
                    generationLabel.setText(dbHelper.getConfigValue("ML_GenData", language) + " (" + unit.trim() + "): " + formatValue("" + generationValues.get(pos)));
                else
                    generationLabel.setText(formatValue("" + generationValues.get(pos)));

                generationLabel.setVisibility(View.VISIBLE);

            }

        } catch (
                Exception ex) {
            // Any failure, such as a null unit or a null isAllocated, is printed and swallowed so
            // the base refresh below still runs.
            ex.printStackTrace();
        }

        // The base implementation re-measures and lays out the view with the new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {

        // Computed once from the size at the first call and reused afterwards: centred
        // horizontally on the point and raised by its height plus 60 pixels.
        if (offset == null) {
            offset = new MPPointF(-(getWidth() / 2), -getHeight() - 60);
        }

        return offset;
    }

    public UsageMarkerView(Context context, int layoutResource, Boolean formatEnabled,
                           ArrayList consumptionValues, ArrayList allocationValues,
                           ArrayList generationValues, Boolean isAllocated, Context appContext,
                           String language, String unit, DecimalFormat format, Boolean generation,
                           int decimalPlaces, boolean showLabels, boolean compact, boolean normalMode) {
        // Field initializers, including the defaults declared below, run inside the delegated
        // constructor, so these three assignments override them afterwards.
        this(context, layoutResource, formatEnabled, consumptionValues, allocationValues, generationValues, isAllocated, appContext, language, unit, format, generation, decimalPlaces);
        this.showLabels = showLabels;
        this.compact = compact;
        this.normalMode = normalMode;


    }

    DecimalFormat mCustomFormat = new DecimalFormat("#0.00");
    ScmDBHelper dbHelper;
    Boolean normalMode = false;
    private boolean showLabels = true;


    private boolean compact = false;

    // compact mode shortens values with metric prefixes
    private String formatValue(String val) {
        if (compact) {
            // Values arrive as the string form of the list element, so compact mode parses them
            // back to a double before scaling.
            return MetricPrefixFormatter.formatCompact(SCMUtils.parseDoubleSafely(val), decimalPlaces);

        } else
            return SCMUtils.formatNumber(val, false, decimalPlaces, formatEnabled, mCustomFormat);

    }
}
