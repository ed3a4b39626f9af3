/*
 * Drives the doctor detail screen under Robolectric against the test server: each test logs in,
 * opens the screen through open with a doctor id and a consult type, and reads its views once
 * loaded. The type decides which price and button label appear. The friend-request test reopens
 * the screen and builds a second activity to check that the request was kept, and the chat test
 * follows the started intent into the conversation screen.
 */
package com.obdavia.patient.ui.find;

import static com.obdavia.patient.UiActions.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.UiActions;
import com.obdavia.patient.ui.im.ConversationActivity;
import com.obdavia.patient.ui.index.NewDoctorActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A doctor's detail, opened from a list with the doctor's id and the kind of consultation. */
public class DoctorDetailActivityTest extends ServerTest {

    /**
     * Builds the activity through its full lifecycle from an intent carrying both extras under
     * their keys as spelled. The condition handed to waitFor is that the name view has text, so
     * callers read loaded data rather than empty views.
     */
    private DoctorDetailActivity open(String doctorId, int consultType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity.class)
                .putExtra("BUNDEL_DOCTOR_ID", doctorId).putExtra("BUNDEL_TYPE_CONSULT", consultType);
        final DoctorDetailActivity detail = Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.tv_name)).length() > 0;
            }
        });
        return detail;
    }

    @Test
    public void profileCertificationAndPriceByConsultType() {
        logIn();
        // For doctor 1, type 272 gives the 问诊 label with 30元/次, and type 273 below gives 复诊 with
        // 25元/次, so the price and the button label follow the type, not the doctor.
        DoctorDetailActivity detail = open("1", 272);
        assertEquals("李明", text(detail, R.id.tv_name));
        assertEquals("已认证", text(detail, R.id.tv_renzheng));
        assertEquals("主任医师|湘雅医院|心血管内科|", text(detail, R.id.tv_position) + "|" + text(detail, R.id.tv_hospital)
                + "|" + text(detail, R.id.tv_department) + "|");
        assertEquals("问诊:30元/次", text(detail, R.id.tv_type_zd) + text(detail, R.id.tv_price));
        assertEquals("发起问诊", text(detail, R.id.bt_consult));

        detail = open("1", 273);
        assertEquals("复诊:25元/次", text(detail, R.id.tv_type_zd) + text(detail, R.id.tv_price));
        assertEquals("发起复诊", text(detail, R.id.bt_consult));

        // a doctor not certified yet, reached from 我的医生 (type 0x110)
        detail = open("14", 0x110);
        assertEquals("胡军", text(detail, R.id.tv_name));
        assertEquals("未认证", text(detail, R.id.tv_renzheng));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_add_friend).getVisibility());
    }

    @Test
    public void friendRequestIsRecordedAndTheSuccessMessageShows() {
        logIn();
        DoctorDetailActivity detail = open("2", 272);
        detail.findViewById(R.id.btn_add_friend).performClick();
        waitForToast("好友请求已发送，请等待医生确认");
        // Sending the request closes the screen, so the check below needs a fresh instance.
        assertTrue(detail.isFinishing());

        // asked once: the button is gone; the request waits among the new doctors
        detail = open("2", 272);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_add_friend).getVisibility());
        // The new-doctors list is built after the request, and five rows are awaited because the
        // requested doctor, with the pending label, is expected in the fifth row, index 4.
        RecyclerView requests = (RecyclerView) Robolectric.buildActivity(NewDoctorActivity.class).setup().get()
                .findViewById(R.id.rv);
        UiActions.waitForRows(requests, 5);
        assertTrue(UiActions.texts(UiActions.row(requests, 4)).startsWith("王芳|湘雅二医院|心血管内科|请求中..|"));
    }

    @Test
    public void chatOpensTheConversationTitledWithTheDoctorsName() {
        logIn();
        DoctorDetailActivity detail = open("1", 272);
        detail.findViewById(R.id.bt_chat).performClick();
        // The started intent is taken from the shadow and resolved through the package manager to
        // check its target, then used to build the conversation screen by hand.
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(chat, 0).activityInfo.name);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        assertEquals("李明", ((TextView) conversation.findViewById(R.id.tb_title)).getText().toString());
        // For doctor id 1 the target is doctor1, carried as a query parameter of the intent's data
        // URI.
        assertEquals("doctor1", chat.getData().getQueryParameter("targetId"));
    }
}
