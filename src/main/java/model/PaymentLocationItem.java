package model;

/**
 * One row of the password checklist: the rule's id (1 digit, 2 upper case, 3 lower case,
 * 4 special character, 5 length), its text, and whether the typed password meets it.
 */
public class PaymentLocationItem {

    private int id;
    private String label;
    private boolean satisfied;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSatisfied() {
        return satisfied;
    }

    public void setSatisfied(boolean satisfied) {
        this.satisfied = satisfied;
    }
}
