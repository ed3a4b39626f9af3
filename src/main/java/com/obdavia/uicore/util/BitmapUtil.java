package com.obdavia.uicore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap工具
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Decodes image bytes and scales the picture so that its longer side is size pixels, keeping
     * the aspect ratio (a 1000x500 image at size 100 gives 100x50).
     */
    public static Bitmap createThumbnail(byte[] data, int size) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (thumbnail != bitmap) {
            bitmap.recycle();
        }
        return thumbnail;
    }
}
