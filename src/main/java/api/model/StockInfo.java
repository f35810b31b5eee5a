/*
 * Wraps a single stock-level status string with a getter and a setter; it implements Serializable,
 * so Java serialization can write it.
 */
package api.model;

public class StockInfo implements java.io.Serializable {

    private String stockLevelStatus;

    public void setStockLevelStatus(String stockLevelStatus) {
        this.stockLevelStatus = stockLevelStatus;
    }

    public String getStockLevelStatus() {
        return stockLevelStatus;
    }

    @Override
    public String toString() {
        return
                "Stock{" +
                        "stockLevelStatus = '" + stockLevelStatus + '\'' +
                        "}";
    }
}
