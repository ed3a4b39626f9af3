package com.obdavia.patient.ui.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;

import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

/** What the 我的 tests do alike: touch list rows, type into EditDialog, read QR codes. */
abstract class MeTestBase extends ServerTest {

    /** A 16×16 PNG, for the picker's folder. */
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mPQnv2CJMQwqmFUw"
            + "/DVAADcj64Qr2KPzQAAAABJRU5ErkJggg==");

    static void waitForRows(final RecyclerView list, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count && list.getChildCount() > 0;
            }
        });
    }

    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Rows of a ZRecyclerView answer touches, not clicks. */
    static void tapRow(RecyclerView list, int position) {
        press(row(list, position), 0);
    }

    static void longPressRow(RecyclerView list, int position) {
        press(row(list, position), ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** Down in the middle of the view, held for holdMillis, then up; sent to its window as the system does. */
    private static void press(View view, long holdMillis) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis + 10));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row, types into the EditDialog it opens and confirms. */
    static void type(View row, String text) {
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_info)).setText(text);
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    /** The text of the QR code the view shows (real pixels: @GraphicsMode(NATIVE)). */
    static String decodeQr(ImageView view) throws Exception {
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }
}
