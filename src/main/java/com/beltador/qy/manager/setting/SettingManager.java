/*
 * Stores string settings in two Android SharedPreferences files, one shared by the whole
 * application and one per user, and tells registered listeners about writes. onCreate opens the
 * application file, then opens the current user's file, then subscribes to UserManager so that
 * login and logout swap the per-user file. Both stores share one listener list, so a callback
 * cannot tell from its arguments which store changed.
 */
package com.beltador.qy.manager.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltador.qy.core.app.BaseManager;
import com.beltador.qy.core.app.MyApplication;
import com.beltador.qy.manager.user.OnUserChangeListener;
import com.beltador.qy.manager.user.UserInfo;
import com.beltador.qy.manager.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class SettingManager extends BaseManager {

    /**
     * These are keys that callers pass to the put and get methods, and this class does not tie any
     * of them to one store.
     */
    public final static String KEY_DEFAULT_LANGUAGE = "key_default_language";
    public final static String KEY_ENTERPRISE_INDEX = "key_enterprise_index";
    public final static String KEY_ENTERPRISE_DATA_DOWNLOAD_PATH = "key_enterprise_data_download_path";

    private SharedPreferences sharedPreferences;
    private SharedPreferences applicationPreferences;
    private List<OnSettingsChangeListener> onSettingsChangeListeners;

    private OnUserChangeListener onUserChangeListener = new OnUserChangeListener() {
        @Override
        public void onUserLogin(UserInfo userInfo) {
            // Reopens the per-user file for the user that UserManager now returns, while an info
            // change keeps the same file.
            initUserSettings();
        }

        @Override
        public void onUserInfoChange(UserInfo userInfo) {

        }

        @Override
        public void onUserLogout(UserInfo userInfo) {
            initUserSettings();
        }
    };

    public SettingManager() {
        onSettingsChangeListeners = new ArrayList<>();
    }

    @Override
    protected void onCreate(MyApplication myApplication) {
        // This file is opened before initUserSettings, and neither getter works before onCreate has
        // run.
        applicationPreferences = myApplication.getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        initUserSettings();

        UserManager userManager = getManager(UserManager.class);
        userManager.registOnUserChangeListener(onUserChangeListener);
    }

    public void initUserSettings() {
        UserManager userManager = getManager(UserManager.class);
        UserInfo userInfo = userManager.getUserInfo();

        // The file name embeds the user id: for example, id "42" gives "settings_42", and a
        // UserInfo holding EMPTY_USER_ID gives "settings_0".
        sharedPreferences = getMyApplication().getSharedPreferences("settings_" + userInfo.getUserId(), Context.MODE_PRIVATE);
    }

    public void putSetting(String key, String value) {
        putSetting(key, value, true);
    }

    public void putSetting(String key, String value, boolean isNotify) {
        // commit writes synchronously before listeners run, whereas putApplicationSetting uses
        // apply, which writes in the background and always notifies.
        sharedPreferences.edit().putString(key, value).commit();
        if (isNotify) {
            notifyOnSettingsChange(key, value);
        }
    }

    public String getSetting(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void putApplicationSetting(String key, String value) {
        applicationPreferences.edit().putString(key, value).apply();
        notifyOnSettingsChange(key, value);
    }

    public String getApplicationSetting(String key, String defValue) {
        return applicationPreferences.getString(key, defValue);
    }

    public void registOnSettingsChangeListener(OnSettingsChangeListener onSettingsChangeListener) {
        this.onSettingsChangeListeners.add(onSettingsChangeListener);
    }

    /**
     * This iterates the live ArrayList, so a listener that registers or unregisters from inside
     * its callback can cause ConcurrentModificationException. A listener registered twice is
     * called twice.
     */
    private void notifyOnSettingsChange(String settingsKey, String value) {
        for (OnSettingsChangeListener onSettingsChangeListener : onSettingsChangeListeners) {
            onSettingsChangeListener.onSettingsChage(settingsKey, value);
        }
    }

    public void unregistOnSettingsChangeListener(OnSettingsChangeListener onSettingsChangeListener) {
        this.onSettingsChangeListeners.remove(onSettingsChangeListener);
    }
}
