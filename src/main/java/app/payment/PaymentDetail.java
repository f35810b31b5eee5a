/*
 * Holds one stored payment method and has getters only, so its values are filled from outside
 * these methods. The fields have no initializers, so any value absent from the source stays null.
 * active and isDefault are strings, so callers compare them as text, not as booleans.
 */
package app.payment;

import java.io.Serializable;

/**
 * A stored payment method of the marketplace user (GetPaymentMethodList). Filled by Gson; the
 * flags are "1"/"0".
 */
public class PaymentDetail implements Serializable {

    private String id;
    private String paymentId;
    private String cardType;
    private String label;
    private String title;
    private String subtitle;
    private String active;
    private String isDefault;

    public String getId() {
        return id;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getActive() {
        return active;
    }

    public String getIsDefault() {
        return isDefault;
    }
}
