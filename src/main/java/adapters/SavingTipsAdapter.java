/*
 * Binds SavingTip rows inflated from saving_tip_row, each with a title, a plain-text description,
 * a resized image or default thumbnail, and a check box. The editMode flag decides what a row tap
 * does: in edit mode the tip's checked flag is toggled on the model and mirrored in the box,
 * otherwise the tap is passed to the caller's click listener, which finds the tip through the
 * position stored in the row tag. setEditMode does not rebind anything, so rows already on screen
 * show or hide the check box only after they are bound again.
 */
package adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import models.SavingTip;
import app.util.Utils;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.ArrayList;

/**
 * Recycler adapter for the saving-tips list. In edit mode each row shows a check box, and a tap
 * checks or unchecks the tip (the tips to add to the goal); otherwise a tap goes to the item
 * listener with the position in the row's tag. A long press goes to the long-click listener.
 */
public class SavingTipsAdapter extends RecyclerView.Adapter {
    /**
     * This is a raw list, and bindItem casts each element to SavingTip, so any other element type
     * throws ClassCastException when its row is bound.
     */
    ArrayList items;
    Activity activity;
    GlobalAccess globals;
    /**
     * Must be non-null, because getItemCount sets its visibility on every call.
     */
    TextView emptyView;
    /**
     * Read both when a row is bound (check box visibility) and again when a row is tapped (toggle
     * or forward).
     */
    boolean editMode = false;
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;

    public SavingTipsAdapter(Activity a, ArrayList i, GlobalAccess g, TextView tv) {
        items = i;
        activity = a;
        globals = g;
        emptyView = tv;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Either listener may be null. A null click listener makes a normal-mode tap do nothing, and a
     * null long-click listener leaves rows with no long-press handling.
     */
    public void setItemListeners(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public void bindItem(final TipViewHolder holder, int position) {
        final SavingTip tip = (SavingTip) items.get(position);
        holder.titleView.setText(tip.getTitle());
        // Html.fromHtml turns the description's markup into plain text, and trim drops leading and
        // trailing whitespace.
        holder.summaryView.setText(Html.fromHtml(tip.getDescription()).toString().trim());
        // A null or blank URL falls to the else branch. That branch also replaces any image a
        // recycled holder still shows from an earlier tip.
        if (!SCMUtils.isNullOrBlankString(tip.getImageUrl())) {
            ScmAppSettings.utilities.loadImageWithPicasso(activity, Utils.buildResizedImageUrl(tip.getImageUrl().trim(), "Efficiency", activity.getResources().getInteger(R.integer.image_portrate_width)), null, holder.logoView);
        } else {
            holder.logoView.setImageResource(R.drawable.ic_default_thumb);
        }
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The check state comes from the model, not the view, so a recycled row never keeps the
        // previous tip's tick.
        holder.checkBox.setChecked(tip.isTipchecked());
        // The outer click listener reads the tip's position from this tag; the position is fixed
        // at bind time.
        holder.rowView.setTag(position);
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editMode) {
                    // The model is toggled first and the box then copies it, so the two never
                    // disagree.
                    tip.setTipchecked(!tip.isTipchecked());
                    holder.checkBox.setChecked(tip.isTipchecked());
                } else if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
        holder.rowView.setOnLongClickListener(longClickListener);
    }

    @Override
    public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.saving_tip_row, parent, false);
        return new TipViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TipViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Has a side effect on every count query: 0 items shows the empty view, and 1 or more
        // hides it.
        emptyView.setVisibility(items.size() < 1 ? View.VISIBLE : View.GONE);
        return items.size();
    }

    public class TipViewHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView titleView;
        TextView summaryView;
        CheckBox checkBox;
        View rowView;

        public TipViewHolder(View v) {
            super(v);
            rowView = v;
            logoView = (ImageView) v.findViewById(R.id.logo);
            titleView = (TextView) v.findViewById(R.id.title);
            summaryView = (TextView) v.findViewById(R.id.info_summary);
            checkBox = (CheckBox) v.findViewById(R.id.tip_check);
        }
    }
}
