/*
 * Binds products into grid_model rows for a RecyclerView, showing the name, price, brand display
 * name and image. A tap on a row opens that product's detail screen in MarketPlaceActivity. The
 * row views live in adapter-level fields, not in the holder. The holder constructor and bindItem
 * both point these fields at one row's views, so they refer to whichever row was created or bound
 * last.
 */
package app.market.ui;

import app.util.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.marketplace.controller.MarketPlaceActivity;

import java.util.List;

import model.Product;

public class ProductGridAdapter extends RecyclerView.Adapter {
    public ImageView imageView;
    public TextView nameView;
    public TextView priceView;
    public TextView brandView;
    public TextView ratingView;
    /**
     * Stored as the reference passed in; getItemCount and bindItem read it at call time.
     */
    List<Product> products;
    Context context;


    public ProductGridAdapter(List<Product> l, Context context) {
        products = l;
        this.context = context;
    }

    public void bindItem(GridViewHolder viewholder, final int position) {
        // Point the shared view fields at the views of the holder being bound
        View item = viewholder.itemView;
        // Looked up again on each bind because the shared fields may still point at the views of
        // another row.
        imageView=(ImageView)item.findViewById(R.id.image);
        nameView = (TextView) item.findViewById(R.id.marketplace_product_name);
        priceView=(TextView)item.findViewById(R.id.marketPlace_product_price);
        brandView=(TextView)item.findViewById(R.id.bookName);
        ratingView=(TextView)item.findViewById(R.id.productRatingVal);
        nameView.setText(products.get(position).getName());
        // The price is turned to text with toString, so every product shown needs a non-null
        // price.
        priceView.setText(products.get(position).getPrice().toString());
        // The view with id productRatingVal gets the brand's display name, while brandView is
        // looked up but not written.
        ratingView.setText(products.get(position).getBrand().getDisplayName());
        Utils.loadImageWithProgress(context, products.get(position).getImageUrl(),null, imageView);
        // A new listener is made on each bind and captures this position. The tap casts the
        // context to MarketPlaceActivity, so the adapter must be built with that activity, and it
        // passes an empty string as the second argument.
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MarketPlaceActivity)context).showProductDetail(products.get(position),"");
            }
        });

    }

    /**
     * The int argument is the view type from RecyclerView and is not read.
     */
    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent,
                                                final int position) {

        View v = LayoutInflater.from(context).inflate(
                R.layout.grid_model, parent, false);
        GridViewHolder vh = new GridViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GridViewHolder) holder, position);
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {


        public GridViewHolder(View itemView) {

            super(itemView);
            imageView=(ImageView)itemView.findViewById(R.id.image);
            nameView = (TextView) itemView.findViewById(R.id.marketplace_product_name);
            priceView=(TextView)itemView.findViewById(R.id.marketPlace_product_price);
            brandView=(TextView)itemView.findViewById(R.id.bookName);
            ratingView=(TextView)itemView.findViewById(R.id.productRatingVal);
        }

    }

}
