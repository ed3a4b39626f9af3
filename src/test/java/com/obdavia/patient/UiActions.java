package com.obdavia.patient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.obdavia.patient.ui.common.SplashActivity;
import com.obdavia.patient.ui.me.CouponActivity;
import com.obdavia.uicore.widget.ZebraLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What a user does on the screens the tests drive, and what they read off them: started screens, list rows, texts,
 * dialogs, picked images. The waits run the main looper (ServerTest.waitFor).
 */
public final class UiActions {

    /** A 4x4 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4YWMDRwzEcQAREhQBbrqBkwAAAABJRU5ErkJggg==");

    private UiActions() {
    }

    // ---- screens

    /** Starts the app from its launcher intent and returns the screen the splash opens when its animation ends. */
    public static String firstScreen() {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        return nextScreen().getComponent().getClassName();
    }

    /** Waits for the next screen the app starts and returns its intent. */
    public static Intent nextScreen() {
        ServerTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen the app starts, which must be of this class. */
    public static Intent started(Class<?> screen) {
        Intent intent = nextScreen();
        assertEquals(screen.getName(), intent.getComponent() == null ? intent.toString()
                : intent.getComponent().getClassName());
        return intent;
    }

    /** Starts, as Android would, the screen the app asks for next, which must be of this class. */
    public static <T extends Activity> T next(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** The first fragment of this type, among the manager's fragments and their children. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void waitForFinish(final Activity screen) {
        ServerTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    // ---- texts

    /** The texts of the visible TextViews in the view, in layout order, each followed by "|". */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Waits until the view shows this text among its texts. */
    public static void waitForTexts(final View view, final String text) {
        ServerTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(view).contains(text);
            }
        });
    }

    /** The text of a TextView, or the value a ZebraLayout row shows on its right. */
    public static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view instanceof ZebraLayout ? ((ZebraLayout) view).getRightInfo()
                : ((TextView) view).getText().toString();
    }

    public static void waitForText(final Activity screen, final int id, final String text) {
        ServerTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(screen, id));
            }
        });
    }

    /** Types into a field of the screen. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The resource the image view shows. */
    public static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The text of the QR code the view shows (real pixels: @GraphicsMode(NATIVE)), read as a pure barcode: zxing's
     * finder misses some flat, clean codes, so the server's random port would make the read fail now and then.
     */
    public static String decodeQr(ImageView view) throws Exception {
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    // ---- lists

    /** The row at this position, the list laid out tall enough to show all its rows; null while it has no such row. */
    public static View row(RecyclerView list, int position) {
        layOut(list, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return null;
        }
        // a bound row shows its values on the next frame, as data binding does
        ViewDataBinding binding = DataBindingUtil.getBinding(holder.itemView);
        if (binding != null) {
            binding.executePendingBindings();
        }
        return holder.itemView;
    }

    /** The position of the first list row that shows this text, or -1. */
    public static int rowWith(RecyclerView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row != null && texts(row).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The first text of each row, joined by ",": the names in a list of doctors; null while its rows change. */
    public static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row == null) {
                return null;
            }
            String texts = texts(row);
            names.append(i == 0 ? "" : ",").append(texts.substring(0, texts.indexOf('|')));
        }
        return names.toString();
    }

    public static void waitForRows(final RecyclerView list, final int count) {
        ServerTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
    }

    /** Waits until a row of the list shows this text. */
    public static void waitForRow(RecyclerView list, String text) {
        waitForRow(list, text, true);
    }

    /** Waits until a row of the list shows this text (shown), or none does. */
    public static void waitForRow(final RecyclerView list, final String text, final boolean shown) {
        ServerTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (rowWith(list, text) >= 0) == shown;
            }
        });
    }

    /** Waits until the list shows these names (see names). */
    public static void waitForNames(final RecyclerView list, final String names) {
        ServerTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && names.equals(names(list));
            }
        });
    }

    public static void waitForPages(final ViewPager pager, final int count) {
        ServerTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == count;
            }
        });
    }

    /** A finger tap (or, held, a long press) on a row of a list that reads gestures (ZRecyclerView). */
    public static void touch(RecyclerView list, int position, boolean hold) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list's refresh ring is off: its loading has ended. */
    public static void waitForLoaded(final SwipeRefreshLayout refresh) {
        ServerTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !refresh.isRefreshing();
            }
        });
    }

    /** The finger flicks the list up to its last row, as a user scrolls for more. */
    public static void scrollToEnd(RecyclerView list) {
        layOut(list, 400);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layOut(RecyclerView list, int height) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    /** Opens the panel of this tab (0, 1, 2, ...) of a DropDownMenu. */
    public static void openMenu(View dropDownMenu, int tab) {
        ((ViewGroup) ((ViewGroup) dropDownMenu).getChildAt(0)).getChildAt(2 * tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab texts of a DropDownMenu. */
    public static String menuTabs(View dropDownMenu) {
        return texts(((ViewGroup) dropDownMenu).getChildAt(0));
    }

    // ---- dialogs

    /** Types into the open input dialog (EditDialog) and confirms. */
    public static void enter(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_info)).setText(text);
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    /** Chooses a row of the open list dialog (ListDialog). */
    public static void choose(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Waits until a dialog of this type shows and returns the newest one. */
    public static <T extends Dialog> T dialog(final Class<T> type) {
        final Dialog[] shown = new Dialog[1];
        ServerTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Dialog> dialogs = ShadowDialog.getShownDialogs();
                for (int i = dialogs.size() - 1; i >= 0 && shown[0] == null; i--) {
                    shown[0] = type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing() ? dialogs.get(i) : null;
                }
                return shown[0] != null;
            }
        });
        return type.cast(shown[0]);
    }

    /** Taps the year wheel of the open date dialog this many rows below (negative: above) its middle. */
    public static void turnYearWheel(int rows) {
        shadowOf(Looper.getMainLooper()).idle();
        View year = ShadowDialog.getLatestDialog().findViewById(R.id.year);
        float x = year.getWidth() / 2f;
        float y = year.getHeight() / 2f + rows * 40 * year.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        year.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** On a pay screen: 优惠券, the one coupon offered ticked, confirmed, and the choice handed back to the pay screen. */
    public static void chooseCoupon(Activity pay) {
        pay.findViewById(R.id.zl_yhq).performClick();
        CouponActivity coupons = next(CouponActivity.class);
        RecyclerView list = coupons.findViewById(R.id.rv);
        waitForRows(list, 1);
        touch(list, 0, false);
        coupons.findViewById(R.id.tb_tv_right).performClick();
        shadowOf(pay).receiveResult(coupons.getIntent(), Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
    }

    // ---- images

    /** Puts these images (small PNGs) in the folder the image picker stand-in picks from. */
    public static void putInGallery(String... names) throws IOException {
        File base = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File folder = new File(base != null ? base : RuntimeEnvironment.getApplication().getFilesDir(), "picker");
        folder.mkdirs();
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(PNG);
            }
        }
    }
}
