/*
 * Carries one notification section's title and two channel strings as plain text, each starting
 * empty so an unset row reads blanks rather than null.
 */
package app.thermostat;

/**
 * One notification section's summary: its title and the channels it is sent on.
 */
public class NotificationItem {
    private String title = "";
    /**
     * Holds whatever text the caller builds; nothing here parses or checks it.
     */
    private String enabledChannels = "";
    private String detailChannels = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEnabledChannels() {
        return enabledChannels;
    }

    public void setEnabledChannels(String enabledChannels) {
        this.enabledChannels = enabledChannels;
    }

    public String getDetailChannels() {
        return detailChannels;
    }

    public void setDetailChannels(String detailChannels) {
        this.detailChannels = detailChannels;
    }
}
