/*
 * Converts between org.json data and Jsonable objects in both directions. Reading creates each
 * object through its no-argument constructor and lets it fill itself with createFromJson, and
 * array reading reuses the single-object path for every element. Writing asks each element to
 * writeToJson into a fresh JSONObject.
 */
package com.beltador.qy.core.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UTL类。传JSONArray即可反回泛型集合。<br>
 * UTL类。传泛型待T集合即可生成JSONArray 对象。<br>
 */
public class JsonUtils {

	/**
	 * 转为单个object对象
	 * 
	 * @param jsonObject
	 * @param clazz
	 * @return
	 */
	public static <V extends Jsonable> V changeJsonObject(JSONObject jsonObject, Class<V> clazz) throws JSONException {
		V value = null;
		try {
			// Reflection needs an accessible no-argument constructor; any failure here is rethrown
			// as an unchecked RuntimeException, not as a JSONException.
			value = clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(clazz.getSimpleName() + "，请提供一个不带参数的构造方法", e);
		}
		value.createFromJson(jsonObject);
		return value;
	}

	/**
	 * 转为单个object对象。传入的参数必需为JSONObject。
	 * 
	 * @param jsonObject
	 * @param clazz
	 * @return
	 */
	public static <V extends Jsonable> V changeJsonObject(String jsonObject, Class<V> clazz)
			throws JSONException {
		return changeJsonObject(new JSONObject(jsonObject), clazz);
	}

	/**
	 * 传入JSONArray，返回其中对象集合
	 * 
	 * @param jsonArray
	 * @param clazz
	 * @return
	 */
	public static <V extends Jsonable> List<V> changeJsonArray(JSONArray jsonArray, Class<V> clazz)
			throws JSONException {
		List<V> results = new ArrayList<V>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element is fetched as text and parsed again, so an element that is not an
			// object, such as a number, fails in the JSONObject constructor with JSONException.
			String jsonObj = jsonArray.getString(i);
			results.add(changeJsonObject(jsonObj, clazz));
		}
		return results;
	}

	/**
	 * 转为 json Array
	 * 
	 * @param list
	 * @return
	 */
	public static <V extends Jsonable> JSONArray changeList(List<V> list) throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (V v : list) {
			JSONObject jsonObject = new JSONObject();
			v.writeToJson(jsonObject);
			jsonArray.put(jsonObject);
		}
		return jsonArray;
	}

}
