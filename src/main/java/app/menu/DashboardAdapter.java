/*
 * Feeds a RecyclerView of dashboard tiles from a list of MenuItem2 entries, sizing each tile once,
 * in the constructor, from the screen width and orientation. onCreateViewHolder picks a large or
 * small tile layout from a stored preference. bindItem sets each tile's width and text, stores the
 * item name as the root view's tag and shows an inbox-count badge. During drag reordering,
 * onItemMoved reports the move to the RangeListener, swaps the two entries in the shared list and
 * notifies the view; onDragFinished then tells the listener to reset. The activity must be a
 * Dashboard_Screen, since binding casts it to read labels.
 */
package app.menu;

import app.touch.DragStartListener;
import app.touch.ItemTouchAdapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.dashboard.controller.Dashboard_Screen;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.RangeListener;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.Collections;
import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {
    private Activity activity;
    private List items;
    /**
     * Receives each move and the end of each drag; it must be set through setReorderCallback
     * before any drag, because onItemMoved and onDragFinished call it without a null check.
     */
    RangeListener reorderCallback;
    /**
     * Tile width in pixels, computed once in the constructor; it stays 0 if the orientation is
     * neither portrait nor landscape.
     */
    private int itemWidth = 0;
    private int orientation;
    private final DragStartListener dragListener;
    private SharedprefStorage prefs;
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public DashboardAdapter(Activity activity, List list, DragStartListener dragListener, SharedprefStorage prefs){
        this.items=list;
        this.activity=activity;
        this.dragListener=dragListener;
        this.prefs=prefs;

        DisplayMetrics metrics = new DisplayMetrics();
        // Orientation is read only here, so the stored widths never follow a later rotation unless
        // a new adapter is built.
        orientation = activity.getResources().getConfiguration().orientation;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Three tiles per row in portrait and six in landscape, minus 10 pixels each: a
        // 1080-pixel-wide portrait screen gives 1080 / 3 - 10 = 350, and a 2340-pixel landscape
        // screen gives 2340 / 6 - 10 = 380.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            itemWidth = (metrics.widthPixels / 3)-10;
        }else if(orientation==Configuration.ORIENTATION_LANDSCAPE){
            itemWidth = (metrics.widthPixels / 6)-10;

        }

    }

    public void bindItem(DashboardItemHolder menuItemHolder, int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)menuItemHolder.container.getLayoutParams();

        try {

            // Landscape always uses the computed width; in portrait, a nonzero width from the app
            // settings overrides it, and 0 there means no override.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = itemWidth;
            }else{
                if(ScmAppSettings.utilities.getItemWidth() == 0) {
                    layoutParams.width = itemWidth;
                }else{
                    layoutParams.width = ScmAppSettings.utilities.getItemWidth();
                }
            }

            menuItemHolder.container.setLayoutParams(layoutParams);
                menuItemHolder.titleView.setText(((MenuItem2)items.get(position)).getName());
                menuItemHolder.iconButton.setText(((MenuItem2)items.get(position)).getSubtitle());
                menuItemHolder.rootView.setTag(((MenuItem2)items.get(position)).getName());

                // Hidden first because holders are recycled; otherwise a badge shown for the
                // notifications tile would stay on whatever item reuses the holder.
                menuItemHolder.badgeView.setVisibility(View.GONE);

                // Only the tile whose name matches the title-cased notifications label, ignoring
                // case, can get a badge.
                if(((MenuItem2)items.get(position)).getName().equalsIgnoreCase(ScmAppSettings.utilities.toTitleCase(((Dashboard_Screen)activity).getLabelProvider().getLabel("ML_DASHBOARD_Lbl_Notifications",((Dashboard_Screen)activity).customerNumber)))){

                    // The stored inbox count is shown only when positive, and its text is capped:
                    // 7 shows "7", while 150 shows "99+".
                    if(SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getInt("inboxcount")>0){
                        menuItemHolder.badgeView.setVisibility(View.VISIBLE);
                        if(SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getInt("inboxcount")>99)
                            menuItemHolder.badgeView.setText("99+");
                        else
                            menuItemHolder.badgeView.setText(String.valueOf(SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getInt("inboxcount")));
                    }

                }

        }catch (Exception ex){
            // Any failure while binding, such as a failed cast or lookup, is printed and leaves
            // the tile partly bound instead of ending the list's layout.
            ex.printStackTrace();
        }
    }

    @Override
    public DashboardItemHolder onCreateViewHolder(ViewGroup parent, int position) {
        DashboardItemHolder dashboardItemHolder;
        // A stored value of "false" selects the larger list layout; any other value selects the
        // small layout.
        if(prefs.getValue(ScmAppSettings.utilities.getDashboardViewKey()).equalsIgnoreCase("false")){
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_list_item, null);
            dashboardItemHolder= new DashboardItemHolder(itemView,activity,dragListener);
        }else{
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_list_smallitem, null);
            dashboardItemHolder= new DashboardItemHolder(itemView,activity,dragListener);
        }

        return dashboardItemHolder;
    }

    /**
     * Replaces the backing list without notifying the RecyclerView, so callers must trigger a
     * refresh themselves.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public void setReorderCallback(RangeListener reorderCallback) {
        this.reorderCallback = reorderCallback;
    }

    @Override
    public void onDragFinished() {
        this.reorderCallback.onReset();
    }

    @Override
    public void onItemDismissed(int position) {
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // The listener is told before the swap, so it sees the positions as they were; the swap
        // then moves the entry and notifyItemMoved animates it. The method returns false in every
        // case.
        reorderCallback.onRangeChanged(fromPosition,toPosition);
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DashboardItemHolder menuItemHolder = (DashboardItemHolder) holder;
        bindItem(menuItemHolder, position);
    }
}
