package entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The Honeywell tokens saved for the user (GET_HONEYWELL_EXISTING_TOKEN reply), under the names
 * HoneyWell/SaveRefreshToken stores them with.
 */
public class Token2 implements Serializable {
    @SerializedName("AccessToken")
    @Expose
    private String accessToken;
    @SerializedName("RefreshToken")
    @Expose
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
