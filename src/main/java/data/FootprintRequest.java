package data;

import app.parser.ResponseParser;

import org.json.JSONException;

import response.ApiResponse;

/**
 * The parser given to FootPrintService: the reply stays raw JSON text, read afterwards by
 * FootprintParser.
 */
public class FootprintRequest extends ResponseParser {

    @Override
    public ApiResponse parse(String json, String tag) throws JSONException {
        ApiResponse response = new ApiResponse();
        response.setData(json);
        return response;
    }
}
