/*
 * Checks that liking and collecting a post are sent to the server and come back when the page is
 * reopened. open starts the detail page for caId "1" and waits for the post's text. tapAndWait
 * clicks a button and waits until its icon shows the given drawable. A page opened before the
 * changes is used to show that a repeated like is refused.
 */
package com.melvarex.circle.ui;

import static com.obdavia.patient.UiActions.icon;
import static com.obdavia.patient.UiActions.texts;
import static com.obdavia.patient.UiActions.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.obdavia.patient.R;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Reading a post opened from a feed (帖子详情): liking and collecting it, as the server holds them. */
public class PostDetailTest extends CommunityTest {

    /** The post's page as a feed opens it, once it shows the post. */
    private PostDetailActivity open() {
        PostDetailActivity detail = start(PostDetailActivity.class, "caId", "1");
        // The post's text is awaited before any icon or count is read, so they are not read before
        // the post arrives.
        waitForTexts(detail.findViewById(R.id.content_linear), "定时定量");
        return detail;
    }

    private static int iconOf(PostDetailActivity detail, int id) {
        // icon gives the drawable resource shown, so it can be compared with R.drawable values.
        return icon((ImageView) detail.findViewById(id));
    }

    /**
     * The button is the clickable container and the icon is the ImageView inside it. The wait
     * polls the icon, because it only changes once the server answers the click.
     */
    private static void tapAndWait(final PostDetailActivity detail, int button, final int icon, final int becomes) {
        detail.findViewById(button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return iconOf(detail, icon) == becomes;
            }
        });
    }

    @Test
    public void likeAndCollectFollowTheServer() {
        PostDetailActivity detail = open();
        // Opened before any change, this page keeps the "off" state for the refused like below.
        PostDetailActivity stale = open();
        // A count of 8 stands as its own entry among the texts. It reads 9 after the like and the
        // collect, and 8 once both are undone.
        assertTrue(texts(detail.findViewById(R.id.content_linear)).contains("|8|"));
        assertEquals(R.drawable.the_thumbsup_off, iconOf(detail, R.id.iv_say_good));
        tapAndWait(detail, R.id.ll_say_good, R.id.iv_say_good, R.drawable.the_thumbsup_on);
        tapAndWait(detail, R.id.ll_collect, R.id.iv_collect, R.drawable.collection01_on);

        // The page opened before shows the old state; liking again is refused.
        stale.findViewById(R.id.ll_say_good).performClick();
        waitForToast("您已经赞过了");
        assertEquals(R.drawable.the_thumbsup_off, iconOf(stale, R.id.iv_say_good));

        detail = open();
        assertTrue(texts(detail.findViewById(R.id.content_linear)).contains("|9|"));
        assertEquals(R.drawable.the_thumbsup_on, iconOf(detail, R.id.iv_say_good));
        assertEquals(R.drawable.collection01_on, iconOf(detail, R.id.iv_collect));
        // A second tap undoes each one: the like goes back to the_thumbsup_off, and the collect
        // goes to ma_collection.
        tapAndWait(detail, R.id.ll_say_good, R.id.iv_say_good, R.drawable.the_thumbsup_off);
        tapAndWait(detail, R.id.ll_collect, R.id.iv_collect, R.drawable.ma_collection);

        detail = open();
        assertTrue(texts(detail.findViewById(R.id.content_linear)).contains("|8|"));
        assertEquals(R.drawable.the_thumbsup_off, iconOf(detail, R.id.iv_say_good));
        assertEquals(R.drawable.ma_collection, iconOf(detail, R.id.iv_collect));
    }
}
