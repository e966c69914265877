/*
 * Contract for objects that write their state into, and rebuild it from, a JSONObject.
 */
package com.beltador.qy.core.json;

import org.json.JSONException;
import org.json.JSONObject;

public interface Jsonable {
	public void writeToJson(JSONObject jsonObject) throws JSONException;
	
	public void createFromJson(JSONObject jsonObject) throws JSONException;
}
