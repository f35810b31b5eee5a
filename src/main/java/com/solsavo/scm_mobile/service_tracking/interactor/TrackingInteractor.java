package com.solsavo.scm_mobile.service_tracking.interactor;

import app.parser.ResponseParser;

import com.solsavo.scm_mobile.service_tracking.constants.ServiceConstants;
import com.solsavo.scm_mobile.service_tracking.model.data.SavedRequest;

import model.ServiceTopic;
import network.MessageResponse;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import response.ApiResponse;

/**
 * Reads the replies of TrackingPresenter by tag: the tracking detail becomes the request's message
 * list (ArrayList of InboxDetailData), topics an ArrayList of ServiceTopic, saved and submitted
 * requests an ArrayList of SavedRequest; any other reply stays raw JSON text.
 */
public class TrackingInteractor extends ResponseParser {

    @Override
    public ApiResponse parse(String json, String tag) throws JSONException {
        ServiceConstants tags = ServiceConstants.serviceConstantsHolder;
        ApiResponse response = new ApiResponse();
        if (tags.getTrackingDetailsTag().equals(tag)) {
            response.setData(MessageResponse.fromJson(json).getMessages());
        } else if (tags.getServiceTopicsTag().equals(tag)) {
            JSONArray array = new JSONArray(json);
            ArrayList<ServiceTopic> topics = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                topics.add(ServiceTopic.fromJson(array.getJSONObject(i)));
            }
            response.setData(topics);
        } else if (tags.getSavedRequestsTag().equals(tag) || tags.getSubmittedRequestsTag().equals(tag)) {
            JSONArray array = new JSONArray(json);
            ArrayList<SavedRequest> requests = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                requests.add(SavedRequest.fromJson(array.getJSONObject(i)));
            }
            response.setData(requests);
        } else {
            response.setData(json);
        }
        return response;
    }
}
