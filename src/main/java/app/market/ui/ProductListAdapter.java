/*
 * Shows products as rows in a RecyclerView, with name, brand display name, price and image loaded
 * from a URL. RecyclerView inflates product_list_model rows in onCreateViewHolder, and
 * onBindViewHolder hands each holder the product at its position. The holder stores that product
 * so a tap on the row passes it to the listener given at construction.
 */
package app.market.ui;

import app.util.Utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.R;

import java.util.List;

import model.Product;

public class ProductListAdapter extends RecyclerView.Adapter {
    List<Product> products;
    Context context;
    /**
     * May be null, and row taps are then ignored.
     */
    protected ProductClickListener listener;

    public interface ProductClickListener {
        void onProductClick(final Product p);
    }

    public ProductListAdapter(List<Product> l, Context context, ProductClickListener listener) {
        products = l;
        this.context = context;
        this.listener = listener;
    }

    public void bindItem(ProductViewHolder viewholder, int position) {
        viewholder.bind(products.get(position));

    }

    /**
     * The int argument is the view type and is not read. Every holder is a ProductViewHolder,
     * which the cast in onBindViewHolder relies on.
     */
    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent,
                                                           final int position) {

        View v = LayoutInflater.from(context).inflate(
                R.layout.product_list_model, parent, false);
        ProductViewHolder vh = new ProductViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ProductViewHolder) holder, position);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public CheckBox checkBox;
        public TextView priceView;
        public TextView brandView;
        ImageView imageView;
        RatingBar ratingBar;
        /**
         * Updated on every bind so a tap reports the product shown now by this recycled holder.
         */
        Product product;


        public ProductViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            checkBox=(CheckBox)itemView.findViewById(R.id.check_wishlist);
            brandView=(TextView)itemView.findViewById(R.id.tv_brand);
            imageView=(ImageView)itemView.findViewById(R.id.image);
            priceView=(TextView)itemView.findViewById(R.id.tv_price);
            ratingBar=(RatingBar)itemView.findViewById(R.id.ratingBarList);
        }

        public void bind(final Product p) {
            product = p;
            nameView.setText(p.getName());
            brandView.setText(p.getBrand().getDisplayName());
            // String.valueOf turns a null price object into the text "null", which this check
            // catches. In that case the price view is not written.
            String price=String.valueOf(p.getPrice());
            if(price != null && !price.equalsIgnoreCase("null")) {
                priceView.setText(price);
            }

            // Sets the star count to zero on every bind.
            ratingBar.setNumStars(0);
            String imgUrl = p.getImageUrl();
            // Logs the image URL at error level on every bind.
            Log.e("imgUrl ", "imgUrl = " + imgUrl);
            Utils.loadImageWithProgress(context,imgUrl,null,imageView);

        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onProductClick(product);
            }
        }

    }

}
