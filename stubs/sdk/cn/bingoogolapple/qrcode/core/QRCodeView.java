/*
 * Stand-in for BGA QRCode's QRCodeView (cn.bingoogolapple.qrcode.core), in the patched fork the app
 * was built with (it adds setOnPermisionListener), which no registry serves. There is no camera here:
 * - startCamera "opens the camera" when the app holds the CAMERA permission, and otherwise tells the
 *   OnPermisionListener, as the fork does when the camera is refused;
 * - what the camera sees is the image file named by the system property "qrcode.image": startSpot
 *   decodes it (later, on the main thread) and hands a QR code found there to the Delegate, once.
 *   No property, no such file or no code in it: nothing is found, as with a camera pointed at nothing.
 * The subclass does the decoding (ZXingView, with zxing core).
 */
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class QRCodeView extends View {

    private Delegate delegate;
    private OnPermisionListener permisionListener;
    private boolean cameraOpen;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setOnPermisionListener(OnPermisionListener listener) {
        this.permisionListener = listener;
    }

    public void startCamera() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            cameraOpen = true;
        } else if (permisionListener != null) {
            permisionListener.onPermissionBad();
        }
    }

    public void startSpot() {
        if (!cameraOpen) {
            return;
        }
        spotting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!spotting) {
                    return;
                }
                String path = System.getProperty("qrcode.image");
                Bitmap image = path == null ? null : decode(path);
                String result = image == null ? null : processBitmap(image);
                if (result != null && delegate != null) {
                    spotting = false;
                    delegate.onScanQRCodeSuccess(result);
                }
            }
        });
    }

    public void stopCamera() {
        spotting = false;
        cameraOpen = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** The image in the file, or null (read through a stream: the JVM's own file streams close it). */
    private static Bitmap decode(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The text of the QR code in the image, or null when there is none. */
    protected abstract String processBitmap(Bitmap bitmap);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    public interface OnPermisionListener {
        void onPermissionBad();
    }
}
