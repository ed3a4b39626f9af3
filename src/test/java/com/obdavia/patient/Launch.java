package com.obdavia.patient;

import static com.obdavia.patient.UiActions.nextScreen;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavia.patient.ui.common.GuideActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn -B test -Dtest=Launch): the app in its host. The replacement server runs (ServerTest) and
 * server.url points at it; Robolectric creates App from the manifest; SplashActivity starts from the launcher
 * intent, as Android starts it; then the screens a new user sees follow (nothing stored: splash, guide, the last
 * guide page's button, login). Each screen's visible texts are printed and a PNG of it is saved under
 * target/screens/. Its name keeps it out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch extends ServerTest {

    private int shots;

    @Test
    public void start() throws IOException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        show(open(launcher), "");

        GuideActivity guide = (GuideActivity) open(nextScreen());
        show(guide, "-page1");
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp);
        pages.setCurrentItem(1, false);
        show(guide, "-page2");
        pages.getChildAt(1).findViewById(R.id.bt).performClick();

        show(open(nextScreen()), "");
    }

    /** Starts the screen an intent names, as the system does. */
    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Prints the screen's visible texts and saves its PNG. */
    private void show(Activity activity, String page) throws IOException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View decor = activity.getWindow().getDecorView();
        String name = String.format("%02d-%s%s", ++shots, activity.getClass().getSimpleName(), page);
        System.out.println("== " + name);
        printTexts(decor);

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (" + file + ")");
    }

    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("   " + text.getText());
            } else if (text instanceof EditText && text.getHint() != null) {
                System.out.println("   [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
