/*
 * Identity of the current user, holding ids, names, a signature picture and a list of UserProfile
 * entries. It is read from and written to JSON with a nested "userBaseInfo" object and a
 * "userProfile" array. An id equal to EMPTY_USER_ID marks the no-user state that isEmpty tests.
 * The setters are package-private, so only code in this package can change an instance after
 * parsing.
 */
package com.beltador.qy.manager.user;

import com.beltador.qy.core.json.Jsonable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Jsonable, Cloneable {

    /**
     * Every new instance starts with this id, and isEmpty treats exactly this value as no user.
     */
    public static final String EMPTY_USER_ID = "0";

    private String userId;
    private String userName;
    private String organizationId;
    private String realUserName;
    private String signaturePicture;
    private ArrayList<UserProfile> userProfiles;

    public UserInfo() {
        userId = EMPTY_USER_ID;
        userName = "";
        organizationId = "";
        realUserName = "";
        signaturePicture = "";
        userProfiles = new ArrayList<>();
    }

    public static UserInfo createEmpty() {
        UserInfo userInfo = new UserInfo();
        userInfo.userId = EMPTY_USER_ID;
        return userInfo;
    }

    public String getUserId() {
        return userId;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealUserName() {
        return realUserName;
    }

    void setRealUserName(String realUserName) {
        this.realUserName = realUserName;
    }

    public String getSignaturePicture() {
        return signaturePicture;
    }

    void setSignaturePicture(String signaturePicture) {
        this.signaturePicture = signaturePicture;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * Returns the internal list itself, so any change a caller makes to it changes this object.
     */
    public ArrayList<UserProfile> getUserProfiles() {
        return userProfiles;
    }

    @Override
    public void createFromJson(JSONObject jsonObject) throws JSONException {
        JSONObject userInfo = jsonObject.getJSONObject("userBaseInfo");
        // id, userName and organizationId are required and throw when missing, while realUserName
        // and signaturePicture fall back to empty strings.
        this.userId = userInfo.getString("id");
        this.userName = userInfo.getString("userName");
        this.realUserName = userInfo.optString("realUserName", "");
        this.signaturePicture = userInfo.optString("signaturePicture", "");
        this.organizationId = userInfo.getString("organizationId");

        JSONArray jsonArrayUserProfile = jsonObject.getJSONArray("userProfile");

        // Parsed profiles are added after any already in the list, so in a freshly constructed
        // instance each entry comes from this array.
        for (int i = 0; i < jsonArrayUserProfile.length(); i++) {
            UserProfile userProfile = new UserProfile();
            userProfile.createFromJson(jsonArrayUserProfile.getJSONObject(i));
            userProfiles.add(userProfile);
        }
    }

    @Override
    public void writeToJson(JSONObject jsonObject) throws JSONException {
        JSONObject userInfo = new JSONObject();
        userInfo.put("id", userId);
        userInfo.put("userName", userName);
        userInfo.put("realUserName", realUserName);
        userInfo.put("signaturePicture", signaturePicture);
        userInfo.put("organizationId", organizationId);
        jsonObject.put("userBaseInfo", userInfo);

        // Profiles are written in list order, so a round trip through createFromJson keeps their
        // order.
        JSONArray jsonArrayUserProfile = new JSONArray();
        for (int i = 0; i < userProfiles.size(); i++) {
            JSONObject jsonProfile = new JSONObject();
            userProfiles.get(i).writeToJson(jsonProfile);
            jsonArrayUserProfile.put(jsonProfile);
        }
        jsonObject.put("userProfile", jsonArrayUserProfile);
    }

    public boolean isEmpty() {
        return EMPTY_USER_ID.equals(userId);
    }

    /**
     * super.clone copies the fields, so the copy shares the same userProfiles list. Because the
     * class implements Cloneable, the catch branch and its null result are not reached.
     */
    @Override
    public UserInfo clone() {
        UserInfo userInfo = null;

        try {
            userInfo = (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return userInfo;
    }
}
