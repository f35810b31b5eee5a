package network;

import app.entity.Device;
import app.entity.Location2;
import app.parser.ResponseParser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.solsavo.smarthome.nestlibrary.dataset.NestDeviceDetail;

import entity.Token2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

import response.ApiResponse;

/**
 * Reply parser of HoneyWellService. The Nest device list, the saved Honeywell token and a Honeywell
 * location become objects; every other reply (PIN, token exchange, URLs, acknowledgements) is
 * handed on as its raw JSON text.
 */
public class HttpClientFactory extends ResponseParser {

    private final Gson gson = new GsonBuilder()
            // Device has no fields of its own: a location's devices are only counted.
            .registerTypeAdapter(Device.class, (JsonDeserializer<Device>) (json, type, context) -> new Device() {
            })
            .create();

    @Override
    public ApiResponse parse(String json, String tag) throws JSONException {
        ApiResponse response = new ApiResponse();
        try {
            switch (tag) {
                case "GET_NEST_ALL_DEVICE":
                    response.setData(parseNestDevices(json));
                    break;
                case "GET_HONEYWELL_EXISTING_TOKEN":
                    response.setData(gson.fromJson(firstObject(json).toString(), Token2.class));
                    break;
                case "GET_HONEYWELL_ALL_LOCATION":
                    response.setData(gson.fromJson(firstObject(json).toString(), Location2.class));
                    break;
                default:
                    response.setData(json);
                    break;
            }
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
        return response;
    }

    /**
     * The devices come as an array, as one device object, or under "thermostats" (an array, or an
     * object keyed by device id, as the Nest API sends them).
     */
    private ArrayList<NestDeviceDetail> parseNestDevices(String json) throws JSONException {
        Object value = new JSONTokener(json).nextValue();
        JSONArray devices = new JSONArray();
        if (value instanceof JSONObject && ((JSONObject) value).has("thermostats")) {
            value = ((JSONObject) value).get("thermostats");
            if (value instanceof JSONObject) {
                JSONObject byId = (JSONObject) value;
                for (java.util.Iterator<String> keys = byId.keys(); keys.hasNext(); ) {
                    devices.put(byId.getJSONObject(keys.next()));
                }
            }
        } else if (value instanceof JSONObject) {
            devices.put(value);
        }
        if (value instanceof JSONArray) {
            devices = (JSONArray) value;
        }
        return gson.fromJson(devices.toString(), new TypeToken<ArrayList<NestDeviceDetail>>() {
        }.getType());
    }

    /** A reply given as a one-row array is read from its first row. */
    private JSONObject firstObject(String json) throws JSONException {
        Object value = new JSONTokener(json).nextValue();
        if (value instanceof JSONArray) {
            return ((JSONArray) value).getJSONObject(0);
        }
        return (JSONObject) value;
    }
}
