package com.obdavia.patient.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.obdavia.patient.MainActivity;
import com.obdavia.patient.R;
import com.obdavia.patient.ServerTest;
import com.obdavia.patient.UiActions;
import com.obdavia.patient.ui.index.Views;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The 发现 tab: doctors by role (专家 1, 医生 2), filtered by area, department, title and keyword. */
public class FindFragmentTest extends ServerTest {

    private MainActivity main;

    private FindFragment openMain() {
        logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Views.find(main.getSupportFragmentManager(), FindFragment.class);
    }

    @Test
    public void askDoctorOnHomeOpensFindOnTheDoctorsTab() {
        FindFragment find = openMain();
        main.findViewById(R.id.it_ask_doc).performClick();
        assertFalse(find.isHidden());
        assertEquals(1, ((TabLayout) find.getView().findViewById(R.id.tl)).getSelectedTabPosition());
        waitFor(Views.shows((RecyclerView) find.getView().findViewById(R.id.rv_doctor), "赵磊,孙婷"));
    }

    @Test
    public void expertsTenAPageThenFilteredByAreaDepartmentTitleAndKeyword() {
        View find = openMain().getView();
        main.findViewById(R.id.nav_find).performClick();
        RecyclerView doctors = (RecyclerView) find.findViewById(R.id.rv_doctor);
        waitFor(Views.rows(doctors, 10));
        Views.scrollToEnd(doctors);
        waitFor(Views.rows(doctors, 11));
        Views.scrollToEnd(doctors);
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());

        View menu = find.findViewById(R.id.dropDownMenu);
        Views.openMenu(menu, 0);
        RecyclerView districts = (RecyclerView) find.findViewById(R.id.rv_country);
        waitFor(Views.shows(districts, "芙蓉区,天心区,岳麓区"));
        UiActions.touch(districts, 0, false);
        waitFor(Views.shows(doctors, "李明,刘洋,黄丽,徐涛"));

        Views.openMenu(menu, 1);
        RecyclerView departments = (RecyclerView) find.findViewById(R.id.rv_department);
        waitFor(Views.shows(departments, "全部,内科,外科,儿科"));
        UiActions.touch(departments, 1, false);
        RecyclerView subDepartments = (RecyclerView) find.findViewById(R.id.rv_department_sub);
        waitFor(Views.shows(subDepartments, "心血管内科,消化内科,呼吸内科"));
        UiActions.touch(subDepartments, 0, false);
        waitFor(Views.shows(doctors, "李明,黄丽,徐涛"));

        Views.openMenu(menu, 2);
        RecyclerView titles = (RecyclerView) find.findViewById(R.id.rv_position);
        waitFor(Views.shows(titles, "全部,主任医师,副主任医师,主治医师,住院医师"));
        UiActions.touch(titles, 3, false);
        waitFor(Views.shows(doctors, "徐涛"));
        assertEquals("芙蓉区|心血管内科|主治医师|", Views.menuTabs(menu));

        // the keyword looks among all the experts
        ((EditText) find.findViewById(R.id.et_search)).setText("心律");
        find.findViewById(R.id.ll_wrapper).performClick();
        waitFor(Views.shows(doctors, "王芳"));
    }
}
