/*
 * Holds one sales branch's id, name, address, telephone and coordinates, read from and written to
 * JSON under the same six keys.
 */
package com.beltador.qy.manager.enterprise;

import com.beltador.qy.core.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One sales branch. Latitude and longitude are kept as the server's decimal strings and parsed by
 * the map screen.
 */
public class Networks implements Jsonable {

    /**
     * No getter reads id; it is kept so writeToJson can write it back out.
     */
    private String id;
    private String name;
    private String address;
    private String telephone;
    private String latitude;
    private String longitude;

    /**
     * Until createFromJson runs, latitude and longitude are empty strings rather than numbers.
     */
    public Networks() {
        id = "";
        name = "";
        address = "";
        telephone = "";
        latitude = "";
        longitude = "";
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @Override
    public void createFromJson(JSONObject jsonObject) throws JSONException {
        // All six keys are required; a missing one throws JSONException after the fields before it
        // have been replaced.
        id = jsonObject.getString("id");
        name = jsonObject.getString("name");
        address = jsonObject.getString("address");
        telephone = jsonObject.getString("telephone");
        latitude = jsonObject.getString("latitude");
        longitude = jsonObject.getString("longitude");
    }

    @Override
    public void writeToJson(JSONObject jsonObject) throws JSONException {
        // Coordinates are written as the strings they were read as, so no decimal places are lost
        // or added.
        jsonObject.put("id", id);
        jsonObject.put("name", name);
        jsonObject.put("address", address);
        jsonObject.put("telephone", telephone);
        jsonObject.put("latitude", latitude);
        jsonObject.put("longitude", longitude);
    }
}
