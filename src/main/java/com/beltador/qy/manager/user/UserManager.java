/*
 * Holds the signed-in user and the app language for the application. On creation it restores the
 * current user from the "user_info" preferences, or an empty user if none is stored or the stored
 * JSON fails to parse. Login posts the credentials, then fetches the enterprise index for the
 * returned organization id, and only when that succeeds stores the user and notifies each
 * user-change listener. Logout swaps in an empty user, saves it, and hands the old user to
 * listeners. A separate preference list records accounts passed to setLoginedUser, most recent
 * last, and the language choice is kept through SettingManager and applied to the application
 * Resources.
 */
package com.beltador.qy.manager.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseManager;
import com.beltador.qy.core.app.MyApplication;
import com.beltador.qy.core.app.URLConfig;
import com.beltador.qy.core.http.FsnAsyncHttpClient;
import com.beltador.qy.core.http.FsnHttpClient;
import com.beltador.qy.core.json.JsonUtils;
import com.beltador.qy.manager.enterprise.EnterpriseIndex;
import com.beltador.qy.manager.enterprise.EnterpriseManager;
import com.beltador.qy.manager.setting.SettingManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager extends BaseManager {

    /**
     * Result codes passed to OnResultListener callbacks; login and findPassword also forward the
     * server's "code" unchanged, so callers may see other values.
     */
    public static final int SUCCESS = 1;
    public static final int EXCEPTION = 0;
    public static final int FAILED = 2;
    public static final String KEY_LOGINED_USERS_LSIT = "key_logined_users_lsit";

    /**
     * Language ids are stored as strings under SettingManager.KEY_DEFAULT_LANGUAGE and mapped to a
     * Locale in setLocal; AUTO follows the device locale.
     */
    public static final int ID_LANGUAGE_AUTO = 1;
    public static final int ID_LANGUAGE_DEFAULT = 2;
    public static final int ID_LANGUAGE_ZH = 3;
    public static final int ID_LANGUAGE_ZH_HK = 4;
    public static final int ID_LANGUAGE_ZH_TW = 5;


    /**
     * Set in onCreate to a parsed or empty UserInfo; an empty UserInfo stands for "nobody logged
     * in", which login and logout test through isEmpty.
     */
    private UserInfo userInfo;
    private List<OnUserChangeListener> onUserChangeListeners = new ArrayList<>();

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(MyApplication myApplication) {
        // Must run before the other methods, since every persistence helper reads this field.
        sharedPreferences = myApplication.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String currentUserInfo = sharedPreferences.getString("current_user", null);
        if(currentUserInfo == null){
            this.userInfo = UserInfo.createEmpty();
        }else{
            try {
                this.userInfo = JsonUtils.changeJsonObject(currentUserInfo, UserInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
                // 保存的用户信息解析失败，取消该用户信息
                this.userInfo = UserInfo.createEmpty();
            }
        }
    }

    @Override
    protected void onAllManagerCreated() {
        // setLocal runs here rather than in onCreate because getDefaultLanguageId reads
        // SettingManager through getManager.
        super.onAllManagerCreated();
        // 注册语言变换广播，检测系统语言切换
        setLocal(this.getDefaultLanguageId());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Registered on the application context; the receiver only logs the change and does not
        // reapply the saved language.
        getMyApplication().getApplicationContext().registerReceiver(this.broadcastReceiver, intentFilter);

    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(){
        // Persisting a null user would break the rule that the field always holds a UserInfo, so
        // it fails loudly instead.
        if(this.userInfo == null){
            throw new RuntimeException("程序逻辑错误，用户信息不存在！");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            this.userInfo.writeToJson(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // apply() writes asynchronously, but the in-memory field is already updated, so
        // getUserInfo returns the new user at once.
        sharedPreferences.edit().putString("current_user", jsonObject.toString()).apply();
    }


    /**
     * Listeners are kept in a plain list; adding one twice makes it get every notification twice.
     */
    public void registOnUserChangeListener(OnUserChangeListener onUserChangeListener) {
        onUserChangeListeners.add(onUserChangeListener);
    }

    public void unregistOnUserChangeListener(OnUserChangeListener onUserChangeListener) {
        onUserChangeListeners.remove(onUserChangeListener);
    }

    /**
     * 获取当前用户信息
     * @return
     */
    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 获得上次登录的用户信息
     * @return
     */
    public LoginedUser getLoginedUser (){
        // Returns null both when nothing is stored and when the stored JSON cannot be parsed.
        String json = sharedPreferences.getString("last_login_user", null);
        if (json!=null) {
            try {
                return JsonUtils.changeJsonObject(json,LoginedUser.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 保存已经登录成功的用户信息
     * @param loginedUser
     */
    public void setLoginedUser(LoginedUser loginedUser) {
        // The history list is updated only after the last-user entry is written; a JSONException
        // from either step is logged and swallowed, so callers get no signal.
        JSONObject jsonObject = new JSONObject();
        try {
            loginedUser.writeToJson(jsonObject);
            sharedPreferences.edit().putString("last_login_user", jsonObject.toString()).apply();
            //成功的情况下，把登陆的用户储存在集合中，并持久化存储
            AddLoginedUser(loginedUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取登陆过的用户集合
     * @return
     */
    public List<LoginedUser> getLoginedUserList(){
        List<LoginedUser> users = new ArrayList<>();
        // The empty-string default marks "no history"; if the stored value cannot be parsed the
        // method returns an empty list instead of throwing.
        String json = sharedPreferences.getString(KEY_LOGINED_USERS_LSIT, "");
        try {
            if (!json.equals("")) {
                JSONArray jsonArray = new JSONArray(json);
                users = JsonUtils.changeJsonArray(jsonArray, LoginedUser.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            }
        return users;
    }

    /**
     * 把登陆过的账号持久化存储
     * @param loginedUser
     * @param jsonArray
     * @throws JSONException
     */
    public void applySharedPreferences(LoginedUser loginedUser, JSONArray jsonArray) throws JSONException {
        // Appends the user to the given array and overwrites the whole stored list with it, so the
        // array must already hold every entry worth keeping.
        JSONObject jsonObject = new JSONObject();
        loginedUser.writeToJson(jsonObject);
        jsonArray.put(jsonObject);
        sharedPreferences.edit().putString(KEY_LOGINED_USERS_LSIT, jsonArray.toString()).apply();
    }

    /**
     * 存储登陆历史账号，确保相同的账号最后存储
     * @param loginedUser
     * @throws JSONException
     */
    public void AddLoginedUser(LoginedUser loginedUser) throws JSONException {
        // Removes entries equal to the new user, then re-adds it at the end; for example, stored
        // [A, B] plus A gives [B, A]. Equality is whatever LoginedUser.equals defines.
        String json = sharedPreferences.getString(KEY_LOGINED_USERS_LSIT, "");

        if (!json.equals("")) {
            JSONArray jsonArray = new JSONArray(json);
            List<LoginedUser> list = JsonUtils.changeJsonArray(jsonArray, LoginedUser.class);
            for (int i = 0; i <list.size() ; i++) {
                //过滤登陆的相同的用户
                if(loginedUser.equals(list.get(i))){
                    list.remove(i);
                }
            }
            applySharedPreferences(loginedUser,JsonUtils.changeList(list));//让用户信息保存在最新的
        }else{
            applySharedPreferences(loginedUser,new JSONArray());
        }
    }

    /**
     * 注销
     */
    public void logout() {
        // Does nothing when already logged out, so listeners never receive a logout for an empty
        // user.
        if (!userInfo.isEmpty()) {
            // The previous user is captured before replacement so listeners learn who left, and
            // the empty user is saved before they are called.
            final UserInfo oldUserInfo = this.userInfo;
            userInfo = UserInfo.createEmpty();
            saveUserInfo();
            for (OnUserChangeListener onUserChangeListener : onUserChangeListeners
                    ) {
                onUserChangeListener.onUserLogout(oldUserInfo);
            }
        }
    }

    /**
     * 登录
     */
    public void login(String userName, String password, final OnResultListener<String> onResultListener) {
        // Login is only allowed from the logged-out state; callers must call logout first.
        if (!userInfo.isEmpty()) {
            throw new RuntimeException("用户已经登录，请调用logout方法注销之后再登录");
        }
        FsnHttpClient fsnHttpClient = new FsnHttpClient() {

            @Override
            public String getUrl() {
                return URLConfig.LOGIN;
            }

            @Override
            public void onSuccess(String responseBody) throws JSONException {
                JSONObject json = new JSONObject(responseBody);
                // On the failure branch this parsed code is forwarded as the result together with
                // the server's "msg"; success goes on through refreshEnterprise.
                int result = Integer.parseInt(json.getString("code"));
                UserManager.this.logger.i("login interface:%s",responseBody);
                // When status is true the whole response object is mapped to UserInfo, but it is
                // not stored yet, because refreshEnterprise decides whether the login completes.
                if (json.getBoolean("status")) {//登录后的引用者信息
                    final UserInfo newUserInfo = JsonUtils.changeJsonObject(json, UserInfo.class);
                    refreshEnterprise(newUserInfo, onResultListener);
                } else
                    onResultListener.onResultCallback(result, json.getString("msg"));
            }

            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
                onResultListener.onResultCallback(EXCEPTION, error.getMessage());
                Log.e("user-login:", error.getMessage());
            }

            @Override
            public RequestParams getRequestParams() {
                RequestParams params = new RequestParams();
                params.put("userName", userName);
                params.put("password", password);
                return params;
            }
        };
        // Returns immediately; the outcome arrives later through onResultListener.
        fsnHttpClient.executePost();
    }

    /**
     * 登录后请求企业信息
     * @param newUserInfo
     * @param onResultListener
     */
    private void refreshEnterprise(final UserInfo newUserInfo, final OnResultListener<String> onResultListener) {
        // Second step of login: the user becomes current only if the enterprise index for its
        // organization id loads with SUCCESS; otherwise the caller gets EXCEPTION and the manager
        // stays logged out.
        EnterpriseManager enterpriseManager = getManager(EnterpriseManager.class);
        enterpriseManager.requestEnterpriseIndex(newUserInfo.getOrganizationId(), new OnResultListener<EnterpriseIndex>() {
            @Override
            public void onResultCallback(int result, EnterpriseIndex data) {
                if (result == SUCCESS) {
                    // The field is set and saved before listeners run, so a listener calling
                    // getUserInfo sees the new user, while each listener gets its own clone.
                    UserManager.this.userInfo = newUserInfo;
                    saveUserInfo();
                    for (OnUserChangeListener onUserChangeListener : onUserChangeListeners
                            ) {
                        onUserChangeListener.onUserLogin(UserManager.this.userInfo.clone());
                    }
                    onResultListener.onResultCallback(SUCCESS, "login successful");
                } else {
                    onResultListener.onResultCallback(EXCEPTION, "企业信息获取失败");
                }
            }
        });
    }

    /**
     * 找回密码
     */
    public void findPassword(final String userName, final String phoneNum,final OnResultListener<String> onResultListener) {
        FsnHttpClient fsnHttpClient = new FsnHttpClient() {
            @Override
            public String getUrl() {
                return URLConfig.FIND_PASSWORD;
            }

            @Override
            public void onSuccess(String responseBody) throws JSONException {
                JSONObject resultJson;
                resultJson = new JSONObject(responseBody);
                UserManager.this.logger.i("findPassword:%s", responseBody);
                // The server's code is passed straight through as the result with an empty
                // message, so callers compare it against SUCCESS or FAILED themselves.
                onResultListener.onResultCallback(Integer.parseInt(resultJson.getString("code")), "");
            }

            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
                onResultListener.onResultCallback(EXCEPTION, error.getMessage());
            }

            @Override
            public RequestParams getRequestParams() {
                RequestParams params = new RequestParams();
                params.put("name", userName);
                params.put("phoneNum", phoneNum);
                return params;
            }
        };
        fsnHttpClient.executeGet();
    }

    /**
     * 修改密码
     */
    public void modifyPassword (Context context,String oldPasswd,String newPasswd,
                                final OnResultListener<String> onResultListener) {
        JSONObject jsonObj= new JSONObject();
        // Uses the current user's id; when logged out this is whatever the empty UserInfo returns.
        String id = getManager(UserManager.class).getUserInfo().getUserId();
     
       HttpEntity entity = null;
        try {
            jsonObj.put("id", id);
            jsonObj.put("oldPassword", oldPasswd);
            jsonObj.put("newPassword", newPasswd);
            // The body is a UTF-8 JSON string rather than form params, matching the
            // application/json content type passed to the post below.
            entity = new StringEntity(jsonObj.toString(),"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String contentType = "application/json";
        FsnAsyncHttpClient.post(context, URLConfig.MODIFY_PASSWORD, entity, contentType, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {

                    JSONObject resultJson = new JSONObject(new String(responseBody));
                    Boolean status= resultJson.getBoolean("status");
                    if (status) {
                        // A missing "status" or "msg", or unparseable JSON, reports EXCEPTION.
                        onResultListener.onResultCallback(SUCCESS,"密码修改成功");
                    } else{

                        String msg=resultJson.getString("msg");
                        onResultListener.onResultCallback(FAILED,msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResultListener.onResultCallback(EXCEPTION,"密码修改失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Transport errors and non-2xx responses both land here and report EXCEPTION with
                // the throwable's message.
                onResultListener.onResultCallback(EXCEPTION, error.getMessage());
            }

        });
    }

    /**
     * 语言切换监听：使用setDefaultLanguageId改变语言后被通知
     */
    private List<OnLanguageChangeListener> onLanguageChangeListeners = new ArrayList<>();

    /**
     * Called synchronously by setDefaultLanguageId after the new locale is applied and saved.
     */
    public void addOnLanguageChangeListener(OnLanguageChangeListener onLanguageChangeListener) {
        onLanguageChangeListeners.add(onLanguageChangeListener);
    }

    public void removeOnLanguageChangeListener(OnLanguageChangeListener onLanguageChangeListener) {
        onLanguageChangeListeners.remove(onLanguageChangeListener);
    }


    /**
     * Falls back to ID_LANGUAGE_AUTO when nothing is saved; a stored non-numeric string makes
     * Integer.valueOf throw NumberFormatException.
     */
    public int getDefaultLanguageId() {
        SettingManager settingManager = getManager(SettingManager.class);
        String idStr = settingManager.getApplicationSetting(SettingManager.KEY_DEFAULT_LANGUAGE,
                        "" + ID_LANGUAGE_AUTO);
        return Integer.valueOf(idStr);
    }
    /**
     * 修改默认语言,该方法结合語言id进行语言切换
     *
     */
    public void setDefaultLanguageId(int languageId) {
        // Applied before saving and notifying, so listeners see Resources already switched to the
        // new locale.
        setLocal(languageId);
        SettingManager settingManager = getManager(SettingManager.class);
        //存储值
        settingManager.putApplicationSetting(SettingManager.KEY_DEFAULT_LANGUAGE, "" + languageId);
        // 通知语言变化
        for (OnLanguageChangeListener onLanguageChangeListener : onLanguageChangeListeners) {
            onLanguageChangeListener.onLanguageChange(languageId);
        }
    }
    /**
     * @param languageId {ID_LANGUAGE_AUTO, ID_LANGUAGE_DEFAULT, ID_LANGUAGE_ZH, ID_LANGUAGE_ZH_HK, ID_LANGUAGE_ZH_TW}
     * 该方法用下标值对切换语言，不做存储
     *
     */
    private void setLocal(int languageId){
        Locale locale ;
        Resources resources = getMyApplication().getResources();
        // Unknown ids fall back to the device locale, the same as AUTO; for example, ids 1 and 9
        // both yield Locale.getDefault().
        switch (languageId) {
            case ID_LANGUAGE_AUTO:
                 locale = Locale.getDefault();
                break;
            case ID_LANGUAGE_DEFAULT:
                 locale = Locale.ENGLISH;
                break;
            case ID_LANGUAGE_ZH:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case ID_LANGUAGE_ZH_HK:
                 locale = Locale.TRADITIONAL_CHINESE;
                break;
            case ID_LANGUAGE_ZH_TW:
                 locale = Locale.TAIWAN;
                break;
            default:
                 locale = Locale.getDefault();
        }
        Configuration config = resources.getConfiguration();
        // Updates the Configuration of the application Resources only; nothing is persisted here,
        // so storage is left to setDefaultLanguageId.
        config.locale = locale;
        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.updateConfiguration(config,dm);
    }
    /**
     * Receives ACTION_LOCALE_CHANGED once onAllManagerCreated registers it, and only logs the
     * event.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                logger.e("!系统语言变化了!!");
        }
    };
}
