package com.obdavia.core;

public class ServerConfig {

    private static boolean useTestServer = false;

    public static String getConfigUrl() {
        String url;
        if (useTestServer) {
            // 远程调试
            url = "http://192.168.2.55:8081/JFinalUIBV4/usercenter/getAppConfigUrl";
        } else {
            // 线上
            url = "http://appweb.app-backend.example/usercenter/getAppConfigUrl";
        }
        return url;
    }


}
