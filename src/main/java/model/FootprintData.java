/*
 * Holds one footprint place as a Parcelable bean so it can travel in an Intent or Bundle. It
 * carries text fields for name, details, amount, type, coordinates, address, distance, phone and
 * map icon type, plus an int icon resource. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. CREATOR is what Android uses to rebuild an instance from a
 * parcel.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place of the carbon-footprint map (a recycling centre, a fuel station ...): its type, address,
 * distance and the amounts shown in the list; iconResource is the list icon for types the list
 * does not know.
 */
public class FootprintData implements Parcelable {
    private String name = "";
    private String detail = "";
    private String subDetail = "";
    private String amount = "";
    private String typeId = "";
    private String latitude = "";
    private String longitude = "";
    private String address1 = "";
    private String address2 = "";
    private String distance = "";
    private String phoneNumber = "";
    private String mapIconType = "";
    /**
     * A resource id that is 0 until set; Android treats 0 as no resource.
     */
    private int iconResource;

    /**
     * Needed alongside the Parcel constructor so code can build an instance and fill it through
     * setters.
     */
    public FootprintData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, twelve strings and then the int.
     * Reordering either side shifts every later value into the wrong field.
     */
    protected FootprintData(Parcel in) {
        // readString returns null for a null that writeString wrote, so a field set to null comes
        // back null, not "".
        name = in.readString();
        detail = in.readString();
        subDetail = in.readString();
        amount = in.readString();
        typeId = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        distance = in.readString();
        phoneNumber = in.readString();
        mapIconType = in.readString();
        iconResource = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getSubDetail() {
        return subDetail;
    }

    public void setSubDetail(String subDetail) {
        this.subDetail = subDetail;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getMapIconType() {
        return mapIconType;
    }

    public void setMapIconType(String mapIconType) {
        this.mapIconType = mapIconType;
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // To add a field, add its write here and its read in the Parcel constructor at the same
        // position.
        dest.writeString(name);
        dest.writeString(detail);
        dest.writeString(subDetail);
        dest.writeString(amount);
        dest.writeString(typeId);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(distance);
        dest.writeString(phoneNumber);
        dest.writeString(mapIconType);
        dest.writeInt(iconResource);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors, which fits because only strings and an int
        // are written.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling, so renaming it
     * or making it non-public stops rebuilding.
     */
    public static final Creator<FootprintData> CREATOR = new Creator<FootprintData>() {
        @Override
        public FootprintData createFromParcel(Parcel in) {
            return new FootprintData(in);
        }

        @Override
        public FootprintData[] newArray(int size) {
            // Returns an array of nulls of the given size, which Parcel fills when reading typed
            // arrays.
            return new FootprintData[size];
        }
    };
}
