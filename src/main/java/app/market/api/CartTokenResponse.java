package app.market.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of CreateShoppingCart: the new cart's token and its query.
 */
public class CartTokenResponse {

    @SerializedName("guid")
    private String cartToken;
    private String query;

    public String getCartToken() {
        return cartToken;
    }

    public String getQuery() {
        return query;
    }
}
