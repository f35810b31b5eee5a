/*
 * Feeds a grid of MenuItem2 tiles and opens a feature screen when a tile is tapped, choosing the
 * target by the item's numeric action code. The constructors chain to one that stores the options
 * and then sizes the tiles. The compact flag first narrows the column count to three; the width is
 * then the screen width divided by that count, and with a fixed height the tile height is a
 * quarter of the given grid height. Binding sets size and texts, shows an inbox badge on the tile
 * named by menuKey, and attaches a click listener that checks connectivity before launching. Drag
 * reordering swaps entries in the list and reports moves and drag ends to an optional
 * RangeListener. The context must be an Activity, and a BaseActivity for the offline message.
 */
package app.menu;

import app.base.BaseActivity;

import app.touch.DragStartListener;
import app.touch.ItemTouchAdapter;
import app.touch.ItemTouchViewHolder;

import app.util.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity;
import com.solsavo.scm_mobile.ElectricVehicle.controller.Electricvehicle_Screen;
import com.solsavo.scm_mobile.FootPrint.controller.Footprint_Screen;
import com.solsavo.scm_mobile.Notification.controller.Notification_Screen;
import com.solsavo.scm_mobile.Outage.controller.OutageActivity;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.SmartHome.controller.AddThermosatetActivity;
import com.solsavo.scm_mobile.myaccount.controller.Myaccount_Screen;
import com.solsavo.scm_mobile.service_tracking.controller.ServiceRequestActivity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.RangeListener;

import java.util.ArrayList;
import java.util.Collections;

