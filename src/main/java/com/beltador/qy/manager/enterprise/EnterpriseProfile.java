/*
 * Holds the enterprise's text profile and an optional list of recommended buy ways, parsed from a
 * JSON object by createFromJson and written back by writeToJson. The six text fields are required
 * keys, while the list is read only when present, and writeToJson omits it when null, so a profile
 * without one round-trips without gaining an empty list.
 */
package com.beltador.qy.manager.enterprise;

import com.beltador.qy.core.json.JsonUtils;
import com.beltador.qy.core.json.Jsonable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The enterprise's introduction, contact details, official site and recommended buy ways.
 */
public class EnterpriseProfile implements Jsonable {

    private String introduction;
    private String contact;
    private String telPhone;
    private String email;
    private String address;
    private String officialSite;
    /**
     * Null when the answer has no "recommendedInfoList".
     */
    private List<RecommendedBuyWay> recommendedInfoList;

    /**
     * Text fields start empty; the list starts null, which callers of getRecommendedInfoList must
     * allow for.
     */
    public EnterpriseProfile() {
        introduction = "";
        contact = "";
        telPhone = "";
        email = "";
        address = "";
        officialSite = "";
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getContact() {
        return contact;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getOfficialSite() {
        return officialSite;
    }

    public List<RecommendedBuyWay> getRecommendedInfoList() {
        return recommendedInfoList;
    }

    @Override
    public void createFromJson(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException on a missing key, so a profile lacking, say, email fails
        // before the list is read, with the earlier fields already set.
        introduction = jsonObject.getString("introduction");
        contact = jsonObject.getString("contact");
        telPhone = jsonObject.getString("telPhone");
        email = jsonObject.getString("email");
        address = jsonObject.getString("address");
        officialSite = jsonObject.getString("officialSite");
        // optJSONArray gives null when the key is absent or not an array, and the list then keeps
        // its previous value.
        JSONArray array = jsonObject.optJSONArray("recommendedInfoList");
        if (array != null) {
            recommendedInfoList = JsonUtils.changeJsonArray(array, RecommendedBuyWay.class);
        }
    }

    @Override
    public void writeToJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("introduction", introduction);
        jsonObject.put("contact", contact);
        jsonObject.put("telPhone", telPhone);
        jsonObject.put("email", email);
        jsonObject.put("address", address);
        jsonObject.put("officialSite", officialSite);
        if (recommendedInfoList != null) {
            jsonObject.put("recommendedInfoList", JsonUtils.changeList(recommendedInfoList));
        }
    }
}
