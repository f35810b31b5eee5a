/*
 * One cart line read by Gson: its entry number, quantity, product and line total.
 */
package app.market.cart;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CartEntry implements Serializable {

    @SerializedName("entryNumber")
    private int entryId;
    private int quantity;
    private CartProduct product;
    @SerializedName("totalPrice")
    private CartTotal total;

    public int getEntryId() {
        return entryId;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * The only setter, so quantity can be edited locally; the line total does not change with it.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public CartProduct getProduct() {
        return product;
    }

    public CartTotal getTotal() {
        return total;
    }
}
