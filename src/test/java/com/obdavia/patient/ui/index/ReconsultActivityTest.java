/*
 * Checks the two doctor lists that ReconsultActivity shows from the home screen. The
 * famous-doctors list narrows by district, then department and sub-department, then a keyword. The
 * revisit list loads ten doctors a page until the end toast, shows revisit prices, and opens a
 * doctor's detail with the doctor id and a consult type. openHome logs in, keeps the MainActivity
 * in main, and returns the home fragment's view.
 */
package com.obdavia.patient.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.UiActions;
import com.obdavia.patient.ui.find.DoctorDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 直联名医 (famous doctors) and 复诊 (revisit doctors), opened from 首页. */
public class ReconsultActivityTest extends ServerTest {

    /**
     * Set by openHome, so each test uses the MainActivity it built.
     */
    private MainActivity main;

    private View openHome() {
        logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return UiActions.find(main.getSupportFragmentManager(), IndexFragment.class).getView();
    }

    @Test
    public void famousDoctorsFilteredByAreaDepartmentAndKeyword() {
        View home = openHome();
        // Waiting for vp1 to load two pages makes sure the home screen is filled before its
        // entries are tapped.
        UiActions.waitForPages((ViewPager) home.findViewById(R.id.vp1), 2);
        home.findViewById(R.id.zl_recom_doc).performClick();
        ReconsultActivity famous = UiActions.next(ReconsultActivity.class);
        assertEquals("直联名医", ((TextView) famous.findViewById(R.id.tb_title)).getText().toString());
        RecyclerView doctors = (RecyclerView) famous.findViewById(R.id.rv_doctor);
        // Without filters, five famous doctors are listed.
        UiActions.waitForNames(doctors, "李明,王芳,陈静,吴敏,马超");

        View menu = famous.findViewById(R.id.dropDownMenu);
        // Menu 0 is the district filter; picking row 2, 岳麓区, leaves three doctors.
        UiActions.openMenu(menu, 0);
        RecyclerView districts = (RecyclerView) famous.findViewById(R.id.rv_country);
        UiActions.waitForNames(districts, "芙蓉区,天心区,岳麓区");
        UiActions.touch(districts, 2, false);
        UiActions.waitForNames(doctors, "陈静,吴敏,马超");
        UiActions.openMenu(menu, 1);
        RecyclerView departments = (RecyclerView) famous.findViewById(R.id.rv_department);
        UiActions.waitForRows(departments, 4);
        // Department row 1 fills the sub-department list; sub row 1, 消化内科, leaves only 陈静.
        UiActions.touch(departments, 1, false);
        RecyclerView subDepartments = (RecyclerView) famous.findViewById(R.id.rv_department_sub);
        UiActions.waitForNames(subDepartments, "心血管内科,消化内科,呼吸内科");
        UiActions.touch(subDepartments, 1, false);
        UiActions.waitForNames(doctors, "陈静");
        // Chosen values replace the menu titles, while the untouched third menu still reads 职称.
        assertEquals("岳麓区|消化内科|职称|", UiActions.menuTabs(menu));

        ((EditText) famous.findViewById(R.id.et_search)).setText("关节");
        // Tapping the wrapper by the search field runs the keyword search; 关节 gives only 马超.
        famous.findViewById(R.id.ll_wrapper).performClick();
        UiActions.waitForNames(doctors, "马超");
    }

    @Test
    public void revisitDoctorsTenAPagePricedForARevisit() {
        openHome().findViewById(R.id.it_re_consult).performClick();
        ReconsultActivity revisit = UiActions.next(ReconsultActivity.class);
        assertEquals("复诊", ((TextView) revisit.findViewById(R.id.tb_title)).getText().toString());
        RecyclerView doctors = (RecyclerView) revisit.findViewById(R.id.rv_doctor);
        UiActions.waitForRows(doctors, 10);
        UiActions.scrollToEnd(doctors);
        // Thirteen rows means the second page brought three after the first ten.
        UiActions.waitForRows(doctors, 13);
        assertEquals("李明,王芳,刘洋,陈静,杨帆,赵磊,黄丽,周强,吴敏,徐涛,孙婷,马超,朱琳", UiActions.names(doctors));
        UiActions.scrollToEnd(doctors);
        // A further scroll finds nothing more and shows the end toast.
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());

        // A row shows the revisit price with a second price in parentheses, then the 发起复诊 button.
        assertTrue(UiActions.texts(UiActions.row(doctors, 0)).contains("复诊:|25.0元/次|(40.0元/次)|发起复诊|"));
        UiActions.row(doctors, 0).performClick();
        Intent detail = UiActions.started(DoctorDetailActivity.class);
        assertEquals("1", detail.getStringExtra("BUNDEL_DOCTOR_ID"));
        // The doctor id goes as the string "1" and the consult type as 273, both under keys
        // spelled BUNDEL_.
        assertEquals(273, detail.getIntExtra("BUNDEL_TYPE_CONSULT", 0));
    }
}
