/*
 * Stand-in for Tencent MTA's StatConfig (com.tencent.stat), which no registry serves. There is no
 * analytics service here, so the setting does nothing.
 */
package com.tencent.stat;

public class StatConfig {

    public static void setDebugEnable(boolean debug) {
    }
}
