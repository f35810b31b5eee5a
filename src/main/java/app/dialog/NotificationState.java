package app.dialog;

import java.util.ArrayList;
import java.util.HashMap;

import inbox.InboxMessage;

/**
 * What the notification screens share while a message is open: the messages of the current
 * module list and the selected position in it (previous/next), the module titles, and the inbox
 * messages by key with the selected key (reply header). The list screen fills it.
 */
public class NotificationState {

    public static ArrayList<InboxMessage> notifications = new ArrayList<>();
    public static int selectedPosition = 0;
    public static ArrayList<String> titles = new ArrayList<>();
    public static HashMap<String, InboxMessage> inboxMessages = new HashMap<>();
    public static String selectedMessageKey = "";
}
