/*
 * Drives the core repositories and presenters against the server that ServerTest runs, without any
 * screen. await subscribes to an Observable and returns {data, error} once either one is set. The
 * tests cover four cases: a login and an expired token reported through EventBus, doctor paging,
 * area data cached by a version flag, and the register challenge exchange.
 */
package com.obdavia.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obdavia.core.bean.Area;
import com.obdavia.core.bean.Base64;
import com.obdavia.core.bean.DbVersion;
import com.obdavia.core.bean.Department;
import com.obdavia.core.bean.Doctor;
import com.obdavia.core.bean.EncryptRegisterBean;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.Position;
import com.obdavia.core.bean.RSAEncrypt;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.network.BusinessException;
import com.obdavia.core.network.LoginExpiredException;
import com.obdavia.core.presenter3.RegionDepartmentPresenter;
import com.obdavia.core.view.order.AreaListView;
import com.obdavia.patient.ServerTest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import rx.Observable;
import rx.Subscriber;

/** The core layer against the server: repositories, presenters and BaseSubscriber as the screens use them. */
public class RepositoriesTest extends ServerTest {

    /**
     * Set only while this test is registered on the default EventBus, and the login test waits for
     * it.
     */
    private LoginExpiredException posted;

    @Subscribe
    public void onEvent(LoginExpiredException e) {
        // Keeps the exception that was posted, so the wait can see that the expiry was reported.
        posted = e;
    }

    /** Subscribes and waits for the end: {data, error}; data is "completed" when nothing was emitted. */
    private static Object[] await(Observable<?> observable) {
        // Slot 0 holds the last value emitted, or "completed"; slot 1 holds the error. It is an
        // array because the anonymous subscriber can only change a final reference.
        final Object[] result = new Object[2];
        observable.subscribe(new Subscriber<Object>() {
            @Override
            public void onNext(Object data) {
                result[0] = data;
            }

            @Override
            public void onCompleted() {
                // An observable that completes without emitting still has to end the wait. The
                // "completed" marker does this, and the register test asserts it.
                if (result[0] == null) {
                    result[0] = "completed";
                }
            }

            @Override
            public void onError(Throwable e) {
                result[1] = e;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null || result[1] != null;
            }
        });
        return result;
    }

