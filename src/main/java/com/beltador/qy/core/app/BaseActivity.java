/*
 * Base FragmentActivity for the app's screens: it reports pause and resume to Umeng analytics and
 * gives subclasses logging, short toasts, the shared main-thread Handler, and lookup of the
 * managers held by MyApplication, including the current user's info through UserManager.
 */
package com.beltador.qy.core.app;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.beltador.qy.manager.user.UserInfo;
import com.beltador.qy.manager.user.UserManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 业务代码用的，非逻辑代码请不要使用
 * 
 * <br>
 * <b>功能：</b>Activity的抽象类，提供常用功能接口<br>
 */
public class BaseActivity extends FragmentActivity {
    public static final boolean DEBUG = false;

    /**
     * Tagged with the runtime class's simple name, so each subclass logs under its own name.
     */
    protected final Logger logger = new Logger(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Subclasses that override onPause or onResume must call super, or Umeng loses session
        // tracking for that screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public BaseActivity getActiviry() {
        return this;
    }

    public void logD(String format, Object... args) {
        logger.d(format, args);
    }

    public void logI(String format, Object... args) {
        logger.i(format, args);
    }

    public void logE(String format, Object... args) {
        logger.e(format, args);
    }

    public void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public final MyApplication getMyApplication() {
        return (MyApplication) this.getApplication();
    }

    protected final Handler getHandler() {
        return MyApplication.getHandler();
    }

    public <V extends BaseManager> V getManager(Class<V> manager) {
        return getMyApplication().getManager(manager);
    }

    protected UserInfo getUserInfo() {
        // getManager returns null when UserManager is not in the registry, as in processes other
        // than the main one, and this call then throws a NullPointerException.
        return getManager(UserManager.class).getUserInfo();
    }

    /**
     * Back键回调
     * 
     * <br>
     * <b>功能：</b>BasicActivity提供，若需要自定义请重写该方法<br>
     */
    public void onBackClick(View view) {
        finish();
    }

}
