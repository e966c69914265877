/*
 * Callback that SettingManager invokes with a changed settings key and its new value.
 */
package com.beltador.qy.manager.setting;

public interface OnSettingsChangeListener {

    void onSettingsChage(String settingsKey, String value);
}
