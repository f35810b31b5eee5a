/*
 * Mutable holder for a usage comparison: a list of MultiMeterData rows, used, high and low counts,
 * a flag, and previous and current usage summaries. Each is written and read through plain
 * accessors with no cross-checks between them.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

import response.ApiResponse;

import java.util.ArrayList;

public final class CompareData extends ApiResponse {
    /**
     * Starts as an empty list, and setItems rejects null, so through these accessors getItems does
     * not return null.
     */
    private ArrayList<MultiMeterData> items = new ArrayList<>();
    private int usedCount;
    private int highCount;
    private int lowCount;
    private boolean flagged;
    /**
     * Previous and current stay null until set, and their setters accept null, so callers must
     * check them before reading.
     */
    private PreviousUsage previous;
    private CurrentUsage current;

    public final void setPrevious(PreviousUsage previous) {
        this.previous = previous;
    }

    public final void setCurrent(CurrentUsage current) {
        this.current = current;
    }

    /**
     * Throws before assigning if items is null, leaving the old list in place. The list is stored
     * as given, not copied, so later changes by the caller show through getItems.
     */
    public final void setItems(ArrayList<MultiMeterData> items) {
        Intrinsics.checkNotNullParameter(items, "<set-?>");
        this.items = items;
    }

    public final void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public final void setHighCount(int highCount) {
        this.highCount = highCount;
    }

    public final void setLowCount(int lowCount) {
        this.lowCount = lowCount;
    }

    public final PreviousUsage getPrevious() {
        return this.previous;
    }

    public final CurrentUsage getCurrent() {
        return this.current;
    }

    public final ArrayList<MultiMeterData> getItems() {
        return this.items;
    }

    public final int getUsedCount() {
        return this.usedCount;
    }

    public final int getHighCount() {
        return this.highCount;
    }

    public final int getLowCount() {
        return this.lowCount;
    }
}
