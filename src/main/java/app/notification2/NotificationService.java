/*
 * Builds request parameters for the notification endpoints: the unread count, inbox pages, a
 * message body, replies, service-request pages and message flag updates. Every method fills a
 * fresh map on each call, joins getApiBaseUrl() with a V2/Notification path and hands both to the
 * inherited postRequest, so this class keeps no state of its own between calls. Most maps carry
 * only strings. updateMessageDetails uses an Object map so that it can send a JSON array, null
 * values and an integer.
 */
package app.notification2;

import app.remote.ApiRequestBase;

import app.fragment.ApiCallback;

import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import app.parser.ResponseParser;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Each method builds the named parameters for one endpoint under getApiBaseUrl() and passes them,
 * with the caller's tag, to the inherited postRequest.
 */
public class NotificationService extends ApiRequestBase {

    public NotificationService(ResponseParser inputParser, ApiCallback inputCallback) {
        super(inputParser, inputCallback);
    }


    /**
     * Mode is always sent as the string 1. The user key is spelled UserId here, and each method
     * keeps its own spelling of that key, so changing a spelling changes what is sent.
     */
    public void getNotificationCount(String InTag, String accountNumber, String LanguageId, String UserId) {
        HashMap<String, String> valuePairs = new HashMap<>();
        valuePairs.put("AccountNumber", accountNumber);
        valuePairs.put("Mode", "1");
        valuePairs.put("LanguageCode", LanguageId);
        valuePairs.put("UserId", UserId);
        String inApiName = ScmAppSettings.utilities.getApiBaseUrl() + "V2/Notification/GetNotificationCount";
        postRequest(InTag, null, inApiName, valuePairs, false, false);
    }

    public void getInboxMessages(String InTag, String accountNumber, String placeHolderID, String LanguageId, int PageIndex, String TimeOffSet, String UserId) {
        HashMap<String, String> valuePairs = new HashMap<>();
        // Concatenating with an empty string turns a null account number into the text null
        // instead of throwing.
        valuePairs.put("AccountNumber", "" + accountNumber);

        // Folder labels are matched without regard to case and replaced by their numeric id, so
        // billing becomes 4 and All Mail becomes 11. Each check is separate, but a replaced value
        // is all digits and matches no later label. A label not in this list is sent unchanged,
        // and a null placeHolderID throws NullPointerException on this first check.
        if (placeHolderID.equalsIgnoreCase("Outage")) {
            placeHolderID = "1";
        }
        if (placeHolderID.equalsIgnoreCase("Connect Me")) {
            placeHolderID = "2";
        }
        if (placeHolderID.equalsIgnoreCase("Services")) {
            placeHolderID = "3";
        }
        if (placeHolderID.equalsIgnoreCase("Billing")) {
            placeHolderID = "4";
        }
        if (placeHolderID.equalsIgnoreCase("Demand Response")) {
            placeHolderID = "5";
        }
        if (placeHolderID.equalsIgnoreCase("Inbox")) {
            placeHolderID = "7";
        }
        if (placeHolderID.equalsIgnoreCase("Sent")) {
            placeHolderID = "8";
        }
        if (placeHolderID.equalsIgnoreCase("Trash")) {
            placeHolderID = "9";
        }
        if (placeHolderID.equalsIgnoreCase("Saved")) {
            placeHolderID = "10";
        }
        if (placeHolderID.equalsIgnoreCase("Leak Alert")) {
            placeHolderID = "13";
        }
        if (placeHolderID.equalsIgnoreCase("All mail")) {
            placeHolderID = "11";
        }

        valuePairs.put("PlaceHolderID", "" + placeHolderID);
        valuePairs.put("LanguageCode", LanguageId);
        valuePairs.put("UserID", UserId);
        // PageIndex is written as decimal text, while PageSize is the fixed string 50 for every
        // page.
        valuePairs.put("PageIndex", String.valueOf(PageIndex));
        valuePairs.put("PageSize", "50");
        valuePairs.put("TimeOffSet", TimeOffSet);
        String inApiName = ScmAppSettings.utilities.getApiBaseUrl() + "V2/Notification/GetInboxMessages";
        postRequest(InTag, null, inApiName, valuePairs, false, false);
    }

    public void getMessageBody(String InTag, String AccountNumber, String MessageId, String LanguageId, String Userid, String TimeOffSet) {
        HashMap<String, String> valuePairs = new HashMap<>();
        valuePairs.put("AccountNumber", "" + AccountNumber);
        valuePairs.put("MessageId", MessageId);
        valuePairs.put("LanguageCode", LanguageId);
        // The user key is spelled Userid for this endpoint, unlike the UserID and UserId keys of
        // the other methods.
        valuePairs.put("Userid", Userid);
        valuePairs.put("TimeOffSet", TimeOffSet);
        String inApiName = ScmAppSettings.utilities.getApiBaseUrl() + "V2/Notification/GetMessageBody";

        postRequest(InTag, null, inApiName, valuePairs, false, false);
    }

