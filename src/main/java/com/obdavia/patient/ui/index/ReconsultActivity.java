/*
 * Builds a doctor-search screen with a three-tab drop-down filter (area, department, title) above
 * a FindTypeFamousDocFragment, and posts every search or filter choice on the default EventBus as
 * Search-, Area-, Department- or PositionInFamousEvent objects. The RegionDepartmentPresenter gets
 * this activity as its AreaListView. The activity asks it for data when a tab opens or a row is
 * tapped, and the show* callbacks refill the lists and highlight a row. selected* indices track
 * taps in progress, saved* indices hold the last confirmed choice, and the areaConfirmed and
 * departmentConfirmed flags pick which set is highlighted.
 */
package com.obdavia.patient.ui.index;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.obdavia.patient.eventbus.AreaInFamousEvent;
import com.obdavia.patient.eventbus.DepartmentInFamousEvent;
import com.obdavia.patient.eventbus.PositionInFamousEvent;
import com.obdavia.patient.eventbus.SearchInFamousEvent;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.widget.DropDownMenu;
import com.obdavia.uicore.widget.Titlebar;
import com.obdavia.uicore.widget.ZRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * desc: 直联名医
 */
public class ReconsultActivity extends AppActivity implements AreaListView {
    /**
     * Tab labels, in the same order as the panels added to menuViews: area, department, title.
     */
    private static final String[] tabTitles = new String[]{"位置", "科室", "职称"};

    private Titlebar titlebar;
    private DropDownMenu dropDownMenu;
    private LayoutInflater inflater;
    private RegionDepartmentPresenter presenter;
    /**
     * Read from the BUNDLE_IS_RECONSULT extra and stays false when the intent has no extras. It
     * picks the title text and sets the BUNDLE_IS_FAMOUS flag given to the fragment to its
     * inverse.
     */
    private boolean isReconsult = false;

    private List<View> menuViews;

    private View distanceView;
    private View doctorFamousView;

    private EditText searchEdit;
    private LinearLayout searchWrapper;

    /**
     * 地区
     */
    private View areaView;

    private ZRecyclerView provinceRecycler;
    private ZRecyclerView cityRecycler;
    private ZRecyclerView countryRecycler;

    private AreaAdapter provinceAdapter;
    private AreaAdapter cityAdapter;
    private AreaAdapter countryAdapter;

    /**
     * Backing lists handed to the adapters in initMenu; they are cleared and refilled in place and
     * never reassigned. cities is filled by showAreaOptions and countries by showCities.
     */
    private List<Area> provinces;
    private List<Area> cities;
    private List<Area> countries;

    /**
     * Indices of rows tapped during the current browse; a province tap resets the city and country
     * indices to 0, and a city tap resets the country index.
     */
    private int selectedProvinceIndex;
    private int selectedCityIndex;
    private int selectedCountryIndex;

    /**
     * Indices of the last confirmed area, copied from the selected ones only when a childless city
     * or a third-column row is tapped, and passed to loadAreaData when the area tab reopens.
     */
    private int savedProvinceIndex;
    private int savedCityIndex;
    private int savedCountryIndex;

    /**
     * False while the user is still tapping through provinces or cities, true after a choice is
     * confirmed or the area tab reopens; showAreaOptions and showCities highlight the saved index
     * when true and the selected index when false.
     */
    private boolean areaConfirmed;


    /**
     * 科室
     */
    private View departmentView;

    private ZRecyclerView departmentRecycler;
    private ZRecyclerView subDepartmentRecycler;

    private DepartmentAdapter departmentAdapter;
    private DepartmentAdapter subDepartmentAdapter;

    private List<Department> departments;
    private List<Department> subDepartments;

    /**
     * Department and sub-department rows tapped during the current browse; a department tap resets
     * the sub-department index to 0.
     */
    private int selectedDepartmentIndex;
    private int selectedSubDepartmentIndex;

    /**
     * Last confirmed department indices; savedDepartmentIndex is passed back to loadDepartments
     * when the department tab reopens.
     */
    private int savedDepartmentIndex;
    private int savedSubDepartmentIndex;

    private boolean departmentConfirmed;

    /**
     * 职称
     */
    private View positionView;

    private ZRecyclerView positionRecycler;

    private PositionAdapter positionAdapter;

    private List<Position> positions;

