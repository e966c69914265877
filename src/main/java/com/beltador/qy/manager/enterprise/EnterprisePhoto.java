/*
 * Holds one photo's id, name, full and thumbnail addresses and the id of the product it shows,
 * read from and written to JSON under the same five keys.
 */
package com.beltador.qy.manager.enterprise;

import com.beltador.qy.core.json.Jsonable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One photo of an album. Serializable because a list of them travels in an Intent. productId is
 * "0" when the photo shows no product.
 */
public class EnterprisePhoto implements Jsonable, Serializable {

    private String id;
    private String imgName;
    private String imgUrl;
    private String thumbUrl;
    private String productId;

    public EnterprisePhoto() {
        id = "";
        imgName = "";
        imgUrl = "";
        thumbUrl = "";
        // Matches the no-product value, so an unparsed photo links to no product.
        productId = "0";
    }

    public String getId() {
        return id;
    }

    public String getImgName() {
        return imgName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public void createFromJson(JSONObject jsonObject) throws JSONException {
        // productId is required like the others: a missing key throws JSONException rather than
        // falling back to "0", and the fields before it are already replaced.
        id = jsonObject.getString("id");
        imgName = jsonObject.getString("imgName");
        imgUrl = jsonObject.getString("imgUrl");
        thumbUrl = jsonObject.getString("thumbUrl");
        productId = jsonObject.getString("productId");
    }

    @Override
    public void writeToJson(JSONObject jsonObject) throws JSONException {
        // Writes the keys createFromJson reads, so a photo rebuilt from this object matches the
        // original.
        jsonObject.put("id", id);
        jsonObject.put("imgName", imgName);
        jsonObject.put("imgUrl", imgUrl);
        jsonObject.put("thumbUrl", thumbUrl);
        jsonObject.put("productId", productId);
    }
}
