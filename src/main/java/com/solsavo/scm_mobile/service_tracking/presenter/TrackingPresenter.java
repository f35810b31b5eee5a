package com.solsavo.scm_mobile.service_tracking.presenter;

import app.fragment.ApiCallback;
import app.remote.ApiRequestBase;

import com.solsavo.scm_mobile.service_tracking.interactor.TrackingInteractor;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.HashMap;

/**
 * Service-request calls. Each builds the named parameters of one endpoint under getApiBaseUrl()
 * and posts them with the caller's tag; TrackingInteractor parses the replies.
 */
public class TrackingPresenter extends ApiRequestBase {

    public TrackingPresenter(TrackingInteractor interactor, ApiCallback callback) {
        super(interactor, callback);
    }

    /**
     * The message thread of one submitted request (a request is a message of the Services folder).
     * Mode is the screen's mode (1 initial, 2 alternate).
     */
    public void getTrackingDetails(String tag, String accountNumber, String userId, String languageCode, String requestId, int mode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("MessageId", requestId);
        params.put("LanguageCode", languageCode);
        params.put("Userid", userId);
        params.put("Mode", String.valueOf(mode));
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "V2/Notification/GetMessageBody", params, false, false);
    }

    /** The topics a request can be started with; mode 1 lists service topics, 2 Connect me topics. */
    public void getServiceTopics(String tag, String accountNumber, String userId, String languageCode, int mode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("UserID", userId);
        params.put("LanguageCode", languageCode);
        params.put("Mode", String.valueOf(mode));
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "ServiceRequest/GetServiceTopics", params, false, false);
    }

    /** The smart forms the user saved without submitting. */
    public void getSavedRequests(String tag, String accountNumber, String userId, String languageCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("UserID", userId);
        params.put("LanguageCode", languageCode);
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "ServiceRequest/GetSavedRequests", params, false, false);
    }

    /** The requests submitted for the account, with their status codes. */
    public void getSubmittedRequests(String tag, String accountNumber, String userId, String languageCode, int mode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("UserID", userId);
        params.put("LanguageCode", languageCode);
        params.put("Mode", String.valueOf(mode));
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "ServiceRequest/GetServiceRequests", params, false, false);
    }

    /** Deletes one saved draft. */
    public void deleteSavedRequest(String tag, String accountNumber, String userId, String encSaveId, String languageCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("UserID", userId);
        params.put("EncSaveID", encSaveId);
        params.put("LanguageCode", languageCode);
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "ServiceRequest/DeleteSavedRequest", params, false, false);
    }
}
