/*
 * Customer car entry with an id, a name and a checked flag. It is Parcelable so that car lists can
 * be put into Bundles or Intents.
 */
package com.solsavo.scm_mobile.dataset;

import android.os.Parcel;
import android.os.Parcelable;

public class Setting_Customer_Carlist_Dataset implements Parcelable {
    public String CustomerCarId = "";
    public String CustomerCarName = "";

    public String getCustomerCarName() {
        return CustomerCarName;
    }

    /**
     * Carchecked is not written to the parcel, so a copy rebuilt by CREATOR always starts
     * unchecked.
     */
    public boolean Carchecked = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, id then name, must match the read order in createFromParcel, or the two
        // values swap.
        dest.writeString(this.CustomerCarId);
        dest.writeString(this.CustomerCarName);
    }

    public static final Creator<Setting_Customer_Carlist_Dataset> CREATOR = new Creator<Setting_Customer_Carlist_Dataset>() {
        @Override
        public Setting_Customer_Carlist_Dataset createFromParcel(Parcel source) {
            Setting_Customer_Carlist_Dataset obj = new Setting_Customer_Carlist_Dataset();
            obj.CustomerCarId = source.readString();
            obj.CustomerCarName = source.readString();
            return obj;
        }

        @Override
        public Setting_Customer_Carlist_Dataset[] newArray(int size) {
            return new Setting_Customer_Carlist_Dataset[size];
        }


    };

}
