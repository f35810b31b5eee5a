package servicerequest;

import app.parser.ResponseParser;

import org.json.JSONException;

import response.ApiResponse;

/**
 * The parser given to ThermoRequestManager: every smart-home reply stays raw JSON text, which the
 * thermostat screens read themselves.
 */
public class ServiceRequestFactory extends ResponseParser {

    @Override
    public ApiResponse parse(String json, String tag) throws JSONException {
        ApiResponse response = new ApiResponse();
        response.setData(json);
        return response;
    }
}
