package service;

import app.parser.ResponseParser;
import app.thermostat.TariffTier;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import response.ApiResponse;

/**
 * Reads a rate reply: Data is the list of tiers, or an object holding it as "Table". The
 * response's data is then an ArrayList of TariffTier, empty when there are none.
 */
public class RateService extends ResponseParser {

    @Override
    public ApiResponse parse(String json, String tag) throws JSONException {
        ApiResponse response = new ApiResponse();
        JSONArray rows = null;
        Object value = json == null ? null : new JSONTokener(json).nextValue();
        if (value instanceof JSONArray) {
            rows = (JSONArray) value;
        } else if (value instanceof JSONObject) {
            rows = ((JSONObject) value).optJSONArray("Table");
        }
        ArrayList<TariffTier> tiers = new ArrayList<>();
        if (rows != null) {
            tiers = new Gson().fromJson(rows.toString(), new TypeToken<ArrayList<TariffTier>>() {
            }.getType());
        }
        response.setData(tiers);
        return response;
    }
}
