/*
 * Covers commenting and replying on a post. The first test opens post "1" and first submits an
 * empty comment to check the warning. It then writes the text in a separate editor whose result it
 * hands back by hand, attaches a gallery picture, and submits. The post must show the new comment
 * with its image and a count of two. A reply written from 全部评论 must then appear on both the
 * comment's page and the post. The second test checks that an empty reply editor's image grid has
 * one cell.
 */
package com.melvarex.circle.ui;

import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.putInGallery;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.texts;
import static com.obdavia.patient.UiActions.waitForRow;
import static com.obdavia.patient.UiActions.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavia.patient.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Commenting on a post (with a picture) and replying to the comment, from the post, all comments and a comment. */
public class CommentTest extends CommunityTest {

    /** The text view showing this text. */
    private static View withText(View view, String text) {
        // Depth-first search that returns the first TextView whose whole text equals text, or null
        // if none does. The instanceof test in the loop condition stops the descent at leaf views.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void commentWithImageAndReplyShowUnderThePost() throws Exception {
        // Keeps the controller so the post can later be paused and resumed; setup() runs it
        // through create, start and resume with the post id and the test user as extras.
        ActivityController<PostDetailActivity> controller = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("caId", "1")
                        .putExtra("user", patient)).setup();
        PostDetailActivity post = controller.get();
        waitForTexts(post.findViewById(R.id.content_linear), "定时定量");

        post.findViewById(R.id.tv_comment).performClick();
        EditEvaluationActivity comment = next(EditEvaluationActivity.class);
        comment.findViewById(R.id.bt_submit).performClick();
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        comment.findViewById(R.id.tv_content).performClick();
        // Robolectric only records the started activity, so the test builds the editor from the
        // captured intent. At 883 it passes the editor's result back to the comment page itself.
        IntentForResult editing = shadowOf(comment).getNextStartedActivityForResult();
        EditContentActivity editor = Robolectric.buildActivity(EditContentActivity.class, editing.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_content)).setText("按医生说的做了，血糖稳定多了。");
        editor.findViewById(R.id.tb_tv_right).performClick();
        shadowOf(comment).receiveResult(editing.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // With meal.png in the gallery, tapping the grid's first cell attaches it; the post later
        // shows exactly one picture for the comment.
        putInGallery("meal.png");
        row((RecyclerView) comment.findViewById(R.id.rv), 0).performClick();
        comment.findViewById(R.id.bt_submit).performClick();
        waitForToast("评论成功");
        assertTrue(comment.isFinishing());

        // Back on the post: the new comment on top, with its picture; two comments in all.
        controller.pause().resume();
        final RecyclerView comments = post.findViewById(R.id.rv_evaluation);
        waitForRow(comments, "血糖稳定多了");
        // Two comments: the new one plus the one the post already had.
        assertTrue(texts(post.findViewById(R.id.zl_reply)).contains("全部评论(2)"));
        assertEquals(1, ((RecyclerView) row(comments, 0).findViewById(R.id.rv_img)).getAdapter().getItemCount());

        // All comments: a reply to it, empty first.
        post.findViewById(R.id.zl_reply).performClick();
        AllCommentActivity all = next(AllCommentActivity.class);
        RecyclerView list = all.findViewById(R.id.rv);
        waitForRow(list, "血糖稳定多了");
        // Tapping the comment's text opens a reply editor addressed to its author. The hint names
        // the author and the 200-character limit.
        withText(row(list, 0), "按医生说的做了，血糖稳定多了。").performClick();
        EditEvaluationActivity reply = next(EditEvaluationActivity.class);
        assertEquals("@张三 (限200字)", ((TextView) reply.findViewById(R.id.tv_content)).getHint().toString());
        reply.findViewById(R.id.bt_submit).performClick();
        assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_content)).setText("谢谢医生的建议");
        reply.findViewById(R.id.bt_submit).performClick();
        waitForToast("回复成功");

        // The comment's page and the post show the reply under the comment.
        withText(row(comments, 0), "按医生说的做了，血糖稳定多了。").performClick();
        CommentDetailActivity detail = next(CommentDetailActivity.class);
        waitForRow((RecyclerView) detail.findViewById(R.id.rv_reply), "谢谢医生的建议");
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_img)).getAdapter().getItemCount());
        // Resumes the post again and polls, because the reply shows up under the comment only
        // after the reload.
        controller.pause().resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(row(comments, 0)).contains("谢谢医生的建议");
            }
        });
    }

    @Test
    public void replyEditorShowsItsImageGridWithTheAddCell() {
        RecyclerView images = start(EditReplyActivity.class).findViewById(R.id.rv);
        // Nothing is picked yet, so the single item is the add cell alone.
        assertEquals(1, images.getAdapter().getItemCount());
    }
}
