package com.obdavia.uicore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences存取
 * <p>
 * Values go to the app's default preferences under the type named by ValueType; get returns the
 * stored value as it was put (String, Boolean or Long), or null when the key was never put.
 */
public class PreferenceUtils {

    public enum ValueType {
        STRING, BOOLEAN, LONG
    }

    private PreferenceUtils() {
    }

    public static void put(Context context, ValueType type, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        switch (type) {
            case STRING:
                editor.putString(key, (String) value);
                break;
            case BOOLEAN:
                editor.putBoolean(key, (Boolean) value);
                break;
            case LONG:
                editor.putLong(key, (Long) value);
                break;
        }
        editor.apply();
    }

    public static Object get(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getAll().get(key);
    }
}
