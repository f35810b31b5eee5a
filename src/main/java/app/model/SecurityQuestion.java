/*
 * Holds one security question as an id and a text. setQuestionId and setSecurityQuestionId both
 * write id. setControlId and setControlText both write text, which getQuestion and getText return;
 * the last setter called wins.
 */
package app.model;

import java.io.Serializable;

public class SecurityQuestion implements Serializable {
    private String id = "";
    private String text = "";

    public void setQuestionId(String value) {
        this.id = value;
    }

    public void setSecurityQuestionId(String value) {
        this.id = value;
    }

    public String getId() {
        return id;
    }

    public void setControlId(String value) {
        this.text = value;
    }

    public void setControlText(String value) {
        this.text = value;
    }

    public String getQuestion() {
        return text;
    }

    public String getText() {
        return text;
    }

}
