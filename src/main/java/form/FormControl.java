/*
 * Holds both the configuration and the user's entry for one form control. Several differently
 * named accessors are bound to the same backing field, so different callers read one value under
 * different names. The configuration (type, ids, labels, lengths, password rules, request names)
 * comes from the form definition. The entry state (value, confirm value, option, checked) changes
 * as the user fills the form and is cleared by reset. A few getters derive their result by falling
 * back through fields (label, title, display value, request key), and the live EditText is held
 * alongside but left out of serialization.
 */
package form;

import android.widget.EditText;
import java.io.Serializable;

/**
 * One control of a server-defined form (registration, add account). Type is the row's view type
 * (1 text, 2 password, 3 read-only, 13 check box, 14 dual input, 16 picker, 29 auto-complete);
 * the control id says what the field is (16 e-mail, 18 password, 38 phone, 84/88 security question
 * and answer, 115 confirmation ...). The value entered goes back to the server under the parameter
 * name; the answer of a security question under the answer name.
 */
public class FormControl implements Serializable {
    /**
     * type and controlId both start at 0, which is not among the codes listed above.
     */
    private int type = 0;
    private int controlId = 0;
    private String controlName = "";
    private String multiLingual = "";
    private String label = "";
    private String title = "";
    private String urlLink = "";
    private boolean mandatory = false;
    private boolean mobile = false;
    private boolean helpIcon = false;
    private String helpIconText = "";
    private int minLength = 0;
    private int maxLength = 0;
    private int scpControlType = 0;
    private String securityAnswer = "";
    private String value = "";
    private String confirmValue = "";
    private String displayValue = "";
    private String extraValue = "";
    private String optionId = "";
    private boolean eightToFifteenCharacters = false;
    private boolean number = false;
    private boolean alphabet = false;
    private boolean uppercase = false;
    private boolean specialCharacter = false;
    private String parameterName = "";
    private String ansName = "";
    private String invalidErrorMessage = "";
    private String passwordPolicyText = "";
    private boolean useEmailAsUserId = false;
    private int securityLevel = 0;
    private String choose = "";
    private int videoType = 0;
    private boolean checked = false;
    private boolean enabled = false;
    private String sourceKey = "";
    private String subtitle = "";

    /**
     * setType and setControlType write the same field, and getControlType and getFlags both read
     * it; this field is the row view type, not the control id.
     */
    public void setType(int value) {
        this.type = value;
    }

    public void setControlType(int value) {
        this.type = value;
    }

    public int getControlType() {
        return type;
    }

    public int getFlags() {
        return type;
    }

    public void setControlId(int value) {
        this.controlId = value;
    }

    public void setFieldType(int value) {
        this.controlId = value;
    }

    public int getFieldType() {
        return controlId;
    }

    /**
     * setControlId and setFieldType write controlId, and getFieldType and getType both read it, so
     * getType returns the control id (for example 16 for e-mail), not the row view type held in
     * type.
     */
    public int getType() {
        return controlId;
    }

    public void setControlName(String value) {
        this.controlName = value;
    }

    public String getName() {
        return controlName;
    }

