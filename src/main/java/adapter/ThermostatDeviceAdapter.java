/*
 * Shows one tappable row per thermostat product and sends a tap to one of two activities depending
 * on the product's brand. onCreateViewHolder builds each row in code as a vertical pair of text
 * views. onBindViewHolder fills the pair from the product at that position and from the host
 * fragment's labels, then sets a click handler that starts the chosen activity with the product's
 * thermo type as the "productSelected" extra. The adapter only reads the product list and never
 * modifies it.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.SmartHome.controller.ProductWinkDetailActivity;
import com.solsavo.scm_mobile.SmartHome.controller.WinkLoginActivity;
import com.solsavo.scm_mobile.utilities.ThermostatBrand;

import java.util.ArrayList;

import product.ProductInfo;
import smarthome.detail.ThermostatFragment;

/**
 * The thermostat brands offered on the add-thermostat screen: one row per product with the
 * fragment's "add ... device" label (with the device's name for a device the utility runs). A Wink row
 * and a utility-run device open the account sign-in (e-mail and password), any other brand the
 * account-link screen; both get the product row as JSON text in "productSelected".
 */
public class ThermostatDeviceAdapter extends RecyclerView.Adapter<ThermostatDeviceAdapter.DeviceHolder> {
    private final Activity activity;
    private final ArrayList<ProductInfo> devices;
    /**
     * Supplies both row texts: a label keyed by the product's brand, and a shared add label.
     */
    private final ThermostatFragment fragment;

    /**
     * Stores references, not copies, so later edits to the caller's list show only after the
     * caller notifies the adapter.
     */
    public ThermostatDeviceAdapter(Activity activity, ArrayList<ProductInfo> devices, ThermostatFragment fragment) {
        this.activity = activity;
        this.devices = devices;
        this.fragment = fragment;
    }

    static class DeviceHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView addLabel;

        DeviceHolder(LinearLayout row, TextView title, TextView addLabel) {
            super(row);
            this.title = title;
            this.addLabel = addLabel;
        }
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts 16 dp to pixels, with the int cast truncating; for example, density 2.0 gives
        // 32 px and density 1.33 gives 21.28, which becomes 21.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        TextView addLabel = new TextView(activity);
        row.addView(title);
        row.addView(addLabel);
        return new DeviceHolder(row, title, addLabel);
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        final ProductInfo product = devices.get(position);
        // Only OTHER-brand rows append the product's own name after ": ". Every other brand shows
        // the brand label alone.
        holder.title.setText(fragment.getDeviceLabel(product.getBrand())
                + (product.getBrand() == ThermostatBrand.OTHER ? ": " + product.getName() : ""));
        holder.addLabel.setText(fragment.getAddLabel());
        // The lambda captures this row's product, and each bind sets a new listener, so a recycled
        // holder never opens the product it showed before.
        holder.itemView.setOnClickListener(v -> {
            // WINK and OTHER start the login activity. Every other brand, including a null brand
            // (the == test is simply false), goes to the product detail activity.
            Class<?> target = product.getBrand() == ThermostatBrand.WINK || product.getBrand() == ThermostatBrand.OTHER
                    ? WinkLoginActivity.class : ProductWinkDetailActivity.class;
            Intent intent = new Intent(activity, target);
            // getThermoType() is dereferenced when the row is tapped, so a product without a
            // thermo type throws at that moment rather than at bind time.
            intent.putExtra("productSelected", product.getThermoType().toString());
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of failing.
        return devices == null ? 0 : devices.size();
    }
}
