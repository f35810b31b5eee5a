/*
 * Holds one user of the account together with a selection flag. The getters use display names:
 * getTitle returns the full name, getSubtitle the user id and getEmailAddress the user name. Text
 * fields start as "" and selected starts as false.
 */
package app.model;

import java.io.Serializable;

public class UserAccount implements Serializable {
    private String userId = "";
    private String userName = "";
    private String fullName = "";
    private boolean selected = false;

    public void setUserId(String value) {
        this.userId = value;
    }

    public String getSubtitle() {
        return userId;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public String getEmailAddress() {
        return userName;
    }

    public void setFullName(String value) {
        this.fullName = value;
    }

    public String getTitle() {
        return fullName;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }

    public boolean isSelected() {
        return selected;
    }

}