public class MenuAdapter extends RecyclerView.Adapter
        implements ItemTouchAdapter {
    private LayoutInflater inflater = null;
    private ArrayList items;
    /**
     * Label whose title-cased form names the tile that carries the inbox badge.
     */
    private String menuKey = null;
    private int itemWidth = 0;
    private int itemHeight = 0;
    private Context context;
    private boolean compact;
    private int maxColumns = 4;
    private int gridHeight;
    /**
     * Column count that replaces columnCount when compact is set.
     */
    private final int fixedColumns = 3;
    private boolean fixedHeight;
    /**
     * Starts at 4 and is changed only by applyCompactLayout, which must run before computeItemSize
     * reads it.
     */
    private int columnCount = 4;
    private final DragStartListener clickListener;
    RangeListener reorderCallback;
    public MenuAdapter(Context context, ArrayList items, String menuKey, DragStartListener clickListener)
    {
        // Non-compact grid with free tile height.
        this(context, items, menuKey, false, clickListener);
    }



    private void computeItemSize()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Integer division: 1080 pixels over 4 columns gives 270, and over 3 compact columns gives
        // 360; any remainder pixels are left unused.
        itemWidth = metrics.widthPixels / columnCount;

        if (fixedHeight) {
            // Four rows fill the grid height, so 800 gives 200 per tile; without fixedHeight,
            // itemHeight stays 0 and is never applied.
            itemHeight = gridHeight / 4;
        }


    }

    private void applyCompactLayout()
    {
        if (compact)
            columnCount = fixedColumns;
    }

    public void setReorderCallback(RangeListener reorderCallback) {
        this.reorderCallback = reorderCallback;
    }

    /**
     * Alias of setReorderCallback; both replace the same field.
     */
    public void setMoveListener(RangeListener reorderCallback) {
        setReorderCallback(reorderCallback);
    }

    @Override
    public void onItemDismissed(int position) {}

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // The null check makes the callback optional, so drags work even when no listener was set.
        if (reorderCallback != null) {
            reorderCallback.onRangeChanged(fromPosition,toPosition);
        }
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return false;
    }

    @Override
    public void onDragFinished() {
        if (this.reorderCallback != null) {
            this.reorderCallback.onReset();
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        MenuItemHolder menuItemHolder = (MenuItemHolder) viewHolder;
        bindItem(menuItemHolder, position);
    }

    public MenuAdapter(Context context, ArrayList items, String menuKey, boolean compact, DragStartListener clickListener)
    {
        // Defaults to no fixed height, in which case gridHeight is ignored.
        this(context, items, menuKey, compact, false, 0, clickListener);
    }

    public MenuAdapter(Context context, ArrayList items, String menuKey, boolean compact, boolean fixedHeight, int gridHeight, DragStartListener clickListener)
    {
        this.gridHeight = gridHeight;
        this.fixedHeight = fixedHeight;
        this.compact = compact;
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.menuKey = menuKey;
        this.clickListener = clickListener;

        // Order matters: the compact column count must be in place before the screen width is
        // divided by it.
        applyCompactLayout();
        computeItemSize();
    }

    // Each action code opens its own screen; usage and compare are opened through SCMUtils.
    private void launchItem(MenuItem2 menuItem)
    {
        // Offline taps show the activity's network error and launch nothing.
        if (!Utils.isNetworkConnected(context)) {
            ((BaseActivity)context).postNetworkError(context);
            return;
        }
        // Codes are checked one after another rather than as else-ifs; each code matches at most
        // one branch, and codes 3 and 8 return early because their helpers start the screen
        // themselves.
        Intent intent=null;
        if (menuItem.getAction() == 1) {
            intent = new Intent(context, Myaccount_Screen.class);
        }

        if (menuItem.getAction() == 2) {
            intent = new Intent(context, Billing_Screen.class);
        }

        if (menuItem.getAction() == 4) {
            intent = new Intent(context, ServiceRequestActivity.class);
            intent.putExtra(ServiceRequestActivity.Companion.getCallForKey(), ServiceRequestActivity.Companion.getAlternateModeValue());
        }

        if (menuItem.getAction() == 7) {
            // Code 7 opens an external web page through an implicit view intent instead of an app
            // screen.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.city-utility.example/364/Start-Stop-Move-Services"));
        }

        if (menuItem.getAction() == 6) {
            intent = new Intent(context, Notification_Screen.class);
        }

        if (menuItem.getAction() == 3) {
            SCMUtils.openUsageScreen(context);
            return;
        }

        if(menuItem.getAction()==5){
            intent = new Intent(context, OutageActivity.class);
        }

        if(menuItem.getAction()==8){
            SCMUtils.openCompareScreen(context);
            return;
        }
        if(menuItem.getAction()==11){
            intent = new Intent(context, EnergyEfficiencyActivity.class);
        }
        if(menuItem.getAction()==9){
            intent = new Intent(context, AddThermosatetActivity.class);
        }
        if(menuItem.getAction()==10) {
            intent = new Intent(context, Electricvehicle_Screen.class);
        }
        if(menuItem.getAction()==12){
            intent = new Intent(context, Footprint_Screen.class);
        }
        context.startActivity(intent);

    }

    private void applyLayoutSize(LinearLayout layout)
    {
        // The container must sit inside a RelativeLayout, since its layout parameters are cast to
        // that type.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
        layoutParams.width = itemWidth;

        // Height is overridden only in fixed-height mode; otherwise the layout's own height stays.
        if (fixedHeight)
            layoutParams.height = itemHeight;

        layout.setLayoutParams(layoutParams);
    }
    private void bindInboxBadge(MenuItemHolder holder, int position) {
        // Only the tile named by the title-cased menuKey, compared ignoring case, can show a
        // badge; for example, a count of 7 shows "7" and 150 shows "99+".
        if (((MenuItem2) this.items.get(position)).getName().equalsIgnoreCase(ScmAppSettings.utilities.toTitleCase(this.menuKey))) {
            int count = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getInt("inboxcount");
            if (count > 0) {
                // 0 and 8 are the platform values for visible and gone; every path sets visibility
                // explicitly, so a recycled holder never keeps a stale badge.
                holder.badgeView.setVisibility(0);
                if (count > 99) {
                    holder.badgeView.setText("99+");
                    return;
                } else {
                    holder.badgeView.setText(String.valueOf(count));
                    return;
                }
            }
            // A zero or negative count also hides the badge on the matching tile.
            holder.badgeView.setVisibility(8);
            return;
        }
        holder.badgeView.setVisibility(8);
    }
    public void bindItem(MenuItemHolder holder, int position)
    {
        applyLayoutSize(holder.container);
        // The name goes into the view with the subtitle id, and the int subtitle into the one with
        // the icon id; setText with an int loads a string resource, so subtitle must be a valid
        // resource id.
        holder.subtitleView.setText(((MenuItem2)this.items.get(position)).getName());
        holder.titleView.setText(((MenuItem2)this.items.get(position)).getSubtitle());
        // The item name is stored as the tag of the badge view, not the root view.
        holder.badgeView.setTag(((MenuItem2)this.items.get(position)).getName());
        bindInboxBadge(holder, position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this holder was bound to look up the item to
                // launch.
                launchItem(((MenuItem2)MenuAdapter.this.items.get(position)));
            }
        });

        holder.container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning false leaves every touch unconsumed, so click handling on the
                // container still receives it.
                return false;
            }
        });
    }

    @Override
    public MenuItemHolder onCreateViewHolder(ViewGroup parent, int position)
    {
        // Fixed-height grids use the grid item layout and other grids use the plain menu item
        // layout; both are inflated with the parent for layout parameters but not attached, as
        // RecyclerView requires.
        if (fixedHeight)
            return new MenuItemHolder(inflater.inflate(R.layout.microapp_menu_item_grid, parent, false),clickListener);
        return new MenuItemHolder(inflater.inflate(R.layout.microapp_menu_item, parent, false),clickListener);
    }

    /**
     * Holds one tile's views; its fields are private, but the enclosing adapter can still reach
     * them because this is an inner class.
     */
    class MenuItemHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnLongClickListener
    {
        private TextView titleView;
        private TextView subtitleView;
        private TextView badgeView;
        private LinearLayout container = null;
        /**
         * May be null; onLongClick checks it before starting a drag.
         */
        DragStartListener dragListener;

        public MenuItemHolder(View view, DragStartListener dragListener)
        {
            super(view);
            this.dragListener = dragListener;
            titleView = view.findViewById(R.id.actionIcon);
            subtitleView = view.findViewById(R.id.actionSubTitle);
            badgeView = view.findViewById(R.id.actionBadge);
            container = (LinearLayout)view.findViewById(2131232326);

        }

        @Override
        public void clearHighlight()
        {
            itemView.setBackgroundColor(0);
        }

        @Override
        public void setHighlight() {
            int color = Color.parseColor(SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getLanguage());
            itemView.setBackgroundColor(color);
        }

        @Override
        public boolean onLongClick(View v) {
            // A drag starts only when a listener was supplied; the long click is left unconsumed
            // in both cases.
            if (dragListener != null) {
                dragListener.onStartDrag(this);
            }
            return false;
        }
    }
}