    /**
     * Titles keep one index only: a tap both applies and remembers it, and showPositions
     * highlights it.
     */
    private int selectedPositionIndex;


    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_reconsult);

        inflater = LayoutInflater.from(this);

        // The presenter receives this activity as its view and is detached again in onDestroy.
        presenter = new RegionDepartmentPresenter(this);

        titlebar = findViewById(R.id.title_bar);
        titlebar.setOnTitleBarListener(this);

        dropDownMenu = findViewById(R.id.dropDownMenu);

        searchEdit = findViewById(R.id.et_search);
        searchWrapper = findViewById(R.id.ll_wrapper);

        // Tapping the search wrapper posts the current text with the flag true, whether or not the
        // text is empty.
        searchWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String content = searchEdit.getText().toString();
                if (content == null || content.equals("")) {
                    EventBus.getDefault().post(new SearchInFamousEvent(content, true));
                } else {

                    EventBus.getDefault().post(new SearchInFamousEvent(content, true));
                }
            }
        });

        // Attaches the search box listeners; searchEdit must already be found above.
        getCreateTime();

        // The title is changed only when extras exist; otherwise the title bar keeps the text it
        // already has.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isReconsult = bundle.getBoolean("BUNDLE_IS_RECONSULT");
            if (isReconsult) {
                titlebar.setTitle("复诊");
            } else {
                titlebar.setTitle("直联名医");
            }
        }

        // Runs after isReconsult is set, because initMenu builds the fragment arguments from it.
        initMenu();

    }


    private void getCreateTime() {
        // The IME search action posts an event whose flag is true only for non-empty text and
        // consumes the action by returning true. Other action ids return false, so default
        // handling goes on.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = searchEdit.getText().toString();
                    if (content == null || content.equals("")) {
                        EventBus.getDefault().post(new SearchInFamousEvent(content, false));
                    } else {
                        EventBus.getDefault().post(new SearchInFamousEvent(content, true));
                    }
                    flag = true;
                }
                return flag;
            }
        });

        /*搜索框的内容变化监听器*/
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit posts a search with the flag false; empty text is sent as null rather
                // than as an empty string.
                if (s.toString() == null || s.toString().equals("")) {
                    EventBus.getDefault().post(new SearchInFamousEvent(null, false));
                } else {

                    EventBus.getDefault().post(new SearchInFamousEvent(s.toString(), false));
                }
            }
        });
    }

    /**
     * Inflates the three filter panels and wires their lists and tap handlers. Then it installs
     * the doctor list fragment, hands the panels to dropDownMenu and registers the tab-open
     * listener that triggers loading.
     */
    private void initMenu() {
        provinces = new ArrayList<>();
        cities = new ArrayList<>();
        countries = new ArrayList<>();

        menuViews = new ArrayList<>();
        areaView = inflater.inflate(R.layout.view_find_area, null);
        provinceRecycler = areaView.findViewById(R.id.rv_province);
        cityRecycler = areaView.findViewById(R.id.rv_city);
        countryRecycler = areaView.findViewById(R.id.rv_country);
        provinceRecycler.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false));
        cityRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        countryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        provinceAdapter = new AreaAdapter(provinces, this);
        cityAdapter = new AreaAdapter(cities, this);
        countryAdapter = new AreaAdapter(countries, this);
        provinceRecycler.setAdapter(provinceAdapter);
        cityRecycler.setAdapter(cityAdapter);
        countryRecycler.setAdapter(countryAdapter);

        provinceRecycler.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // Picking a province starts a new browse: confirmation is dropped and the lower
                // levels reset to their first row, so the next callbacks highlight row 0 instead
                // of the saved indices. Tapping province row 3 leaves indices 3, 0, 0, and the
                // third column is loaded from the province's first child so both lower columns
                // refresh together.
                areaConfirmed = false;
                selectedProvinceIndex = vh.getLayoutPosition();
                selectedCityIndex = 0;
                selectedCountryIndex = 0;
                Area province = provinces.get(selectedProvinceIndex);
                // Exactly one province ends up flagged, and every row is refreshed individually so
                // the old highlight clears.
                for (int i = 0; i < provinces.size(); i++) {
                    if (i == selectedProvinceIndex) {
                        provinces.get(i).setIsSelcted(true);
                    } else {
                        provinces.get(i).setIsSelcted(false);
                    }
                    provinceAdapter.notifyItemChanged(i);
                }
                presenter.loadSubAreas(province);
                presenter.loadThirdAreas(presenter.getFirstChildArea(province));
            }
        });
        cityRecycler.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                areaConfirmed = false;
                selectedCityIndex = vh.getLayoutPosition();

                selectedCountryIndex = 0;
                Area city = cities.get(selectedCityIndex);
                for (int i = 0; i < cities.size(); i++) {
                    if (i == selectedCityIndex) {
                        cities.get(i).setIsSelcted(true);
                    } else {
                        cities.get(i).setIsSelcted(false);
                    }
                    cityAdapter.notifyItemChanged(i);
                }
                presenter.loadThirdAreas(city);
                // A city without children is final: its name becomes the tab text, the panel
                // closes, the event is posted, and the province, city and country indices are
                // saved, the country index still 0. Otherwise the user must go on to pick a row in
                // the third column.
                if (presenter.hasNoChildArea(city)) {
                    areaConfirmed = true;
                    String cityName = cities.get(selectedCityIndex).getAreaName();
                    dropDownMenu.setTabText(cityName);
                    dropDownMenu.closeMenu();
                    EventBus.getDefault().post(new AreaInFamousEvent(city));
                    savedProvinceIndex = selectedProvinceIndex;
                    savedCityIndex = selectedCityIndex;
                    savedCountryIndex = selectedCountryIndex;
                }

            }
        });
        countryRecycler.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // A third-column tap always confirms: its name becomes the tab text and all three
                // selected indices become the saved ones, for example province 3, city 1, country
                // 4.
                areaConfirmed = true;
                selectedCountryIndex = vh.getLayoutPosition();
                Area country = countries.get(selectedCountryIndex);
                String cityName = country.getAreaName();
                dropDownMenu.setTabText(cityName);
                dropDownMenu.closeMenu();
                EventBus.getDefault().post(new AreaInFamousEvent(country));
                savedProvinceIndex = selectedProvinceIndex;
                savedCityIndex = selectedCityIndex;
                savedCountryIndex = selectedCountryIndex;
            }
        });

        /*科室*/
        departmentView = inflater.inflate(R.layout.view_find_department, null);
        departmentRecycler = departmentView.findViewById(R.id.rv_department);
        subDepartmentRecycler = departmentView.findViewById(R.id.rv_department_sub);
        departmentRecycler.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false));
        subDepartmentRecycler.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false));

        departments = new ArrayList<>();
        subDepartments = new ArrayList<>();
        departmentAdapter = new DepartmentAdapter(departments, this);
        subDepartmentAdapter = new DepartmentAdapter(subDepartments, this);
        departmentRecycler.setAdapter(departmentAdapter);
        subDepartmentRecycler.setAdapter(subDepartmentAdapter);

        departmentRecycler.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // departmentConfirmed goes false before the children load, so showSubDepartments
                // highlights selectedSubDepartmentIndex, which was just reset to 0.
                departmentConfirmed = false;
                selectedDepartmentIndex = vh.getLayoutPosition();
                selectedSubDepartmentIndex = 0;

                Department department = departments.get(selectedDepartmentIndex);
                // When vh.getAdapterPosition() is 0, the tapped department is applied directly and the tab text
                // goes back to "科室". Any other value highlights it and loads its sub-departments
                // instead.
                if (vh.getAdapterPosition() == 0) {
                    dropDownMenu.setTabText("科室");
                    dropDownMenu.closeMenu();
                    EventBus.getDefault().post(new DepartmentInFamousEvent(department));
                    departmentConfirmed = true;
                    // In this branch the saved sub-department index becomes 0, since it was reset
                    // above.
                    savedSubDepartmentIndex = selectedSubDepartmentIndex;
                    savedDepartmentIndex = selectedDepartmentIndex;
                } else {
                    for (int i = 0; i < departments.size(); i++) {
                        if (i == selectedDepartmentIndex) {
                            departments.get(i).setIsSelcted(true);
                        } else {
                            departments.get(i).setIsSelcted(false);
                        }
                        departmentAdapter.notifyItemChanged(i);
                    }
                    presenter.loadDepartmentChildren(department);
                }

            }
        });

        subDepartmentRecycler.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // Confirms the sub-department: its name becomes the tab text, and both indices are
                // saved for the next time the tab opens.
                departmentConfirmed = true;
                selectedSubDepartmentIndex = vh.getLayoutPosition();

                Department department = subDepartments.get(vh.getLayoutPosition());
                String departmentName = department.getName();
                dropDownMenu.setTabText(departmentName);
                dropDownMenu.closeMenu();
                EventBus.getDefault().post(new DepartmentInFamousEvent(department));
                savedSubDepartmentIndex = selectedSubDepartmentIndex;
                savedDepartmentIndex = selectedDepartmentIndex;
            }
        });


        /*职称*/
        positionView = inflater.inflate(R.layout.view_find_position, null);
        positionRecycler = positionView.findViewById(R.id.rv_position);
        positionRecycler.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false));

        positions = new ArrayList<>();
        positionAdapter = new PositionAdapter(positions, this);
        positionRecycler.setAdapter(positionAdapter);

        positionRecycler.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                super.onItemClick(vh);
                // Kept so that showPositions highlights this row when the titles are loaded again.
                selectedPositionIndex = vh.getLayoutPosition();

                Position position = positions.get(selectedPositionIndex);
                String positionName = position.getName();
                // A position whose getPositionaltitlesId is 12 puts the tab label back to 职称
                // instead of showing its own name; the event is posted in either case.
                if (position.getPositionaltitlesId() == 12) {
                    dropDownMenu.setTabText("职称");
                } else {
                    dropDownMenu.setTabText(positionName);
                }
                dropDownMenu.closeMenu();
                EventBus.getDefault().post(new PositionInFamousEvent(position));
            }
        });

        distanceView = inflater.inflate(R.layout.view_find_distance, null);
        doctorFamousView = inflater.inflate(R.layout.view_find_doctor_famous, null);

        // The doctor list fragment goes into R.id.fl; commitAllowingStateLoss lets the transaction
        // run even if the activity state has already been saved.
        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragManager.beginTransaction();
        FindTypeFamousDocFragment findTypeFragment = new FindTypeFamousDocFragment();
        // BUNDLE_IS_FAMOUS is the inverse of isReconsult: true for the 直联名医 entry and false for
        // 复诊.
        Bundle bundle = new Bundle();
        //是否是复诊
        if (isReconsult) {
            bundle.putBoolean("BUNDLE_IS_FAMOUS", false);
        } else {
            bundle.putBoolean("BUNDLE_IS_FAMOUS", true);
        }
        findTypeFragment.setArguments(bundle);
        transaction.replace(R.id.fl, findTypeFragment);
        transaction.commitAllowingStateLoss();


        // Panel order must match tabTitles so that each tab opens its own panel; doctorFamousView
        // is passed as the content view.
        menuViews.add(areaView);
        menuViews.add(departmentView);
        menuViews.add(positionView);
        dropDownMenu.setDropDownMenu(Arrays.asList(tabTitles), menuViews, doctorFamousView);

        dropDownMenu.setOnDropDownMenuListener(new DropDownMenu.OnDropDownMenuListener() {
            @Override
            public void onMenuItemSelected(int pos) {
                // Opening a tab reloads its data. For 0 and 2 the flag is set true first, so the
                // callbacks highlight the saved rows: a saved city 2 shows selected again even
                // after an unconfirmed province tap reset selectedCityIndex to 0. 4 loads titles,
                // and any other value does nothing.
                switch (pos) {
                    case 0:
                        areaConfirmed = true;
                        presenter.loadAreaData(savedProvinceIndex, savedCityIndex);
                        break;
                    case 2:
                        departmentConfirmed = true;
                        presenter.loadDepartments(savedDepartmentIndex);
                        break;
                    case 4:
                        presenter.loadPositions();
                        break;
                    default:
                        break;
                }
            }
        });

    }


    @Override
    public void showAreas(List<Area> areas) {
        // Flags only the saved province and scrolls to it, so reopening the tab shows the last
        // confirmed province. Lists longer than seven rows are capped at 240dp; shorter ones keep
        // their current height. The cast needs the recycler's layout params to be LinearLayout
        // ones.
        provinces.clear();
        provinces.addAll(areas);
        for (int i = 0; i < provinces.size(); i++) {
            provinces.get(i).setIsSelcted(i == savedProvinceIndex);
        }
        provinceRecycler.scrollToPosition(savedProvinceIndex);
        provinceAdapter.notifyDataSetChanged();
        if (provinces.size() > 7) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) provinceRecycler.getLayoutParams();
            layoutParams.height = dropDownMenu.dpToPx(240.0F);
            provinceRecycler.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void showAreaOptions(List<Area> areas) {
        cities.clear();
        cities.addAll(areas);

        // Fills the middle column. After a tab reopen the saved city is highlighted; during a
        // browse the just-tapped or reset index is highlighted.
        if (areaConfirmed) {
            for (int i = 0; i < cities.size(); i++) {
                cities.get(i).setIsSelcted(i == savedCityIndex);
            }
            cityRecycler.scrollToPosition(savedCityIndex);
        } else {
            for (int i = 0; i < cities.size(); i++) {
                cities.get(i).setIsSelcted(i == selectedCityIndex);
            }
            cityRecycler.scrollToPosition(selectedCityIndex);
        }
        cityAdapter.notifyDataSetChanged();
        if (cities.size() > 7) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) cityRecycler.getLayoutParams();
            layoutParams.height = dropDownMenu.dpToPx(240.0F);
            cityRecycler.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void showCities(List<Area> areas) {
        // Fills the third column with the same saved-or-selected rule as showAreaOptions and the
        // same seven-row height cap.
        countries.clear();
        countries.addAll(areas);
        if (areaConfirmed) {
            for (int i = 0; i < countries.size(); i++) {
                countries.get(i).setIsSelcted(i == savedCountryIndex);
            }
            countryRecycler.scrollToPosition(savedCountryIndex);
        } else {
            for (int i = 0; i < countries.size(); i++) {
                countries.get(i).setIsSelcted(i == selectedCountryIndex);
            }
            countryRecycler.scrollToPosition(selectedCountryIndex);
        }
        countryAdapter.notifyDataSetChanged();
        if (countries.size() > 7) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) countryRecycler.getLayoutParams();
            layoutParams.height = dropDownMenu.dpToPx(240.0F);
            countryRecycler.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void showDepartments(List<Department> departments) {
        // Always highlights the saved department index, whatever departmentConfirmed holds.
        this.departments.clear();
        this.departments.addAll(departments);
        for (int i = 0; i < this.departments.size(); i++) {
            this.departments.get(i).setIsSelcted(i == savedDepartmentIndex);
        }
        departmentRecycler.scrollToPosition(savedDepartmentIndex);
        departmentAdapter.notifyDataSetChanged();
        if (this.departments.size() > 7) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) departmentRecycler.getLayoutParams();
            layoutParams.height = dropDownMenu.dpToPx(240.0F);
            departmentRecycler.setLayoutParams(layoutParams);
        }
    }

    /**
     * departmentConfirmed decides whether the saved or the in-progress sub-department index is
     * highlighted. Same height rule as showAreas.
     */
    @Override
    public void showSubDepartments(List<Department> departments) {
        subDepartments.clear();
        subDepartments.addAll(departments);
        int subIndex = departmentConfirmed ? savedSubDepartmentIndex : selectedSubDepartmentIndex;
        for (int i = 0; i < subDepartments.size(); i++) {
            subDepartments.get(i).setIsSelcted(i == subIndex);
        }
        subDepartmentRecycler.scrollToPosition(subIndex);
        subDepartmentAdapter.notifyDataSetChanged();
        if (subDepartments.size() > 7) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) subDepartmentRecycler.getLayoutParams();
            layoutParams.height = dropDownMenu.dpToPx(240.0F);
            subDepartmentRecycler.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void showPositions(List<Position> positions) {
        // Highlights selectedPositionIndex, since titles have no saved index.
        this.positions.clear();
        this.positions.addAll(positions);
        for (int i = 0; i < this.positions.size(); i++) {
            this.positions.get(i).setIsSelcted(i == selectedPositionIndex);
        }
        positionRecycler.scrollToPosition(selectedPositionIndex);
        positionAdapter.notifyDataSetChanged();
        if (this.positions.size() > 7) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) positionRecycler.getLayoutParams();
            layoutParams.height = dropDownMenu.dpToPx(240.0F);
            positionRecycler.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void showError(String message) {
        // Presenter errors are shown through the inherited showMessage2.
        showMessage2(message);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter from this view once the activity is being destroyed.
        presenter.detachView();
    }
}
