/*
 * Cart snapshot filled by Gson from the JSON keys named in the annotations. It has only getters,
 * so its values come from deserialisation.
 */
package app.market.cart;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The shopping cart (GetShoppingCart). Filled by Gson.
 */
public class CartData implements Serializable {

    @SerializedName("guid")
    private String cartToken;
    private String query;
    /**
     * Taken as sent under totalItems and not computed from items, so the count and
     * getItems().size() are independent.
     */
    @SerializedName("totalItems")
    private int count;
    @SerializedName("entries")
    private List<CartEntry> items = new ArrayList<>();
    @SerializedName("subTotal")
    private CartTotal subtotal = new CartTotal();

    public String getCartToken() {
        return cartToken;
    }

    public String getQuery() {
        return query;
    }

    public int getCount() {
        return count;
    }

    public List<CartEntry> getItems() {
        return items;
    }

    public CartTotal getSubtotal() {
        return subtotal;
    }
}
