/*
 * Stores strings and Jsonable objects in an ACache whose name is built from the current user's id,
 * so entries are kept per user id. Objects are written as JSON text and rebuilt on read through a
 * no-argument constructor. Reads turn a missing or unparsable entry into null or an empty list,
 * and writes skip null input.
 */
package com.beltador.qy.manager.cache;

import com.beltador.qy.core.app.BaseManager;
import com.beltador.qy.core.app.MyApplication;
import com.beltador.qy.core.json.JsonUtils;
import com.beltador.qy.core.json.Jsonable;
import com.beltador.qy.manager.user.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存管理
 */
public class CacheManager extends BaseManager {
	@Override
	protected void onCreate(MyApplication myApplication) {
	}

	public static final String KEY_ENTERPRISE_PHOTO_LIST = "key_enterprise_photo_list_";
	
	public static final String KEY_ENTERPRISE_ALBUM_COVER = "key_enterprise_album_cover";
	
	public static final String KEY_ENTERPRISE_COMMERCIAL_NETWORKS = "key_enterprise_commercial_networks";
	
	private ACache getCache() {
		UserManager userManager = getManager(UserManager.class);
		// The cache is looked up again on every call, so it follows the current user; for example,
		// user id 42 uses the cache named cache_42. A null user info throws NullPointerException
		// here.
		return ACache.get(getMyApplication(), "cache_" + userManager.getUserInfo().getUserId());
	}

	public void put(String key, String value) {
		getCache().put(key, value);
	}

	public void put(String key, String value, int saveTime) {
		getCache().put(key, value, saveTime);
	}

	public void put(String key, Jsonable jsonable) {
		if (jsonable != null) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonable.writeToJson(jsonObject);
				put(key, jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public <V extends Jsonable> V get(String key, Class<V> cls) {
		V v = null;
		String jsonstr = get(key, "");
		// An empty stored string is treated like a missing key and yields null.
		if (!"".equals(jsonstr)) {
			try {
				// Any failure, including a missing no-argument constructor or bad JSON, is printed
				// and yields null instead of throwing.
				v = cls.newInstance();
				v.createFromJson(new JSONObject(jsonstr));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	public <V extends Jsonable> void putList(String key, List<V> savaList) {
		if (savaList != null) {
			try {
				JSONArray jsonArray = JsonUtils.changeList(savaList);
				String saveString = jsonArray.toString();
				put(key, saveString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public <V extends Jsonable> List<V> getList(String key, Class<V> cls) {
		List<V> resultList = new ArrayList<V>();
		String jsonstr = get(key, "");
		if (!jsonstr.equals("")) {
			try {
				// A bad array or element is printed and an empty list is returned, because addAll
				// runs only after the whole conversion succeeds.
				resultList.addAll(JsonUtils.changeJsonArray(new JSONArray(jsonstr), cls));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultList;
	}

	public String get(String key, String defaultValue) {
		String result = getCache().getAsString(key);
		if (result == null) {
			result = defaultValue;
		}
		return result;
	}

	public void remove(String key) {
		getCache().remove(key);
	}

	public void clear() {
		getCache().clear();
	}

}