    public void replyToMessage(String InTag, String CreatedBy, String MessageID, String MessageBody, String AttachmentName, String AttachmentFilePath, String AttachmentContentType, String AttachmentHeader, String LanguageId, String UserId) {
        HashMap<String, String> valuePairs = new HashMap<>();
        // Each attachment field is forwarded as given, including null values, which HashMap
        // accepts; nothing here reads or checks the file path.
        valuePairs.put("CreatedBy", CreatedBy);
        valuePairs.put("MessageID", MessageID);
        valuePairs.put("MessageBody", MessageBody);
        valuePairs.put("AttachmentName", AttachmentName);
        valuePairs.put("AttachmentFilePath", AttachmentFilePath);
        valuePairs.put("AttachmentContentType", AttachmentContentType);
        valuePairs.put("AttachmentHeader", AttachmentHeader);
        valuePairs.put("LanguageCode", LanguageId);
        valuePairs.put("UserID", UserId);

        String inApiName = ScmAppSettings.utilities.getApiBaseUrl() + "V2/Notification/MessageReply";

        postRequest(InTag, null, inApiName, valuePairs, false, false);
    }

    public void getServiceRequests(String InTag, String accountNumber, String LanguageId, int PageIndex, String PageSize, String UserId) {
        HashMap<String, String> valuePairs = new HashMap<>();
        valuePairs.put("AccountNumber", "" + accountNumber);
        // PlaceHolderID is fixed at 3, the same id that getInboxMessages gives the Services label,
        // and PageSize is sent as the fixed string 50.
        valuePairs.put("PlaceHolderID", "3");
        valuePairs.put("LanguageCode", LanguageId);
        valuePairs.put("UserID", UserId);
        valuePairs.put("PageIndex", String.valueOf(PageIndex));
        valuePairs.put("PageSize", "50");
        String inApiName = ScmAppSettings.utilities.getApiBaseUrl() + "V2/Notification/GetServiceRequest";
        postRequest(InTag, null, inApiName, valuePairs, false, false);

    }

    public void updateMessageDetails(String InTag, String AccountNumber, String MessageID, String MessageDetailId, String IsTrashed, String IsRead, String IsSaved, String IsDelete, String LanguageId, String putBack, String UserId) {
        // Object values let this map hold the JSONArray, null flags and the integer PutBack, which
        // the String maps of the other methods cannot hold.
        HashMap<String, Object> valuePairs = new HashMap<>();

        JSONArray jsonArray = new JSONArray();
        // A comma-separated MessageID becomes one array element per part, so a,b gives two
        // elements and a single id gives a one-element array. String.split drops trailing empty
        // parts, so a,b, also gives two elements, while a leading comma yields an empty first
        // element.
        if (MessageID.contains(",")) {
            String[] strArray = MessageID.split(",");
            for (String s : strArray) {
                jsonArray.put(s);
            }
        } else {
            jsonArray.put(MessageID);
        }

        valuePairs.put("MessageID", jsonArray);
        valuePairs.put("AccountNumber", AccountNumber);

        // Each optional field is sent as given when non-empty. An empty MessageDetailId becomes
        // the fixed string below, and an empty flag is stored as a null value. A null argument
        // throws NullPointerException on equalsIgnoreCase.
        if (!MessageDetailId.equalsIgnoreCase("")) {
            valuePairs.put("MessageDetailId", MessageDetailId);
        } else {
            valuePairs.put("MessageDetailId", "00000000-0000-0000-0000-000000000000");
        }

        if (!IsTrashed.equalsIgnoreCase("")) {
            valuePairs.put("IsTrashed", IsTrashed);
        } else {
            valuePairs.put("IsTrashed", null);
        }

        if (!IsRead.equalsIgnoreCase("")) {
            valuePairs.put("IsRead", IsRead);
        } else {
            valuePairs.put("IsRead", null);
        }

        if (!IsSaved.equalsIgnoreCase("")) {
            valuePairs.put("IsSaved", IsSaved);
        } else {
            valuePairs.put("IsSaved", null);
        }

        if (!IsDelete.equalsIgnoreCase("")) {
            valuePairs.put("IsDelete", IsDelete);
        } else {
            valuePairs.put("IsDelete", null);
        }

        // PutBack is always the integer 0 in the map.
        valuePairs.put("PutBack", 0);
        valuePairs.put("LanguageCode", LanguageId);
        valuePairs.put("UserId", UserId);

        String inApiName = ScmAppSettings.utilities.getApiBaseUrl() + "V2/Notification/UpdateMessageDetails";
        postRequest(InTag, null, inApiName, valuePairs, false, false);
    }
}
