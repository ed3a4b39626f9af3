/*
 * Checks the invite screen for the logged-in user. It covers the invite code text, the URL decoded
 * from the QR image, and the tab titles that carry the invited counts. It also checks the two
 * lists, which live in fragments told apart by their BUNDLE_IS_DOCTOR argument. The user list
 * loads ten rows first and two more after being scrolled to its end.
 */
package com.obdavia.patient.ui.me;

import static com.obdavia.patient.UiActions.decodeQr;
import static com.obdavia.patient.UiActions.row;
import static com.obdavia.patient.UiActions.scrollToEnd;
import static com.obdavia.patient.UiActions.waitForRows;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** 我的邀请: my invite code and its QR, the doctors and users I invited, paged by 10. */
public class MyInviteActivityTest extends ServerTest {

    /**
     * Finds a tab's list by each fragment's BUNDLE_IS_DOCTOR flag rather than by position, and
     * fails with an AssertionError when no fragment matches.
     */
    private static RecyclerView list(MyInviteActivity screen, boolean doctors) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getBoolean("BUNDLE_IS_DOCTOR") == doctors) {
                return (RecyclerView) fragment.getView().findViewById(R.id.rv);
            }
        }
        throw new AssertionError("no tab");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsMyCodeItsQrAndTheInvitedAccountsPaged() throws Exception {
        logIn();
        final MyInviteActivity screen = Robolectric.buildActivity(MyInviteActivity.class).setup().get();
        final ImageView qr = (ImageView) screen.findViewById(R.id.iv_qr);
        // Waits until the QR view has a drawable before reading the code and decoding the image.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return qr.getDrawable() != null;
            }
        });
        assertEquals("DX1001", ((TextView) screen.findViewById(R.id.tv_yq)).getText().toString());
        assertEquals("http://app.example/membershipProfile/inviteCode?inviterCode=DX1001", decodeQr(qr));
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tl);
        // The counts match the rows loaded below: two doctors, and twelve users across a page of
        // ten and a page of two.
        assertEquals("邀请医生2人", tabs.getTabAt(0).getText().toString());
        assertEquals("邀请用户12人", tabs.getTabAt(1).getText().toString());

        RecyclerView doctors = list(screen, true);
        waitForRows(doctors, 2);
        assertEquals("王医生", ((TextView) row(doctors, 0).findViewById(R.id.tv_phone)).getText().toString());

        ((ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(1);
        // The user list is looked up only after the pager has moved to the second page.
        RecyclerView users = list(screen, false);
        waitForRows(users, 10);
        // a user without a name shows the masked mobile
        assertEquals("139****0002", ((TextView) row(users, 1).findViewById(R.id.tv_phone)).getText().toString());
        // scrolled to the end: the next page
        scrollToEnd(users);
        // Ten rows from the first page plus the remaining two from the next.
        waitForRows(users, 12);
    }
}
