/*
 * Opens the 我的 tab of MainActivity after logging in and checks two features that depend on data
 * fetched from the server. The QR test waits until a QrCodeBean is in UserCache. It then decodes
 * the card image, compares it with the invite URL built from the server.url property, and reopens
 * the same card from the personal info screen. The invite test taps the 朋友圈 target repeatedly
 * until the static WXAPIImpl.lastShare holds a request, then checks the request's scene and
 * content.
 */
package com.obdavia.patient.ui.me;

import static com.obdavia.patient.UiActions.decodeQr;
import static com.obdavia.patient.UiActions.dialog;
import static com.obdavia.patient.UiActions.find;
import static com.obdavia.patient.UiActions.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavia.core.UserCache;
import com.obdavia.core.bean.QrCodeBean;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.uicore.widget.QrCodeDialog;
import com.obdavia.uicore.widget.ShareDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIImpl;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The 我的 tab of MainActivity: my QR card and inviting friends by WeChat. */
public class MeFragmentTest extends ServerTest {

    /**
     * Selects the tab through its nav item, then looks up MeFragment in the activity's fragment
     * manager and returns its root view.
     */
    private View openMeTab() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_me).performClick();
        return find(main.getSupportFragmentManager(), MeFragment.class).getView();
    }

    /**
     * Native graphics mode draws the QR bitmap with real pixels, so decodeQr can read it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCardShowsNameMobileAndTheServersCardText() throws Exception {
        View me = openMeTab();
        // The click waits until the fetched QrCodeBean is cached, so the test does not race the
        // request.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserCache.getInstance().getObject(QrCodeBean.class) != null;
            }
        });
        me.findViewById(R.id.ll_qr).performClick();
        Dialog card = dialog(QrCodeDialog.class);
        assertEquals("张三", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(MOBILE, ((TextView) card.findViewById(R.id.tv_phone)).getText().toString());
        // The QR encodes the server's invite-code URL with the seeded user's inviter code DX1001.
        assertEquals(System.getProperty("server.url") + "membershipProfile/inviteCode?inviterCode=DX1001",
                decodeQr((ImageView) card.findViewById(R.id.iv_qr)));

        // 个人信息 > 我的二维码 shows the same card
        card.dismiss();
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        profile.findViewById(R.id.zl_my_qr_code).performClick();
        Dialog again = dialog(QrCodeDialog.class);
        assertEquals("张三", ((TextView) again.findViewById(R.id.tv_name)).getText().toString());
        // The first card's image view is still read after the dismiss, so the QR content of the
        // two cards can be compared directly.
        assertEquals(decodeQr((ImageView) card.findViewById(R.id.iv_qr)), decodeQr((ImageView) again.findViewById(R.id.iv_qr)));
    }

    @Test
    public void inviteFriendsSendsTheServersShareToTheTimeline() {
        // Cleared first because the field is static, and an earlier test may have left a share in
        // it.
        WXAPIImpl.lastShare = null;
        View me = openMeTab();
        me.findViewById(R.id.zl_invite_friend).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        final RecyclerView targets = (RecyclerView) dialog.findViewById(R.id.rv);
        // 朋友圈; a tap before the share info has come is ignored and the dialog stays, so the user taps again
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The loop skips tapping once the dialog has closed and simply keeps checking for
                // the share.
                if (dialog.isShowing()) {
                    touch(targets, 1, false);
                }
                return WXAPIImpl.lastShare != null;
            }
        });
        SendMessageToWX.Req share = WXAPIImpl.lastShare;
        // Target index 1 is the timeline, so the request's scene must be WXSceneTimeline.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, share.scene);
        assertEquals("大兴云医", share.message.title);
        assertEquals("在线问诊，名医就在身边", share.message.description);
        assertEquals(System.getProperty("server.url") + "h5/share", share.message.mediaObject.webpageUrl);
    }
}
