/*
 * Drives the health-news flow against the test server. It logs in and reads the five news rows on
 * the home fragment. It then opens the full list, waits for its two category tabs, and pages the
 * first category from ten rows to eleven until the end toast. Last, it taps the final item to
 * check the share data handed to the web page.
 */
package com.obdavia.patient.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdavia.core.bean.Share;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.UiActions;
import com.obdavia.patient.ui.common.WebActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Health news: the newest five on 首页, then 更多 → one tab per category, paged by 10. */
public class InfoListActivityTest extends ServerTest {

    @Test
    public void newsTopFiveThenByCategoryPagedUntilTheEndAndAnItemOpensItsPage() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View homeNews = UiActions.find(main.getSupportFragmentManager(), IndexInfoFragment.class).getView();
        RecyclerView top = (RecyclerView) homeNews.findViewById(R.id.rv);
        // Row texts are joined with bars, so startsWith checks the leading fields: title, summary,
        // then category.
        UiActions.waitForRows(top, 5);
        assertTrue(UiActions.texts(UiActions.row(top, 0)).startsWith("春季养生指南|春天养肝正当时|健康资讯|"));
        assertTrue(UiActions.texts(UiActions.row(top, 4)).startsWith("如何睡个好觉|"));

        // The zl view on the home news block opens InfoListActivity, which next() picks up as the
        // activity just started.
        homeNews.findViewById(R.id.zl).performClick();
        final InfoListActivity news = UiActions.next(InfoListActivity.class);
        final TabLayout tabs = (TabLayout) news.findViewById(R.id.tl);
        // The tabs come from the server, so their count is polled; reading tab texts before both
        // exist would fail.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getTabCount() == 2;
            }
        });
        assertEquals("健康资讯", tabs.getTabAt(0).getText().toString());
        assertEquals("疾病防治", tabs.getTabAt(1).getText().toString());

        View category = UiActions.find(news.getSupportFragmentManager(), InfoListCategoryFragment.class).getView();
        RecyclerView list = (RecyclerView) category.findViewById(R.id.rv);
        // The first page holds ten rows.
        UiActions.waitForRows(list, 10);
        // Waiting for the refresh to settle keeps the scroll below from overlapping the first
        // page's load.
        UiActions.waitForLoaded((SwipeRefreshLayout) category.findViewById(R.id.srl));
        UiActions.scrollToEnd(list);
        // Eleven rows means the second page brought one item, so the next scroll has nothing left
        // to fetch.
        UiActions.waitForRows(list, 11);
        assertTrue(UiActions.texts(UiActions.row(list, 10)).startsWith("戒烟的好处|"));
        UiActions.scrollToEnd(list);
        // The scroll past the last page only shows the 暂无更多数据 (no more data) toast.
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());

        // Index 10 is the eleventh row, the one checked above.
        UiActions.touch(list, 10, false);
        Share share = (Share) UiActions.started(WebActivity.class).getSerializableExtra("BUNDLE_SHARE");
        assertEquals("戒烟的好处", share.title);
        // The expected URL is the server.url system property plus the news page path with
        // articleId=12.
        assertEquals(System.getProperty("server.url") + "h5/news?articleId=12", share.url);
    }
}
