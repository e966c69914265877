/*
 * Keeps the current enterprise index in memory: it restores it at creation from a JSON string in
 * settings and replaces it each time requestEnterpriseIndex succeeds. A new index is first saved
 * back to settings, then pushed to every registered change listener, and only then passed to the
 * caller's result callback. getEnterpriseProfile is a separate request whose result only goes to
 * its listener and is never stored. Both requests expect a JSON reply whose result.status picks
 * the success or failed code.
 */
package com.beltador.qy.manager.enterprise;

import android.util.Log;

import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseManager;
import com.beltador.qy.core.app.MyApplication;
import com.beltador.qy.core.app.URLConfig;
import com.beltador.qy.core.http.FsnHttpClient;
import com.beltador.qy.core.json.JsonUtils;
import com.beltador.qy.manager.setting.SettingManager;
import com.beltador.qy.manager.user.UserManager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 企业管理器
 */

public class EnterpriseManager extends BaseManager {

    /**
     * Stays null until a saved index parses or a fetch succeeds, so getEnterpriseIndex can return
     * null.
     */
    private EnterpriseIndex enterpriseIndex;
    /**
     * Listeners are called in the order they were added, and a listener added twice is called
     * twice.
     */
    private List<OnEnterpriseIndexChangeListener> onEnterpriseIndexChangeListeners = new ArrayList<>();

    @Override
    protected void onCreate(MyApplication application) {
        // A default of null means nothing has been saved yet. A saved string that fails to parse
        // is printed and leaves the index null.
        String enterpriseIndexStr = getManager(SettingManager.class).getSetting(SettingManager.KEY_ENTERPRISE_INDEX, null);
        if (enterpriseIndexStr != null) {
            try {
                enterpriseIndex = JsonUtils.changeJsonObject(enterpriseIndexStr, EnterpriseIndex.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order is field, then settings, then listeners. A JSON error while saving is only
     * printed, and the listeners are still told.
     */
    private void refreshEnterpriseIndex(EnterpriseIndex index) {
        enterpriseIndex = index;
        try {
            SettingManager settingManager = getManager(SettingManager.class);
            JSONObject indexObj = new JSONObject();
            enterpriseIndex.writeToJson(indexObj);
            settingManager.putSetting(SettingManager.KEY_ENTERPRISE_INDEX, indexObj.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Listeners must not register or unregister during this loop: changing an ArrayList while
        // a for-each walks it throws ConcurrentModificationException.
        for (OnEnterpriseIndexChangeListener listener : onEnterpriseIndexChangeListeners) {
            listener.onEnterpriseIndexChange(index);
        }
    }

    public EnterpriseIndex getEnterpriseIndex() {
        return enterpriseIndex;
    }

    /**
     * Uses the logged-in user's organization.
     */
    public void requestEnterpriseIndex(final OnResultListener<EnterpriseIndex> resultListener) {
        String organization = getManager(UserManager.class).getUserInfo().getOrganizationId();
        requestEnterpriseIndex(organization, resultListener);
    }

    /**
     * Whichever organization is asked for, a successful reply replaces the stored index and
     * reaches every change listener.
     */
    public void requestEnterpriseIndex(final String organization, final OnResultListener<EnterpriseIndex> resultListener) {
        FsnHttpClient fsnHttpClient = new FsnHttpClient() {

            @Override
            public String getUrl() {
                return URLConfig.ENTERPRISE + "/fsn-core/service/sales/fsnApp/findEnterpriseViewImgs";
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject object = new JSONObject(response);
                JSONObject status = object.getJSONObject("result");
                boolean result = status.getBoolean("status");
                if (result) {
                    JSONObject dataObj = object.getJSONObject("enterprise");
                    // Logs the whole reply at error level under a fixed tag.
                    Log.e("zqf_Enterprise", response);
                    EnterpriseIndex enterpriseIndex = JsonUtils.changeJsonObject(dataObj, EnterpriseIndex.class);
                    // Refreshed before the callback, so the callback already sees the new value
                    // from getEnterpriseIndex.
                    refreshEnterpriseIndex(enterpriseIndex);
                    resultListener.onResultCallback(OnResultListener.RESULT_SUCCESS, enterpriseIndex);
                } else {
                    resultListener.onResultCallback(OnResultListener.RESULT_FAILED, null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                resultListener.onResultCallback(OnResultListener.RESULT_EXCEPTION, null);
            }

            @Override
            public RequestParams getRequestParams() {
                RequestParams params = new RequestParams();
                params.put("organization", organization);
                return params;
            }
        };
        fsnHttpClient.executeGet();
    }

    /**
     * 获得企业介绍
     *
     * @param listener
     */
    public void getEnterpriseProfile(final OnResultListener<EnterpriseProfile> listener) {
        FsnHttpClient fsnHttpClient = new FsnHttpClient() {

            @Override
            public String getUrl() {
                return URLConfig.ENTERPRISE + "/fsn-core/service/sales/fsnApp/findIntroduction";
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject object = new JSONObject(response);
                JSONObject status = object.getJSONObject("result");
                boolean result = status.getBoolean("status");
                if (result) {
                    JSONObject dataObj = object.getJSONObject("introduction");
                    EnterpriseProfile enterpriseProfile = JsonUtils.changeJsonObject(dataObj, EnterpriseProfile.class);
                    listener.onResultCallback(OnResultListener.RESULT_SUCCESS, enterpriseProfile);
                } else {
                    listener.onResultCallback(OnResultListener.RESULT_FAILED, null);
                }
            }

            @Override
            public RequestParams getRequestParams() {
                RequestParams params = new RequestParams();
                // The organization is read inside getRequestParams, not taken when
                // getEnterpriseProfile is called.
                String organization = getManager(UserManager.class).getUserInfo().getOrganizationId();
                params.put("organization", organization);
                return params;
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                listener.onResultCallback(OnResultListener.RESULT_EXCEPTION, null);
            }
        };
        fsnHttpClient.executeGet();
    }

    public void registerOnEnterpriseIndexChangeListener(OnEnterpriseIndexChangeListener listener) {
        onEnterpriseIndexChangeListeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first entry equal to the listener, so a listener added twice
     * stays registered once.
     */
    public void unregisterOnEnterpriseIndexChangeListener(OnEnterpriseIndexChangeListener listener) {
        onEnterpriseIndexChangeListeners.remove(listener);
    }

    public interface OnEnterpriseIndexChangeListener {

        void onEnterpriseIndexChange(EnterpriseIndex index);
    }
}
