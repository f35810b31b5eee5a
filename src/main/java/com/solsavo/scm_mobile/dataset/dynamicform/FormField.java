/*
 * Describes one field of a dynamic form, filled by Gson from JSON and passed between screens as a
 * Parcelable. Equality and hash code both rest on tCollectionId alone, so two fields with the same
 * collection id count as one in sets, maps and list lookups. The parcel round trip carries the
 * layout and validation data but not parentPosition or the attached SmartForm, so those two come
 * back null after unparceling.
 */
package com.solsavo.scm_mobile.dataset.dynamicform;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormField implements Parcelable {

    public FormField() {
    }

    /**
     * Boxed Integer, so it stays null when the JSON has no ParentPosition. Callers that unbox
     * getParentPosition() must allow for that.
     */
    @Expose
    @SerializedName("ParentPosition")
    private Integer parentPosition;
    @Expose
    @SerializedName("ControlId")
    private int controlId;
    @Expose
    @SerializedName("IsFixed")
    private boolean fixed;
    @Expose
    @SerializedName("Field")
    private String field;
    @Expose
    @SerializedName("SortOrder")
    private int sortOrder;
    @Expose
    @SerializedName("ModuleId")
    private int moduleId;
    @Expose
    @SerializedName("IsMandatory")
    private boolean mandatory;
    /**
     * Package-private, unlike its neighbours, so classes in this package can read or write it
     * without the accessors.
     */
    @Expose
    @SerializedName("TemplateTypeId")
    int templateTypeId;
    @Expose
    @SerializedName("TCollectionId")
    private int tCollectionId;
    @Expose
    @SerializedName("SmartFormBO")
    private SmartForm smartForm;

    public Integer getParentPosition() {
        return parentPosition;
    }

    public void setTemplateTypeId(int templateTypeId) {
        this.templateTypeId = templateTypeId;
    }

    public int getTemplateTypeId() {
        return templateTypeId;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false rather than throwing.
        if (!(obj instanceof FormField)) return false;
        FormField formField = (FormField) obj;
        // Only tCollectionId is compared. A field with id 7 equals any other field with id 7, even
        // when labels or controls differ.
        return formField.getTCollectionId() == this.getTCollectionId();
    }

    @Override
    public int hashCode() {
        // Returning the id itself keeps hashCode consistent with equals, since equal fields share
        // tCollectionId.
        return tCollectionId;
    }

    public void setSmartForm(SmartForm smartForm) {
        this.smartForm = smartForm;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public int getTCollectionId() {
        return tCollectionId;
    }

    public SmartForm getSmartForm() {
        return smartForm;
    }

    public String getField() {
        return field;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setField(String field) {
        this.field = field;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in FormField(Parcel). A new field has to
        // be added at the same position in both.
        dest.writeInt(this.controlId);
        // Booleans travel as one byte, 1 for true and 0 for false. The reader turns any non-zero
        // byte back into true.
        dest.writeByte(this.fixed ? (byte) 1 : (byte) 0);
        dest.writeString(this.field);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.moduleId);
        dest.writeByte(this.mandatory ? (byte) 1 : (byte) 0);
        dest.writeInt(this.templateTypeId);
        dest.writeInt(this.tCollectionId);
        dest.writeInt(this.columnNo);
        dest.writeInt(this.rowNo);
        dest.writeString(this.labelName);
        dest.writeString(this.allowedSpecialCharacters);
        dest.writeByte(this.registrationField ? (byte) 1 : (byte) 0);
        dest.writeByte(this.child ? (byte) 1 : (byte) 0);
    }

    @Expose
    @SerializedName("ColumnNo")
    private int columnNo;
    @Expose
    @SerializedName("RowNo")
    private int rowNo;
    @Expose
    @SerializedName("LabelName")
    private String labelName;
    @Expose
    @SerializedName("AllowedSpecialCharacters")
    private String allowedSpecialCharacters;
    @Expose
    @SerializedName("IsRegistrationField")
    private boolean registrationField;

    public String getAllowedSpecialCharacters() {
        return allowedSpecialCharacters;
    }

    public void setAllowedSpecialCharacters(String allowedSpecialCharacters) {
        this.allowedSpecialCharacters = allowedSpecialCharacters;
    }

    public boolean isRegistrationField() {
        return registrationField;
    }

    public void setRegistrationField(boolean registrationField) {
        this.registrationField = registrationField;
    }

    public void setControlId(int controlId) {
        this.controlId = controlId;
    }

    public int getControlId() {
        return controlId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public int getRowNo() {
        return rowNo;
    }

    @Expose
    @SerializedName("IsChild")
    private boolean child;

    public boolean isChild() {
        return child;
    }

    public void setChild(boolean child) {
        this.child = child;
    }

    /**
     * Reads values in exactly the sequence writeToParcel wrote them. Any mismatch would shift
     * every later value into the wrong field.
     */
    protected FormField(Parcel in) {
        this.controlId = in.readInt();
        this.fixed = in.readByte() != 0;
        this.field = in.readString();
        this.sortOrder = in.readInt();
        this.moduleId = in.readInt();
        this.mandatory = in.readByte() != 0;
        this.templateTypeId = in.readInt();
        this.tCollectionId = in.readInt();
        this.columnNo = in.readInt();
        this.rowNo = in.readInt();
        this.labelName = in.readString();
        this.allowedSpecialCharacters = in.readString();
        this.registrationField = in.readByte() != 0;
        this.child = in.readByte() != 0;
    }

    /**
     * Parcel and Bundle use this to rebuild FormField instances and arrays of them, for example
     * when a list of fields is put in a Bundle.
     */
    public static final Parcelable.Creator<FormField> CREATOR = new Parcelable.Creator<FormField>() {
        @Override
        public FormField createFromParcel(Parcel source) {
            return new FormField(source);
        }

        @Override
        public FormField[] newArray(int size) {
            return new FormField[size];
        }
    };
}
