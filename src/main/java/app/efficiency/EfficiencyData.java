/*
 * Reads an efficiency response into up to three nested records: message data, message and like
 * count. Each record is built from the first element of its own array. A null response, or a
 * missing or empty array, leaves that record null, so getLikeCount can return null. Each nested
 * constructor replaces a null object with an empty one, whose fields then read as "" and false.
 */
package app.efficiency;

import org.json.JSONArray;
import org.json.JSONObject;

public class EfficiencyData {
    EfficiencyLikeCount likeCount;
    EfficiencyMessage message;
    EfficiencyMessageData messageData;

    public class EfficiencyLikeCount {
        boolean isLike;
        String promotionId;
        boolean status;
        String updatedCount;

        public EfficiencyLikeCount(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // Status is a substring test: "1" and "10" both give true, while "0" or a missing key
            // gives false.
            this.status = jsonObject.optString("Status1").contains("1");
            this.promotionId = jsonObject.optString("PromotionID");
            this.updatedCount = jsonObject.optString("UpdatedCount");
            // IsLike is likewise true whenever its text contains "true"; "false", an empty string
            // or an absent key give false.
            this.isLike = jsonObject.optString("IsLike").contains("true");
        }

        public String getPromotionId() {
            return this.promotionId;
        }

        public String getUpdatedCount() {
            return this.updatedCount;
        }

        public boolean isLike() {
            return this.isLike;
        }
    }

    public class EfficiencyMessage {
        String message;
        boolean status;

        public EfficiencyMessage(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.status = jsonObject.optString("Status1").contains("1");
            this.message = jsonObject.optString("Message");
        }
    }

    public class EfficiencyMessageData {
        String message;
        boolean status;

        public EfficiencyMessageData(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            this.status = jsonObject.optString("Status1").contains("1");
            this.message = jsonObject.optString("Message");
        }
    }

    public EfficiencyData(JSONObject responseData) {
        if (responseData == null) {
            responseData = new JSONObject();
        }
        JSONArray jsonArrayEfficiencyData2 = responseData.optJSONArray("objEfficienncyMessageData");
        JSONArray jsonArrayEfficiencyMessage2 = responseData.optJSONArray("objEfficienncyMessage");
        JSONArray jsonArrayEfficiencyLikeCount2 = responseData.optJSONArray("objEfficienncyLikeCount");
        if (jsonArrayEfficiencyData2 != null && jsonArrayEfficiencyData2.length() > 0) {
            // optJSONObject(0) gives null when the first element is not an object, and the nested
            // constructor then reads from an empty object instead.
            this.messageData = new EfficiencyMessageData(jsonArrayEfficiencyData2.optJSONObject(0));
        }
        if (jsonArrayEfficiencyMessage2 != null && jsonArrayEfficiencyMessage2.length() > 0) {
            this.message = new EfficiencyMessage(jsonArrayEfficiencyMessage2.optJSONObject(0));
        }
        if (jsonArrayEfficiencyLikeCount2 != null && jsonArrayEfficiencyLikeCount2.length() > 0) {
            this.likeCount = new EfficiencyLikeCount(jsonArrayEfficiencyLikeCount2.optJSONObject(0));
        }
    }

    public EfficiencyLikeCount getLikeCount() {
        return this.likeCount;
    }
}
