package com.solsavo.scm_mobile.service_tracking.constants;

/**
 * Request tags of the service-request screens. TrackingInteractor parses each reply by its tag and
 * the screens route the results by it.
 */
public final class ServiceConstants {
    public static final ServiceConstants serviceConstantsHolder = new ServiceConstants();

    private ServiceConstants() {
    }

    public String getTrackingDetailsTag() {
        return "GET_TRACKING_DETAILS";
    }

    public String getServiceTopicsTag() {
        return "GET_SERVICE_TOPICS";
    }

    public String getSavedRequestsTag() {
        return "GET_SAVED_REQUESTS";
    }

    public String getSubmittedRequestsTag() {
        return "GET_SUBMITTED_REQUESTS";
    }

    public String getDeleteSavedRequestTag() {
        return "DELETE_SAVED_REQUEST";
    }
}
