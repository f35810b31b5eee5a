/*
 * Stand-in for the marketplace's shop API, the server behind the marketplace base URL
 * (ScmAppSettings getBlankString() = <root>market/) that app.shopping.ShoppingService calls, and
 * for the utility's Billing/SetPaymentInfo that pays a marketplace order. The catalogue, saved
 * addresses and payment methods are seeded from stubs/server/data/market.json; carts, reviews,
 * payments and orders live in memory. The shop answers in plain JSON (no envelope) and wants the
 * bearer token it issued (POST token) on the calls that send one.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubserver.StubServer.Raw;
import stubserver.StubServer.RawEndpoint;
import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;

final class MarketHandlers {

    static final String SHOP = "market/";

    private final StubServer server;
    private final JsonObject data;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> carts = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> addresses = new LinkedHashMap<>();
    private final Map<String, JsonObject> payments = new LinkedHashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private int next = 5001;

    private MarketHandlers(StubServer server) {
        this.server = server;
        this.data = server.state().data("market.json").getAsJsonObject();
        for (JsonElement element : data.getAsJsonArray("Products")) {
            JsonObject product = element.getAsJsonObject().deepCopy();
            product.addProperty("reviews", 10);
            products.put(product.get("code").getAsString(), product);
        }
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("Addresses").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            entry.getValue().getAsJsonArray().forEach(a -> list.add(a.getAsJsonObject().deepCopy()));
            addresses.put(entry.getKey().toLowerCase(Locale.ROOT), list);
        }
    }

    static void register(StubServer server) {
        MarketHandlers shop = new MarketHandlers(server);
        shop.raw("token", shop::token);
        shop.raw("api/Product/GetCategories", shop::categories);
        shop.raw("api/Product/GetProductList", shop::productList);
        shop.raw("api/Product/SearchProduct", shop::search);
        shop.raw("api/Product/GetSingleProduct", shop::product);
        shop.raw("api/Product/PostProductReview", shop::review);
        shop.raw("api/ShoppingCart/CreateShoppingCart", shop::createCart);
        shop.raw("api/ShoppingCart/GetShoppingCart", shop::getCart);
        shop.raw("api/ShoppingCart/AddProductShoppingCart", shop::addToCart);
        shop.raw("api/ShoppingCart/DeleteCart", shop::deleteEntry);
        shop.raw("api/ShoppingCart/UpdateCartItemsQty", shop::updateQuantities);
        shop.raw("api/ShoppingCart/UpdateCartInfo", shop::updateCartInfo);
        shop.raw("api/Address/GetShippingAddressList", shop::addressList);
        shop.raw("api/Address/AddShippingAddress", shop::addAddress);
        shop.raw("api/Payment/GetPaymentMethodList", shop::paymentMethods);
        shop.raw("api/Order/ProcessOrder", shop::processOrder);
        shop.raw("api/Order/GetOrdersList", shop::ordersList);
        server.register(StubServer.API + "Billing/SetPaymentInfo", shop::setPaymentInfo);
    }

    private void raw(String path, RawEndpoint endpoint) {
        server.registerRaw(SHOP + path, endpoint);
    }

    // ----- token and catalogue -----

    private synchronized Object token(Request request) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", token);
        reply.addProperty("token_type", "bearer");
        reply.addProperty("expires_in", State.TOKEN_SECONDS);
        return reply;
    }

    /** Refuses a call without a bearer token this shop issued. */
    private synchronized void authorize(Request request) throws Refusal {
        String header = request.header("Authorization");
        if (!header.startsWith("Bearer ") || !tokens.contains(header.substring(7).trim())) {
            throw new Refusal("Authorization has been denied for this request.");
        }
    }

    private String imageUrl(String code, int index) {
        return server.baseUrl() + "website/images/market/" + code + "-" + index + ".png";
    }

    private synchronized Object categories(Request request) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("Categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            category.addProperty("imageUrl", server.baseUrl() + "website/images/market/" + category.get("code").getAsString() + ".png");
            rows.add(category);
        }
        return rows;
    }

    /** A product as the lists show it: {code, name, url, description, imageUrl, stock, price, brand}. */
    private JsonObject listed(JsonObject product) {
        String code = product.get("code").getAsString();
        JsonObject row = new JsonObject();
        row.addProperty("code", code);
        row.addProperty("name", product.get("name").getAsString());
        row.addProperty("url", "/p/" + code);
        row.addProperty("description", product.get("description").getAsString());
        row.addProperty("imageUrl", imageUrl(code, 1));
        row.addProperty("availableForPickup", false);
        JsonObject stock = new JsonObject();
        stock.addProperty("stockLevelStatus", product.get("stock").getAsString());
        row.add("stock", stock);
        row.add("price", price(new BigDecimal(product.get("price").getAsString())));
        JsonObject brand = new JsonObject();
        brand.addProperty("name", product.get("brand").getAsString());
        row.add("brand", brand);
        return row;
    }

    private static JsonObject price(BigDecimal value) {
        BigDecimal amount = value.setScale(2, RoundingMode.HALF_UP);
        JsonObject price = new JsonObject();
        price.addProperty("currencyIso", "USD");
        price.addProperty("value", amount.toPlainString());
        price.addProperty("formattedValue", "$" + amount.toPlainString());
        return price;
    }

    /** The sort keys the app sends: price-desc, price-asc, name-asc, name-desc, topRated. */
    private static Comparator<JsonObject> order(String sort, String priceKey, String nameKey) {
        Comparator<JsonObject> byPrice = Comparator.comparing(p -> new BigDecimal(p.get(priceKey).getAsString()));
        Comparator<JsonObject> byName = Comparator.comparing(p -> p.get(nameKey).getAsString().toLowerCase(Locale.ROOT));
        switch (sort) {
            case "price-desc":
                return byPrice.reversed();
            case "price-asc":
                return byPrice;
            case "name-asc":
                return byName;
            case "name-desc":
                return byName.reversed();
            case "topRated":
                return Comparator.comparing((JsonObject p) -> p.has("rating") ? p.get("rating").getAsDouble() : 0).reversed();
            default:
                return null;
        }
    }

    private JsonObject productList(List<JsonObject> list, String sort) {
        Comparator<JsonObject> comparator = order(sort, "price", "name");
        if (comparator != null) {
            list.sort(comparator);
        }
        JsonArray rows = new JsonArray();
        list.forEach(p -> rows.add(listed(p)));
        JsonObject reply = new JsonObject();
        reply.add("products", rows);
        return reply;
    }

    private synchronized Object productList(Request request) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject product : products.values()) {
            if (product.get("categoryId").getAsString().equals(request.param("CategortId"))) {
                list.add(product);
            }
        }
        return productList(list, request.param("SortBy"));
    }

    private synchronized Object search(Request request) throws Refusal {
        authorize(request);
        String text = request.param("value").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject product : products.values()) {
            String words = (product.get("name").getAsString() + " " + product.get("description").getAsString()).toLowerCase(Locale.ROOT);
            if (!text.isEmpty() && words.contains(text)) {
                list.add(product);
            }
        }
        return productList(list, "");
    }

    private JsonObject find(String code) throws Refusal {
        JsonObject product = products.get(code);
        if (product == null) {
            throw new Refusal("No product " + code + ".");
        }
        return product;
    }

    /** One product with its images, brand, seller and average rating. */
    private synchronized Object product(Request request) throws Refusal {
        JsonObject product = find(request.param("ProductName"));
        JsonObject reply = listed(product);
        JsonArray images = new JsonArray();
        for (int i = 1; i <= product.get("images").getAsInt(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("url", imageUrl(product.get("code").getAsString(), i));
            image.addProperty("altText", product.get("name").getAsString());
            images.add(image);
        }
        reply.add("imgUrls", images);
        JsonObject seller = new JsonObject();
        seller.addProperty("name", product.get("seller").getAsString());
        reply.add("seller", seller);
        reply.addProperty("rating", new BigDecimal(product.get("rating").getAsString()).setScale(1, RoundingMode.HALF_UP).toPlainString());
        reply.addProperty("numberOfReviews", product.get("reviews").getAsInt());
        reply.addProperty("purchasable", !product.get("stock").getAsString().equals("outOfStock"));
        return reply;
    }

    /** Adds a review; the product's rating becomes the average with it. */
    private synchronized Object review(Request request) throws Refusal {
        authorize(request);
        JsonObject product = find(request.param("productname"));
        JsonObject review = request.params.getAsJsonObject("reviewdata");
        double rating = review.get("rating").getAsDouble();
        if (rating < 1 || rating > 5) {
            return new JsonPrimitive("Please rate the product from 1 to 5 stars.");
        }
        int count = product.get("reviews").getAsInt();
        double average = (product.get("rating").getAsDouble() * count + rating) / (count + 1);
        product.addProperty("rating", average);
        product.addProperty("reviews", count + 1);
        return new JsonPrimitive("Review of " + product.get("name").getAsString() + " posted.");
    }

    // ----- carts -----

    private synchronized Object createCart(Request request) throws Refusal {
        authorize(request);
        String guid = "C" + (next++);
        JsonObject cart = new JsonObject();
        cart.addProperty("guid", guid);
        cart.addProperty("query", "cart=" + guid);
        cart.addProperty("user", request.param("UserName"));
        cart.add("entries", new JsonArray());
        carts.put(guid, cart);
        JsonObject reply = new JsonObject();
        reply.addProperty("guid", guid);
        reply.addProperty("query", "cart=" + guid);
        return reply;
    }

    private JsonObject cart(Request request) throws Refusal {
        JsonObject cart = carts.get(request.param("CartId"));
        if (cart == null) {
            throw new Refusal("Cart not found.");
        }
        return cart;
    }

    private BigDecimal subtotal(JsonObject cart) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement element : cart.getAsJsonArray("entries")) {
            JsonObject entry = element.getAsJsonObject();
            total = total.add(new BigDecimal(products.get(entry.get("code").getAsString()).get("price").getAsString())
                    .multiply(BigDecimal.valueOf(entry.get("quantity").getAsInt())));
        }
        return total;
    }

    /** {guid, query, totalItems, entries:[{entryNumber, quantity, product, basePrice, totalPrice}], subTotal}. */
    private JsonObject cartReply(JsonObject cart) {
        JsonArray entries = new JsonArray();
        int items = 0;
        for (JsonElement element : cart.getAsJsonArray("entries")) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject product = products.get(entry.get("code").getAsString());
            int quantity = entry.get("quantity").getAsInt();
            items += quantity;
            BigDecimal each = new BigDecimal(product.get("price").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("entryNumber", entry.get("entryNumber").getAsInt());
            row.addProperty("quantity", quantity);
            JsonObject item = new JsonObject();
            item.addProperty("code", product.get("code").getAsString());
            item.addProperty("name", product.get("name").getAsString());
            item.addProperty("imageUrl", imageUrl(product.get("code").getAsString(), 1));
            row.add("product", item);
            row.add("basePrice", amount(each));
            row.add("totalPrice", amount(each.multiply(BigDecimal.valueOf(quantity))));
            entries.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("guid", cart.get("guid").getAsString());
        reply.addProperty("query", cart.get("query").getAsString());
        reply.addProperty("totalItems", items);
        reply.add("entries", entries);
        reply.add("subTotal", amount(subtotal(cart)));
        return reply;
    }

    private static JsonObject amount(BigDecimal value) {
        JsonObject amount = new JsonObject();
        amount.addProperty("value", value.setScale(2, RoundingMode.HALF_UP));
        return amount;
    }

    private synchronized Object getCart(Request request) throws Refusal {
        authorize(request);
        return cartReply(cart(request));
    }

    /** Adds one of the product (another of it when it is already in the cart); "success" when added. */
    private synchronized Object addToCart(Request request) throws Refusal {
        authorize(request);
        JsonObject cart = cart(request);
        JsonObject item = request.params.getAsJsonObject("CartItem");
        JsonObject product = find(item.getAsJsonObject("product").get("code").getAsString());
        if (product.get("stock").getAsString().equals("outOfStock")) {
            return new JsonPrimitive(product.get("name").getAsString() + " is out of stock.");
        }
        int quantity = item.has("quantity") ? item.get("quantity").getAsInt() : 1;
        for (JsonElement element : cart.getAsJsonArray("entries")) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("code").getAsString().equals(product.get("code").getAsString())) {
                entry.addProperty("quantity", entry.get("quantity").getAsInt() + quantity);
                return new JsonPrimitive("success");
            }
        }
        JsonArray entries = cart.getAsJsonArray("entries");
        int number = 0;
        for (JsonElement element : entries) {
            number = Math.max(number, element.getAsJsonObject().get("entryNumber").getAsInt() + 1);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("entryNumber", number);
        entry.addProperty("code", product.get("code").getAsString());
        entry.addProperty("quantity", quantity);
        entries.add(entry);
        return new JsonPrimitive("success");
    }

    private static JsonObject entry(JsonObject cart, int entryNumber) throws Refusal {
        for (JsonElement element : cart.getAsJsonArray("entries")) {
            if (element.getAsJsonObject().get("entryNumber").getAsInt() == entryNumber) {
                return element.getAsJsonObject();
            }
        }
        throw new Refusal("This item is no longer in the cart.");
    }

    private synchronized Object deleteEntry(Request request) throws Refusal {
        authorize(request);
        JsonObject cart = cart(request);
        JsonObject entry = entry(cart, Integer.parseInt(request.param("EntryId")));
        cart.getAsJsonArray("entries").remove(entry);
        return cartReply(cart);
    }

    /** Sets each listed entry's quantity; a quantity below 1 removes the entry. */
    private synchronized Object updateQuantities(Request request) throws Refusal {
        authorize(request);
        JsonObject cart = cart(request);
        for (JsonElement element : request.params.getAsJsonArray("Cartitems")) {
            JsonObject change = element.getAsJsonObject();
            JsonObject entry = entry(cart, change.get("EntryId").getAsInt());
            int quantity = change.getAsJsonObject("UpdateCart").get("quantity").getAsInt();
            if (quantity < 1) {
                cart.getAsJsonArray("entries").remove(entry);
            } else {
                entry.addProperty("quantity", quantity);
            }
        }
        return cartReply(cart);
    }

    /** Keeps the delivery address, payment method and delivery mode for the order. */
    private synchronized Object updateCartInfo(Request request) throws Refusal {
        authorize(request);
        JsonObject cart = cart(request);
        String user = request.param("UserName");
        String addressId = request.params.getAsJsonObject("AddressId").get("addressId").getAsString();
        String paymentId = request.params.getAsJsonObject("PaymentId").get("paymentDetailsId").getAsString();
        String mode = request.params.getAsJsonObject("DeliveryMode").get("deliveryModeId").getAsString();
        if (addresses(user).stream().noneMatch(a -> a.get("id").getAsString().equals(addressId))) {
            throw new Refusal("Please choose a delivery address.");
        }
        if (paymentMethod(user, paymentId) == null) {
            throw new Refusal("Please choose a payment method.");
        }
        if (!data.getAsJsonObject("DeliveryModes").has(mode)) {
            throw new Refusal("Please choose a delivery option.");
        }
        cart.addProperty("addressId", addressId);
        cart.addProperty("paymentId", paymentId);
        cart.addProperty("deliveryMode", mode);
        return new JsonPrimitive("Cart updated.");
    }

    // ----- addresses and payment methods -----

    private List<JsonObject> addresses(String user) {
        return addresses.computeIfAbsent(user.toLowerCase(Locale.ROOT), u -> new ArrayList<>());
    }

    private synchronized Object addressList(Request request) throws Refusal {
        authorize(request);
        JsonArray rows = new JsonArray();
        addresses(request.param("UserName")).forEach(a -> rows.add(a.deepCopy()));
        return rows;
    }

    /** Checks and keeps a new default address; the reply lists the user's addresses, the new one first. */
    private synchronized Object addAddress(Request request) throws Refusal {
        authorize(request);
        JsonObject in = request.params.getAsJsonObject("objAddressCartProxy");
        for (String field : new String[] {"firstName", "lastName", "line1", "town"}) {
            if (!in.has(field) || in.get(field).isJsonNull() || in.get(field).getAsString().trim().isEmpty()) {
                throw new Refusal("The address is missing its " + field + ".");
            }
        }
        String zip = in.has("postalCode") ? in.get("postalCode").getAsString().trim() : "";
        if (!zip.matches("\\d{5}(-?\\d{4})?")) {
            throw new Refusal("Please enter a valid ZIP code.");
        }
        List<JsonObject> list = addresses(request.param("UserName"));
        list.forEach(a -> a.addProperty("defaultAddress", false));
        JsonObject address = new JsonObject();
        address.addProperty("id", "A-" + (next++));
        for (String field : new String[] {"firstName", "lastName", "line1", "line2", "town", "phone"}) {
            address.addProperty(field, in.has(field) && !in.get(field).isJsonNull() ? in.get(field).getAsString().trim() : "");
        }
        address.addProperty("postalCode", zip);
        address.addProperty("state", in.has("region") ? in.getAsJsonObject("region").get("isocode").getAsString() : "");
        address.addProperty("defaultAddress", true);
        list.add(0, address);
        JsonArray rows = new JsonArray();
        list.forEach(a -> rows.add(a.deepCopy()));
        return rows;
    }

    private JsonObject paymentMethod(String user, String id) {
        JsonObject methods = data.getAsJsonObject("PaymentMethods");
        for (Map.Entry<String, JsonElement> entry : methods.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(user)) {
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return element.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private synchronized Object paymentMethods(Request request) throws Refusal {
        authorize(request);
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("PaymentMethods").entrySet()) {
            if (entry.getKey().equalsIgnoreCase(request.param("UserName"))) {
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    JsonObject row = element.getAsJsonObject().deepCopy();
                    row.remove("expired");
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    // ----- payment and orders -----

    /**
     * Billing/SetPaymentInfo for a marketplace order: [{Status, TransactionID, Message}]; Status "2"
     * when the payment method can't pay (expired, unknown) or the amount is not positive.
     */
    private synchronized Object setPaymentInfo(Request request) {
        JsonObject result = new JsonObject();
        String methodId = request.param("MarketPlacePaymentToken");
        JsonObject method = null;
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("PaymentMethods").entrySet()) {
            for (JsonElement element : entry.getValue().getAsJsonArray()) {
                if (element.getAsJsonObject().get("id").getAsString().equals(methodId)) {
                    method = element.getAsJsonObject();
                }
            }
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("TotalPayment").trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (method == null || !method.get("active").getAsString().equals("1")) {
            result.addProperty("Status", "2");
            result.addProperty("Message", "This payment method is not available.");
        } else if (method.get("expired").getAsBoolean()) {
            result.addProperty("Status", "2");
            result.addProperty("Message", "Your " + method.get("label").getAsString() + " has expired. Please choose another card.");
        } else if (amount.signum() <= 0) {
            result.addProperty("Status", "2");
            result.addProperty("Message", "The amount to pay must be more than zero.");
        } else {
            String transaction = "T" + (next++);
            JsonObject payment = new JsonObject();
            payment.addProperty("amount", amount.setScale(2, RoundingMode.HALF_UP));
            payment.addProperty("method", method.get("cardType").getAsString());
            payments.put(transaction, payment);
            result.addProperty("Status", "1");
            result.addProperty("TransactionID", transaction);
            result.addProperty("Message", "Payment of $" + amount.setScale(2, RoundingMode.HALF_UP) + " accepted.");
        }
        JsonArray reply = new JsonArray();
        reply.add(result);
        return reply;
    }

    /**
     * Turns the cart into an order: it needs its delivery details (UpdateCartInfo) and a payment
     * (securityCode = the TransactionID) of its total with delivery. The cart is then closed.
     */
    private synchronized Object processOrder(Request request) throws Refusal {
        authorize(request);
        JsonObject in = request.params.getAsJsonObject("objProcessOrder");
        JsonObject cart = carts.get(in.get("cartId").getAsString());
        if (cart == null || cart.getAsJsonArray("entries").size() == 0) {
            throw new Refusal("Your cart is empty.");
        }
        if (!cart.has("deliveryMode")) {
            throw new Refusal("Please choose the delivery details first.");
        }
        BigDecimal total = subtotal(cart).add(new BigDecimal(data.getAsJsonObject("DeliveryModes").get(cart.get("deliveryMode").getAsString()).getAsString()));
        JsonObject payment = payments.remove(in.get("securityCode").getAsString());
        if (payment == null) {
            throw new Refusal("The payment for this order was not found.");
        }
        if (payment.get("amount").getAsBigDecimal().subtract(total).abs().compareTo(new BigDecimal("0.01")) > 0) {
            throw new Refusal("The payment of $" + payment.get("amount").getAsString() + " does not match the order total of $" + total.setScale(2, RoundingMode.HALF_UP) + ".");
        }
        String code = "ORD-" + (next++);
        JsonObject order = new JsonObject();
        order.addProperty("code", code);
        order.addProperty("user", request.param("UserName"));
        order.addProperty("date", LocalDate.now().format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US)));
        order.add("entries", cart.getAsJsonArray("entries").deepCopy());
        order.addProperty("total", total.setScale(2, RoundingMode.HALF_UP));
        orders.add(0, order);
        carts.remove(cart.get("guid").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        return reply;
    }

    /**
     * The ordered items, newest order first: of one order when OrderId names it, else of every
     * order; the app's sort keys (it sends them as UserName) order the rows.
     */
    private synchronized Object ordersList(Request request) {
        String orderId = request.param("OrderId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : orders) {
            if (!orderId.isEmpty() && !order.get("code").getAsString().equals(orderId)) {
                continue;
            }
            for (JsonElement element : order.getAsJsonArray("entries")) {
                JsonObject entry = element.getAsJsonObject();
                JsonObject product = products.get(entry.get("code").getAsString());
                int quantity = entry.get("quantity").getAsInt();
                JsonObject row = new JsonObject();
                row.addProperty("code", product.get("code").getAsString());
                row.addProperty("name", product.get("name").getAsString());
                row.addProperty("description", "Order " + order.get("code").getAsString() + ", " + order.get("date").getAsString());
                row.add("price", price(new BigDecimal(product.get("price").getAsString()).multiply(BigDecimal.valueOf(quantity))));
                row.addProperty("quantity", String.valueOf(quantity));
                row.addProperty("sortPrice", row.getAsJsonObject("price").get("value").getAsString());
                row.addProperty("rating", product.get("rating").getAsDouble());
                rows.add(row);
            }
        }
        Comparator<JsonObject> comparator = order(request.param("UserName"), "sortPrice", "name");
        if (comparator != null) {
            rows.sort(comparator);
        }
        JsonArray reply = new JsonArray();
        for (JsonObject row : rows) {
            row.remove("sortPrice");
            row.remove("rating");
            reply.add(row);
        }
        return reply;
    }
}
