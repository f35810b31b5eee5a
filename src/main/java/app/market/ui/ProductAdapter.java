/*
 * Binds a raw list of Product objects to item_product rows, with each row forwarding taps to the
 * ItemClickListener given at construction. The adapter also implements ApiCallback for an
 * add-to-cart request tagged MARKET_ADD_CART and shows an alert with the outcome. The context must
 * be a BaseActivity for network errors to be reported.
 */
package app.market.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import constants.ApiConstants;
import app.fragment.ApiCallback;
import model.Product;
import response.ApiResponse;
import app.util.Utils;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.LoadingDialog;

import java.util.List;

import org.json.JSONException;

public class ProductAdapter extends RecyclerView.Adapter implements ApiCallback {
    /**
     * Unchecked list in which every element must be a Product, since bindItem casts at bind time
     * and throws ClassCastException otherwise.
     */
    List items;
    Context context;

    protected ItemClickListener listener;

    public ProductAdapter(List products, Context context, ItemClickListener listener) {
        this.items = products;
        this.context = context;
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(Product item);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView descView;
        private TextView priceView;

        private TextView qtyView;
        /**
         * The row's current item, replaced on every bind so that a recycled holder reports the
         * product it now shows.
         */
        Product product;

        public ProductViewHolder(View productView) {
            super(productView);

            // The whole row is the click target, not a single child view.
            productView.setOnClickListener(this);

            nameView = (TextView) productView.findViewById(R.id.product_name);
            descView = (TextView) productView.findViewById(R.id.product_desc);
            priceView = (TextView) productView.findViewById(R.id.product_price);
            qtyView = (TextView) productView.findViewById(R.id.product_qty);


        }

        public void bind(Product p) {
            product = p;
            nameView.setText(p.getName());
            descView.setText(p.getDescription());
            priceView.setText(p.getPrice().getValue());
            qtyView.setText(p.getQuantity());


        }

        @Override
        public void onClick(View view) {
            // With a null listener, taps are silently ignored.
            if (listener != null) {
                listener.onItemClick(product);
            }
        }

    }

    public void bindItem(ProductViewHolder holder, int index) {
        holder.bind((Product) items.get(index));
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets RecyclerView attach the row
        // itself while keeping the parent's layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);

        ProductViewHolder holder = new ProductViewHolder(itemView);
        return holder;
    }

    @Override
    public void onJsonError(JSONException error, String RequestType) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onError(String status, String RequestType) {
        LoadingDialog.hideLoading();
    }

    @Override
    public int getItemCount() {
        // items must not be null, because its size is read on every layout pass.
        return items.size();
    }


    @Override
    public void onMessage(String status, String type, int statusCode, ApiResponse rawResponse) {
        LoadingDialog.hideLoading();
        if (status.equalsIgnoreCase(ApiConstants.NETWORK_ERROR))
            ((BaseActivity) context).postNetworkError(context);
    }

    @Override
    public void onSuccess(ApiResponse rawResponse, String RequestType) {
        LoadingDialog.hideLoading();

        if (rawResponse != null && RequestType != null) {
            if (rawResponse.isSuccess() && RequestType.equals("MARKET_ADD_CART")) {
                // Data for this tag is expected to be a String; anything other than success,
                // ignoring case, is reported as not added.
                if (((String) rawResponse.getData()).equalsIgnoreCase("success")) {
                    Utils.showUpdateAlert(context, "Item Added Successfully to Cart!");

                }
                else {
                    Utils.showUpdateAlert(context, "Item Not Added!");

                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ProductViewHolder instances.
        bindItem((ProductViewHolder) holder, position);
    }
}
