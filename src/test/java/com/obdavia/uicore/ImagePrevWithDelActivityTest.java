/*
 * Opens the image preview in delete mode on three paths with the middle one shown. The test
 * deletes that image, leaves with the back button, and checks that the activity finishes with
 * RESULT_OK and returns the two remaining paths under "BACK_RESULT_KEY". It covers the round trip
 * the forms rely on when they open the preview on their picked images.
 */
package com.obdavia.uicore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image preview the forms open on their picked images, in delete mode. */
@RunWith(RobolectricTestRunner.class)
public class ImagePrevWithDelActivityTest {

    @Test
    public void deletesTheShownImageAndReturnsTheRest() {
        // As FadeBackActivity.onPreviewClick starts it: all paths, the tapped position, delete mode.
        ImagePrevWithDelActivity.ImagePrevItem item = new ImagePrevWithDelActivity.ImagePrevItem();
        item.imagePaths = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
        item.position = 1;
        item.showDelete = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePrevWithDelActivity.class)
                .putExtra("BUNDLE_IMGPREITEM", item);
        ImagePrevWithDelActivity activity = Robolectric.buildActivity(ImagePrevWithDelActivity.class, intent).setup().get();

        // Deletes the image on screen, b.jpg at position 1.
        activity.findViewById(R.id.ll_right).performClick();
        // The title is 1-based position over count: after b.jpg is removed, c.jpg moves to index 1
        // of 2, so it reads "2 / 2".
        assertEquals("2 / 2", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Back finishes the activity and returns the edited list.
        activity.findViewById(R.id.ll_left).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ImagePrevWithDelActivity.ImagePrevItem back = (ImagePrevWithDelActivity.ImagePrevItem)
                shadowOf(activity).getResultIntent().getSerializableExtra("BACK_RESULT_KEY");
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/c.jpg"), back.imagePaths);
    }
}
