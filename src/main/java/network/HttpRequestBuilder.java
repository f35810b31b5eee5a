package network;

import app.parser.ResponseParser;

import com.solsavo.scm_mobile.Handler.InboxParser;

import notificationcount.NotificationCounts;

import org.json.JSONException;

import response.ApiResponse;

/**
 * The parser of NotificationService's replies, chosen by the request tag: the bottom-bar count
 * becomes NotificationCounts, a message body MessageResponse, the service-request list an
 * InboxParser; the update and reply answers stay raw JSON text.
 */
public class HttpRequestBuilder extends ResponseParser {

    @Override
    public ApiResponse parse(String json, String tag) throws JSONException {
        ApiResponse response = new ApiResponse();
        if ("GET_NOTIFICATION_COUNT_TAG_FOR_BOTTOM_BAR".equals(tag)) {
            response.setData(NotificationCounts.fromJson(json));
        } else if ("GET_MESSAGE_BODY_TAG".equals(tag)) {
            response.setData(MessageResponse.fromJson(json));
        } else if ("GET_SERVICE_REQUEST_TAG".equals(tag)) {
            InboxParser inboxParser = new InboxParser();
            inboxParser.parseInbox(json);
            response.setData(inboxParser);
        } else {
            response.setData(json);
        }
        return response;
    }
}
