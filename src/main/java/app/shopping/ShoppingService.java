/*
 * Builds and sends the requests for product browsing, reviews, carts, shipping addresses, payment
 * and orders. Most methods put an Authorization header of Bearer plus the token through
 * setHeaders, fill a map, join a path onto getBlankString() and call the inherited postRequest.
 * setPaymentInfo joins its path onto getApiBaseUrl() instead, and getCategories uses getRequest
 * with no body. Flat requests send plain string pairs, while cart, review, address and order
 * requests nest JSONObjects and put the whole body under the single key from getJsonObjectKey().
 * Every method that calls setHeaders does so before its postRequest.
 */
package app.shopping;

import app.remote.ApiRequestBase;

import app.fragment.ApiCallback;

import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import com.solsavo.scm_mobile.marketplace.model.AddressBillingData;
import model.Product;
import app.market.cart.CartEntry;

import app.parser.ResponseParser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingService extends ApiRequestBase {

    public ShoppingService(ResponseParser inputParser, ApiCallback inputCallback) {
        super(inputParser, inputCallback);
    }

    /**
     * Rating is widened to double for JSONObject.put; a NaN or infinite rating throws
     * JSONException. If any put here throws, the exception is only printed and the partly built
     * object is still passed to postRequest.
     */
    public void postProductReview(String InTag, String ProductName, String Alias, String Headline, float Rating, String Comment, String UserName, String Id, String Principal, String Token) {
        // The Object-valued map lets the whole review go in as one JSONObject. headers is a
        // separate String map that is handed to setHeaders.
        HashMap<String, Object> valuePairs = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        // The body nests three levels: principal inside reviewdata inside the top object, which
        // also carries productname.
        JSONObject objProductReviewProxy = new JSONObject();
        JSONObject objReviewDataWsDto = new JSONObject();
        JSONObject objPrincipalWsDto = new JSONObject();

        try {
            objProductReviewProxy.put("productname", ProductName);

            objReviewDataWsDto.put("alias", Alias);
            objReviewDataWsDto.put("comment", Comment);
            // date is always an empty string. Only the alias, comment, headline, id and rating
            // come from the caller.
            objReviewDataWsDto.put("date", "");
            objReviewDataWsDto.put("headline", Headline);
            objReviewDataWsDto.put("id", Id);
            objReviewDataWsDto.put("rating", Rating);

            objPrincipalWsDto.put("name", UserName);
            objPrincipalWsDto.put("uid", Principal);

            objReviewDataWsDto.put("principal", objPrincipalWsDto);
            objProductReviewProxy.put("reviewdata", objReviewDataWsDto);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        valuePairs.put(ScmAppSettings.utilities.getJsonObjectKey(), objProductReviewProxy);
        headers.put("Authorization", "Bearer " + Token);
        setHeaders(headers);
        // This path has no leading slash, unlike those of getOrdersList, getProducts and
        // getCategories, so it is joined to the prefix from getBlankString() exactly as written.
        String inApiName = ScmAppSettings.utilities.getBlankString() + "api/Product/PostProductReview";
        postRequest(InTag, null, inApiName, valuePairs, false, false);
    }

    /**
     * Title, country and region are fixed values, and defaultAddress is always true; only the
     * name, lines, town, postal code and phone come from objAddress. Any exception, including one
     * from a null objAddress, is swallowed before postRequest is reached, so nothing is passed on.
     */
    public void addShippingAddress(String InTag, AddressBillingData objAddress, String UserName, String Token) {
        try {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + Token);
            setHeaders(headers);

            HashMap<String, Object> valuePairs = new HashMap<>();

            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjAddress = new JSONObject();
            // AddressBillingData fields are renamed on the way: street goes to line1, city to
            // town, zipCode to postalCode and telephone to phone.
            jsonObjAddress.put("firstName", objAddress.getFirstName());
            jsonObjAddress.put("lastName", objAddress.getLastName());
            jsonObjAddress.put("titleCode", "mr");
            jsonObjAddress.put("line1", objAddress.getStreet());
            jsonObjAddress.put("line2", objAddress.getLine2());
            jsonObjAddress.put("town", objAddress.getCity());
            jsonObjAddress.put("postalCode", objAddress.getZipCode());
            jsonObjAddress.put("phone", objAddress.getTelephone());
            jsonObjAddress.put("defaultAddress", true);

            // country and region are each a one-field object holding an isocode, not a plain
            // string.
            JSONObject country = new JSONObject();
            country.put("isocode", "US");
            jsonObjAddress.put("country", country);

            JSONObject region = new JSONObject();
            region.put("isocode", "US-CA");
            jsonObjAddress.put("region", region);

            // The address sits under objAddressCartProxy next to UserName in the outer object.
            jsonObject.put("objAddressCartProxy", jsonObjAddress);
            jsonObject.put("UserName", UserName);


            valuePairs.put(ScmAppSettings.utilities.getJsonObjectKey(), jsonObject);
            String inApiName = ScmAppSettings.utilities.getBlankString() + "api/Address/AddShippingAddress";
            postRequest(InTag, null, inApiName, valuePairs, false, false);
        } catch (Exception e) {

        }
    }

    /**
     * Quantity is always 1. Only JSONException is caught, so a null product or null price throws
     * out of this method before postRequest is called.
     */
    public void addProductToCart(String inTag, Product productDetails, String Token, String CartId, String UserName) {
        HashMap<String, Object> valuePairs = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        JSONObject mJsonObject = new JSONObject();
        JSONObject objCartItemProxy = new JSONObject();
        JSONObject oProductProxy = new JSONObject();
        JSONObject oStockProxy = new JSONObject();
        JSONObject oPriceProxy = new JSONObject();

        try {
            // UserName and CartId sit at the top level. The item under CartItem holds the quantity
            // and the product.
            mJsonObject.put("UserName", UserName);
            mJsonObject.put("CartId", CartId);

            objCartItemProxy.put("quantity", 1);

            // purchasable is the literal true, whatever the product reports. The other product
            // fields come straight from its getters.
            oProductProxy.put("availableForPickup", productDetails.getAvailableForPickup());
            oProductProxy.put("code", productDetails.getCode());
            oProductProxy.put("name", productDetails.getName());
            oProductProxy.put("purchasable", true);
            oProductProxy.put("url", productDetails.getUrl());
            productDetails.getStock();

            // In org.json, putting null removes the key, so only the next line decides the value:
            // stock is sent as the empty oStockProxy object.
            oProductProxy.put("stock", (Object) null);
            oProductProxy.put("stock", oStockProxy);
            oPriceProxy.put("currencyIso", productDetails.getPrice().getCurrencyIso());
            oPriceProxy.put("value", productDetails.getPrice().getValue());

            objCartItemProxy.put("product", oProductProxy);
            mJsonObject.put("CartItem", objCartItemProxy);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        valuePairs.put(ScmAppSettings.utilities.getJsonObjectKey(), mJsonObject);
        headers.put("Authorization", "Bearer " + Token);
        setHeaders(headers);
        String inApiName = ScmAppSettings.utilities.getBlankString() + "api/ShoppingCart/AddProductShoppingCart";
        postRequest(inTag, null, inApiName, valuePairs, false, false);
    }

    public void createShoppingCart(String inTag, String strCartType, String Token, String UserName) {
        HashMap<String, Object> valuePairs = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        // Builds a cart with one entry whose code, name, url and price fields are all empty
        // strings. Only the cart type and the user name come from the caller.
        JSONObject objJsonObject = new JSONObject();
        JSONObject objShoppingCartProxy = new JSONObject();
        JSONArray arrObjCartItemProxy = new JSONArray();
        JSONObject oCartItemsProxy = new JSONObject();
        JSONObject oProductProxy = new JSONObject();
        JSONObject oStockProxy = new JSONObject();
        JSONObject oPriceProxy1 = new JSONObject();
        JSONObject oPriceProxy2 = new JSONObject();

        try {
            objJsonObject.put("UserName", UserName);

            // guid and totalItems are set on the entry object, not on the cart, alongside
            // entryNumber and quantity below.
            oCartItemsProxy.put("guid", "");
            oCartItemsProxy.put("totalItems", 0);

            objShoppingCartProxy.put("type", strCartType);
            objShoppingCartProxy.put("code", "");


            oCartItemsProxy.put("entryNumber", 0);
            // quantity is the string 0 while entryNumber is the integer 0. availableForPickup and
            // purchasable are the integer 1 here, not the booleans that addProductToCart sends.
            oCartItemsProxy.put("quantity", "0");

            oProductProxy.put("availableForPickup", 1);
            oProductProxy.put("code", "");
            oProductProxy.put("name", "");
            oProductProxy.put("purchasable", 1);

            oProductProxy.put("url", "");
            oPriceProxy1.put("currencyIso", "");
            oPriceProxy1.put("value", "");

            oPriceProxy2.put("currencyIso", "");
            oPriceProxy2.put("value", "");

            // oPriceProxy1 is put both as the cart's totalPrice and as the entry's totalPrice.
            // org.json stores the object itself, so both places show the same empty price.
            objShoppingCartProxy.put("totalPrice", oPriceProxy1);
            objShoppingCartProxy.put("totalPriceWithTax", oPriceProxy2);

            oCartItemsProxy.put("product", oProductProxy);
            oCartItemsProxy.put("totalPrice", oPriceProxy1);

            // put(0, ...) on the empty array sets its first slot, which gives an entries array of
            // exactly one item.
            arrObjCartItemProxy.put(0, oCartItemsProxy);

            // stock is added after the product has already been placed in the entry. The entry
            // holds this same product object, so stock still appears inside it.
            oProductProxy.put("stock", oStockProxy);
            objShoppingCartProxy.put("entries", arrObjCartItemProxy);
            objJsonObject.put("ShoppingCart", objShoppingCartProxy);

            // Unlike the other methods, the body is added inside the try. If a put fails,
            // valuePairs stays empty when passed to postRequest.
            valuePairs.put(ScmAppSettings.utilities.getJsonObjectKey(), objJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        headers.put("Authorization", "Bearer " + Token);
        setHeaders(headers);
        String inApiName = ScmAppSettings.utilities.getBlankString() + "api/ShoppingCart/CreateShoppingCart";
        postRequest(inTag, null, inApiName, valuePairs, false, false);
    }

    public void deleteCartEntry(String inTag, String UserName, String cartId, CartEntry OldCartEntry, String Token) {
        HashMap<String, Object> valuePairs = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        JSONObject objJSONObject = new JSONObject();
        JSONObject objSendCartItem = new JSONObject();

        try {
            objJSONObject.put("UserName", UserName);
            objJSONObject.put("CartId", cartId);
            // Only JSONException is caught, so a null OldCartEntry throws NullPointerException out
            // of the method before postRequest.
            objJSONObject.put("EntryId", OldCartEntry.getEntryId());

            objSendCartItem.put("quantity", OldCartEntry.getQuantity());
            // The nested key is spelled updatecart here, while updateCartItemsQty uses UpdateCart.
            objJSONObject.put("updatecart", objSendCartItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        valuePairs.put(ScmAppSettings.utilities.getJsonObjectKey(), objJSONObject);
        headers.put("Authorization", "Bearer " + Token);
        setHeaders(headers);
        String inApiName = ScmAppSettings.utilities.getBlankString() + "api/ShoppingCart/DeleteCart";
        postRequest(inTag, null, inApiName, valuePairs, false, false);
    }

    public void getShippingAddresses(String inTag, String UserName, String customerId, String Token) {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> valuePairs = new HashMap<>();

        headers.put("Authorization", "Bearer " + Token);
        setHeaders(headers);

        valuePairs.put("UserName", UserName);
        // customerId is sent under the key AddressId.
        valuePairs.put("AddressId", customerId);

        String inApiName = ScmAppSettings.utilities.getBlankString() + "api/Address/GetShippingAddressList";
        postRequest(inTag, null, inApiName, valuePairs, false, false);
    }

    /**
     * Sends OrderId and UserName without setting any header in this method. The path starts with a
     * slash, unlike most paths in this class.
     */
    public void getOrdersList(String InTag, String OrderId, String UserName) {
        HashMap<String, String> valuePairs = new HashMap<>();
        valuePairs.put("OrderId", OrderId);
        valuePairs.put("UserName", UserName);
        String inApiName = ScmAppSettings.utilities.getBlankString() + "/api/Order/GetOrdersList";
        postRequest(InTag, null, inApiName, valuePairs, false, false);
    }


    public void getPaymentMethods(String InTag, String UserName, String Token) {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> valuePairs = new HashMap<>();

        headers.put("Authorization", "Bearer " + Token);
        setHeaders(headers);

        valuePairs.put("UserName", UserName);

        String inApiName = ScmAppSettings.utilities.getBlankString() + "api/Payment/GetPaymentMethodList";
        postRequest(InTag, null, inApiName, valuePairs, false, false);
    }

    public void getProducts(String InTtag, String CategoryId, String Sort) {
        HashMap<String, String> valuePairs = new HashMap<>();
        // The category id goes under the key CategortId, spelled as it stands. A null CategoryId
        // or Sort is stored as a null value.
        valuePairs.put("CategortId", CategoryId);
        valuePairs.put("SortBy", Sort);
        String inApiName = ScmAppSettings.utilities.getBlankString() + "/api/Product/GetProductList";
        postRequest(InTtag, null, inApiName, valuePairs, false, false);
    }

    public void setPaymentInfo(String InTag, String AccountNo, String UtilityAccountNumber, String TotalPayment, String ScheduledPaymentDat, String ModeOfPayment, String UserInfoName, String UserInfoEmailId, String UserInfoID, String UserInfoLanguageCode, String Token) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + Token);
        setHeaders(headers);

        HashMap<String, Object> valuePairs = new HashMap<>();

        // BillingId and PayID both get the same Integer 0, and PaymentTypeId and PaymentMode are
        // the integers 1 and 2. The Object map keeps these as numbers rather than text.
        Integer ID = 0;
        valuePairs.put("BillingId", ID);
        valuePairs.put("AccountNumber", AccountNo);
        valuePairs.put("UtilityAccountNumber", UtilityAccountNumber);
        valuePairs.put("PayID", ID);
        valuePairs.put("PaymentTypeId", 1);
        valuePairs.put("TotalPayment", TotalPayment);
        valuePairs.put("ScheduledPaymentDate", ScheduledPaymentDat);
        valuePairs.put("PaymentMode", 2);
        // ModeOfPayment is sent twice, as MarketPlacePaymentToken and as UserProfileId, and
        // CCNumber is always empty.
        valuePairs.put("MarketPlacePaymentToken", ModeOfPayment);
        valuePairs.put("UserProfileId", ModeOfPayment);
        valuePairs.put("CCNumber", "");
        valuePairs.put("Name", UserInfoName);
        valuePairs.put("EmailID", UserInfoEmailId);
        valuePairs.put("UserID", UserInfoID);
        valuePairs.put("LanguageCode", UserInfoLanguageCode);

        // This is the only request in this class built on getApiBaseUrl() rather than
        // getBlankString().
        String inApiName = ScmAppSettings.utilities.getApiBaseUrl() + "Billing/SetPaymentInfo";
        postRequest(InTag, null, inApiName, valuePairs, false, false);
    }

    public void getShoppingCart(String InTag, String UserName, String CartId, String Token) {
        HashMap<String, String> valuePairs = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        valuePairs.put("UserName", UserName);
        valuePairs.put("CartId", CartId);
        headers.put("Authorization", "Bearer " + Token);
        setHeaders(headers);

        String inApiName = ScmAppSettings.utilities.getBlankString() + "api/ShoppingCart/GetShoppingCart";
        postRequest(InTag, null, inApiName, valuePairs, false, false);
    }

    public void getProduct(String InTtag, String ProductName, String fields) {
        HashMap<String, String> valuePairs = new HashMap<>();
        // fields is passed through under Fields without any checking.
        valuePairs.put("ProductName", ProductName);
        valuePairs.put("Fields", fields);

        String inApiName = ScmAppSettings.utilities.getBlankString() + "api/Product/GetSingleProduct";
        postRequest(InTtag, null, inApiName, valuePairs, false, false);
    }

    /**
     * Posts an empty map to the token path, with no headers set by this method.
     */
    public void requestToken(String InTag) {
        HashMap<String, String> valuePairs = new HashMap<>();
        String inApiName = ScmAppSettings.utilities.getBlankString() + "token";
        postRequest(InTag, null, inApiName, valuePairs, false, false);
    }

    /**
     * Building the body and calling postRequest both sit in one try; any exception from either is swallowed.
     */
    public void processOrder(String InTag, String UserName, String CartId, String SecurityCode, String ContactId, String BPNumber, String Token) {
        HashMap<String, Object> valuePairs = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + Token);
        // The header is set before the try, so it is applied even when building the body fails.
        setHeaders(headers);
        try {
            JSONObject objJsonObject = new JSONObject();
            objJsonObject.put("UserName", UserName);
            // ContactId and BPNumber go in a nested Interaction object, and the cart id and
            // security code go in objProcessOrder. Both objects sit beside UserName in the outer
            // object.
            JSONObject objInteractionProxy = new JSONObject();
            objInteractionProxy.put("ContactId", ContactId);
            objInteractionProxy.put("BPNumber", BPNumber);
            objJsonObject.put("Interaction", objInteractionProxy);
            JSONObject objProcessOrderProxy = new JSONObject();
            objProcessOrderProxy.put("cartId", CartId);
            objProcessOrderProxy.put("securityCode", SecurityCode);
            objJsonObject.put("objProcessOrder", objProcessOrderProxy);
            valuePairs.put(ScmAppSettings.utilities.getJsonObjectKey(), objJsonObject);
            String inApiName = ScmAppSettings.utilities.getBlankString() + "api/Order/ProcessOrder";
            postRequest(InTag, null, inApiName, valuePairs, false, false);
        } catch (Exception e) {

        }
    }

    public void searchProducts(String InTag, String value, String Token) {
        HashMap<String, Object> valuePairs = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + Token);
        setHeaders(headers);
        // value is sent as given, with no trimming or check for emptiness.
        valuePairs.put("value", value);
        String inApiName = ScmAppSettings.utilities.getBlankString() + "api/Product/SearchProduct";
        postRequest(InTag, null, inApiName, valuePairs, false, false);
    }

    /**
     * This is the only GET request here. It has no body map and no headers set by this method, and
     * its path begins with a slash.
     */
    public void getCategories(String InTag) {
        getRequest(InTag, null, ScmAppSettings.utilities.getBlankString() + "/api/Product/GetCategories", false, false);
    }

    public void updateCartInfo(String InTag, String UserName, String cartId, String AddressID, String PaymentDetailsId, String DeliveryModes, String Token) {
        // The try also covers setHeaders and postRequest, so any exception thrown by either of
        // them is silently dropped as well.
        try {
            HashMap<String, Object> valuePairs = new HashMap<>();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + Token);
            setHeaders(headers);

            JSONObject objJsonObject = new JSONObject();
            objJsonObject.put("UserName", UserName);
            objJsonObject.put("CartId", cartId);

            // Each id is wrapped in its own one-field object: AddressId holds addressId, PaymentId
            // holds paymentDetailsId and DeliveryMode holds deliveryModeId.
            JSONObject objAddressProxy = new JSONObject();
            objAddressProxy.put("addressId", AddressID);
            objJsonObject.put("AddressId", objAddressProxy);

            JSONObject objPaymentDetailsProxy = new JSONObject();
            objPaymentDetailsProxy.put("paymentDetailsId", PaymentDetailsId);
            objJsonObject.put("PaymentId", objPaymentDetailsProxy);

            JSONObject objDeliveryModes = new JSONObject();
            objDeliveryModes.put("deliveryModeId", DeliveryModes);
            objJsonObject.put("DeliveryMode", objDeliveryModes);

            valuePairs.put(ScmAppSettings.utilities.getJsonObjectKey(), objJsonObject);
            String inApiName = ScmAppSettings.utilities.getBlankString() + "api/ShoppingCart/UpdateCartInfo";
            postRequest(InTag, null, inApiName, valuePairs, false, false);
        } catch (Exception e) {

        }
    }

    public void updateCartItemsQty(String inTag, String UserName, CartEntry oldCartEntry, String Token, String CartId) {
        HashMap<String, Object> valuePairs = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        JSONObject objJSONObject = new JSONObject();
        JSONArray arrCartItemsProxy = new JSONArray();
        JSONObject objCartItem = new JSONObject();
        JSONObject objCartUpdate = new JSONObject();

        try {
            objJSONObject.put("UserName", UserName);
            objJSONObject.put("CartId", CartId);
            // Unlike deleteCartEntry, the entry goes inside a one-element Cartitems array, with
            // its quantity under UpdateCart. A null oldCartEntry throws NullPointerException,
            // which the JSONException catch does not stop.
            objCartItem.put("EntryId", oldCartEntry.getEntryId());
            objCartUpdate.put("quantity", oldCartEntry.getQuantity());
            objCartItem.put("UpdateCart", objCartUpdate);
            arrCartItemsProxy.put(0, objCartItem);
            objJSONObject.put("Cartitems", arrCartItemsProxy);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        valuePairs.put(ScmAppSettings.utilities.getJsonObjectKey(), objJSONObject);
        // Headers are set only after the body is built, the reverse of processOrder; both orders
        // set the header before postRequest runs.
        headers.put("Authorization", "Bearer " + Token);
        setHeaders(headers);
        String inApiName = ScmAppSettings.utilities.getBlankString() + "api/ShoppingCart/UpdateCartItemsQty";
        postRequest(inTag, null, inApiName, valuePairs, false, false);
    }

}
