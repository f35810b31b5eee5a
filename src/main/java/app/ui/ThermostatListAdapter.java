/*
 * Lists ProductInfo thermostat entries in a RecyclerView and opens a brand-specific control screen
 * when a row is tapped. bindItem shows the name, picks an icon by brand, hides the subtitle and
 * stores the position in the row's tag. The click handler reads that tag, chooses the target
 * activity and extras by brand, adds the item's thermo type and starts it. For two brands the
 * target also depends on SCMUtils.isModernUiEnabled(), checked at tap time, and brands without a
 * branch supply their own intent through getDeviceIntent.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import product.ProductInfo;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.SmartHome.controller.ActNewThermoStateDetail;
import com.solsavo.scm_mobile.SmartHome.controller.EcoBeeActivity;
import com.solsavo.scm_mobile.SmartHome.controller.WinkThermoActivity;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ThermostatBrand;
import com.solsavo.smarthome.nestlibrary.activity.SmartHomeMediateThermostatActivityKotlin;

import java.util.ArrayList;

public class ThermostatListAdapter extends ActivityRecyclerAdapter {
    ArrayList items;

    /**
     * The same activity the base class stores; used to build intents and start the chosen screen.
     */
    Activity activity2;

    public ThermostatListAdapter(Activity a, ArrayList i)
    {
        super(a);
        items= i;
        activity2= a;
    }

    public void bindItem(final ThermostatViewHolder holder, int position) {

        holder.titleView.setText(((ProductInfo) items.get(position)).getName());

        // Three brands get a bundled icon; any other brand leaves iconView unchanged.
        if(((ProductInfo) items.get(position)).getBrand()==ThermostatBrand.ECOBEE)
        {
            holder.iconView.setImageResource(R.drawable.ecobee2);
        }
        else if(((ProductInfo) items.get(position)).getBrand()==ThermostatBrand.Honeywell)
        {
            holder.iconView.setImageResource(R.drawable.honeywell2);
        }
        else if(((ProductInfo) items.get(position)).getBrand()==ThermostatBrand.NEST)
        {
            holder.iconView.setImageResource(R.drawable.nest2);
        }
        else
        {
            // other brands keep the layout's default icon
            ((ProductInfo) items.get(position)).getBrand();
        }


        // Hidden on every bind, so no row shows a subtitle.
        holder.subtitleView.setVisibility(View.GONE);

        holder.rowView.setTag(position);

        // A new listener is attached per bind; it reads the position from the tag at click time
        // and looks the item up again in items.
        holder.rowView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                int clickPosition= (int) view.getTag();

                Intent intent=null;

                // Brand checks run in order, and each branch assigns intent before the shared
                // extra below is added.
                if(((ProductInfo) items.get(clickPosition)).getBrand()==ThermostatBrand.ECOBEE)
                {
                    intent=new Intent(activity2, EcoBeeActivity.class);

                }
                else if(((ProductInfo) items.get(clickPosition)).getBrand()==ThermostatBrand.NEST) {
                    // With the modern UI the detail screen receives the brand under its
                    // companion's key; otherwise the mediating screen receives a device-name
                    // string extra.
                    if (SCMUtils.isModernUiEnabled()){
                        intent = new Intent(activity2, ActNewThermoStateDetail.class);
                        intent.putExtra(ActNewThermoStateDetail.Companion.getThermostateTypeKey(),
                                ((ProductInfo) items.get(clickPosition))
                                        .getBrand());
                    }else{
                        intent = new Intent(activity2, SmartHomeMediateThermostatActivityKotlin.class);
                        intent.putExtra("HoneywellDevice", "Nest");
                    }

                }
                else if(((ProductInfo) items.get(clickPosition)).getBrand()==ThermostatBrand.WINK) {
                    intent = new Intent(activity2, WinkThermoActivity.class);
                }
                else if(((ProductInfo) items.get(clickPosition)).getBrand()==ThermostatBrand.Honeywell)
                {
                    // Same modern-UI switch as above, with its own device-name string in the
                    // fallback.
                    if (SCMUtils.isModernUiEnabled()){
                        intent = new Intent(activity2, ActNewThermoStateDetail.class);
                        intent.putExtra(ActNewThermoStateDetail.Companion.getThermostateTypeKey(),
                                ((ProductInfo) items.get(clickPosition))
                                        .getBrand());
                    }else {
                        intent = new Intent(activity2, SmartHomeMediateThermostatActivityKotlin.class);
                        intent.putExtra("HoneywellDevice", "Honeywell");
                    }
                }
                else {
                    // Any other brand is opened through the intent the item builds from activity2.
                    intent = ((ProductInfo) items.get(clickPosition)).getDeviceIntent(activity2);
                }

                // Added for every brand, as the thermo type's string form.
                intent.putExtra("THERMO_TYPE", ((ProductInfo) items.get(clickPosition)).getThermoType().toString());
                activity2.startActivity(intent);

            }
        });


        holder.rowView.setTag(position);

    }

    @Override
    public ThermostatListAdapter.ThermostatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false since RecyclerView attaches the row; every view type
        // uses this layout.
        View v = inflater.inflate(R.layout.item_thermostat, parent, false);
        return new ThermostatViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ThermostatListAdapter.ThermostatViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // items must be non-null, since size() is called without a check.
        return items.size();
    }


    /**
     * Caches the icon, title, subtitle and row view found once per inflated layout.
     */
    public class ThermostatViewHolder extends  RecyclerView.ViewHolder
    {

        ImageView iconView;
        TextView subtitleView;
        TextView titleView;

        View rowView;


        public ThermostatViewHolder(View v) {
            super(v);
            rowView=v;
            iconView = (ImageView) v.findViewById(R.id.notif_icon);

            titleView = (TextView) v.findViewById(R.id.notif_title);
            subtitleView= (TextView) v.findViewById(R.id.notif_subtitle);

        }
    }
}
