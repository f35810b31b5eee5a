package app.model;

import app.fragment.ApiCallback;

/**
 * Attached to each OkHttp request as its tag, so the response callbacks know which listener to
 * call and under which apiName.
 */
public class RequestTag {

    private final ApiCallback listener;
    private final String apiName;

    public RequestTag(ApiCallback listener, String apiName) {
        this.listener = listener;
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }

    public ApiCallback getListener() {
        return listener;
    }
}
