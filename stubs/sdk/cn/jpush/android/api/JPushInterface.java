/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api), which no registry serves. There is no
 * push service here: starting, resuming and the notification limit do nothing, and setting an alias
 * always succeeds (code 0, answered later on the main thread, as the SDK does); the alias set last is kept in
 * {@link #alias}, the name the push service would address this device by.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    public static String alias;

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setLatestNotificationNumber(Context context, int maxNumber) {
    }

    public static void resumePush(Context context) {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }
}
