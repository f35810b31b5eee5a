/*
 * Shows each cart entry in a RecyclerView row and sends quantity changes and removals to the
 * shopping service. Each CartViewHolder keeps the CartEntry it was last bound to, and its plus,
 * minus and remove handlers act on that entry. A quantity change edits the entry in place, redraws
 * the list and then posts the new quantity. The adapter is itself the API callback for those
 * requests: every callback hides the loading dialog, and a successful delete lowers the activity's
 * cart count and detaches and re-attaches the cart fragment to redraw it. The context must be a
 * MarketPlaceActivity, because tokens, the cart count and the fragment manager are read from it by
 * casting.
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
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import app.fragment.ApiCallback;
import response.ApiResponse;
import app.shopping.ShoppingService;
import app.market.api.ApiService;
import app.market.cart.CartEntry;
import app.market.cart.CartProduct;
import app.market.cart.CartTotal;

import java.util.List;

import org.json.JSONException;

/**
 * Adapter for displaying cart items in a RecyclerView
 * Handles the display and interaction of individual cart items
 */
public class CartItemAdapter extends RecyclerView.Adapter implements ApiCallback {
    // Data
    private List cartItems;
    /**
     * Cast to MarketPlaceActivity wherever tokens, the cart count or the fragment manager are
     * needed, so any other Context fails with a ClassCastException at the first request or delete
     * response.
     */
    private Context context;
    /**
     * May be null; the row click handler checks for null before forwarding.
     */
    private OnCartItemClickListener itemClickListener;

    /**
     * ViewHolder for cart items
     * Handles the layout and interaction for each cart item
     */
    public class CartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // UI Components
        private TextView oldPriceText;
        private TextView brandText;
        private TextView sizeText;
        private TextView totalText;
        private TextView quantityText;
        private TextView removeButton;
        private TextView increaseButton;
        private TextView decreaseButton;
        private TextView titleText;
        private ImageView itemImage;
        /**
         * Set by bind, so after a holder is recycled its handlers act on the entry of the row it
         * now shows.
         */
        CartEntry newItem;

