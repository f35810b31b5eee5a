/*
 * Carries one choice in a form item list: the value sent back, its display text, a template type
 * id, a topic id and a selected flag. Parcelable support lets a list of options be passed in a
 * Bundle.
 */
package com.solsavo.scm_mobile.dataset.dynamicform;

import android.os.Parcel;
import android.os.Parcelable;

import com.solsavo.scm_mobile.utilities.SCMUtils;

/**
 * Selectable option shown in a smart form item list.
 */
public class FormOption implements Parcelable {

    private String value;
    private String templateTypeId;
    private int topicId;
    private boolean selected;
    private String displayText;
    /**
     * position is public and not parceled, so it is lost when an option is rebuilt from a Parcel.
     */
    public int position;

    public String getDisplayText() {
        return displayText;
    }

    public String getValue() {
        // Returns "" whenever SCMUtils.isNullOrBlankString accepts the stored value, and the
        // stored value otherwise.
        if(SCMUtils.isNullOrBlankString(value))
            return "";
        return value;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getTemplateTypeId() {
        return templateTypeId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setTemplateTypeId(String templateTypeId) {
        this.templateTypeId = templateTypeId;
    }





    /**
     * The selected flag starts false here, and only setSelected changes it.
     */
    public FormOption(String value, String templateTypeId, String displayText, int topicId) {
        this.value = value;
        this.templateTypeId = templateTypeId;
        this.displayText = displayText;
        this.topicId = topicId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order FormOption(Parcel) reads them: value, templateTypeId, topicId,
        // selected, displayText.
        dest.writeString(this.value);
        dest.writeString(this.templateTypeId);
        dest.writeInt(this.topicId);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.displayText);
    }

    public FormOption() {
    }

    protected FormOption(Parcel in) {
        this.value = in.readString();
        this.templateTypeId = in.readString();
        this.topicId = in.readInt();
        this.selected = in.readByte() != 0;
        this.displayText = in.readString();
    }

    public static final Parcelable.Creator<FormOption> CREATOR = new Parcelable.Creator<FormOption>() {
        @Override
        public FormOption createFromParcel(Parcel source) {
            return new FormOption(source);
        }

        @Override
        public FormOption[] newArray(int size) {
            return new FormOption[size];
        }
    };
}
