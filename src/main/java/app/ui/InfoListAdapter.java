/*
 * Shows SavingTip entries in a RecyclerView as title, plain-text summary and thumbnail, alongside
 * a separate empty-state TextView. getItemCount doubles as the empty check, showing emptyView
 * whenever the list is empty and hiding it otherwise. bindItem fills a row, stores its position in
 * the row's tag and forwards taps to the single View.OnClickListener given to
 * setOnItemClickListener.
 */
package app.ui;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class InfoListAdapter extends RecyclerView.Adapter{
    ArrayList items;
    Activity activity;
    View.OnClickListener clickListener;
    GlobalAccess globals;

    TextView emptyView;
    /**
     * Keeps the list by reference; it must be non-null, since getItemCount calls size() on it
     * directly.
     */
    public InfoListAdapter(Activity a, ArrayList i, GlobalAccess g, TextView tv)
    {
        items= i;
        activity= a;
        globals= g;
        emptyView= tv;

    }

    public void bindItem(final InfoViewHolder holder, int position)
    {
        holder.titleView.setText(((SavingTip)items.get(position)).getTitle());
        // fromHtml turns the markup into styled text, toString drops the styling and trim removes
        // surrounding whitespace such as trailing line breaks.
        holder.summaryView.setText(Html.fromHtml(((SavingTip)items.get(position)).getDescription()).toString().trim());

        // A non-blank URL is trimmed, rebuilt with the "Efficiency" category and the
        // portrait-width integer resource, then loaded into logoView; otherwise the default
        // thumbnail replaces any image left from a recycled row.
        if(SCMUtils.isNullOrBlankString(((SavingTip)items.get(position)).getImageUrl().toString())==false)
        {
            ScmAppSettings.utilities.loadImageWithPicasso(activity, Utils.buildResizedImageUrl(((SavingTip) items.get(position)).getImageUrl().toString().trim(), "Efficiency", activity.getResources().getInteger(R.integer.image_portrate_width)), null, holder.logoView);
        }
        else {
            holder.logoView.setImageResource(R.drawable.ic_default_thumb);
        }
        holder.rowView.setTag(position);

        // clickListener is read at tap time, so it can be set after binding; the callee gets the
        // row view and reads the position from its tag.
        holder.rowView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                clickListener.onClick(view);
            }
        });
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.infoitemview, parent, false);
            return new InfoViewHolder(v);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((InfoViewHolder) holder, position);
    }

    public void setOnItemClickListener(View.OnClickListener l)
    {
        clickListener=l;
    }

    @Override
    public int getItemCount() {

        if(items.size()<1)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else{
            emptyView.setVisibility(View.GONE);
        }
        return items.size();
    }

    public class InfoViewHolder extends RecyclerView.ViewHolder
    {
        ImageView logoView;
        TextView titleView;
        TextView summaryView;
        View rowView;


        public InfoViewHolder(View v) {
            super(v);
            rowView= v;
            logoView= (ImageView) v.findViewById(R.id.logo);
            titleView= (TextView) v.findViewById(R.id.title);
            summaryView= (TextView) v.findViewById(R.id.info_summary);
        }
    }
}
