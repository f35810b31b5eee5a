package app.parser;

import org.json.JSONException;

import response.ApiResponse;

/**
 * Turns the Data part of a reply into an ApiResponse; tag is the request's apiName, so one parser
 * can serve several requests.
 */
public abstract class ResponseParser {

    public abstract ApiResponse parse(String json, String tag) throws JSONException;
}
