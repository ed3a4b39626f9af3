/*
 * Stand-in for BGA QRCode's BGAQRCodeUtil (cn.bingoogolapple.qrcode.core), part of the patched fork
 * the app was built with, which no registry serves: the dp to px conversion.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.TypedValue;

public class BGAQRCodeUtil {

    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }
}
