/*
 * Mutable holder for one smart form entry. It keeps a title, a description, a numeric type, the
 * entered value and an optional FormSource, each reached through getters and setters.
 */
package com.solsavo.scm_mobile.dataset.dynamicform;

import app.smartform.FormSource;

/**
 * Holds the values of a single smart form entry.
 */
public class SmartForm {

    /**
     * formId has a setter but no getter here, so outside code can write it but not read it.
     */
    private int formId;
    private String title;
    private String description;
    private int type;
    /**
     * value starts as an empty string and source as null, so getValue returns null only after
     * setValue(null).
     */
    private String value = "";
    private FormSource source = null;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public FormSource getSource() {
        return source;
    }

    public String getDescription() {
        return description;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSource(FormSource source) {
        this.source = source;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
