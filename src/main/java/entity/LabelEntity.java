/*
 * Carries one label's texts (text, placeholder, title, error message) and the keys that place it,
 * as plain fields with getters and setters and no logic; every String is null until it is set.
 */
package entity;

import java.io.Serializable;

/**
 * One row of labeltable: the text of a label key (ControlId) in one language.
 * ScmDBHelper.getConfigValue reads these by language; LabelDaoImpl maps them by column name.
 */
public class LabelEntity implements Serializable {

    /**
     * The only public field and the only number; it starts at 0 and has no accessor, so callers
     * set and read it directly.
     */
    public int labelId;

    private String controlGuId;
    private String controlId;
    private String controlPlaceHolder;
    private String controlText;
    private String errorMessage;
    private String controlTitle;
    /**
     * Stored as given, with no check or normalising, so a lookup by language only matches the
     * exact text stored.
     */
    private String languageCode;
    private String moduleGuId;
    /**
     * Kept as text rather than parsed as a date, so ordering or comparing stamps is left to the
     * caller.
     */
    private String lastUpdated;

    public String getControlGuId() {
        return controlGuId;
    }

    public void setControlGuId(String controlGuId) {
        this.controlGuId = controlGuId;
    }

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public String getControlPlaceHolder() {
        return controlPlaceHolder;
    }

    public void setControlPlaceHolder(String controlPlaceHolder) {
        this.controlPlaceHolder = controlPlaceHolder;
    }

    public String getControlText() {
        return controlText;
    }

    public void setControlText(String controlText) {
        this.controlText = controlText;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getControlTitle() {
        return controlTitle;
    }

    public void setControlTitle(String controlTitle) {
        this.controlTitle = controlTitle;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getModuleGuId() {
        return moduleGuId;
    }

    public void setModuleGuId(String moduleGuId) {
        this.moduleGuId = moduleGuId;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
