package com.obdavia.core;

public class ServerConfig {

    private static boolean useTestServer = false;

    /**
     * The server the app talks to, ending in "/": the system property server.url, or the
     * production host.
     */
    public static String getApiBaseUrl() {
        return System.getProperty("server.url", "http://appweb.app-backend.example/");
    }

    public static String getConfigUrl() {
        String url;
        if (useTestServer) {
            // 远程调试
            url = "http://192.168.2.55:8081/JFinalUIBV4/usercenter/getAppConfigUrl";
        } else {
            // 线上
            url = getApiBaseUrl() + "usercenter/getAppConfigUrl";
        }
        return url;
    }


}
