/*
 * Holds one household member as ten strings, each read and written through its own getter and
 * setter with no validation or conversion. Every field starts empty.
 */
package app.thermostat;

import java.io.Serializable;

/**
 * A household member on the energy-assistance application. Field names follow the application's XML.
 */
public class FamilyMember implements Serializable {
    /**
     * Stored as text; nothing here keeps it unique among members or checks that it is numeric.
     */
    private String memberNumber = "";
    /**
     * Name parts are kept apart, so the caller must build any full name from the first, middle and
     * last names.
     */
    private String firstName = "";
    private String middleName = "";
    private String lastName = "";
    private String relationshipToYou = "";
    /**
     * Date of birth, social security number, sex, citizen and disabled are all free text with no
     * format, length or allowed-value check. For example, "Y" and "Yes" are both stored exactly as
     * given.
     */
    private String dateOfBirth = "";
    private String socialSecurityNumber = "";
    private String sex = "";
    private String citizen = "";
    private String disabled = "";

    public String getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRelationshipToYou() {
        return relationshipToYou;
    }

    public void setRelationshipToYou(String relationshipToYou) {
        this.relationshipToYou = relationshipToYou;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getSocialSecurityNumber() {
        return socialSecurityNumber;
    }

    public void setSocialSecurityNumber(String socialSecurityNumber) {
        this.socialSecurityNumber = socialSecurityNumber;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCitizen() {
        return citizen;
    }

    public void setCitizen(String citizen) {
        this.citizen = citizen;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }
}
