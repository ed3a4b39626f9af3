package com.obdavia.patient;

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
import java.util.concurrent.Callable;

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
        Activity splash = open(launcher);
        show(splash);

        GuideActivity guide = (GuideActivity) open(next());
        show(guide);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp);
        pages.setCurrentItem(1, false);
        show(guide);
        View lastPage = pages.getChildAt(pages.getChildCount() - 1);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).findViewById(R.id.bt).isShown()) {
                lastPage = pages.getChildAt(i);
            }
        }
        lastPage.findViewById(R.id.bt).performClick();

        show(open(next()));
    }

    /** Starts the screen an intent names, as the system does, and lets it settle. */
    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return true;
                }
            });
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the screen the current one starts next (the splash starts its successor when its animation ends). */
    private static Intent next() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Prints the screen's visible texts and saves its PNG. */
    private void show(Activity activity) throws IOException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View decor = activity.getWindow().getDecorView();
        String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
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
