/*
 * Holds the strings one thermostat view shows, such as its label, mode, humidity, temperature
 * text, status and footer, each in its own field. Every field starts as an empty string, so a
 * getter returns "" rather than null until its setter is called, and returns null only if null is
 * passed in. The accessors only read and write fields; nothing converts, checks or links one value
 * to another.
 */
package app.thermostat;

public class ThermostatDisplay {
    /**
     * Package-private, so classes in app.thermostat may read or set these directly without going
     * through the accessors.
     */
    String label = "";
    String subtitle = "";
    String caption = "";
    String status = "";
    String mode = "";
    String footer = "";
    String humidity = "";
    /**
     * tempText, humidity and unit are separate strings, and nothing here formats or joins them.
     */
    String tempText = "";
    String summary = "";
    String detail = "";
    String heading = "";
    String note = "";
    String code = "";
    String extra = "";
    String hint = "";
    String value = "";
    String unit = "";
    /**
     * altText has no accessor here, so it is only reachable through the field from within this
     * package.
     */
    String altText = "";
    String text = "";

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getStatus() {
        return status;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHeading() {
        return heading;
    }

    public String getNote() {
        return note;
    }

    public String getValue() {
        return value;
    }

    public String getDetail() {
        return detail;
    }

    public String getSummary() {
        return summary;
    }

    public String getTempText() {
        return tempText;
    }

    public String getHint() {
        return hint;
    }

    public String getMode() {
        return mode;
    }

    public String getCaption() {
        return caption;
    }

    public String getCode() {
        return code;
    }

    public String getUnit() {
        return unit;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getFooter() {
        return footer;
    }

    public String getText() {
        return text;
    }

    public String getLabel() {
        return label;
    }

    public String getExtra() {
        return extra;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTempText(String tempText) {
        this.tempText = tempText;
    }
}
