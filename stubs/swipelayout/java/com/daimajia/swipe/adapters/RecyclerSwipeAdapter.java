// Stand-in for AndroidSwipeLayout 1.2.0 (com.daimajia.swipe.adapters.RecyclerSwipeAdapter), which
// no registry reachable here serves.
package com.daimajia.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.util.Attributes;

/** A RecyclerView adapter whose rows are SwipeLayouts. */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements SwipeAdapterInterface {

    private Attributes.Mode mode = Attributes.Mode.Single;

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    public Attributes.Mode getMode() {
        return mode;
    }
}
