/*
 * Turns a reply string into an ApiResponse whose data type depends on the request tag. Gson builds
 * the model objects, and listOf first reshapes replies that are read as lists. Tags not named in
 * the switch fall to a branch that keeps either a JSON string value or the raw reply text. Callers
 * must know which type each tag yields.
 */
package app.market.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solsavo.scm_mobile.marketplace.model.AddressBillingData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

import api.model.ProductResponse;
import app.market.cart.CartData;
import app.parser.ResponseParser;
import app.payment.PaymentDetail;
import model.Category;
import model.Product;
import model.ProductListResponse;
import model.TokenResponse;
import response.ApiResponse;

/**
 * Parser of the marketplace replies (ShoppingService), by request tag. Tags whose screens read a
 * plain text (add to cart, review, checkout, order) get the reply text itself as data.
 */
public class ApiService extends ResponseParser {

    private final Gson gson = new Gson();

    @Override
    public ApiResponse parse(String json, String tag) throws JSONException {
        ApiResponse apiResponse = new ApiResponse();
        switch (tag) {
            case "MARKET_TOKEN_TAG":
                apiResponse.setData(gson.fromJson(json, TokenResponse.class));
                break;
            case "MARKET_SEARCH_PRODUCT":
            case "MARKET_PRODUCT_LIST_TAG":
                apiResponse.setData(gson.fromJson(json, ProductListResponse.class));
                break;
            case "MARKET_CATEGORIES_TAG":
                // The TypeToken keeps the ArrayList<Category> element type, which a plain class
                // literal would lose to erasure.
                apiResponse.setData(gson.fromJson(listOf(json, "categories"), new TypeToken<ArrayList<Category>>() {}.getType()));
                break;
            case "MARKET_SINGLE_PRODUCT_TAG":
                apiResponse.setData(gson.fromJson(json, ProductResponse.class));
                break;
            case "MARKET_GET_CART_DATA":
                apiResponse.setData(gson.fromJson(json, CartData.class));
                break;
            case "MARKET_CREATE_TOKEN_SHOPPING_CART":
                apiResponse.setData(gson.fromJson(json, CartTokenResponse.class));
                break;
            case "ADDRESS_LIST_TAG":
            // Listing and adding an address both parse into the same address list.
            case "ADDRESS_ADD_TAG":
                apiResponse.setData(gson.fromJson(listOf(json, "addresses"), new TypeToken<ArrayList<AddressBillingData>>() {}.getType()));
                break;
            case "MARKET_PLACE_GETMODE":
                apiResponse.setData(gson.fromJson(listOf(json, "payments"), new TypeToken<ArrayList<PaymentDetail>>() {}.getType()));
                break;
            case "MARKET_MY_ORDER_LIST":
                apiResponse.setData(gson.fromJson(listOf(json, "products"), new TypeToken<ArrayList<Product>>() {}.getType()));
                break;
            case "MARKET_PROCESS_ORDER_TAG":
                // nextValue reads one JSON value. An object yields its code field, or "" if that
                // field is absent. Any other value yields its string form, so a bare 42 gives
                // "42".
                Object order = new JSONTokener(json).nextValue();
                apiResponse.setData(order instanceof JSONObject ? ((JSONObject) order).optString("code") : String.valueOf(order));
                break;
            default:
                Object value = new JSONTokener(json).nextValue();
                // A quoted JSON string is unwrapped to its text. An object, array, number or
                // literal keeps the whole reply text, so "OK" in quotes gives OK while {"a":1}
                // stays as it is.
                apiResponse.setData(value instanceof String ? value : json);
                break;
        }
        return apiResponse;
    }

    /**
     * The reply as a JSON array: a bare array, the array under key, or a single object as a list of
     * one.
     */
    private String listOf(String json, String key) throws JSONException {
        Object value = new JSONTokener(json).nextValue();
        if (value instanceof JSONArray) {
            return json;
        }
        // A top-level value that is neither an array nor an object, such as a number, fails this
        // cast with a ClassCastException.
        JSONObject object = (JSONObject) value;
        if (object.has(key)) {
            // getJSONArray throws JSONException when key holds something other than an array.
            return object.getJSONArray(key).toString();
        }
        // An object without key becomes a list of one, so {"id":1} becomes [{"id":1}].
        return new JSONArray().put(object).toString();
    }
}
