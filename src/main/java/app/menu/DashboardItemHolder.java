/*
 * Holds one dashboard tile's views and turns a tap on the tile into navigation to a feature
 * screen. A tap reads the item name that DashboardAdapter stored as the root view's tag. It
 * compares that name, ignoring case, with labels fetched from the Dashboard_Screen's label
 * provider for its customer number. The first matching branch starts its activity; some branches
 * are also gated by an access permission. With no network connection, no screen opens and the
 * BaseActivity posts its network error instead. The highlight methods set and clear a grey
 * background, and a long click asks the drag listener to start a drag for this holder.
 */
package app.menu;

import app.base.BaseActivity;

import app.touch.DragStartListener;
import app.touch.ItemTouchViewHolder;

import app.util.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.fontawesome.SCMButtonAwesome;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity;
import com.solsavo.scm_mobile.ElectricVehicle.controller.Electricvehicle_Screen;
import com.solsavo.scm_mobile.FootPrint.controller.Footprint_Screen;
import com.solsavo.scm_mobile.Notification.controller.Notification_Screen;
import com.solsavo.scm_mobile.Outage.controller.OutageActivity;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.SmartHome.controller.AddThermosatetActivity;
import com.solsavo.scm_mobile.dashboard.controller.Dashboard_Screen;
import com.solsavo.scm_mobile.myaccount.controller.Myaccount_Screen;
import com.solsavo.scm_mobile.service_tracking.controller.ServiceRequestActivity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;

public class DashboardItemHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener, View.OnLongClickListener {
    /**
     * Same view as itemView; DashboardAdapter sets its tag to the item name, which onClick reads
     * back.
     */
    View rootView;
    /**
     * Must be a Dashboard_Screen that is also a BaseActivity, since onClick casts it to both
     * types.
     */
    Activity activity;
    public TextView titleView;
    public TextView badgeView;
    public SCMButtonAwesome iconButton;
    public RelativeLayout container;
    DragStartListener dragListener;

