/*
 * Holds one recurring payment's details as strings and can pass between Android components as a
 * Parcelable. The Parcel constructor reads the nine fields in the order writeToParcel writes them,
 * and CREATOR is the static hook Android uses to rebuild instances. Getters are named differently
 * from their setters, so pair them by the field they return.
 */
package app.thermostat;

import android.os.Parcel;
import android.os.Parcelable;

public class RecurringPayment implements Parcelable {
    private String paymentTypeId = "";
    private String cardType = "";
    private String nameOnCard = "";
    private String cardId = "";
    private String cardNumber = "";
    private String recurringId = "";
    private String recPaymentDate = "";
    private String expirationDate = "";
    private String bankRoutingNumber = "";

    public void setPaymentTypeId(String value) {
        this.paymentTypeId = value;
    }

    public String getPaymentType() {
        return paymentTypeId;
    }

    public void setCardType(String value) {
        this.cardType = value;
    }

    public String getPlanType() {
        return cardType;
    }

    public void setNameOnCard(String value) {
        this.nameOnCard = value;
    }

    public String getTierTo() {
        return nameOnCard;
    }

    public void setCardId(String value) {
        this.cardId = value;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardNumber(String value) {
        this.cardNumber = value;
    }

    public String getCurrentTime() {
        return cardNumber;
    }

    public void setRecurringId(String value) {
        this.recurringId = value;
    }

    public String getAccountNumber() {
        return recurringId;
    }

    public void setRecPaymentDate(String value) {
        this.recPaymentDate = value;
    }

    public String getRate() {
        return recPaymentDate;
    }

    public void setExpirationDate(String value) {
        this.expirationDate = value;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setBankRoutingNumber(String value) {
        this.bankRoutingNumber = value;
    }

    public String getTierName() {
        return bankRoutingNumber;
    }

    /**
     * Lets callers build an empty instance and fill it with setters, beside the Parcel
     * constructor.
     */
    public RecurringPayment() {
    }

    /**
     * Reads must mirror writeToParcel field for field; adding, removing or reordering a field on
     * one side only shifts every later value into the wrong field.
     */
    protected RecurringPayment(Parcel in) {
        paymentTypeId = in.readString();
        cardType = in.readString();
        nameOnCard = in.readString();
        cardId = in.readString();
        cardNumber = in.readString();
        recurringId = in.readString();
        recPaymentDate = in.readString();
        expirationDate = in.readString();
        bankRoutingNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentTypeId);
        dest.writeString(cardType);
        dest.writeString(nameOnCard);
        dest.writeString(cardId);
        dest.writeString(cardNumber);
        dest.writeString(recurringId);
        dest.writeString(recPaymentDate);
        dest.writeString(expirationDate);
        dest.writeString(bankRoutingNumber);
    }

    @Override
    public int describeContents() {
        // Zero, as no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this public static field by name when unparcelling; without it a
     * RecurringPayment cannot be read back from a Parcel.
     */
    public static final Creator<RecurringPayment> CREATOR = new Creator<RecurringPayment>() {
        @Override
        public RecurringPayment createFromParcel(Parcel in) {
            return new RecurringPayment(in);
        }

        @Override
        public RecurringPayment[] newArray(int size) {
            // Gives an array of nulls of the requested size for typed-array reads.
            return new RecurringPayment[size];
        }
    };
}