        /**
         * Constructor for the ViewHolder
         * Initializes UI components and sets up click listeners
         */
        public CartViewHolder(View itemView) {
            super(itemView);
            // A tap anywhere on the row goes to onClick below, which passes the bound entry to the
            // adapter's listener.
            itemView.setOnClickListener(this);
            // Initialize views
            itemImage = (ImageView) itemView.findViewById(R.id.fragment_shopping_order_item_image);
            removeButton = (TextView) itemView.findViewById(R.id.fragment_shopping_order_item_remove);
            titleText = (TextView) itemView.findViewById(R.id.fragment_shopping_order_item_title);
            oldPriceText = (TextView) itemView.findViewById(R.id.fragment_shopping_order_item_old_price);
            brandText = (TextView) itemView.findViewById(R.id.fragment_shopping_order_item_brand);
            sizeText = (TextView) itemView.findViewById(R.id.fragment_shopping_order_item_size);
            totalText = (TextView) itemView.findViewById(R.id.fragment_shopping_order_item_total);
            quantityText = (TextView) itemView.findViewById(R.id.fragment_shopping_order_item_quantity);
            decreaseButton = (TextView) itemView.findViewById(R.id.fragment_shopping_order_item_minus);

            // Set up decrease button click handler
            decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quantity never drops below 1 here: at 1 the tap does nothing and sends no
                    // request, and removing the item is left to the remove button.
                    if(newItem.getQuantity()>1)
                    {
                        // Edits the CartEntry held in the adapter's list itself, so the rebind
                        // triggered below shows the new value, e.g. 3 becomes 2.
                        newItem.setQuantity(newItem.getQuantity()-1);
                        quantityText.setText(String.valueOf(newItem.getQuantity()));
                        // Trigger RecyclerView update
                        notifyDataSetChanged();
                        // The response returns under the tag MARKET_UPDATE_CART_ITEM_COUNT, for
                        // which onSuccess only hides the loading dialog.
                        updateCartCount();
                    }
                }
            });

            increaseButton = (TextView) itemView.findViewById(R.id.fragment_shopping_order_item_plus);
            increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No upper limit is checked on the client; each tap adds one and posts the new
                    // count.
                    newItem.setQuantity(newItem.getQuantity()+1);
                    quantityText.setText(String.valueOf(newItem.getQuantity()));
                    // Trigger RecyclerView update
                    notifyDataSetChanged();
                    updateCartCount();
                }
            });

            // Set up remove button click handler
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is shown before the request and hidden by whichever callback
                    // answers it.
                    LoadingDialog.showLoading(context);
                    removeItem();
                }
            });
        }

        /**
         * Removes the current item from the cart
         */
        private void removeItem() {
            // Get user token
            SharedprefStorage prefManager = SharedprefStorage.getInstance(context);
            String userToken = prefManager.getValue(ScmAppSettings.Keys.getUserTokenKey());

            // A new service is built for each request with this adapter as its callback, so the
            // reply reaches the onSuccess, onError or onMessage methods below, told apart by tag.
            ShoppingService api = new ShoppingService(new ApiService(), CartItemAdapter.this);
            // The tag must match the case in onSuccess, or a successful delete would leave the
            // cart count and the fragment unchanged.
            api.deleteCartEntry("MARKET_DELETE_CART_ITEM", userToken, ((MarketPlaceActivity)context).getCartToken(), newItem, ((MarketPlaceActivity)context).getToken().getValue());
        }

        /**
         * Updates the cart count after item quantity changes
         */
        private void updateCartCount() {
            LoadingDialog.showLoading(context);
            SharedprefStorage prefManager = SharedprefStorage.getInstance(context);
            String userToken = prefManager.getValue(ScmAppSettings.Keys.getUserTokenKey());
            ShoppingService api = new ShoppingService(new ApiService(), CartItemAdapter.this);
            // Unlike deleteCartEntry, this call takes the access token before the cart token.
            api.updateCartItemsQty("MARKET_UPDATE_CART_ITEM_COUNT", userToken, newItem, ((MarketPlaceActivity)context).getToken().getValue(), ((MarketPlaceActivity)context).getCartToken());
        }
        
        /**
         * Binds data to the view holder
         */
        public void bind(CartEntry cartEntry) {
            newItem = cartEntry;
            CartProduct product = cartEntry.getProduct();
            CartTotal newItemTotal = cartEntry.getTotal();
            
            // Set text values
            titleText.setText(product.getName());
            // The currency prefix is concatenated with the raw amount, e.g. a prefix "$" and an
            // amount of 25 show "$25".
            totalText.setText(Utils.getCurrencyFormat()+newItemTotal.getAmount());
            // Concatenating with "" makes a String; TextView.setText(int) would read the number as
            // a resource id.
            quantityText.setText(""+cartEntry.getQuantity());

            Utils.loadImageWithProgress(context, product.getImageUrl(),null,itemImage);
        }

        /**
         * Handles item click events
         */
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(newItem);
            }
        }
    }

    /**
     * Constructor for the adapter
     */
    public CartItemAdapter(List cartItems, Context context, OnCartItemClickListener listener) {
        // The list is kept by reference, so quantity edits made through the holders change the
        // caller's entries as well.
        this.cartItems = cartItems;
        this.context = context;
        this.itemClickListener = listener;
    }
    
    /**
     * Binds data to the view holder at the specified position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CartViewHolder instances.
        bindItem((CartViewHolder)holder, position);
    }

    /**
     * Binds data to the view holder
     */
    public void bindItem(CartViewHolder holder, int position) {
        // The list is raw, so each element must be a CartEntry or this cast throws.
        CartEntry cartItem = (CartEntry) cartItems.get(position);
        holder.bind(cartItem);
    }

    /**
     * Creates a new view holder for an item
     */
    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params; attachToRoot is false because RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.frament_shopping_order_item, parent, false);
        return new CartViewHolder(view);
    }

    /**
     * Returns the total number of items in the cart
     */
    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so any change to that list needs a notify
        // call before the next layout.
        return cartItems.size();
    }

    /**
     * Interface for handling item click events
     */
    public interface OnCartItemClickListener {
        void onItemClick(CartEntry cartItem);
    }


    /**
     * Each failure callback only hides the loading dialog; a quantity already changed locally
     * stays as shown.
     */
    @Override
    public void onJsonError(JSONException jsonException, String tag) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onError(String message, String tag) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onMessage(String message, String tag, int code, ApiResponse response) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onSuccess(ApiResponse t, String tag) {
        LoadingDialog.hideLoading();
        // A missing response or tag ends handling once the dialog is hidden.
        if (t == null || tag == null) {
            return;
        }

        switch (tag) {
            case "MARKET_DELETE_CART_ITEM":
                // An unsuccessful delete leaves the count and the screen unchanged.
                if (t.isSuccess()) {
                    int cartCount = ((MarketPlaceActivity)context).getCartCount();
                    
                    // Keeps the count from going negative: 3 becomes 2, while 0 stays 0.
                    if (cartCount > 0) {
                        ((MarketPlaceActivity)context).setCartCount(cartCount - 1);
                    }
                    

                    // Re-attach the cart fragment so it shows the updated cart
                    if (((MarketPlaceActivity)context).getSupportFragmentManager() != null) {
                        // Fragment 1.3 no longer rebuilds the view for a detach and attach in one transaction.
                        CartFragment cartFragment = (CartFragment) ((MarketPlaceActivity)context).getSupportFragmentManager().findFragmentById(R.id.containerLayout);
                        ((MarketPlaceActivity)context).getSupportFragmentManager().beginTransaction()
                                .detach(cartFragment).commitNow();
                        ((MarketPlaceActivity)context).getSupportFragmentManager().beginTransaction()
                                .attach(cartFragment)
                                .commitNow();
                    }
                }
                break;

        }
    }
}
