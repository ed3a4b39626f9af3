/*
 * Fills a doctor list from a local cache and from the doctor repository's remote fetch. The plain
 * load shows cached doctors first, then fetches the famous-doctor list; a non-empty reply replaces
 * both the cache and the shown list. The paged load builds its query from the page number and the
 * view's current keyword, sort, role and filter choices. It then replaces or appends the result,
 * bracketing the request with onPageEnter and onPageExit.
 */
package com.obdavia.core.presenter3;

import android.text.TextUtils;

import com.obdavia.core.api.DoctorRepository;
import com.obdavia.core.bean.Doctor;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.order.DoctorListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DoctorListPresenter extends BasePresenter<DoctorListView> {
    private DoctorRepository api;

    public DoctorListPresenter(DoctorListView view) {
        super(view);
        api = new DoctorRepository();
    }

    public void loadDoctors() {
        // Cached doctors reach the view before the network reply arrives; a null or empty cache
        // adds nothing.
        ArrayList<Doctor> doctors = api.loadDoctors();
        if (doctors != null) {
            if (doctors.size() != 0) {
                view.appendDoctors(doctors);
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("version", "1.6.0");
        params.put("famous", 1);
        api.fetchDoctors(params).subscribe(new BaseSubscriber<ArrayList<Doctor>>() {
            @Override
            protected void handleData(ArrayList<Doctor> doctors) {
                // An empty reply keeps the old cache and list. A non-empty one clears the cache,
                // stores the new doctors and replaces the shown list, in that order.
                if (view != null && doctors.size() != 0) {
                    api.clearDoctors();
                    api.saveDoctors(doctors);
                    view.showDoctors(doctors);
                }
            }

            @Override
            protected void showError(String errorMsg) {
                if (view != null && errorMsg != null && !errorMsg.equals("")) {
                    view.showError(errorMsg);
                }
            }
        });
    }

    // mode 0 replaces the shown doctors, 1 appends them; searchType picks which filters are sent
    public void loadDoctorPage(int pageNo, final int mode, int searchType) {
        final Map<String, Object> params = new HashMap<>();
        params.put("version", "1.6.0");
        // "famous" is sent only while the view reports it is loading more. "pageNum" is sent only
        // for a nonzero page, so page 0 sends no page key.
        if (view.isLoadingMore()) {
            params.put("famous", 1);
        }
        if (pageNo != 0) {
            params.put("pageNum", pageNo);
        }
        // The keyword travels under "longitude" and the sort type under "latitude", each skipped
        // when null or empty. A null or 0 role is not sent.
        if (view.getKeyword() != null && !view.getKeyword().equals("")) {
            params.put("longitude", view.getKeyword());
        }
        if (view.getSortType() != null && !view.getSortType().equals("")) {
            params.put("latitude", view.getSortType());
        }
        if (view.getPageIndex() != null && view.getPageIndex() != 0) {
            params.put("doctorRole", view.getPageIndex());
        }
        // Type 1 sends only the city text as "info", type 2 only the area, department and title
        // filters, and type 3 all four; any other value adds none. An area id below 0, a
        // department id of 1 or a title id of 12 is left out. For example, type 2 with area 5,
        // department 1 and title 3 sends areaId 5 and positionalTitlesId 3.
        switch (searchType) {
            case 1:
                if (!TextUtils.isEmpty(view.getCity())) {
                    params.put("info", view.getCity());
                }
                break;
            case 2:
                if (view.getArea() != null && view.getArea().getAreaId() >= 0) {
                    params.put("areaId", view.getArea().getAreaId());
                }
                if (view.getDepartment() != null && view.getDepartment().getDepartmentsId() != 1) {
                    params.put("departmentsId", view.getDepartment().getDepartmentsId());
                }
                if (view.getPosition() != null && view.getPosition().getPositionaltitlesId() != 12) {
                    params.put("positionalTitlesId", view.getPosition().getPositionaltitlesId());
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(view.getCity())) {
                    params.put("info", view.getCity());
                }
                if (view.getArea() != null && view.getArea().getAreaId() >= 0) {
                    params.put("areaId", view.getArea().getAreaId());
                }
                if (view.getDepartment() != null && view.getDepartment().getDepartmentsId() != 1) {
                    params.put("departmentsId", view.getDepartment().getDepartmentsId());
                }
                if (view.getPosition() != null && view.getPosition().getPositionaltitlesId() != 12) {
                    params.put("positionalTitlesId", view.getPosition().getPositionaltitlesId());
                }
                break;
        }
        api.fetchDoctors(params).subscribe(new BaseSubscriber<ArrayList<Doctor>>() {
            @Override
            protected void prepare() {
                super.prepare();
                if (view != null) {
                    view.onPageEnter();
                }
            }

            @Override
            protected void handleData(ArrayList<Doctor> doctors) {
                if (view != null) {
                    // A mode other than 0 or 1 shows no doctors but still calls onPageExit.
                    switch (mode) {
                        case 0:
                            view.showDoctors(doctors);
                            break;
                        case 1:
                            view.appendDoctors(doctors);
                            break;
                    }
                    view.onPageExit();
                }
            }

            @Override
            protected void showSuccess(String successMsg) {
                super.showSuccess(successMsg);
                if (view != null) {
                    // Success and error each close the page state only when their message is
                    // non-empty. A null or empty error is not shown either.
                    if (successMsg != null && !successMsg.equals("")) {
                        view.onPageExit();
                    }
                }
            }

            @Override
            protected void showError(String errorMsg) {
                if (view != null) {
                    if (errorMsg != null && !errorMsg.equals("")) {
                        view.showError(errorMsg);
                        view.onPageExit();
                    }
                }
            }
        });
    }
}
