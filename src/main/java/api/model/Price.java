/*
 * Holds a price as currency code, price type, preformatted text and an int value; only the
 * formatted text has a getter.
 */
package api.model;

public class Price {

    private String currencyIso;
    private String priceType;
    private String formattedValue;
    /**
     * An int, so only whole amounts fit here; it stays 0 when setValue is never called.
     */
    private int value;

    public void setCurrencyIso(String currencyIso) {
        this.currencyIso = currencyIso;
    }

    public void setFormattedValue(String formattedValue) {
        this.formattedValue = formattedValue;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getFormattedValue() {
        return formattedValue;
    }

    @Override
    public String toString() {
        // The int value is printed inside single quotes, like the string fields.
        return
                "Price{" +
                        "currencyIso = '" + currencyIso + '\'' +
                        ",priceType = '" + priceType + '\'' +
                        ",formattedValue = '" + formattedValue + '\'' +
                        ",value = '" + value + '\'' +
                        "}";
    }
}
