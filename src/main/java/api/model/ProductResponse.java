/*
 * Holds one product's details as a mutable bean, filled through setters and read through a smaller
 * set of getters. Nested Price, StockInfo and ImageUrl objects carry the price, the stock status
 * and the pictures, while brand and seller use the nested Named type, which exposes only a name.
 * Several fields, such as summary, code and url, have setters but are read back only through
 * toString.
 */
package api.model;

import java.util.List;

public class ProductResponse {
    private String name;
    private String summary;
    private String description;
    /**
     * Typed as Object, so any value is kept unchanged and printed through its own toString.
     */
    private Object reviewList;

    private boolean purchasable;
    private boolean availableForPickup;

    private String code;

    /**
     * Callers must pass ImageUrl elements: setImgUrls stores its raw List as is, and a wrong
     * element type surfaces as a ClassCastException only when an element is read as ImageUrl.
     */
    private List<ImageUrl> imgUrls;
    private int numberOfReviews;
    private String url;
    private String manufacturer;
    private Price price;
    /**
     * A raw List with no element type; toString prints its elements through their own toString.
     */
    private List categories;
    private StockInfo stock;
    /**
     * No setter here writes brand, seller, rating or baseOptions, so they start out null.
     */
    private Named brand;
    private Named seller;
    private String rating;
    private List baseOptions;

    public String getDescription() {
        return description;
    }

    public List<ImageUrl> getImgUrls() {
        return imgUrls;
    }

    public String getName() {
        return name;
    }

    public Named getBrand() {
        return brand;
    }

    public Named getSeller() {
        return seller;
    }

    public String getRating() {
        return rating;
    }

    public Price getPrice() {
        return price;
    }

    public StockInfo getStock() {
        return stock;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setStock(StockInfo stockInfo) {
        this.stock = stockInfo;
    }

    public void setReviewList(Object reviewList) {
        this.reviewList = reviewList;
    }

    public void setPurchasable(boolean purchasable) {
        this.purchasable = purchasable;
    }

    public void setAvailableForPickup(boolean availableForPickup) {
        this.availableForPickup = availableForPickup;
    }

    public void setImgUrls(List imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setNumberOfReviews(int numberOfReviews) {
        this.numberOfReviews = numberOfReviews;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public void setCategories(List categories) {
        this.categories = categories;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // priceRange is always printed as the text null because no field backs it, and brand,
        // seller and rating are not printed at all.
        return
                "Response{" +
                        "availableForPickup = '" + availableForPickup + '\'' +
                        ",summary = '" + summary + '\'' +
                        ",reviewList = '" + reviewList + '\'' +
                        ",purchasable = '" + purchasable + '\'' +
                        ",code = '" + code + '\'' +
                        ",imgUrls = '" + imgUrls + '\'' +
                        ",numberOfReviews = '" + numberOfReviews + '\'' +
                        ",description = '" + description + '\'' +
                        ",url = '" + url + '\'' +
                        ",manufacturer = '" + manufacturer + '\'' +
                        ",price = '" + price + '\'' +
                        ",name = '" + name + '\'' +
                        ",categories = '" + categories + '\'' +
                        ",stock = '" + stock + '\'' +
                        ",priceRange = '" + null + '\'' +
                        ",baseOptions = '" + baseOptions + '\'' +
                        "}";
    }

    /**
     * A brand or seller: only its name is shown.
     */
    public static class Named {
        /**
         * Nothing in this class writes it, so it starts out null.
         */
        private String name;

        public String getName() {
            return name;
        }
    }
}
