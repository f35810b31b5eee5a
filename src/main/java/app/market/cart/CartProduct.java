/*
 * Name and image URL of a cart line's product, read-only after deserialisation.
 */
package app.market.cart;

import java.io.Serializable;

public class CartProduct implements Serializable {

    private String name;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
