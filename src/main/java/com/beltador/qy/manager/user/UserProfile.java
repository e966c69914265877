/*
 * A key/value pair of strings that round-trips through JSON, with the key stored under
 * "profileName" and the value under "value", and that can be copied through clone.
 */
package com.beltador.qy.manager.user;

import com.beltador.qy.core.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据分为 key value 两个string 属性值
 */

public class UserProfile implements Jsonable,Cloneable{
    /**
     * Both fields start as empty strings, so a profile that was never filled has no null parts.
     */
    private String key="";//键
    private String value="";//值

    /**
     * 为key和value取得string格式
     * @return
     */
    @Override
    public String toString() {
        return "UserProfile{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    //获得值
    public String getKey(){return key;}
    public void setKey(String key) {this.key=key;}
    public String getValue(){return value;}
    public void setValue(String value){this.value=value;}

    /**
     * 根据json格式来绑定key value
     * @param jsonObject
     * @throws JSONException JSON异常
     */
    @Override
    public void createFromJson(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when a field is absent; if only "value" is missing, key
        // has already been overwritten.
        key=jsonObject.getString("profileName");
        value=jsonObject.getString("value");
    }
    //封装成json格式
    @Override
    public void writeToJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("profileName",key);
        jsonObject.put("value",value);
    }
    //克隆对象
    @Override
    public UserProfile clone() {
        UserProfile obj = null;
        try{
            // A shallow copy is enough because both fields are immutable Strings; since the class
            // implements Cloneable the catch does not fire, so null is not returned.
            obj = (UserProfile)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }


}
