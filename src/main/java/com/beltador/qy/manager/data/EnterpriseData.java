/*
 * Holds one attachment's id, name, download address and date, filled from a JSON object by
 * createFromJson and written back by writeToJson under the same four keys. type is neither read
 * nor written there, so it must be set again after a JSON round trip, and a fresh object has empty
 * strings, a date of 0 and a type of 0.
 */
package com.beltador.qy.manager.data;

import com.beltador.qy.core.json.Jsonable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One attachment of the data center. Serializable because lists of them travel in Intents.
 */
public class EnterpriseData implements Jsonable, Serializable {

    private String attachmentsId;
    private String name;
    private String attachmentsUrl;
    /**
     * Epoch milliseconds.
     */
    private long date;
    /**
     * 1 material, 2 contract; set by EnterpriseDataManager, not read from JSON.
     */
    private int type;

    public EnterpriseData() {
        attachmentsId = "";
        name = "";
        attachmentsUrl = "";
    }

    public String getAttachmentsId() {
        return attachmentsId;
    }

    public String getName() {
        return name;
    }

    public String getAttachmentsUrl() {
        return attachmentsUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The date as yyyy-MM-dd in the device's time zone.
     */
    public String getFormatDate() {
        // SimpleDateFormat uses the default time zone, so a date of 0 shows as 1970-01-01 in UTC
        // but 1969-12-31 west of it; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(date));
    }

    @Override
    public void createFromJson(JSONObject jsonObject) throws JSONException {
        // getString and getLong throw JSONException for a missing key, and the fields set before
        // it stay changed.
        attachmentsId = jsonObject.getString("attachmentsId");
        name = jsonObject.getString("name");
        attachmentsUrl = jsonObject.getString("attachmentsUrl");
        date = jsonObject.getLong("date");
    }

    @Override
    public void writeToJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("attachmentsId", attachmentsId);
        jsonObject.put("name", name);
        jsonObject.put("attachmentsUrl", attachmentsUrl);
        jsonObject.put("date", date);
    }
}
