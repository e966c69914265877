/*
 * Holds one album's id, name, cover image address and photo count, parsed from and written to JSON
 * under the same four keys.
 */
package com.beltador.qy.manager.enterprise;

import com.beltador.qy.core.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One album of the enterprise's showcase, as listed by getAlbums. writeToJson uses the keys that
 * createFromJson reads, so a cached list reads back the same.
 */
public class EnterpriseAlbum implements Jsonable {

    private String id;
    private String albumName;
    private String coverUrl;
    private int photoCount;

    /**
     * Empty strings and a count of 0 until createFromJson runs, so the getters never give null for
     * an unparsed album.
     */
    public EnterpriseAlbum() {
        id = "";
        albumName = "";
        coverUrl = "";
    }

    public String getId() {
        return id;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    @Override
    public void createFromJson(JSONObject jsonObject) throws JSONException {
        // Every key is required: a missing one, or a photoCount that is not a number, throws
        // JSONException with the earlier fields already set.
        id = jsonObject.getString("id");
        albumName = jsonObject.getString("albumName");
        coverUrl = jsonObject.getString("coverUrl");
        photoCount = jsonObject.getInt("photoCount");
    }

    @Override
    public void writeToJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("id", id);
        jsonObject.put("albumName", albumName);
        jsonObject.put("coverUrl", coverUrl);
        jsonObject.put("photoCount", photoCount);
    }
}
