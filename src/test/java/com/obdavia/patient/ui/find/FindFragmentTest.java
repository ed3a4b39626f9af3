/*
 * Checks the find tab of the main screen: the home shortcut that switches to it, paged loading of
 * experts, drop-down filters for area, department and title that narrow the list step by step, a
 * keyword search, and how the doctor adapter shows prices. The first two tests share openMain,
 * which logs in and keeps the main activity in a field so they can tap its home and navigation
 * views.
 */
package com.obdavia.patient.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdavia.core.bean.Doctor;
import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.UiActions;
import com.obdavia.patient.adapter.find.DoctorAdapter;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The 发现 tab: doctors by role (专家 1, 医生 2), filtered by area, department, title and keyword. */
public class FindFragmentTest extends ServerTest {

    private MainActivity main;

    private FindFragment openMain() {
        logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return UiActions.find(main.getSupportFragmentManager(), FindFragment.class);
    }

    @Test
    public void askDoctorOnHomeOpensFindOnTheDoctorsTab() {
        FindFragment find = openMain();
        main.findViewById(R.id.it_ask_doc).performClick();
        assertFalse(find.isHidden());
        assertEquals(1, ((TabLayout) find.getView().findViewById(R.id.tl)).getSelectedTabPosition());
        // Tab position 1 is the doctors tab, and its list is expected to show the two doctors
        // named.
        UiActions.waitForNames((RecyclerView) find.getView().findViewById(R.id.rv_doctor), "赵磊,孙婷");
    }

    @Test
    public void expertsTenAPageThenFilteredByAreaDepartmentTitleAndKeyword() {
        View find = openMain().getView();
        main.findViewById(R.id.nav_find).performClick();
        RecyclerView doctors = (RecyclerView) find.findViewById(R.id.rv_doctor);
        // Ten rows come on the first load, one more after scrolling to the end, and nothing after
        // a second scroll, which only toasts that there is no more data: pages of ten, eleven
        // experts in all.
        UiActions.waitForRows(doctors, 10);
        UiActions.scrollToEnd(doctors);
        UiActions.waitForRows(doctors, 11);
        UiActions.scrollToEnd(doctors);
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());

        View menu = find.findViewById(R.id.dropDownMenu);
        UiActions.openMenu(menu, 0);
        RecyclerView districts = (RecyclerView) find.findViewById(R.id.rv_country);
        UiActions.waitForNames(districts, "芙蓉区,天心区,岳麓区");
        // Picking the first district narrows the eleven experts to four, and each later choice
        // narrows what is left.
        UiActions.touch(districts, 0, false);
        UiActions.waitForNames(doctors, "李明,刘洋,黄丽,徐涛");

        UiActions.openMenu(menu, 1);
        RecyclerView departments = (RecyclerView) find.findViewById(R.id.rv_department);
        UiActions.waitForNames(departments, "全部,内科,外科,儿科");
        // Department picking has two levels: the main department at index 1 opens its sub-list,
        // and the sub-department pick is what narrows the doctors from four to three.
        UiActions.touch(departments, 1, false);
        RecyclerView subDepartments = (RecyclerView) find.findViewById(R.id.rv_department_sub);
        UiActions.waitForNames(subDepartments, "心血管内科,消化内科,呼吸内科");
        UiActions.touch(subDepartments, 0, false);
        UiActions.waitForNames(doctors, "李明,黄丽,徐涛");

        UiActions.openMenu(menu, 2);
        RecyclerView titles = (RecyclerView) find.findViewById(R.id.rv_position);
        UiActions.waitForNames(titles, "全部,主任医师,副主任医师,主治医师,住院医师");
        // Counting 全部 at 0, index 3 in the title list is 主治医师, which leaves one doctor, and the
        // menu tab labels then name all three choices.
        UiActions.touch(titles, 3, false);
        UiActions.waitForNames(doctors, "徐涛");
        assertEquals("芙蓉区|心血管内科|主治医师|", UiActions.menuTabs(menu));

        // the keyword looks among all the experts
        ((EditText) find.findViewById(R.id.et_search)).setText("心律");
        // Tapping the wrapper runs the search for the typed text.
        find.findViewById(R.id.ll_wrapper).performClick();
        UiActions.waitForNames(doctors, "王芳");
    }

    /** A doctor with no original (struck-through) price still shows his price, for a consult (1) and a revisit (2). */
    @Test
    public void doctorWithoutAnOriginalPriceShowsHisOwn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Doctor doctor = new Doctor();
        doctor.setDirectPrice("30");
        doctor.setVisitPrice("25");
        for (int mode = 1; mode <= 2; mode++) {
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            // A bare Activity hosts the list, so the adapter is tested without the fragment or the
            // server, and the third argument selects which price is shown.
            list.setAdapter(new DoctorAdapter(Collections.singletonList(doctor), activity, mode));
            View row = UiActions.row(list, 0);
            // The prices are set as the strings 30 and 25 and are expected as 30.0 and 25.0, with
            // one decimal. The struck-through view stays gone because no such price was set.
            assertEquals(mode == 1 ? "30.0元/次" : "25.0元/次",
                    ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
            assertEquals(View.GONE, row.findViewById(R.id.tv_yj).getVisibility());
        }
    }
}
