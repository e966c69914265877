package com.beltador.qy.core.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.beltador.qy.core.imageloader.ImageLoader;
import com.beltador.qy.manager.cache.CacheManager;
import com.beltador.qy.manager.data.EnterpriseDataManager;
import com.beltador.qy.manager.enterprise.AlbumManager;
import com.beltador.qy.manager.enterprise.EnterpriseManager;
import com.beltador.qy.manager.enterprise.NetworksManager;
import com.beltador.qy.manager.report.InspectManager;
import com.beltador.qy.manager.setting.SettingManager;
import com.beltador.qy.manager.user.UserManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Application entry point that sets a static instance and initialises the image loader and Bugly
 * in every process, but builds the manager registry only in the main process. Managers are created
 * in registration order and stored by class name, then each receives onAllManagerCreated;
 * everything else reaches them through getManager. A static Handler on the main looper backs post,
 * postDelay and runOnUiThread.
 */
public class MyApplication extends Application {
    private static MyApplication myApplication;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by Class.getName of each manager's exact class, so a lookup must pass that class, not
     * a superclass.
     */
    private HashMap<String, BaseManager> managers = new HashMap<String, BaseManager>();

    public static MyApplication getInstance() {
        return myApplication;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static boolean isRunOnUIThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        ImageLoader.getInstance().init(this);// 初始化ImageLoader
        initBugly();
        String processName = getUIPName();
        String packageName = this.getPackageName();
        // getUIPName returns an empty string when no running process matches, which also skips
        // initManager; in that case, and in other processes, getManager returns null for every
        // class.
        if (processName.equals(packageName)) {// 只在主进程中运行
            initManager();
        }
    }

    private void initBugly() {
        // Umeng's uncaught-exception capture is turned off before Bugly's crash reporter is set
        // up, and Config.DEBUG is passed as Bugly's debug flag.
        MobclickAgent.setCatchUncaughtExceptions(false);
        String appId = "YOUR_BUGLY_APP_ID";
        boolean isDebug = Config.DEBUG;
        CrashReport.initCrashReport(this, appId, isDebug);
    }

    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; elsewhere it
        // is queued. post, by contrast, always queues.
        if (isRunOnUIThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelay(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * 判断SDCard状态，是否可用
     */
    public boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public String getApplicationSdCardPath() {
        String path = new File(Environment.getExternalStorageDirectory(), "beltador/fsn/").getAbsolutePath();
        // getAbsolutePath drops the trailing slash of "beltador/fsn/", so one is put back, letting
        // PathConfig append names directly, as in root + "cover/".
        if (!path.endsWith(File.separator)) {
            path = path + "/";
        }
        return path;
    }

    private String getUIPName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        return processName;
    }

    @SuppressWarnings("unchecked")
    public <V extends BaseManager> V getManager(Class<V> manager) {
        return (V) managers.get(manager.getName());
    }

    private void initManager() {
        List<BaseManager> loadManagers = new ArrayList<BaseManager>();
        registerManager(loadManagers);
        for (BaseManager baseMgr : loadManagers) {
            // Each manager goes into the map only after its own onCreate returns, so inside
            // onCreate getManager finds only managers listed earlier in registerManager.
            baseMgr.onCreate(this);
            managers.put(baseMgr.getClass().getName(), baseMgr);
        }
        // Runs once every manager is stored; HashMap iteration does not follow registration order,
        // so onAllManagerCreated callbacks must not rely on each other's order.
        Iterator<Map.Entry<String, BaseManager>> iterator = managers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BaseManager> next = iterator.next();
            next.getValue().onAllManagerCreated();
        }
    }

    private void registerManager(List<BaseManager> managers) {
        // Registration order is onCreate order; UserManager comes first, so it is already in the
        // map when the later managers run onCreate.
        managers.add(new UserManager());
        managers.add(new SettingManager());
        managers.add(new CacheManager());
        managers.add(new EnterpriseManager());
        managers.add(new AlbumManager());
        managers.add(new InspectManager());
        managers.add(new EnterpriseDataManager());
        managers.add(new NetworksManager());

    }
}
