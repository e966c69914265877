/*
 * Callback for login, user info change and logout, each passed that UserInfo.
 */
package com.beltador.qy.manager.user;

public interface OnUserChangeListener {

    void onUserLogin(UserInfo userInfo);

    void onUserInfoChange(UserInfo userInfo);

    void onUserLogout(UserInfo userInfo);
}
