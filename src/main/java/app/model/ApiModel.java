/*
 * Turns a JSON reply string into an ApiResponse according to the tag. Each list tag builds its
 * rows from either a top-level array or the Table array of an object reply, and only an object
 * reply supplies Message and Status. Each row becomes one new object, with fields copied by opt
 * getters, so a missing key gives "" or 0 rather than an exception.
 */
package app.model;

import app.entity.ElectricVehicle;
import app.parser.ResponseParser;

import java.util.ArrayList;

import model.ChargingStation;
import model.ElectricVehicleData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import response.ApiResponse;

/**
 * Reads the replies of presenter.ApiPresenter by tag: car lists, the tracked-car list, charging
 * stations; the save reply stays a JSONObject (Status, Message). A list reply's Message, if any,
 * is kept as the response message.
 */
public class ApiModel extends ResponseParser {

    @Override
    public ApiResponse parse(String json, String tag) throws JSONException {
        ApiResponse response = new ApiResponse();
        // This check comes first, so a save reply is never searched for a Table; its text must be
        // a JSON object or the constructor throws JSONException.
        if ("PUT_ELECTRIC_VEHICLE_LIST".equals(tag)) {
            response.setData(new JSONObject(json));
            return response;
        }
        // The trim lets leading whitespace pass the array check. For an object reply, optJSONArray
        // gives null when Table is absent or is not an array.
        JSONArray rows = json.trim().startsWith("[") ? new JSONArray(json) : new JSONObject(json).optJSONArray("Table");
        // A bare array carries no Message or Status, so these two are set only for object replies.
        if (!json.trim().startsWith("[")) {
            response.setMessage(new JSONObject(json).optString("Message"));
            response.setStatus(new JSONObject(json).optString("Status"));
        }
        // A null Table becomes an empty array, so every branch below returns an empty list instead
        // of failing; for example, {"Message":"none"} gives an empty list with message none.
        if (rows == null) {
            rows = new JSONArray();
        }
        if ("GET_ALL_ELECTRIC_VEHICLE".equals(tag)) {
            ArrayList<ElectricVehicleData> cars = new ArrayList<>();
            // getJSONObject throws JSONException if a row is not an object, and that ends the
            // whole parse.
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ElectricVehicleData car = new ElectricVehicleData();
                // optInt gives 0 when CarId is missing or not numeric.
                car.setCarId(row.optInt("CarId"));
                car.setCarName(row.optString("CarName"));
                car.setModel(row.optString("Model"));
                car.setMessage(row.optString("Message"));
                car.setLinkUrl(row.optString("LinkUrl"));
                car.setTemperature(row.optString("Temperature"));
                car.setCharge(row.optString("Charge"));
                car.setNotes(row.optString("Notes"));
                car.setStatus(row.optString("Status"));
                car.setVin(row.optString("VIN"));
                car.setRange(row.optString("Range"));
                car.setPlateNumber(row.optString("PlateNumber"));
                car.setDate(row.optString("Date"));
                car.setTime(row.optString("Time"));
                car.setChargingEnabled(row.optString("ChargingEnabled"));
                car.setImageName(row.optString("ImageName"));
                cars.add(car);
            }
            response.setData(cars);
        } else if ("GET_ALL_ELECTRIC_VEHICLE_LIST".equals(tag)) {
            ArrayList<ElectricVehicle> vehicles = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ElectricVehicle vehicle = new ElectricVehicle();
                vehicle.setId(row.optString("Id"));
                vehicle.setName(row.optString("Name"));
                vehicle.setSelected(row.optString("Selected"));
                vehicles.add(vehicle);
            }
            response.setData(vehicles);
        } else {
            // Any other tag, including null, falls through to charging stations, because the
            // equals checks above are called on the constant strings.
            ArrayList<ChargingStation> stations = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ChargingStation station = new ChargingStation();
                station.setName(row.optString("Name"));
                station.setAddress1(row.optString("Address1"));
                station.setAddress2(row.optString("Address2"));
                station.setCity(row.optString("City"));
                station.setLatitude(row.optString("Latitude"));
                station.setLongitude(row.optString("Longitude"));
                station.setRate(row.optString("Rate"));
                station.setRateUnit(row.optString("RateUnit"));
                station.setDistance(row.optString("Distance"));
                station.setStatus(row.optString("Status"));
                station.setMessage(row.optString("Message"));
                stations.add(station);
            }
            response.setData(stations);
        }
        return response;
    }
}
