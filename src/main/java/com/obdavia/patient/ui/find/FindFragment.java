/*
 * Hosts the doctor-finding screen: two role tabs, a search box, and a three-tab drop-down of area,
 * department and title filters over one embedded FindTypeDocFragment. Every choice is broadcast on
 * EventBus instead of being passed to the list. Filter lists are requested from
 * RegionDepartmentPresenter when a menu tab opens, and they return through the AreaListView
 * callbacks, which set the highlight from stored indexes and refill the adapters' lists in place.
 * The area and department menus keep two sets of indexes, the pick in progress and the last
 * completed pick, and copy the first into the second only when a choice completes.
 */
package com.obdavia.patient.ui.find;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavia.core.bean.Area;
import com.obdavia.core.bean.Department;
import com.obdavia.core.bean.Position;
import com.obdavia.core.presenter3.RegionDepartmentPresenter;
import com.obdavia.core.view.order.AreaListView;
import com.obdavia.patient.R;
import com.obdavia.patient.adapter.find.AreaAdapter;
import com.obdavia.patient.adapter.find.DepartmentAdapter;
import com.obdavia.patient.adapter.find.PositionAdapter;
import com.obdavia.patient.eventbus.AreaEvent;
import com.obdavia.patient.eventbus.DepartmentEvent;
import com.obdavia.patient.eventbus.DocTabChangEvent;
import com.obdavia.patient.eventbus.DoctorRole;
import com.obdavia.patient.eventbus.PositionEvent;
import com.obdavia.patient.eventbus.SearchEvent;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.widget.DropDownMenu;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * desc: 发现 — doctors by role (专家/医生 tabs), filtered by search text, area, department and
 * positional title. The list is one FindTypeDocFragment; the tabs and filters reach it as
 * DoctorRole, SearchEvent, AreaEvent, DepartmentEvent and PositionEvent. A DocTabChangEvent picks
 * the tab. The filter panels work as in ReconsultActivity.
 */
public class FindFragment extends AppFragment implements AreaListView {
    /**
     * Index i must line up with roles[i].
     */
    private static final String[] roleTitles = new String[]{"专家", "医生"};
    /**
     * doctorRole sent for each tab, in tab order.
     */
    private static final int[] roles = new int[]{1, 2};
    /**
     * The department and title handlers write back the same literals 科室 and 职称 when the 全部 row is
     * picked.
     */
    private static final String[] tabTitles = new String[]{"位置", "科室", "职称"};

    private TabLayout tabLayout;
    private DropDownMenu dropDownMenu;
    private EditText searchEdit;
    private LinearLayout searchWrapper;
    private LayoutInflater inflater;
    /**
     * Created in onCreate and detached in onDestroy; its results arrive in the show methods below.
     */
    private RegionDepartmentPresenter presenter;

    private ZRecyclerView provinceRecycler;
    private ZRecyclerView cityRecycler;
    private ZRecyclerView countryRecycler;
    private AreaAdapter provinceAdapter;
    private AreaAdapter cityAdapter;
    private AreaAdapter countryAdapter;
    /**
     * These lists are the adapters' own, so fill mutates them in place and never reassigns them.
     */
    private List<Area> provinces;
    private List<Area> cities;
    private List<Area> countries;

    /**
     * Picks in progress while the area menu is open, and the last completed pick, which is
     * highlighted when the lists reload while areaConfirmed is set.
     */
    private int selectedProvinceIndex;
    private int selectedCityIndex;
    private int selectedCountryIndex;
    private int savedProvinceIndex;
    private int savedCityIndex;
    private int savedCountryIndex;
    /**
     * Set when an area choice completes or the area menu opens, and cleared by a province or city
     * tap; showAreaOptions and showCities use it to choose between saved and in-progress indexes.
     */
    private boolean areaConfirmed;

    private ZRecyclerView departmentRecycler;
    private ZRecyclerView subDepartmentRecycler;
    private DepartmentAdapter departmentAdapter;
    private DepartmentAdapter subDepartmentAdapter;
    private List<Department> departments;
    private List<Department> subDepartments;
    /**
     * Department indexes follow the same in-progress and saved pattern as the area ones, but
     * without a confirmed flag.
     */
    private int selectedDepartmentIndex;
    private int selectedSubDepartmentIndex;
    private int savedDepartmentIndex;
    private int savedSubDepartmentIndex;

