/*
 * Holds a reply's product list, which stays an empty list until parsing replaces it.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of GetProductList and SearchProduct.
 */
public class ProductListResponse {

    private List<Product> products = new ArrayList<>();

    public List<Product> getProducts() {
        return products;
    }
}
