// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.DataSet), renamed package
// com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.data;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of entries with its x and y bounds. */
public abstract class DataSet<T extends Entry> extends BaseDataSet<T> {
    protected List<T> values;
    protected float yMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE;
    protected float xMax = -Float.MAX_VALUE, xMin = Float.MAX_VALUE;

    public DataSet(List<T> values, String label) {
        super(label);
        this.values = values == null ? new ArrayList<T>() : values;
        calcMinMax();
    }

    /**
     * On an empty list the bounds reset to ±Float.MAX_VALUE here, while the library returns early
     * and keeps the old bounds.
     */
    public void calcMinMax() {
        yMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        xMin = Float.MAX_VALUE;
        for (T e : values) {
            if (e == null) {
                continue;
            }
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yMin = Math.min(yMin, entryLow(e));
            yMax = Math.max(yMax, entryHigh(e));
        }
    }

    protected float entryLow(T e) {
        return e.getY();
    }

    protected float entryHigh(T e) {
        return e.getY();
    }

    public List<T> getValues() {
        return values;
    }

    public void setValues(List<T> values) {
        this.values = values;
        calcMinMax();
    }

    public boolean addEntry(T e) {
        if (e == null) {
            return false;
        }
        values.add(e);
        calcMinMax();
        return true;
    }

    public void clear() {
        values.clear();
        calcMinMax();
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    /** The entry whose x is nearest to the given x, or null when the set is empty. */
    public T getEntryForXValue(float x) {
        // Scans every entry, so their order does not matter; the library binary-searches entries
        // it expects sorted by x.
        T best = null;
        for (T e : values) {
            if (e != null && (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x))) {
                best = e;
            }
        }
        return best;
    }

    public int getEntryIndex(T e) {
        return values.indexOf(e);
    }

    @Override
    public float getXMin() {
        return xMin;
    }

    @Override
    public float getXMax() {
        return xMax;
    }

    @Override
    public float getYMin() {
        return yMin;
    }

    @Override
    public float getYMax() {
        return yMax;
    }
}
