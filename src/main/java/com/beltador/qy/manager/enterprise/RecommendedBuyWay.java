/*
 * Holds three strings, id, name and way, and maps them to and from a JSON object under the same
 * three key names, so the output of writeToJson can be read back by createFromJson. All fields
 * start as empty strings until they are set or parsed.
 */
package com.beltador.qy.manager.enterprise;

import com.beltador.qy.core.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedBuyWay implements Jsonable {

    private String id;
    private String name;
    private String way;

    public RecommendedBuyWay() {
        this.id = "";
        this.name = "";
        this.way = "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }

    @Override
    public void createFromJson(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException on a missing key, and the fields are assigned in order,
        // so an object lacking "way" still leaves id and name overwritten.
        id = jsonObject.getString("id");
        name = jsonObject.getString("name");
        way = jsonObject.getString("way");
    }

    @Override
    public void writeToJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("id", id);
        jsonObject.put("name", name);
        jsonObject.put("way", way);
    }

    @Override
    public String toString() {
        return "RecommendedBuyWay{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", way='" + way + '\'' +
                '}';
    }
}
