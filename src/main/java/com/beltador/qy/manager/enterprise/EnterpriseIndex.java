/*
 * Holds an enterprise's home data: ids, name, logo, one main image and a list of image URLs. It
 * converts that data to and from JSON through the Jsonable methods. createFromJson reads the same
 * keys that writeToJson writes, including the logo under "logo". EnterpriseManager relies on this
 * pairing to save the index in settings and read it back at startup.
 */
package com.beltador.qy.manager.enterprise;

import com.beltador.qy.core.json.Jsonable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseIndex implements Jsonable {

    private String id;
    private String organization;
    private String enterpriseName;
    private String logoUrl;
    private String enterpriseImgUrl;

    /**
     * Starts empty, not null. createFromJson adds to this list instead of replacing it, so a fresh
     * instance holds exactly the parsed URLs.
     */
    private List<String> enterpriseImgUrls = new ArrayList<>();

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up here.
     */
    public void setEnterpriseImgUrls(List<String> enterpriseImgUrls) {
        this.enterpriseImgUrls = enterpriseImgUrls;
    }

    public List<String> getEnterpriseImgUrls() {
        return enterpriseImgUrls;
    }

    @Override
    public String toString() {
        return "EnterpriseIndex{" +
                "id='" + id + '\'' +
                ", organization='" + organization + '\'' +
                ", enterpriseName='" + enterpriseName + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", enterpriseImgUrl='" + enterpriseImgUrl + '\'' +
                ", enterpriseImgUrls=" + enterpriseImgUrls +
                '}';
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getEnterpriseImgUrl() {
        return enterpriseImgUrl;
    }

    public void setEnterpriseImgUrl(String enterpriseImgUrl) {
        this.enterpriseImgUrl = enterpriseImgUrl;
    }

    /**
     * getString and getJSONArray throw JSONException when a key is missing, so all six keys must
     * be present.
     */
    @Override
    public void createFromJson(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getString("id");
        organization = jsonObject.getString("organization");
        enterpriseName = jsonObject.getString("enterpriseName");
        // The JSON key "logo" fills logoUrl, the one field whose key differs from its name.
        logoUrl = jsonObject.getString("logo");
        enterpriseImgUrl = jsonObject.getString("enterpriseImgUrl");

        JSONArray enterpriseImgUrlsArray = jsonObject.getJSONArray("enterpriseImgUrls");
        for (int i = 0; i < enterpriseImgUrlsArray.length(); i++) {
            enterpriseImgUrls.add(enterpriseImgUrlsArray.getString(i));
        }
    }

    /**
     * org.json's put with a null value removes the key, so a null field is left out; reading that
     * JSON back with createFromJson then throws.
     */
    @Override
    public void writeToJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("id", id);
        jsonObject.put("organization", organization);
        jsonObject.put("enterpriseName", enterpriseName);
        jsonObject.put("logo", logoUrl);
        jsonObject.put("enterpriseImgUrl", enterpriseImgUrl);

        // Copies the URLs one by one, keeping their order, into a new array under
        // "enterpriseImgUrls".
        JSONArray enterpriseImgUrlsArray = new JSONArray();
        for (int i = 0; i < enterpriseImgUrls.size(); i++) {
            enterpriseImgUrlsArray.put(enterpriseImgUrls.get(i));
        }
        jsonObject.put("enterpriseImgUrls", enterpriseImgUrlsArray);
    }
}
