// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.BaseDataSet), renamed
// package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.data;

import android.graphics.Color;

import com.github.mikephil.latest.components.YAxis;
import com.github.mikephil.latest.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Styling shared by every data set: colours, value text, axis side. */
public abstract class BaseDataSet<T extends Entry> {
    protected List<Integer> colors = new ArrayList<>();
    protected List<Integer> valueColors = new ArrayList<>();
    private String label = "DataSet";
    protected YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    protected boolean highlightEnabled = true;
    protected boolean drawValues = true;
    protected float valueTextSize = 17f;
    protected IValueFormatter valueFormatter;
    protected boolean visible = true;

    public BaseDataSet() {
        colors.add(Color.rgb(140, 234, 255));
        valueColors.add(Color.BLACK);
    }

    public BaseDataSet(String label) {
        this();
        this.label = label;
    }

    public abstract int getEntryCount();

    public abstract T getEntryForIndex(int index);

    public abstract float getXMin();

    public abstract float getXMax();

    public abstract float getYMin();

    public abstract float getYMax();

    public List<Integer> getColors() {
        return colors;
    }

    public int getColor() {
        return colors.get(0);
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }

    public void setColors(int... colors) {
        this.colors = new ArrayList<>();
        for (int c : colors) {
            this.colors.add(c);
        }
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setValueFormatter(IValueFormatter f) {
        valueFormatter = f;
    }

    /**
     * The library returns its default value formatter when none is set; this stub returns null.
     */
    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public boolean needsFormatter() {
        return valueFormatter == null;
    }

    public void setValueTextColor(int color) {
        valueColors = new ArrayList<>();
        valueColors.add(color);
    }

    public int getValueTextColor() {
        return valueColors.get(0);
    }

    /**
     * The library converts this size from dp to pixels; this stub stores it unchanged.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }
}
