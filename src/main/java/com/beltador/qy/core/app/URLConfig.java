/*
 * Resolves the four service addresses once, when the class is first used, from the set chosen by
 * Config.SERVER_NAME, and then may rebase them onto the host given by the fsn.server system
 * property.
 */
package com.beltador.qy.core.app;

/**
 * URL配置中心
 * 
 * <br>
 * <b>功能：</b>URL配置<br>
 */
public class URLConfig {
    public static String LOGIN = "";
    public static String MODIFY_PASSWORD = "";
    public static String FIND_PASSWORD = "";
    public static String ENTERPRISE = "";

    static {
        // A server name with no case here throws, which surfaces as ExceptionInInitializerError on
        // first access to URLConfig.
        switch (Config.SERVER_NAME) {
        case QA:
            LOGIN = "http://qasso.server.example/webservice/users/login";
            MODIFY_PASSWORD = "http://qasso.server.example/service/user/modifyPassword";
            FIND_PASSWORD = "http://qasso.server.example/service/portal/user/findPasswordByPhone";
            ENTERPRISE = "http://qaenterprise.server.example";
            break;
        case STG:
            LOGIN = "http://stgsso.server.example/webservice/users/login";
            MODIFY_PASSWORD = "http://stgsso.server.example/service/user/modifyPassword";
            FIND_PASSWORD = "http://stgsso.server.example/service/portal/user/findPasswordByPhone";
            ENTERPRISE = "http://stgenterprise.server.example";
            break;
        case COMPANY:
            LOGIN = "https://sso.server.example/webservice/users/login";
            MODIFY_PASSWORD = "https://login.server.example/service/user/modifyPassword";
            FIND_PASSWORD = "https://login.server.example/service/portal/user/findPasswordByPhone";
            ENTERPRISE = "http://enterprise.server.example";
            break;
        default:
            throw new RuntimeException("请配置URL");
        }
        // -Dfsn.server=http://host:port replaces the scheme and host of each address
        String server = System.getProperty("fsn.server");
        if (server != null) {
            LOGIN = LOGIN.replaceFirst("^\\w+://[^/]+", server);
            MODIFY_PASSWORD = MODIFY_PASSWORD.replaceFirst("^\\w+://[^/]+", server);
            FIND_PASSWORD = FIND_PASSWORD.replaceFirst("^\\w+://[^/]+", server);
            ENTERPRISE = ENTERPRISE.replaceFirst("^\\w+://[^/]+", server);
        }
    }

}
