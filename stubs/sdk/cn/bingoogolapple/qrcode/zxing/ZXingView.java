/*
 * Stand-in for BGA QRCode's ZXingView (cn.bingoogolapple.qrcode.zxing), which no registry serves in
 * the patched form the app was built with: the QRCodeView that decodes with zxing core. See
 * QRCodeView for where the image comes from.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.Map;

public class ZXingView extends QRCodeView {

    /** An image that holds nothing but the code: zxing reads it without looking for the finder patterns. */
    private static final Map<DecodeHintType, Object> PURE_BARCODE =
            Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE);

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String processBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(binaryBitmap).getText();
        } catch (NotFoundException e) {
            // zxing's finder misses some flat, clean codes (about one in a hundred texts); read those as pure
            try {
                return new MultiFormatReader().decode(binaryBitmap, PURE_BARCODE).getText();
            } catch (NotFoundException notPure) {
                return null;
            }
        }
    }
}
