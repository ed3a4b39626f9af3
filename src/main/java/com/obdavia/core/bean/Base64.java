/*
 * Wraps android.util.Base64. decode uses the DEFAULT flags, and encode uses NO_WRAP so the output
 * is a single line.
 */
package com.obdavia.core.bean;

/**
 * Standard Base64 for keys and signatures.
 */
public class Base64 {

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
