/*
 * Stand-in for Tencent MTA's StatService (com.tencent.stat), which no registry serves. There is no
 * analytics service here, so events are not sent anywhere.
 */
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static void trackCustomEvent(Context context, String eventId, String... args) {
    }
}
