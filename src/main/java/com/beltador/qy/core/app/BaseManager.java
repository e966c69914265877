/*
 * Base for the app-wide managers that MyApplication builds once in the main process: each gets
 * onCreate, then onAllManagerCreated, and finds the other managers through the application
 * singleton.
 */
package com.beltador.qy.core.app;

import com.beltador.qy.manager.user.UserInfo;
import com.beltador.qy.manager.user.UserManager;

/**
 * 业务代码用的，非逻辑代码请不要使用
 */
public abstract class BaseManager {
    protected final static boolean DEBUG = Config.DEBUG;

    protected final Logger logger = new Logger(this.getClass());

    public MyApplication getMyApplication() {
        return MyApplication.getInstance();
    }

    /**
     * 创建时调用
     * 
     * <br>
     * <b>功能：</b>初始化功能<br>
     */
    protected abstract void onCreate(MyApplication app);

    /**
     * 所有的管理类创建回调
     * 
     * <br>
     * <b>功能：</b>所有的管理类创建回调<br>
     */
    protected void onAllManagerCreated() {
    }

    /**
     * During onCreate only managers registered earlier are in the map, so wiring between managers
     * belongs in onAllManagerCreated.
     */
    public <M extends BaseManager> M getManager(Class<M> manager) {
        return getMyApplication().getManager(manager);
    }

    public UserInfo getUserInfo() {
        return getManager(UserManager.class).getUserInfo();
    }

}
