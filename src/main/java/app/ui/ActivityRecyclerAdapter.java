/*
 * RecyclerView adapter base that keeps the hosting activity for subclasses to use.
 */
package app.ui;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityRecyclerAdapter extends RecyclerView.Adapter {
    Activity activity;

    public ActivityRecyclerAdapter(Activity activity1) {
        activity = activity1;
    }

}