    public DashboardItemHolder(View itemView, Activity activity, DragStartListener dragListener) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.rootView = itemView;
        this.activity = activity;
        this.dragListener = dragListener;
        titleView = itemView.findViewById(R.id.actionSubTitle);
        badgeView = itemView.findViewById(R.id.actionBadge);
        iconButton = itemView.findViewById(R.id.actionIcon);
        container = itemView.findViewById(R.id.itemContainer);
    }

    @Override
    public void clearHighlight() {
        // 0 is a fully transparent colour, so the tile's own background shows through again.
        itemView.setBackgroundColor(0);
    }

    @Override
    public void setHighlight() {
        itemView.setBackgroundColor(Color.LTGRAY);
    }

    @Override
    public void onClick(View v) {
        String tag = (String)v.getTag();

        // Connectivity is checked before any label comparison, so no tile opens a screen while
        // offline.
        if (Utils.isNetworkConnected(activity)) {

            // Branches are tried in order and the first match wins; a tag that matches a label but
            // fails its permission check falls through to the later comparisons, and a tag
            // matching nothing does nothing.
            if (tag.equalsIgnoreCase(((Dashboard_Screen) activity).getLabelProvider().getLabel("ML_DASHBOARD_Lbl_MyAccount", ((Dashboard_Screen) activity).customerNumber))) {
                Intent intent = new Intent(activity, Myaccount_Screen.class);
                activity.startActivity(intent);
            } else if (tag.equalsIgnoreCase(((Dashboard_Screen) activity).getLabelProvider().getLabel(activity.getString(R.string.lbl_billing), ((Dashboard_Screen) activity).customerNumber))) {

                Intent intent = new Intent(activity, Billing_Screen.class);
                activity.startActivity(intent);
            } else if (tag.equalsIgnoreCase(((Dashboard_Screen) activity).getLabelProvider().getLabel(activity.getString(R.string.lbl_serv), ((Dashboard_Screen) activity).customerNumber)) && GlobalAccess.getInstance().isAllowed("ConnectMe.Access")) {
                // Service requests need ConnectMe.Access and open ServiceRequestActivity in its
                // alternate mode; the refer-a-friend branch below opens the same activity in its
                // initial mode with no permission check.
                Intent intent = new Intent(activity, ServiceRequestActivity.class);
                intent.putExtra(ServiceRequestActivity.Companion.getCallForKey(), ServiceRequestActivity.Companion.getAlternateModeValue());
                activity.startActivity(intent);
            } else if (tag.equalsIgnoreCase(((Dashboard_Screen) activity).getLabelProvider().getLabel(((Dashboard_Screen) activity).getString(R.string.ml_refer_a_friend), ((Dashboard_Screen) activity).customerNumber))) {
                Intent intent = new Intent(activity, ServiceRequestActivity.class);
                intent.putExtra(ServiceRequestActivity.Companion.getCallForKey(), ServiceRequestActivity.Companion.getInitialModeValue());
                activity.startActivity(intent);

            } else if (tag.equalsIgnoreCase(((Dashboard_Screen) activity).getLabelProvider().getLabel("ML_DASHBOARD_Lbl_Notifications", ((Dashboard_Screen) activity).customerNumber))) {
                Intent intent = new Intent(activity, Notification_Screen.class);
                activity.startActivity(intent);

            } else if (tag.equalsIgnoreCase(((Dashboard_Screen) activity).getLabelProvider().getLabel("ML_DASHBOARD_Lbl_Usage", ((Dashboard_Screen) activity).customerNumber))) {
                // Usage, like compare further down, opens through a shared helper rather than an
                // intent built here.
                SCMUtils.openUsageScreen(activity);

            } else if (tag.equalsIgnoreCase(((Dashboard_Screen) activity).getLabelProvider().getLabel("ML_DASHBOARD_Anchor_Outages", ((Dashboard_Screen) activity).customerNumber)) && GlobalAccess.getInstance().isAllowed("Outage.Access")) {
                Intent intent = new Intent(activity, OutageActivity.class);
                activity.startActivity(intent);

            } else if (tag.equalsIgnoreCase(((Dashboard_Screen) activity).getLabelProvider().getLabel(activity.getString(R.string.lblcoumpareusage), ((Dashboard_Screen) activity).customerNumber)) && GlobalAccess.getInstance().isAllowed("Compare.Access")) {
                SCMUtils.openCompareScreen(activity);

            } else if (tag.equalsIgnoreCase(((Dashboard_Screen) activity).getLabelProvider().getLabel("ML_DASHBOARD_Lbl_EnergyEfficiency", ((Dashboard_Screen) activity).customerNumber)) && GlobalAccess.getInstance().isAllowed("Efficiency.Access")) {
                Intent intent = new Intent(activity, EnergyEfficiencyActivity.class);
                activity.startActivity(intent);
            } else if (tag.equalsIgnoreCase(((Dashboard_Screen) activity).getLabelProvider().getLabel("ML_DASHBOARD_Lbl_SmartHome", ((Dashboard_Screen) activity).customerNumber)) || (tag.equalsIgnoreCase(((Dashboard_Screen) activity).getLabelProvider().getLabel("ML_SmartBuildng_div_SB", ((Dashboard_Screen) activity).customerNumber)) && GlobalAccess.getInstance().isAllowed("SmartHome.Access"))) {
                Intent intent = new Intent(activity, AddThermosatetActivity.class);
                activity.startActivity(intent);

            } else if (tag.equalsIgnoreCase(((Dashboard_Screen) activity).getLabelProvider().getLabel(activity.getString(R.string.ml_lbl_electric_title), ((Dashboard_Screen) activity).customerNumber))) {
                Intent intent = new Intent(activity, Electricvehicle_Screen.class);
                activity.startActivity(intent);

            } else if (tag.equalsIgnoreCase(((Dashboard_Screen) activity).getLabelProvider().getLabel("ML_DASHBOARD_Lbl_GreenFootprint", ((Dashboard_Screen) activity).customerNumber)) && GlobalAccess.getInstance().isAllowed("FootPrint.Access")) {
                Intent intent = new Intent(activity, Footprint_Screen.class);
                activity.startActivity(intent);
            }
        } else {
            ((BaseActivity)activity).postNetworkError(activity);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long click unconsumed, so the event is not marked as handled
        // after the drag starts.
        dragListener.onStartDrag(this);
        return false;
    }
}
