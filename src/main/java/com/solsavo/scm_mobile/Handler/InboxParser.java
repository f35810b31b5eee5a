/*
 * Converts an inbox response into InboxMessage objects plus a MessageCountInfo built from the
 * count array. parseInbox first builds the count object, then parses objMessageList, which arrives
 * as JSON text, and maps each row's fields onto a new message appended to a list shared by all
 * instances. A JSONException is printed and ends parsing, so messages added before it stay in the
 * list. Call parseInbox after construction, then read getMessages and getMessageCount.
 */
package com.solsavo.scm_mobile.Handler;

import app.util.AppLog;
import inbox.InboxMessage;
import inbox.MessageCountInfo;
import com.solsavo.scm_mobile.utilities.AesEncryptor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxParser {

    /**
     * Static and shared: each constructor call installs a new empty list, so getMessages on any
     * instance returns the list of the most recently built parser, and repeated parseInbox calls
     * append to it.
     */
    private static ArrayList messages;
    MessageCountInfo messageCount;
    JSONArray messageArray = null;
    JSONObject root = null;
    InboxMessage message = null;
  AesEncryptor utils;


    public InboxParser() {
        messages = new ArrayList();
        utils = new AesEncryptor();
    }

    public ArrayList getMessages() {
        return messages;
    }

    public MessageCountInfo getMessageCount() {
        return messageCount;
    }

    public void parseInbox(String responeData){


        String wholeResult = "";

        try {
            root = new JSONObject(responeData);

            wholeResult = root.optString("objMessageList");

            // Built before the message list is touched, so the count is available even when the
            // message text later fails to parse.
            messageCount = new MessageCountInfo(root.optJSONArray("objGetMessageCount"));

            // The literal null (any case) skips the list; a missing key gives an empty string,
            // which the JSONArray constructor rejects with a JSONException.
            if (!wholeResult.equalsIgnoreCase("null")) {  //response will be not null
                AppLog.debug("InboxgridHandler","wholeresult : "+wholeResult);

                messageArray = new JSONArray(wholeResult);

                if (messageArray.length() > 0) {

                    for (int i = 0; i < messageArray.length(); i++) {
                        // Each row yields a new InboxMessage; keys the row lacks arrive as empty
                        // strings from optString.
                        message = new InboxMessage();

                        if (!messageArray.getJSONObject(i).optString("MessageId").toString().equals(null)) {
                            message.setMessageId(messageArray.getJSONObject(i).optString("MessageId"));// message id
                        }
                        if (!messageArray.getJSONObject(i).optString("Reason").toString().equals(null)) {
                            message.setReason(messageArray.getJSONObject(i).optString("Reason"));//Reason
                        }
                        if (!messageArray.getJSONObject(i).optString("Subject").toString().equals(null)) {
                            message.setSubject(messageArray.getJSONObject(i).optString("Subject"));//subject
                        }
                        if (!messageArray.getJSONObject(i).optString("MessageBody").toString().equals(null)) {
                            message.setMessageBody(messageArray.getJSONObject(i).optString("MessageBody"));//message body
                        }
                        if (!messageArray.getJSONObject(i).optString("MailFrom").toString().equals(null)) {
                            message.setMailFrom(messageArray.getJSONObject(i).optString("MailFrom"));//mail from
                        }

                        if (!messageArray.getJSONObject(i).optString("PlaceHolderName").toString().equals(null)) {
                            message.setPlaceHolderName(messageArray.getJSONObject(i).optString("PlaceHolderName"));
                        }

                        if (!messageArray.getJSONObject(i).optString("CreatedDate").toString().equals(null)) {
                            // Passes the display date and the CreatedDateDB value together; the
                            // second is read without its own check and is an empty string when
                            // absent.
                            message.setCreatedDate(messageArray.getJSONObject(i).optString("CreatedDate"),messageArray.optJSONObject(i).optString("CreatedDateDB"));
                        }

                        if (!messageArray.getJSONObject(i).optString("IsRead").toString().equals(null)) {
                            // Read is true when the text contains the digit 1 anywhere: 1 gives
                            // true, while 0 or an empty string gives false.
                            message.setRead(messageArray.getJSONObject(i).optString("IsRead").contains("1"));//isRead
                        }

                        if (!messageArray.getJSONObject(i).optString("IsSaved").toString().equals(null)) {
                            message.setSaved(messageArray.getJSONObject(i).optString("IsSaved"));//isSaved
                        }

                        if (!messageArray.getJSONObject(i).optString("IsTrashed").toString().equals(null)) {
                            message.setTrashed(messageArray.getJSONObject(i).optString("IsTrashed"));//Istrashed
                        }

                        if (!messageArray.getJSONObject(i).optString("IsReply").toString().equals(null)) {
                            message.setReply(messageArray.getJSONObject(i).optString("IsReply"));//isReply
                        }

                        if (!messageArray.getJSONObject(i).optString("Attachment").toString().equals(null)) {
                            message.setAttachment(messageArray.getJSONObject(i).optString("Attachment"));//Attachment
                        }

                        if (!messageArray.getJSONObject(i).optString("MessageCount").toString().equals(null)) {
                            message.setMessageCount(messageArray.getJSONObject(i).optString("MessageCount"));//message count
                        }

                        if (!messageArray.getJSONObject(i).optString("UtilityAccountNumber").toString().equals(null)) {
                            message.setUtilityAccountNumber(messageArray.getJSONObject(i).optString("UtilityAccountNumber"));//account number
                        }

                        // ServiceID and StatusDesc are set on every message, as empty strings when
                        // absent.
                        message.setServiceId(messageArray.getJSONObject(i).optString("ServiceID"));

                        message.setStatusDesc(messageArray.getJSONObject(i).optString("StatusDesc"));

                        // Appended in the order of the response rows.
                        messages.add(message);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
