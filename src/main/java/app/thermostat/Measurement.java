/*
 * Holds a labelled numeric value with a count and a note, starting as empty strings and zeros.
 * note has a setter but no getter, so it is read through its public field.
 */
package app.thermostat;

public class Measurement {
    public String label = "";
    public double value = 0;
    public String note = "";
    public int count = 0;

    public String getLabel() {
        return label;
    }

    public double getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
