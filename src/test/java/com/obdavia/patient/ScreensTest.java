/*
 * Parameterized Robolectric test with one run per activity in the manifest. It builds the intent
 * each screen is started with, using extras filled with values fetched from the test server. It
 * starts the activity to onResume, runs the main looper for a short while, and then fails on any
 * Rx error that is not a BusinessException. Link intents are first resolved through the package
 * manager and must land on the same class. RxJavaPlugins is reset before and after each run, so
 * the error handler belongs to one screen only.
 */
package com.obdavia.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.melvarex.circle.ui.EditContentActivity;
import com.obdavia.core.api.AppRepository;
import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.BuyCouponOrder;
import com.obdavia.core.bean.CircleCommentBean;
import com.obdavia.core.bean.Order;
import com.obdavia.core.bean.OrderConsult;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.Share;
import com.obdavia.core.bean.ShiftConsultHospital;
import com.obdavia.core.bean.ShiftConsultService;
import com.obdavia.core.network.BusinessException;
import com.obdavia.uicore.ImagePrevWithDelActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

/**
 * Every activity of the manifest, started logged in with the extras its callers pass (values the server holds),
 * inflates its layout and reaches onResume; the answers to what it asks the server at start are handled too.
 * The rong:// screens are started from their link, resolved through the manifest's intent filters.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest extends ServerTest {

    /**
     * Reads the manifest as XML; each activity element becomes one run, named by its class name
     * through "{0}".
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> activities() throws Exception {
        // The path is relative to the working directory, so the tests must run from the module
        // folder.
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
        List<Object[]> activities = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            // The default DocumentBuilderFactory is not namespace aware, so the attribute is
            // looked up by its literal qualified name "android:name".
            String name = ((Element) nodes.item(i)).getAttribute("android:name");
            // Relative names gain the package, e.g. ".MainActivity" becomes
            // "com.obdavia.patient.MainActivity"; names already fully qualified are kept.
            activities.add(new Object[]{name.startsWith(".") ? "com.obdavia.patient" + name : name});
        }
        return activities;
    }

    /**
     * Both repositories send requests the way the app does, so the extras hold objects as the
     * server returns them.
     */
    private final AppRepository app = new AppRepository();
    private final CircleRepository circles = new CircleRepository();

    private final String className;

    public ScreensTest(String className) {
        this.className = className;
    }

    @Test
    public void startsAndResumes() throws Exception {
        Patient patient = logIn();
        // intentFor switches on the simple name, the text after the last dot.
        Intent intent = intentFor(className.substring(className.lastIndexOf('.') + 1), patient);
        // Only the link cases carry data; the check proves the manifest's intent filter sends that
        // link to this very class.
        if (intent.getData() != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no activity answers " + intent.getData(), info);
            assertEquals(className, info.activityInfo.name);
        }
        // A fault while handling an answer reaches the subscriber's onError, which shows nothing for it.
        final List<Throwable> errors = new ArrayList<>();
        // RxJava refuses to register a second error handler while one is set, so any handler left
        // from elsewhere is cleared first.
        RxJavaPlugins.getInstance().reset();
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                // Errors are only collected here; they are judged after the looper has run.
                errors.add(e);
            }
        });
        try {
            // asSubclass throws if the manifest entry is not an Activity.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(className).asSubclass(Activity.class), intent).setup();
            if (!className.endsWith(".WXPayEntryActivity")) {
                // The WeChat callback has no layout: it only answers the pay result.
                assertTrue(((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount() > 0);
            }
            // The answers to the requests the screen sends at start arrive through the main looper.
            long end = System.currentTimeMillis() + 300;
            // A fixed 300 ms window of about 30 idle-and-sleep rounds, not a wait for a condition;
            // answers that take longer are not checked.
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            // In finally so the handler is removed even when setup or an assertion throws, and the
            // next screen starts with no handler.
            RxJavaPlugins.getInstance().reset();
        }
        // The server's refusals are not faults of the screen; an unknown path (HTTP 404) is.
        for (Throwable e : errors) {
            // A BusinessException passes; any other error fails the test with the error as its
            // cause.
            if (!(e instanceof BusinessException)) {
                throw new AssertionError("fault handling an answer", e);
            }
        }
    }

    /** The intent each screen's callers start it with (see the startPage / new Intent calls in the app). */
    private Intent intentFor(String screen, Patient patient) throws Exception {
        // Filled by the cases that end in break; the cases that return build their own intent and
        // leave this bundle unused.
        Bundle b = new Bundle();
        switch (screen) {
            // Circle screens: every caller passes the viewer as "user".
            case "AddFocusActivity":
            case "CollectionActivity":
                b.putSerializable("user", patient);
                b.putInt("type", 1);
                b.putBoolean("other", false);
                break;
            case "MyPostActivity":
            case "MyCircleActivity":
            case "MyReplyActivity":
                b.putSerializable("user", patient);
                b.putBoolean("other", true);
                b.putString("otherDocId", "1");
                break;
            case "OtherCircleCenterActivity":
                b.putSerializable("user", patient);
                b.putString("beDoctorId", "1");
                break;
            case "AllCommentActivity":
            case "PostActivity":
            case "QzDetailActivity":
            case "CommentDetailActivity":
            case "EditEvaluationActivity":
                b.putSerializable("user", patient);
                // The first text post, first circle type and, below, a locally built comment all
                // go in, so each of these screens finds the key it reads; get(0) throws if the
                // server returns an empty list.
                b.putSerializable("textBbsBean",
                        fetch(circles.fetchTextPosts(params("userId", patient.userId, "pageNum", 1, "type", 1))).get(0));
                b.putSerializable("circleType", fetch(circles.fetchCircleTypes(
                        params("userId", patient.userId, "circle", 1))).get(0));
                b.putSerializable("circleCommentBean", comment());
                // The int is boxed to an Integer by putSerializable.
                b.putSerializable("type", 0);
                break;
            case "PostDetailActivity":
                b.putString("caId", "1");
                b.putSerializable("user", patient);
                break;
            case "EditIntroduceActivity":
            case "MoreQzActivity":
            case "MsgSettingActivity":
            case "MyCircleSettingActivity":
            case "QzProfileActivity":
                b.putSerializable("user", patient);
                break;
            case "HelpActivity":
                b.putSerializable("user", patient);
                b.putInt("refre", 14);
                break;
            case "EditContentActivity":
                // Empty text with a 5000-character limit.
                EditContentActivity.ContentBean content = new EditContentActivity.ContentBean();
                content.title = "正文";
                content.text = "";
                content.maxLength = 5000;
                b.putSerializable("CONTENT_BEAN", content);
                break;
            case "CircleWebActivity":
            case "WebActivity":
                // The page url points at the test server, so the web view loads from it.
                b.putSerializable("BUNDLE_SHARE", share("agreement", "用户协议"));
                break;
            case "YyxyWebActivity":
                b.putSerializable("bean", share("school", "云医学院"));
                break;
            // Patient app screens.
            case "CommentActivity":
                // The first order the server lists in state 4; its doctor id and order number are
                // turned into strings by concatenating with "".
                Order done = order(patient, 4);
                b.putString("BUNDLE_DoctorId", done.doctorId + "");
                b.putString("BUNDLE_ExperienceProject", "1");
                b.putString("BUNDLE_ORDERNUMBER", done.orderNumber + "");
                break;
            case "DoctorCommentListActivity":
                b.putString("BUNDLE_DOCTOR_ID", "1");
                break;
            case "PayActivity":
                // As BuyCouponActivity does for a coupon sold for Alipay only.
                BuyCouponOrder coupon = fetch(app.getBuyCouponOrder(params("buyCouponId", 3, "userId", patient.userId)));
                b.putString("BUNDLE_PAY_PROJECT", coupon.project);
                b.putString("BUNDLE_ORDER_NO", coupon.orderNumber);
                b.putBoolean("BUNDLE_IS_BUY_COUPON", true);
                b.putInt("BUNDLE_ONLY_WHO", 1);
                break;
            case "WebPayActivity":
                // A page on the test server stands in for a pay url, so the web view has something
                // local to load.
                b.putString("BUNDLE_PAY_URL", System.getProperty("server.url") + "h5/about");
                break;
            case "ConsultListActivity":
                // The single id of the first order in state 3.
                b.putInt("BUNDLE_SINGLEID", order(patient, 3).singleId);
                break;
            case "WaitPayOrderActivity":
                b.putInt("BUNDEL_STATE", 1);
                b.putSerializable("BUNDEL_ORDER", order(patient, 1));
                break;
            case "OrderPayingActivity":
                b.putSerializable("BUNDLE_ORDER", order(patient, 1));
                break;
            case "DoctorDetailActivity":
                b.putString("BUNDEL_DOCTOR_ID", "1");
                b.putInt("BUNDEL_TYPE_CONSULT", 272);
                break;
            case "MedicalDetailActivity":
                b.putString("BUNDEL_DOCTOR_ID", "1");
                b.putBoolean("BUNDLE_IS_RECONSULT", false);
                b.putBoolean("BUNDLE_IS_FROM_ME", false);
                break;
            case "MedicalListActivity":
                b.putBoolean("BUNDLE_IS_FROM_ME", true);
                break;
            case "WriteMedicalInfoActivity":
                b.putString("BUNDEL_DOCTOR_ID", "1");
                break;
            case "ConversationActivity":
                // The title query value stays percent-encoded, as a link carries it.
                return new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.obdavia.patient/conversation/private"
                        + "?targetId=doctor1&title=%E6%9D%8E%E6%98%8E"));
            case "ConversationListActivity":
                return new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.obdavia.patient/conversationlist"));
            case "SubConversationListActivtiy":
                return new Intent(Intent.ACTION_VIEW,
                        Uri.parse("rong://com.obdavia.patient/subconversationlist?type=private"));
            case "WXPayEntryActivity":
                // WeChat starts it with the answer to the PayReq the app sent.
                PayReq req = new PayReq();
                req.extData = "100001-2";
                WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "YOUR_WECHAT_APP_ID").sendReq(req);
                // getNextStartedActivity returns the activity the SDK started and removes it from
                // the queue.
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            case "ExpertConsultAdivceActivity":
            case "MyYyzzDetailActivity":
                b.putSerializable("BUNDLE_TYPE_MY_ORDER",
                        fetch(app.getMyYyzzOrders(params("userId", patient.userId))).get(0));
                break;
            case "ImproveMedicalInfoActivity":
                b.putSerializable("BUNDLE_MyYyzzOrder", fetch(app.getMyYyzzOrders(params("userId", patient.userId))).get(0));
                break;
            case "MyShiftConsultDetailActivity":
                b.putSerializable("BUNDLE_MY_SHIFT_CONSULT",
                        fetch(app.getMyShiftConsults(params("userId", patient.userId))).get(0));
                break;
            case "MyYyssDetailActivity":
                b.putSerializable("BUNDLE_TYPE_MY_YYSS", fetch(app.getMyYyss(params("userId", patient.userId))).get(0));
                break;
            case "OrderConsultDetailActivity":
                b.putSerializable("BUNDLE_ORDER_CONSULT", fetch(app.getOrderConsultList()).get(0));
                break;
            case "ReconsultActivity":
                b.putBoolean("BUNDLE_IS_RECONSULT", true);
                break;
            case "ShiftConsultHospitalActivity":
                // The key is present but holds null: containsKey is true with no hospital in it.
                b.putSerializable("BUNDLE_HOSPITAL", (ShiftConsultHospital) null);
                break;
            case "ShiftConsultServiceActivity":
                // An empty list, so the screen starts with no services.
                b.putSerializable("BUNDLE_SERVICES", new ArrayList<ShiftConsultService>());
                break;
            case "YyssActivity":
                b.putSerializable("BUNDLE_ORDERSS", fetch(app.getOrderSsList()).get(0));
                break;
            case "YyzzOrderDetailActivity":
                OrderConsult clinic = fetch(app.getOrderConsultList()).get(0);
                // Two requests: the first clinic of the list, then the first expert of that
                // clinic's detail.
                b.putSerializable("BUNDLE_EXPERT", fetch(app.getOrderConsultDetail(
                        params("userId", patient.userId, "activityId", clinic.activityId))).list.get(0));
                break;
            case "CouponActivity":
                b.putBoolean("BUNDLE_IS_FROM_ME", true);
                break;
            case "SysMsgDetailActivity":
                b.putInt("BUNDEL_NOTICE_ID", 1);
                break;
            case "ImagePrevWithDelActivity":
                File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "prev.png");
                // A real 8x8 PNG is written and closed before its path is used, so the preview has
                // a decodable file.
                try (FileOutputStream out = new FileOutputStream(image)) {
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                ImagePrevWithDelActivity.ImagePrevItem item = new ImagePrevWithDelActivity.ImagePrevItem();
                // Arrays.asList alone is fixed-size; copying it into an ArrayList gives a list
                // that can change.
                item.imagePaths = new ArrayList<>(Arrays.asList(image.getAbsolutePath()));
                item.showDelete = true;
                b.putSerializable("BUNDLE_IMGPREITEM", item);
                break;
            // An intent with no component; buildActivity fills in the class.
            default:
                // Screens their callers start without extras.
                return new Intent();
        }
        // putExtras copies the bundle's entries into the new intent.
        return new Intent().putExtras(b);
    }

    /**
     * The url is server.url followed by "h5/" and the page, e.g. "agreement" gives
     * ".../h5/agreement".
     */
    private static Share share(String page, String title) {
        Share share = new Share();
        share.title = title;
        share.url = System.getProperty("server.url") + "h5/" + page;
        return share;
    }

    /**
     * Built by hand with ids "1", every count "0" and empty nested lists rather than null ones.
     */
    private static CircleCommentBean comment() {
        CircleCommentBean comment = new CircleCommentBean();
        comment.commentsId = "1";
        comment.userId = "1";
        comment.content = "有用";
        comment.trueName = "张三";
        comment.mobile = "13800138000";
        comment.isAnonymous = "0";
        comment.isPraise = "0";
        comment.praise = "0";
        comment.replyAmount = "0";
        comment.creatTime = "2026-01-05 10:00:00";
        comment.commentsList = new ArrayList<>();
        comment.circleReplyList = new ArrayList<>();
        return comment;
    }

    /**
     * The first order the server lists for the seeded user in this state; get(0) throws if there
     * is none.
     */
    private Order order(Patient patient, int state) {
        return fetch(app.getOrderList(params("userId", patient.userId, "state", state))).get(0);
    }
}
