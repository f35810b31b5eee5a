/*
 * Holds a parsed notification-settings reply as nine lists: one of account-level settings and
 * eight sections of NotificationDetail channels. Every list starts empty and no method replaces
 * it, so the getters never return null and a section absent from the reply reads as empty. The
 * getters return the lists themselves, not copies, so items added through them show in this
 * response.
 */
package app.response;

import app.thermostat.AccountPreferenceData;
import app.thermostat.NotificationDetail;

import java.util.ArrayList;

/**
 * The notification settings reply: the account settings and, per section, its channels.
 */
public class NotificationPreferenceResponse {
    /**
     * Account-level settings rows, kept apart from the per-section channel lists below.
     */
    private ArrayList<AccountPreferenceData> accountPreferences = new ArrayList<>();
    /**
     * Which list a NotificationDetail row is added to decides its section, since the row itself is
     * not checked here.
     */
    private ArrayList<NotificationDetail> outageNotifications = new ArrayList<>();
    private ArrayList<NotificationDetail> billingNotifications = new ArrayList<>();
    private ArrayList<NotificationDetail> budgetNotifications = new ArrayList<>();
    private ArrayList<NotificationDetail> connectMeNotifications = new ArrayList<>();
    private ArrayList<NotificationDetail> serviceNotifications = new ArrayList<>();
    private ArrayList<NotificationDetail> leakAlertNotifications = new ArrayList<>();
    private ArrayList<NotificationDetail> highUsageNotifications = new ArrayList<>();
    private ArrayList<NotificationDetail> additionalNotifications = new ArrayList<>();

    public ArrayList<AccountPreferenceData> getAccountPreferences() {
        return accountPreferences;
    }

    public ArrayList<NotificationDetail> getOutageNotifications() {
        return outageNotifications;
    }

    public ArrayList<NotificationDetail> getBillingNotifications() {
        return billingNotifications;
    }

    public ArrayList<NotificationDetail> getBudgetNotifications() {
        return budgetNotifications;
    }

    public ArrayList<NotificationDetail> getConnectMeNotifications() {
        return connectMeNotifications;
    }

    public ArrayList<NotificationDetail> getServiceNotifications() {
        return serviceNotifications;
    }

    public ArrayList<NotificationDetail> getLeakAlertNotifications() {
        return leakAlertNotifications;
    }

    public ArrayList<NotificationDetail> getHighUsageNotifications() {
        return highUsageNotifications;
    }

    /**
     * Returns the field itself, so clearing the returned list empties this response's additional
     * section.
     */
    public ArrayList<NotificationDetail> getAdditionalNotifications() {
        return additionalNotifications;
    }
}
