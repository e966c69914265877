/*
 * Compile-time switches: DEBUG feeds Bugly and the managers, and SERVER_NAME picks the address set
 * that URLConfig loads.
 */
package com.beltador.qy.core.app;

/**
 * 系统配置
 * 
 * <br>
 * <b>功能：</b>请查看这里进行切换测试环境<br>
 */
public class Config {
    public static enum ServerName {
        QA, STG, COMPANY;
    }

    public static final boolean DEBUG = false;

    public static final ServerName SERVER_NAME = ServerName.COMPANY;
}