    public void setMultiLingual(String value) {
        this.multiLingual = value;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setUrlLink(String value) {
        this.urlLink = value;
    }

    /**
     * getLinkUrl, getRawValue and getFallbackValue all return urlLink, so each of them sees
     * whatever setUrlLink last stored.
     */
    public String getLinkUrl() {
        return urlLink;
    }

    public String getRawValue() {
        return urlLink;
    }

    public String getFallbackValue() {
        return urlLink;
    }

    public void setMandatory(boolean value) {
        this.mandatory = value;
    }

    /**
     * setMandatory and setRequired write one flag, which isRequired reads.
     */
    public void setRequired(boolean value) {
        this.mandatory = value;
    }

    public boolean isRequired() {
        return mandatory;
    }

    public void setMobile(boolean value) {
        this.mobile = value;
    }

    /**
     * isVisible reports the mobile flag, which the constructor turns on, so a control is visible
     * unless setMobile(false) is called; isHidden returns the opposite.
     */
    public boolean isVisible() {
        return mobile;
    }

    public void setHelpIcon(boolean value) {
        this.helpIcon = value;
    }

    public boolean hasHelp() {
        return helpIcon;
    }

    public void setHelpIconText(String value) {
        this.helpIconText = value;
    }

    public String getHelpText() {
        return helpIconText;
    }

    public void setMinLength(int value) {
        this.minLength = value;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMaxLength(int value) {
        this.maxLength = value;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getLengthLimit() {
        return maxLength;
    }

    public int getExpectedLength() {
        return maxLength;
    }

    public void setScpControlType(int value) {
        this.scpControlType = value;
    }

    /**
     * setScpControlType and setFilterType write the same field, which getFilterType returns.
     */
    public void setFilterType(int value) {
        this.scpControlType = value;
    }

    public int getFilterType() {
        return scpControlType;
    }

    public void setSecurityAnswer(String value) {
        this.securityAnswer = value;
    }

    /**
     * Both getters read the securityAnswer field; no getter carries that field's own name, so
     * these two are the way to read what setSecurityAnswer stored.
     */
    public String getAltLabel() {
        return securityAnswer;
    }

    public String getAlternateMessage() {
        return securityAnswer;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setConfirmValue(String value) {
        this.confirmValue = value;
    }

    public void setSecondaryValue(String value) {
        this.confirmValue = value;
    }

    public String getConfirmValue() {
        return confirmValue;
    }

    public String getSecondaryValue() {
        return confirmValue;
    }

    public void setDisplayValue(String value) {
        this.displayValue = value;
    }

    /**
     * setDisplayValue and setOptionText write the same field; getOptionText returns it raw, while
     * getDisplayValue falls back to the control name when it is empty.
     */
    public void setOptionText(String value) {
        this.displayValue = value;
    }

    public String getOptionText() {
        return displayValue;
    }

    public void setExtraValue(String value) {
        this.extraValue = value;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public void setOptionId(String value) {
        this.optionId = value;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setEightToFifteenCharacters(boolean value) {
        this.eightToFifteenCharacters = value;
    }

    /**
     * Unlike the other rule getters, these return a boxed Boolean; the field is a primitive, so
     * the result is never null.
     */
    public Boolean getPattern() {
        return eightToFifteenCharacters;
    }

    public Boolean getPasswordPattern() {
        return eightToFifteenCharacters;
    }

    public void setNumber(boolean value) {
        this.number = value;
    }

    public boolean getRequireDigit() {
        return number;
    }

    public boolean requiresDigit() {
        return number;
    }

    public boolean isDigitRequired() {
        return number;
    }

    public void setAlphabet(boolean value) {
        this.alphabet = value;
    }

    /**
     * alphabet backs the lower-case rule: getRequireLower, requiresLowercase and
     * isLowerCaseRequired all return it, and setAlphabet and setLowerCaseRequired both write it.
     */
    public boolean getRequireLower() {
        return alphabet;
    }

    public boolean requiresLowercase() {
        return alphabet;
    }

    public boolean isLowerCaseRequired() {
        return alphabet;
    }

    public void setUppercase(boolean value) {
        this.uppercase = value;
    }

    public boolean getRequireUpper() {
        return uppercase;
    }

    public boolean requiresUppercase() {
        return uppercase;
    }

    public boolean isUpperCaseRequired() {
        return uppercase;
    }

    public void setSpecialCharacter(boolean value) {
        this.specialCharacter = value;
    }

    public boolean getRequireSpecial() {
        return specialCharacter;
    }

    public boolean requiresSpecial() {
        return specialCharacter;
    }

    public boolean isSpecialCharRequired() {
        return specialCharacter;
    }

    public void setParameterName(String value) {
        this.parameterName = value;
    }

    public void setParamName(String value) {
        this.parameterName = value;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getParamName() {
        return parameterName;
    }

    public String getFieldName() {
        return parameterName;
    }

    /**
     * getPrimaryKey is one of four names for parameterName; a security question's answer is sent
     * under ansName instead (see getKey).
     */
    public String getPrimaryKey() {
        return parameterName;
    }

    public void setAnsName(String value) {
        this.ansName = value;
    }

    public String getSecondaryFieldName() {
        return ansName;
    }

    public void setInvalidErrorMessage(String value) {
        this.invalidErrorMessage = value;
    }

    /**
     * setInvalidErrorMessage and setErrorMessage write one field, and four getters read it back,
     * so a control holds one message that serves as its invalid, validation, error and required
     * message alike.
     */
    public void setErrorMessage(String value) {
        this.invalidErrorMessage = value;
    }

    public String getInvalidMessage() {
        return invalidErrorMessage;
    }

    public String getValidationMessage() {
        return invalidErrorMessage;
    }

    public String getErrorMessage() {
        return invalidErrorMessage;
    }

    public String getRequiredMessage() {
        return invalidErrorMessage;
    }

    public void setPasswordPolicyText(String value) {
        this.passwordPolicyText = value;
    }

    public String getPasswordPolicyText() {
        return passwordPolicyText;
    }

    public void setUseEmailAsUserId(boolean value) {
        this.useEmailAsUserId = value;
    }

    /**
     * isUniqueKey returns the useEmailAsUserId flag.
     */
    public boolean isUniqueKey() {
        return useEmailAsUserId;
    }

    public void setSecurityLevel(int value) {
        this.securityLevel = value;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    /**
     * Returns the same field as getSecurityLevel.
     */
    public int getStrengthLevel() {
        return securityLevel;
    }

    public void setChoose(String value) {
        this.choose = value;
    }

    /**
     * getImageName and getLinkedValue both return the value stored by setChoose.
     */
    public String getImageName() {
        return choose;
    }

    public String getLinkedValue() {
        return choose;
    }

    public void setVideoType(int value) {
        this.videoType = value;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setChecked(boolean value) {
        this.checked = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * isSubmittable and isIncluded both read enabled, which the constructor sets to true.
     */
    public boolean isSubmittable() {
        return enabled;
    }

    public boolean isIncluded() {
        return enabled;
    }

    public void setSourceKey(String value) {
        this.sourceKey = value;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSubtitle(String value) {
        this.subtitle = value;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Transient, so Java serialization skips the view: a control that has been through
     * serialization comes back with getInputView and getEditText returning null, and it must be
     * bound again with setInputView.
     */
    private transient EditText inputView;

    /**
     * Overrides the false initial values of mobile and enabled, so a new control starts visible
     * and included while every other flag starts false.
     */
    public FormControl() {
        mobile = true;
        enabled = true;
    }

    public boolean isHidden() {
        return !mobile;
    }

    /**
     * The label key: as set, else the multilingual key, else the control name.
     */
    public String getLabel() {
        // The fallback order, checked by length, is label, then multiLingual, then controlName.
        // With label "" and multiLingual "reg_email" the result is "reg_email"; with both empty it
        // is controlName, which may itself be "". The fields start as "", so length() works, but
        // if a setter here was given null this call throws.
        if (label.length() > 0)
            return label;
        return multiLingual.length() > 0 ? multiLingual : controlName;
    }

    public String getTitle() {
        // An empty title falls back through the whole getLabel chain, so with title "" and label
        // "Phone" the result is "Phone".
        return title.length() > 0 ? title : getLabel();
    }

    public String getDisplayValue() {
        return displayValue.length() > 0 ? displayValue : controlName;
    }

    /**
     * The request key of the entered value: the answer name where there is one (a security
     * question sends its question under getPrimaryKey and its answer under this), else the
     * parameter name.
     */
    public String getKey() {
        // With ansName "answer1" and parameterName "question1" this returns "answer1"; with
        // ansName empty it returns "question1".
        return ansName.length() > 0 ? ansName : parameterName;
    }

    /**
     * Returns the same field as getMinLength.
     */
    public int getMinimumLength() {
        return minLength;
    }

    public boolean isPasswordPolicyEnabled() {
        // Derived, with no field of its own: true when any one of the five rule flags is set, so
        // only uppercase true gives true, and all five false gives false.
        return eightToFifteenCharacters || alphabet || number || uppercase || specialCharacter;
    }

    // Setters DynamicFormAdapter copies a password field's policy with.
    public void setDigitRequired(boolean value) {
        number = value;
    }

    public void setUpperCaseRequired(boolean value) {
        uppercase = value;
    }

    public void setLowerCaseRequired(boolean value) {
        alphabet = value;
    }

    public void setSpecialCharRequired(boolean value) {
        specialCharacter = value;
    }

    /** The policy is on while any rule is; turning it off clears every rule. */
    public void setPasswordPolicyEnabled(boolean value) {
        // Passing true changes nothing, because the enabled state comes from the rule flags;
        // passing false clears all five, after which isPasswordPolicyEnabled returns false until a
        // rule setter turns one back on.
        if (!value) {
            eightToFifteenCharacters = alphabet = number = uppercase = specialCharacter = false;
        }
    }

    public void setInputView(EditText view) {
        inputView = view;
    }

    public EditText getInputView() {
        return inputView;
    }

    /**
     * Returns the same view as getInputView.
     */
    public EditText getEditText() {
        return inputView;
    }

    /**
     * Clears what was entered.
     */
    public void reset() {
        // Only the entry state is cleared; configuration such as labels, lengths, rules,
        // mandatory, visibility and the bound EditText stay, so the same control can be filled in
        // again. Text already shown in the EditText is not touched here.
        value = "";
        confirmValue = "";
        displayValue = "";
        extraValue = "";
        optionId = "";
        checked = false;
    }
}
