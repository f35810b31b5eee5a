/*
 * Pairs a role id with its role name; both are text and stay empty strings until set.
 */
package app.model;

import java.io.Serializable;

public class UserRole implements Serializable {
    private String roleId = "";
    private String roleName = "";

    public void setRoleId(String value) {
        this.roleId = value;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String value) {
        this.roleName = value;
    }

    public String getRoleName() {
        return roleName;
    }

}