    @Test
    public void loginGivesPatientAndTokenAndASecondLoginExpiresTheFirst() {
        // A wrong password ends in an error: a BusinessException whose info is 密码错误.
        Object[] wrong = await(new AppRepository().getPatient(params("loginName", MOBILE, "password", "654321", "mobileType", 2)));
        assertEquals("密码错误", ((BusinessException) wrong[1]).getInfo());

        Patient first = logIn();
        assertEquals(MOBILE, first.mobile);
        assertNotNull(first.token);
        // A second login with the same credentials gives a different token, and this is what makes
        // the first token expire.
        Patient second = (Patient) await(new AppRepository().getPatient(params("loginName", MOBILE, "password", PASSWORD, "mobileType", 2)))[0];
        assertFalse(first.token.equals(second.token));

        // The cache still holds the first token: the server answers "1000", BaseSubscriber shows and posts it.
        EventBus.getDefault().register(this);
        final String[] shown = new String[1];
        new DoctorRepository().fetchDoctors(params("pageNum", 1)).subscribe(new BaseSubscriber<ArrayList<Doctor>>() {
            @Override
            protected void handleData(ArrayList<Doctor> data) {
            }

            @Override
            protected void showError(String message) {
                shown[0] = message;
            }
        });
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return posted != null;
                }
            });
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("登陆过期,请重新登陆", shown[0]);
    }

    @Test
    public void doctorsOfADepartmentComeTenAPage() {
        List<String> internal = Arrays.asList("心血管内科", "消化内科", "呼吸内科");
        @SuppressWarnings("unchecked")
        List<Doctor> page1 = (List<Doctor>) await(new DoctorRepository().fetchDoctors(params("departmentsId", 2, "pageNum", 1)))[0];
        @SuppressWarnings("unchecked")
        List<Doctor> page2 = (List<Doctor>) await(new DoctorRepository().fetchDoctors(params("departmentsId", 2, "pageNum", 2)))[0];
        assertEquals(10, page1.size());
        assertEquals(1, page2.size());
        List<Doctor> all = new ArrayList<>(page1);
        all.addAll(page2);
        for (Doctor doctor : all) {
            // The department name is also the failure message, so a stray doctor is named in the
            // report.
            assertTrue(doctor.getDepartmentsName(), internal.contains(doctor.getDepartmentsName()));
        }
    }

    @Test
    public void areasFetchedOnceAreReadFromTheDatabaseWhileCurrent() {
        final List<List<Area>> shownAreas = new ArrayList<>();
        final List<List<Area>> shownCities = new ArrayList<>();
        AreaListView view = new AreaListView() {
            @Override
            public void showAreas(List<Area> data) {
                shownAreas.add(data);
            }

            @Override
            public void showAreaOptions(List<Area> data) {
                shownCities.add(data);
            }

            @Override
            public void showCities(List<Area> data) {
            }

            @Override
            public void showDepartments(List<Department> data) {
            }

            @Override
            public void showPositions(List<Position> data) {
            }

            @Override
            public void showSubDepartments(List<Department> data) {
            }

            @Override
            public void showError(String message) {
            }
        };
        DbVersionRepository versions = new DbVersionRepository();
        // Stores the entry that loadDbVersionById(1) reads later, marked as needing an update.
        // This makes the first load ask the server, and afterwards the flag is cleared.
        versions.saveDbVersions(Arrays.asList(new DbVersion(null, 1, 1, true)));
        RegionDepartmentPresenter presenter = new RegionDepartmentPresenter(view);

        presenter.loadAreaData(1, 0);
        // Right after the call nothing has been shown yet, so the first load does not answer at
        // once.
        assertTrue(shownAreas.isEmpty());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shownAreas.isEmpty();
            }
        });
        // The list starts with 全部 before the first province, and the province options hold 2
        // entries.
        assertEquals("全部", shownAreas.get(0).get(0).getAreaName());
        assertEquals("湖南省", shownAreas.get(0).get(1).getAreaName());
        assertEquals(2, shownCities.get(0).size());
        assertFalse(versions.loadDbVersionById(1).getNeedUpdate());

        // Now current: answered from the database at once, without waiting for the server.
        presenter.loadAreaData(1, 0);
        // The second load shows its data during the call itself, so there are already two results
        // without any wait.
        assertEquals(2, shownAreas.size());
        assertEquals(Arrays.asList("全部", "湖南省"), Arrays.asList(shownAreas.get(1).get(0).getAreaName(),
                shownAreas.get(1).get(1).getAreaName()));
        assertEquals("长沙市", shownCities.get(1).get(0).getAreaName());
    }

    @Test
    public void theRegisterExchangeIsAcceptedWithTheRightAnswerOnly() throws Exception {
        // A new uuid on each run ties the challenge to this exchange.
        String uuid = UUID.randomUUID().toString();
        EncryptRegisterBean challenge = (EncryptRegisterBean) await(new AppRepository().encryptRegister(params("identifying", uuid)))[0];
        // The challenge is decrypted with the public key held in RSAEncrypt.PUBLIC_KEY.
        byte[] decrypted = RSAEncrypt.decrypt(RSAEncrypt.loadPublicKeyByStr(RSAEncrypt.PUBLIC_KEY), Base64.decode(challenge.identifying));
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        for (byte b : decrypted) {
            // Java bytes are signed, so this keeps only 2 to 127. It drops 0, 1 and every byte of
            // 0x80 or above, and the rest forms the answer string.
            if (b > 1) {
                answer.write(b);
            }
        }
        String mobile = "13900139000";
        Object[] sent = await(new AppRepository().fetchPatientInfo(params("mobile", mobile, "identifying", uuid,
                "encrypted", new String(answer.toByteArray()))));
        // A send that succeeds emits nothing, so await reports "completed".
        assertEquals("completed", sent[0]);
        assertEquals("验证码已发送", BaseSubscriber.pendingMessage);
        assertNotNull(server.lastSmsCode(mobile));
        // pendingMessage is static and would otherwise carry over into later code.
        BaseSubscriber.pendingMessage = "";

        String other = UUID.randomUUID().toString();
        await(new AppRepository().encryptRegister(params("identifying", other)));
        // A challenge is issued for the other uuid, but the answer is wrong, so it is refused.
        Object[] refused = await(new AppRepository().fetchPatientInfo(params("mobile", "13900139001", "identifying", other,
                "encrypted", "wrong")));
        assertEquals("验证失败，请重新获取验证码", ((BusinessException) refused[1]).getInfo());
    }
}
