/*
 * Read-only listing of a product, with a nested Price and Brand, exposed only through getters. No
 * field has an initial value, so anything missing from the parsed data stays null, and
 * availableForPickup stays false. Price adds a whole-unit amount and a display string on top of
 * the raw value.
 */
package model;

import java.io.Serializable;

import api.model.StockInfo;

/**
 * A marketplace product as listed (category list, search, orders). Filled by Gson.
 */
public class Product implements Serializable {

    private String code;
    private String name;
    private String url;
    private String description;
    private String imageUrl;
    /**
     * Only set for order rows.
     */
    private String quantity;
    private boolean availableForPickup;
    private StockInfo stock;
    private Price price;
    private Brand brand;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getQuantity() {
        return quantity;
    }

    public boolean getAvailableForPickup() {
        return availableForPickup;
    }

    public StockInfo getStock() {
        return stock;
    }

    public Price getPrice() {
        return price;
    }

    public Brand getBrand() {
        return brand;
    }

    public static class Price implements Serializable {
        private String currencyIso;
        private String value;
        private String formattedValue;

        public String getCurrencyIso() {
            return currencyIso;
        }

        public String getValue() {
            return value;
        }

        /**
         * Whole units of the value, e.g. 149.99 gives 149; 0 when there is no value.
         */
        public int getAmount() {
            // parseDouble followed by the int cast truncates toward zero: "149.99" gives 149 and
            // "-2.5" gives -2. A null value throws NullPointerException and non-numeric text
            // throws NumberFormatException; both are caught and give 0. Values beyond the int
            // range are clamped by the cast, to Integer.MAX_VALUE or Integer.MIN_VALUE.
            try {
                return (int) Double.parseDouble(value);
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public String toString() {
            // Prefers formattedValue. When that is null it falls back to the raw value, which may
            // itself be null.
            return formattedValue != null ? formattedValue : value;
        }
    }

    public static class Brand implements Serializable {
        private String name;

        /**
         * Returns the raw name, which is null when the data had none.
         */
        public String getDisplayName() {
            return name;
        }
    }
}
