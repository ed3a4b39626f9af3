/*
 * Covers my circle profile: its counters, editing the signature, the lists each entry opens, and
 * deleting my post with a long press. profile starts the screen and waits until tv_be_say_good
 * reads 1, which shows that the server data has loaded. list taps an entry, takes the screen it
 * started, and waits for a row with the given text. The deletion is checked twice: on the list,
 * which becomes empty, and on a newly started profile, whose counter drops to 0.
 */
package com.melvarex.circle.ui;

import static com.obdavia.patient.UiActions.next;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.texts;
import static com.obdavia.patient.UiActions.touch;
import static com.obdavia.patient.UiActions.waitForFinish;
import static com.obdavia.patient.UiActions.waitForRow;
import static com.obdavia.patient.UiActions.waitForRows;
import static com.obdavia.patient.UiActions.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavia.patient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的圈子主页: the signature, my posts (delete one), liked / collected / replies, following / followers. */
public class QzProfileTest extends CommunityTest {

    private QzProfileActivity profile() {
        QzProfileActivity profile = start(QzProfileActivity.class);
        // The same counter is awaited again at the end, where it must read 0.
        waitForText(profile, R.id.tv_be_say_good, "1");
        return profile;
    }

    /** The list the profile's entry opens, once it shows a row with this text. */
    private static RecyclerView list(QzProfileActivity profile, int entry, Class<? extends Activity> screen,
                                     String text) {
        profile.findViewById(entry).performClick();
        // next gives the screen that the tap started, and every list screen keeps its rows in
        // R.id.rv.
        RecyclerView list = next(screen).findViewById(R.id.rv);
        waitForRow(list, text);
        return list;
    }

    @Test
    public void signatureListsAndPostDeletion() {
        QzProfileActivity profile = profile();
        assertEquals("张三", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) profile.findViewById(R.id.tv_be_collected)).getText().toString());
        assertEquals("1", ((TextView) profile.findViewById(R.id.tv_be_focus)).getText().toString());
        assertEquals("1", ((TextView) profile.findViewById(R.id.tv_my_focus)).getText().toString());

        // headLinear opens the signature editor for a result. The test builds it from the captured
        // intent and passes its result back by hand.
        profile.findViewById(R.id.headLinear).performClick();
        IntentForResult editing = shadowOf(profile).getNextStartedActivityForResult();
        EditIntroduceActivity signature = Robolectric.buildActivity(EditIntroduceActivity.class, editing.intent)
                .setup().get();
        signature.findViewById(R.id.tb_tv_right).performClick();
        // An empty signature is refused with a toast, and the editor stays open.
        assertEquals("请输入个性签名", ShadowToast.getTextOfLatestToast());
        ((EditText) signature.findViewById(R.id.et_content)).setText("控糖路上一起加油");
        signature.findViewById(R.id.tb_tv_right).performClick();
        // Saving goes to the server, so the result is read only after the editor has finished.
        waitForFinish(signature);
        shadowOf(profile).receiveResult(editing.intent, shadowOf(signature).getResultCode(),
                shadowOf(signature).getResultIntent());
        assertEquals("控糖路上一起加油", ((TextView) profile.findViewById(R.id.tv_jj)).getText().toString());
        // A newly started profile shows the signature too, so it was stored on the server and not
        // only handed back.
        assertEquals("控糖路上一起加油", ((TextView) profile().findViewById(R.id.tv_jj)).getText().toString());

        // CollectionActivity serves four entries: liked, collected, my collections and my replies.
        // Each entry shows its own rows.
        RecyclerView liked = list(profile, R.id.thumbsup_linear, CollectionActivity.class, "支架术后三个月");
        // The row's texts start with 李明, the one who liked the post, and mention 赞了您的帖子.
        assertTrue(texts(row(liked, 0)).matches("李明\\|.*赞了您的帖子.*"));
        RecyclerView collected = list(profile, R.id.collection_linear, CollectionActivity.class, "支架术后三个月");
        assertTrue(texts(row(collected, 0)).contains("收藏了您的帖子"));
        RecyclerView mine = list(profile, R.id.zl_collection, CollectionActivity.class, "家庭测血压的正确方法");
        assertTrue(texts(row(mine, 0)).contains("您收藏了该帖子"));
        RecyclerView replies = list(profile, R.id.zl_reply, CollectionActivity.class, "家庭测血压的正确方法");
        assertTrue(texts(row(replies, 0)).contains("您回复了该帖子"));
        // Each of the two follow lists holds exactly one person.
        assertEquals(1, list(profile, R.id.my_focus_linear, AddFocusActivity.class, "李明").getAdapter().getItemCount());
        assertEquals(1, list(profile, R.id.focus_me_linear, AddFocusActivity.class, "王芳").getAdapter().getItemCount());

        // 我的贴子: a long press offers to delete the post.
        RecyclerView posts = list(profile, R.id.zl_post, MyPostActivity.class, "支架术后三个月");
        touch(posts, 0, true);
        // The long press on row 0 opens a confirmation, which is read as the latest dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("删除该贴子", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.bt_sure).performClick();
        // The deleted post was the only row, so the list waits until it is empty.
        waitForRows(posts, 0);
        // The server no longer counts the likes of the deleted post.
        waitForText(start(QzProfileActivity.class), R.id.tv_be_say_good, "0");
    }
}
