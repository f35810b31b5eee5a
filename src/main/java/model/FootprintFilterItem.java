/*
 * Carries one filter choice (name, type id, status text and a selected flag) and moves it between
 * Android components as a Parcel. The copy constructor copies field by field, so toggling selected
 * on the copy leaves the source item as it was. The Parcel constructor and writeToParcel must keep
 * the same field order, because a Parcel is read back purely by position.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A footprint type the map and list can be filtered by; status (1 to 7) is the group it is listed
 * under.
 */
public class FootprintFilterItem implements Parcelable {
    /**
     * The strings start as "", so an item built with the no-argument constructor returns empty
     * text, not null. The Parcel constructor can still store null here if a null string was
     * written.
     */
    private String name = "";
    private String typeId = "";
    private String status = "";
    private boolean selected;

    public FootprintFilterItem() {
    }

    /** A copy, so a filter list can be edited without changing the one it came from. */
    public FootprintFilterItem(FootprintFilterItem other) {
        name = other.name;
        typeId = other.typeId;
        status = other.status;
        selected = other.selected;
    }

    /**
     * Reads in the exact order writeToParcel writes: name, typeId, status, then one byte for
     * selected. Adding or reordering a field on only one side shifts every later value. Any
     * nonzero byte reads as selected.
     */
    protected FootprintFilterItem(Parcel in) {
        name = in.readString();
        typeId = in.readString();
        status = in.readString();
        selected = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(typeId);
        dest.writeString(status);
        // The boolean travels as a single byte: 1 when selected, 0 otherwise.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild single items and arrays of items from a Parcel.
     */
    public static final Creator<FootprintFilterItem> CREATOR = new Creator<FootprintFilterItem>() {
        @Override
        public FootprintFilterItem createFromParcel(Parcel in) {
            return new FootprintFilterItem(in);
        }

        @Override
        public FootprintFilterItem[] newArray(int size) {
            return new FootprintFilterItem[size];
        }
    };
}
