package com.melvarex.circle.ui;

import static com.obdavia.patient.UiActions.putInGallery;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavia.core.bean.CircleType;
import com.obdavia.core.bean.Patient;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.UiActions;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Posting to a circle from the circle home's button (发帖): the checks, then a post with two images in the feed. */
public class PostTest extends ServerTest {

    private PostActivity newPost(Patient patient) {
        return Robolectric.buildActivity(PostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("user", patient)).setup().get();
    }

    private static void addImages(PostActivity post) {
        RecyclerView grid = post.findViewById(R.id.rv);
        row(grid, grid.getAdapter().getItemCount() - 1).performClick();
    }

    @Test
    public void postWithTitleTextAndTwoImagesShowsInItsCircle() throws Exception {
        Patient patient = logIn();
        PostActivity post = newPost(patient);
        post.findViewById(R.id.bt).performClick();
        assertEquals("请选择发布的圈子", ShadowToast.getTextOfLatestToast());
        putInGallery("1.png", "2.png", "3.png", "4.png", "5.png", "6.png", "7.png", "8.png", "9.png");
        addImages(post);
        assertEquals(10, ((RecyclerView) post.findViewById(R.id.rv)).getAdapter().getItemCount());
        File gallery = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "picker");
        for (File image : gallery.listFiles()) {
            image.delete();
        }
        putInGallery("10.png");
        addImages(post);
        assertEquals("最多只能添加9张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(10, ((RecyclerView) post.findViewById(R.id.rv)).getAdapter().getItemCount());
        gallery.listFiles()[0].delete();

        // The circle from the wheel of circles, the title typed, the text from its editor, two pictures.
        post = newPost(patient);
        post.findViewById(R.id.zl_publish).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertEquals("选择圈子", ((TextView) wheel.findViewById(R.id.tv_title)).getText().toString());
        wheel.findViewById(R.id.tv_sure).performClick();
        post.findViewById(R.id.bt).performClick();
        assertEquals("请至少填写标题或者内容", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.et_title)).setText("我的控糖经验");
        post.findViewById(R.id.tv_content).performClick();
        IntentForResult editing = shadowOf(post).getNextStartedActivityForResult();
        EditContentActivity editor = Robolectric.buildActivity(EditContentActivity.class, editing.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_content)).setText("坚持记录饮食和血糖。");
        editor.findViewById(R.id.tb_tv_right).performClick();
        shadowOf(post).receiveResult(editing.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("坚持记录饮食和血糖。", ((TextView) post.findViewById(R.id.tv_content)).getText().toString());
        putInGallery("a.png", "b.png");
        addImages(post);
        post.findViewById(R.id.bt).performClick();
        waitForToast("发布成功");
        assertTrue(post.isFinishing());

        CircleType circle = new CircleType();
        circle.ccId = 1;
        circle.name = "糖友之家";
        QzDetailActivity home = Robolectric.buildActivity(QzDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QzDetailActivity.class).putExtra("user", patient)
                        .putExtra("circleType", circle)).setup().get();
        Fragment latest = home.getSupportFragmentManager().getFragments().get(0);
        final RecyclerView feed = latest.getView().findViewById(R.id.rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feed.getAdapter().getItemCount() == 2;
            }
        });
        RecyclerView images = row(feed, rowWith(feed, "我的控糖经验")).findViewById(R.id.rv);
        assertEquals(2, images.getAdapter().getItemCount());
        assertTrue(UiActions.texts(row(feed, 0)).contains("坚持记录饮食和血糖。"));
    }
}
