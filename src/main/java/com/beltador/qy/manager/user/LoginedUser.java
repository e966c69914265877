/*
 * Holds a user name and password pair that maps to JSON under "userName" and "passwd". Equality
 * and the hash code use the user name alone, so two instances with the same name but different
 * passwords are equal, and a collection keeps one entry per name.
 */
package com.beltador.qy.manager.user;

import com.beltador.qy.core.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginedUser implements Jsonable {

    @Override
    public void createFromJson(JSONObject jsonObject) throws JSONException {
        userName = jsonObject.getString("userName");
        passwd = jsonObject.getString("passwd");
    }

    private String userName;
    private String passwd;

    /**
     * Leaves both fields null for createFromJson, and writeToJson on such an instance omits both
     * keys, because JSONObject.put with a null value removes the key.
     */
    public LoginedUser(){}
    public LoginedUser(String userName, String passwd) {
        this.userName = userName;
        this.passwd = passwd;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void writeToJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("userName", userName);
        jsonObject.put("passwd", passwd);
    }

    @Override
    public String toString() {
        return "LoginedUser{" +
                "userName='" + userName + '\'' +
                ", passwd='" + passwd + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LoginedUser that = (LoginedUser) o;

        return userName != null ? userName.equals(that.userName) : that.userName == null;

    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, which matches equals, since equals treats two null names as
        // equal.
        return userName != null ? userName.hashCode() : 0;
    }
}
