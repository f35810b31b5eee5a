package model;

import com.google.gson.annotations.SerializedName;

/**
 * Bearer token of the marketplace API, from POST {market}token.
 */
public class TokenResponse {

    @SerializedName("access_token")
    private String value;

    public String getValue() {
        return value;
    }
}