    private ZRecyclerView positionRecycler;
    private PositionAdapter positionAdapter;
    private List<Position> positions;
    /**
     * Only one index: a title choice completes in a single tap, so no saved copy is kept.
     */
    private int selectedPositionIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RegionDepartmentPresenter(this);
        // Registration lasts from onCreate to onDestroy, longer than the view.
        EventBus.getDefault().register(this);
    }

    /**
     * Posted by MainActivity after the index page asked for experts (0) or doctors (1).
     */
    @Subscribe
    public void onEvent(DocTabChangEvent event) {
        // getTabAt gives null for a position outside the two tabs, so such an event is ignored;
        // selecting a different tab fires the listener below, which posts the matching DoctorRole.
        TabLayout.Tab tab = tabLayout.getTabAt(event.getPosition());
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built from the host activity; initMenu reuses it for every panel and for the content
        // view.
        inflater = LayoutInflater.from(activity);

        tabLayout = (TabLayout) view.findViewById(R.id.tl);
        dropDownMenu = (DropDownMenu) view.findViewById(R.id.dropDownMenu);
        searchEdit = (EditText) view.findViewById(R.id.et_search);
        searchWrapper = (LinearLayout) view.findViewById(R.id.ll_wrapper);

        // The tabs are added before the listener is attached, so the automatic selection of the
        // first tab posts no DoctorRole.
        for (String title : roleTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 sends role 1 and tab 1 sends role 2.
                EventBus.getDefault().post(new DoctorRole(roles[tab.getPosition()]));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The search button and the IME search action start a search; typing only keeps the text.
        searchWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SearchEvent(searchEdit.getText().toString(), true));
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    EventBus.getDefault().post(new SearchEvent(searchEdit.getText().toString(), true));
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit posts the current text with startSearch false; an emptied box posts
                // null instead of an empty string.
                EventBus.getDefault().post(new SearchEvent(s.length() == 0 ? null : s.toString(), false));
            }
        });

        // Runs after the views are found, because initMenu uses dropDownMenu and the inflater.
        initMenu();
    }

    private void initMenu() {
        // Panels are added in tabTitles order: area, department, title.
        List<View> menuViews = new ArrayList<>();

        /*地区*/
        View areaView = inflater.inflate(R.layout.view_find_area, null);
        provinceRecycler = (ZRecyclerView) areaView.findViewById(R.id.rv_province);
        cityRecycler = (ZRecyclerView) areaView.findViewById(R.id.rv_city);
        countryRecycler = (ZRecyclerView) areaView.findViewById(R.id.rv_country);
        provinceRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        cityRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        countryRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The lists start empty; the presenter's results fill them when a menu tab opens.
        provinces = new ArrayList<>();
        cities = new ArrayList<>();
        countries = new ArrayList<>();
        provinceAdapter = new AreaAdapter(provinces, activity);
        cityAdapter = new AreaAdapter(cities, activity);
        countryAdapter = new AreaAdapter(countries, activity);
        provinceRecycler.setAdapter(provinceAdapter);
        cityRecycler.setAdapter(cityAdapter);
        countryRecycler.setAdapter(countryAdapter);

        provinceRecycler.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // A province tap is provisional; the choice completes only with a district, or
                // with a city that has no children.
                areaConfirmed = false;
                // The layout position is the index into provinces, because fill keeps the adapter
                // list and the shown rows in step.
                selectedProvinceIndex = vh.getLayoutPosition();
                // The city and district picks restart at row 0, matching the districts loaded
                // below for getFirstChildArea.
                selectedCityIndex = 0;
                selectedCountryIndex = 0;
                Area province = provinces.get(selectedProvinceIndex);
                for (int i = 0; i < provinces.size(); i++) {
                    // Every row is rewritten, so the old highlight clears; each row gets its own
                    // notifyItemChanged.
                    provinces.get(i).setIsSelcted(i == selectedProvinceIndex);
                    provinceAdapter.notifyItemChanged(i);
                }
                // Cities of the tapped province load, then the districts of its first city, in
                // line with selectedCityIndex 0.
                presenter.loadSubAreas(province);
                presenter.loadThirdAreas(presenter.getFirstChildArea(province));
            }
        });
        cityRecycler.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                areaConfirmed = false;
                // Unconfirmed again, so showCities highlights the in-progress district index,
                // reset to 0 on the next line.
                selectedCityIndex = vh.getLayoutPosition();
                selectedCountryIndex = 0;
                Area city = cities.get(selectedCityIndex);
                for (int i = 0; i < cities.size(); i++) {
                    cities.get(i).setIsSelcted(i == selectedCityIndex);
                    cityAdapter.notifyItemChanged(i);
                }
                presenter.loadThirdAreas(city);
                // A city without districts is a complete choice.
                if (presenter.hasNoChildArea(city)) {
                    onAreaPicked(city);
                }
            }
        });
        countryRecycler.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // A district tap always completes the choice, keeping the province and city
                // indexes as picked.
                selectedCountryIndex = vh.getLayoutPosition();
                onAreaPicked(countries.get(selectedCountryIndex));
            }
        });
        menuViews.add(areaView);

        /*科室*/
        View departmentView = inflater.inflate(R.layout.view_find_department, null);
        departmentRecycler = (ZRecyclerView) departmentView.findViewById(R.id.rv_department);
        subDepartmentRecycler = (ZRecyclerView) departmentView.findViewById(R.id.rv_department_sub);
        departmentRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        subDepartmentRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,
                false));
        departments = new ArrayList<>();
        subDepartments = new ArrayList<>();
        departmentAdapter = new DepartmentAdapter(departments, activity);
        subDepartmentAdapter = new DepartmentAdapter(subDepartments, activity);
        departmentRecycler.setAdapter(departmentAdapter);
        subDepartmentRecycler.setAdapter(subDepartmentAdapter);

        departmentRecycler.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                selectedDepartmentIndex = vh.getLayoutPosition();
                // Sub-department selection restarts at row 0 for the new parent.
                selectedSubDepartmentIndex = 0;
                Department department = departments.get(selectedDepartmentIndex);
                // The first row (全部) applies at once; any other loads its sub-departments.
                if (selectedDepartmentIndex == 0) {
                    // The tab text goes back to its title 科室, and row 0 becomes the saved
                    // department index.
                    onDepartmentPicked("科室", department);
                } else {
                    for (int i = 0; i < departments.size(); i++) {
                        departments.get(i).setIsSelcted(i == selectedDepartmentIndex);
                        departmentAdapter.notifyItemChanged(i);
                    }
                    // The result arrives in showSubDepartments, highlighted at
                    // selectedSubDepartmentIndex 0.
                    presenter.loadDepartmentChildren(department);
                }
            }
        });
        subDepartmentRecycler.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                selectedSubDepartmentIndex = vh.getLayoutPosition();
                Department department = subDepartments.get(selectedSubDepartmentIndex);
                // The sub-department's name becomes the tab text; this row and its parent's row
                // become the saved indexes.
                onDepartmentPicked(department.getName(), department);
            }
        });
        menuViews.add(departmentView);

        /*职称*/
        View positionView = inflater.inflate(R.layout.view_find_position, null);
        positionRecycler = (ZRecyclerView) positionView.findViewById(R.id.rv_position);
        positionRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        positions = new ArrayList<>();
        positionAdapter = new PositionAdapter(positions, activity);
        positionRecycler.setAdapter(positionAdapter);
        positionRecycler.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // No saved copy is kept; the next showPositions highlights this index.
                selectedPositionIndex = vh.getLayoutPosition();
                Position position = positions.get(selectedPositionIndex);
                // Title id 12 is 全部: the tab shows its own title again.
                dropDownMenu.setTabText(position.getPositionaltitlesId() == 12 ? "职称" : position.getName());
                dropDownMenu.closeMenu();
                // The posted Position is the row object itself, including the 全部 row.
                EventBus.getDefault().post(new PositionEvent(position));
            }
        });
        menuViews.add(positionView);

        // The list goes into @id/fl of the content view; the transaction runs after
        // setDropDownMenu has attached that view.
        View contentView = inflater.inflate(R.layout.view_find_doctor_famous, null);
        // The list starts with roles[0]; later role, search and filter changes reach it only as
        // events.
        FindTypeDocFragment docFragment = new FindTypeDocFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", roles[0]);
        bundle.putBoolean("BUNDEL_IS_RE_CONSULT", false);
        bundle.putBoolean("BUNDEL_IS_FAMOUS_DOC", false);
        docFragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl, docFragment);
        // commitAllowingStateLoss lets the commit run even after the fragment's state has been
        // saved, at the cost of not restoring it.
        transaction.commitAllowingStateLoss();

        // Titles, panels and content go in together; panel i belongs to title i, and the content
        // view holds the @id/fl container.
        dropDownMenu.setDropDownMenu(Arrays.asList(tabTitles), menuViews, contentView);
        dropDownMenu.setOnDropDownMenuListener(new DropDownMenu.OnDropDownMenuListener() {
            @Override
            public void onMenuItemSelected(int pos) {
                // Tabs count the dividers between them: 0 area, 2 department, 4 position.
                switch (pos) {
                    case 0:
                        areaConfirmed = true;
                        // Opening the menu sets the confirmed state, so showAreaOptions and
                        // showCities highlight the saved city and district; for example, a saved
                        // pick of 3, 0, 2 reloads around province 3.
                        presenter.loadAreaData(savedProvinceIndex, savedCityIndex);
                        break;
                    case 2:
                        // showSubDepartments highlights by the in-progress index, so it is first
                        // reset to the saved one; a sub-row tapped but not completed is forgotten.
                        selectedSubDepartmentIndex = savedSubDepartmentIndex;
                        presenter.loadDepartments(savedDepartmentIndex);
                        break;
                    case 4:
                        // Titles reload each time the menu opens, highlighted at
                        // selectedPositionIndex.
                        presenter.loadPositions();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A completed area choice: the tab shows its name, the picks become the saved ones.
     */
    private void onAreaPicked(Area area) {
        areaConfirmed = true;
        dropDownMenu.setTabText(area.getAreaName());
        dropDownMenu.closeMenu();
        EventBus.getDefault().post(new AreaEvent(area));
        // Only a completed choice reaches these copies; for example, province 3, city 0 and
        // district 2 become the indexes restored when the menu next opens.
        savedProvinceIndex = selectedProvinceIndex;
        savedCityIndex = selectedCityIndex;
        savedCountryIndex = selectedCountryIndex;
    }

    private void onDepartmentPicked(String tabText, Department department) {
        dropDownMenu.setTabText(tabText);
        dropDownMenu.closeMenu();
        EventBus.getDefault().post(new DepartmentEvent(department));
        // As with areas, the saved pair changes only when a department choice completes.
        savedDepartmentIndex = selectedDepartmentIndex;
        savedSubDepartmentIndex = selectedSubDepartmentIndex;
    }

    /**
     * Replaces the items and highlights row index; above seven rows the list is 240dp high.
     */
    private <T> void fill(ZRecyclerView recycler, List<T> items, List<T> data, int index) {
        // items is the adapter's own list, so it is cleared and refilled rather than replaced.
        items.clear();
        items.addAll(data);
        // Scrolls the highlighted row into view.
        recycler.scrollToPosition(index);
        recycler.getAdapter().notifyDataSetChanged();
        // With eight or more rows the height is set to 240dp in pixels; shorter lists leave the
        // layout params as they are.
        if (items.size() > 7) {
            // The recycler's parent must be a LinearLayout, or this cast fails.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recycler.getLayoutParams();
            layoutParams.height = dropDownMenu.dpToPx(240.0F);
            recycler.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void showAreas(List<Area> areas) {
        for (int i = 0; i < areas.size(); i++) {
            // The province highlight uses the saved index whether or not a pick is in progress.
            areas.get(i).setIsSelcted(i == savedProvinceIndex);
        }
        fill(provinceRecycler, provinces, areas, savedProvinceIndex);
    }

    @Override
    public void showAreaOptions(List<Area> areas) {
        // When confirmed, the saved city is shown; during a pick, the in-progress city, which a
        // province tap has just reset to 0.
        int index = areaConfirmed ? savedCityIndex : selectedCityIndex;
        for (int i = 0; i < areas.size(); i++) {
            areas.get(i).setIsSelcted(i == index);
        }
        fill(cityRecycler, cities, areas, index);
    }

    @Override
    public void showCities(List<Area> areas) {
        // Same choice as for cities: the saved district when confirmed, otherwise the in-progress
        // one, reset to 0 by any province or city tap.
        int index = areaConfirmed ? savedCountryIndex : selectedCountryIndex;
        for (int i = 0; i < areas.size(); i++) {
            areas.get(i).setIsSelcted(i == index);
        }
        fill(countryRecycler, countries, areas, index);
    }

    @Override
    public void showDepartments(List<Department> data) {
        for (int i = 0; i < data.size(); i++) {
            // Top-level departments always highlight the saved index.
            data.get(i).setIsSelcted(i == savedDepartmentIndex);
        }
        fill(departmentRecycler, departments, data, savedDepartmentIndex);
    }

    @Override
    public void showSubDepartments(List<Department> data) {
        for (int i = 0; i < data.size(); i++) {
            // Uses the in-progress index: 0 after a parent tap, or the saved one just copied when
            // the menu opened.
            data.get(i).setIsSelcted(i == selectedSubDepartmentIndex);
        }
        fill(subDepartmentRecycler, subDepartments, data, selectedSubDepartmentIndex);
    }

    @Override
    public void showPositions(List<Position> data) {
        for (int i = 0; i < data.size(); i++) {
            // Highlights the last tapped title, since titles keep no separate saved index.
            data.get(i).setIsSelcted(i == selectedPositionIndex);
        }
        fill(positionRecycler, positions, data, selectedPositionIndex);
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the presenter link and the EventBus registration made in onCreate; isRegistered
        // avoids unregistering a subscriber that is no longer registered.
        presenter.detachView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
