package app.thermostat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One channel (TEXT, EMAIL, IVR or PUSH) of a notification section for the account: whether it is
 * on, and the phone number or e-mail address it goes to. methods keeps the channel types switched
 * on or off while the section is edited.
 */
public class NotificationDetail implements Serializable, Cloneable {
    private String typeId = "";
    private String detailId = "";
    private Boolean enabled = false;
    private Boolean ivrEnabled = false;
    private String emailOrPhone = "";
    private String channelName = "";
    private ArrayList<String> methods = new ArrayList<>();

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean isIvrEnabled() {
        return ivrEnabled;
    }

    public void setIvrEnabled(Boolean ivrEnabled) {
        this.ivrEnabled = ivrEnabled;
    }

    public String getEmailOrPhone() {
        return emailOrPhone;
    }

    public void setEmailOrPhone(String emailOrPhone) {
        this.emailOrPhone = emailOrPhone;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void addMethod(String type) {
        if (!methods.contains(type)) {
            methods.add(type);
        }
    }

    public void removeMethod(String type) {
        methods.remove(type);
    }

    public ArrayList<String> getMethods() {
        return methods;
    }

    @Override
    public NotificationDetail clone() throws CloneNotSupportedException {
        NotificationDetail copy = (NotificationDetail) super.clone();
        copy.methods = new ArrayList<>(methods);
        return copy;
    }
}
