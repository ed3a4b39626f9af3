/*
 * Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly.crashreport). The served AAR would send
 * reports to Tencent's servers; there is no crash-report service here, so set-up does nothing and
 * crashes go where Android sends them.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
