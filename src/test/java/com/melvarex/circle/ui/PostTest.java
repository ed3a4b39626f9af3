/*
 * Checks the new-post screen, first its refusals and then a full post that shows up in its
 * circle's feed. addImages taps the grid's last cell, which is the add cell, and returns how many
 * image cells the grid holds. Images are supplied through putInGallery, and the test deletes them
 * again from the "picker" directory so each pick only sees the intended files. The second half
 * picks the circle from the wheel, types a title, and gets the text from the editor screen. It
 * adds two images, publishes, and then reads row 0 of circle 1's feed.
 */
package com.melvarex.circle.ui;

import static com.obdavia.patient.UiActions.dialog;
import static com.obdavia.patient.UiActions.putInGallery;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.texts;
import static com.obdavia.patient.UiActions.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavia.core.bean.CircleType;
import com.obdavia.patient.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Posting from the circle home's button (发帖): the checks, then a post with two images in its circle's feed. */
public class PostTest extends CommunityTest {

    /** Taps the grid's add cell: the picker stand-in picks every image in the gallery. */
    private static int addImages(PostActivity post) {
        // The add cell is always the grid's last cell, so the item count minus one is the number
        // of images.
        RecyclerView grid = post.findViewById(R.id.rv);
        row(grid, grid.getAdapter().getItemCount() - 1).performClick();
        return grid.getAdapter().getItemCount() - 1;
    }

    @Test
    public void postWithTitleTextAndTwoImagesShowsInItsCircle() throws Exception {
        PostActivity post = start(PostActivity.class);
        // Publishing with nothing filled in is refused first for the missing circle.
        post.findViewById(R.id.bt).performClick();
        assertEquals("请选择发布的圈子", ShadowToast.getTextOfLatestToast());
        putInGallery("1.png", "2.png", "3.png", "4.png", "5.png", "6.png", "7.png", "8.png", "9.png");
        // Nine gallery files fill the grid: 9 image cells plus the add cell.
        assertEquals(9, addImages(post));
        // The gallery is emptied so that the next pick offers only 10.png.
        File gallery = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "picker");
        for (File image : gallery.listFiles()) {
            image.delete();
        }
        putInGallery("10.png");
        // With nine images already in the grid, the tenth is refused: the count stays 9 and a
        // toast explains why.
        assertEquals(9, addImages(post));
        assertEquals("最多只能添加9张图片", ShadowToast.getTextOfLatestToast());
        // 10.png is deleted so that the later pick sees only a.png and b.png.
        new File(gallery, "10.png").delete();

        // The circle from the wheel, the title typed, the text from its editor, two pictures.
        post = start(PostActivity.class);
        post.findViewById(R.id.zl_publish).performClick();
        Dialog wheel = dialog(Dialog.class);
        assertEquals("选择圈子", ((TextView) wheel.findViewById(R.id.tv_title)).getText().toString());
        // The wheel's default choice is confirmed without scrolling. It has to be circle 1, which
        // the feed check below reads.
        wheel.findViewById(R.id.tv_sure).performClick();
        post.findViewById(R.id.bt).performClick();
        assertEquals("请至少填写标题或者内容", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.et_title)).setText("我的控糖经验");
        post.findViewById(R.id.tv_content).performClick();
        // The text is typed in a separate activity that is started for a result. The test builds
        // that activity from the captured intent and hands its result back with receiveResult.
        IntentForResult editing = shadowOf(post).getNextStartedActivityForResult();
        EditContentActivity editor = Robolectric.buildActivity(EditContentActivity.class, editing.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_content)).setText("坚持记录饮食和血糖。");
        editor.findViewById(R.id.tb_tv_right).performClick();
        shadowOf(post).receiveResult(editing.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("坚持记录饮食和血糖。", ((TextView) post.findViewById(R.id.tv_content)).getText().toString());
        putInGallery("a.png", "b.png");
        // Two images are picked, so the published post carries two pictures.
        addImages(post);
        post.findViewById(R.id.bt).performClick();
        waitForToast("发布成功");
        // A successful publish finishes the screen.
        assertTrue(post.isFinishing());

        CircleType circle = new CircleType();
        circle.ccId = 1;
        QzDetailActivity home = start(QzDetailActivity.class, "circleType", circle);
        RecyclerView feed = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv);
        waitForRow(feed, "我的控糖经验");
        assertTrue(texts(row(feed, 0)).contains("坚持记录饮食和血糖。"));
        // The row's own image grid holds exactly the two pictures, with no add cell.
        assertEquals(2, ((RecyclerView) row(feed, 0).findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}
