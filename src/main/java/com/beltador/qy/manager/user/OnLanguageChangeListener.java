/*
 * Callback that receives a newly chosen language as an int code.
 */
package com.beltador.qy.manager.user;

public interface OnLanguageChangeListener {

    void onLanguageChange(int language);
}
