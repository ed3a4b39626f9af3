package com.obdavia.core;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one setting that points the app at its server. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    @After
    public void clearSetting() {
        System.clearProperty("server.url");
    }

    @Test
    public void configUrlFollowsTheServerSettingElseTheProductionHost() {
        assertEquals("http://appweb.app-backend.example/usercenter/getAppConfigUrl", ServerConfig.getConfigUrl());
        System.setProperty("server.url", "http://127.0.0.1:8123/");
        assertEquals("http://127.0.0.1:8123/usercenter/getAppConfigUrl", ServerConfig.getConfigUrl());
    }
}
