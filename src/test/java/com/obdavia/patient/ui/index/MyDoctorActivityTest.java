/*
 * Covers 我的医生 as opened from the home screen. openMyDoctors logs in, taps the home item and
 * rebuilds the started MyDoctorActivity in a controller, so a test can pause and resume it. One
 * test long-presses a doctor and unbinds them. The other opens 新的医生, accepts one request and
 * rejects another, then resumes the list and finds the accepted doctor there.
 */
package com.obdavia.patient.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.UiActions;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 我的医生 from 首页: the doctor friends, unbinding one, and answering the doctors' friend requests. */
public class MyDoctorActivityTest extends ServerTest {

    private ActivityController<MyDoctorActivity> openMyDoctors() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.it_my_doctor).performClick();
        // The intent MainActivity started is handed to the new controller, so the screen gets the
        // same extras. The controller is returned so the caller can pause and resume it.
        return Robolectric.buildActivity(MyDoctorActivity.class, UiActions.started(MyDoctorActivity.class)).setup();
    }

    /** The row of the doctor of this name. */
    private static View rowOf(RecyclerView list, String name) {
        // rowWith gives the index of the row naming the doctor, and row turns it into that row's
        // view.
        return UiActions.row(list, UiActions.rowWith(list, name));
    }

    @Test
    public void longPressUnbindsADoctorWhoIsThenGone() {
        MyDoctorActivity screen = openMyDoctors().get();
        RecyclerView doctors = (RecyclerView) screen.findViewById(R.id.rv);
        UiActions.waitForRow(doctors, "刘洋");
        // Waiting for the refresh to finish keeps the order check below from reading a half-loaded
        // list.
        UiActions.waitForLoaded((SwipeRefreshLayout) screen.findViewById(R.id.srl));
        // the first row leads to 新的医生
        assertTrue(UiActions.names(doctors).startsWith("新的医生,李明,刘洋"));
        rowOf(doctors, "刘洋").performLongClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The first choice of the long-press dialog names the doctor.
        assertEquals("解除与刘洋医生的好友关系", choices.getAdapter().getItem(0));
        UiActions.choose(0);
        waitForToast("已解除好友关系");
        // The false argument waits for the row to disappear, not appear.
        UiActions.waitForRow(doctors, "刘洋", false);
        assertTrue(UiActions.names(doctors).startsWith("新的医生,李明"));
    }

    @Test
    public void acceptOrRejectADoctorsRequestThenTheListReloads() {
        ActivityController<MyDoctorActivity> myDoctors = openMyDoctors();
        RecyclerView doctors = (RecyclerView) myDoctors.get().findViewById(R.id.rv);
        UiActions.waitForRow(doctors, "李明");
        UiActions.row(doctors, 0).findViewById(R.id.zl_new_doc).performClick();
        // Pausing here, and resuming at the end, stands for leaving the screen for 新的医生 and coming
        // back.
        myDoctors.pause();
        NewDoctorActivity newDoctors = UiActions.next(NewDoctorActivity.class);
        final RecyclerView requests = (RecyclerView) newDoctors.findViewById(R.id.rv);
        UiActions.waitForRow(requests, "陈静");
        // A request the doctor already added shows 对方已添加. A pending one shows the 接受 and 拒绝
        // buttons instead.
        assertTrue(UiActions.texts(rowOf(requests, "李明")).startsWith("李明|湘雅医院|心血管内科|对方已添加|"));
        assertTrue(UiActions.texts(rowOf(requests, "陈静")).startsWith("陈静|湘雅三医院|消化内科|接受|拒绝|"));

        rowOf(requests, "陈静").findViewById(R.id.tv_accept).performClick();
        waitForToast("已添加为好友");
        rowOf(requests, "杨帆").findViewById(R.id.tv_reject).performClick();
        waitForToast("已拒绝");
        // The rows change to 我已添加 and 我已拒绝 only after the server answers, so both are polled
        // together.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UiActions.texts(rowOf(requests, "陈静")).contains("|我已添加|")
                        && UiActions.texts(rowOf(requests, "杨帆")).contains("|我已拒绝|");
            }
        });

        // back on 我的医生, the accepted doctor is a friend
        newDoctors.finish();
        myDoctors.resume();
        // The accepted doctor appearing after resume shows the list was reloaded from the server.
        UiActions.waitForRow(doctors, "陈静");
    }
}
