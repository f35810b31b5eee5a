/*
 * A money amount read from the JSON key value and held as a float.
 */
package app.market.cart;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CartTotal implements Serializable {

    @SerializedName("value")
    private float amount;

    public float getAmount() {
        return amount;
    }
}
