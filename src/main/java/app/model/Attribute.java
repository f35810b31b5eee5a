package app.model;

import java.io.Serializable;

/**
 * One row of guestrightstable: a right (policy name) granted to a role id.
 */
public class Attribute implements Serializable {

    public int guestId;

    private String rollId;
    private String rightName;

    public String getRollId() {
        return rollId;
    }

    public void setRollId(String rollId) {
        this.rollId = rollId;
    }

    public String getRightName() {
        return rightName;
    }

    public void setRightName(String rightName) {
        this.rightName = rightName;
    }
}
