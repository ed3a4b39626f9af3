/*
 * Serves the area, department and title pickers from local repositories, refreshing a table from
 * the network when its stored version entry asks for it or its cache is empty. Each loader scans
 * the version list for its own entry (1 for areas, 3 for departments, 4 for titles). It takes that
 * entry's update flag and clears it in memory. The list is written back only after a fetched table
 * was saved and shown. The child-lookup helpers query tables by parent id, and the area loader
 * reuses the child check.
 */
package com.obdavia.core.presenter3;

import com.obdavia.core.api.AreaRepository;
import com.obdavia.core.api.DbVersionRepository;
import com.obdavia.core.api.DepartmentRepository;
import com.obdavia.core.api.PositionRepository;
import com.obdavia.core.bean.Area;
import com.obdavia.core.bean.DbVersion;
import com.obdavia.core.bean.Department;
import com.obdavia.core.bean.Position;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.order.AreaListView;

import java.util.ArrayList;
import java.util.List;

public class RegionDepartmentPresenter extends BasePresenter<AreaListView> {
    private DbVersionRepository versionCache;
    private AreaRepository areaRepo;
    private DepartmentRepository departmentRepo;
    private PositionRepository positionRepo;

    public RegionDepartmentPresenter(AreaListView view) {
        super(view);
        versionCache = new DbVersionRepository();
        areaRepo = new AreaRepository();
        departmentRepo = new DepartmentRepository();
        positionRepo = new PositionRepository();
    }

    /**
     * Shows the direct children of the given area as area options. loadThirdAreas runs the same
     * lookup but sends the result to showCities.
     */
    public void loadSubAreas(Area area) {
        Integer parentParentAreaId = area.getAreaId();
        List<Area> children = areaRepo.loadAreasByParentId(parentParentAreaId);
        view.showAreaOptions(children);
    }

    public void loadThirdAreas(Area area) {
        Integer parentAreaId = area.getAreaId();
        List<Area> children = areaRepo.loadAreasByParentId(parentAreaId);
        view.showCities(children);
    }

    /**
     * An area with no children makes get(0) throw IndexOutOfBoundsException; hasNoChildArea
     * reports that case beforehand.
     */
    public Area getFirstChildArea(Area area) {
        Integer parentAreaId = area.getAreaId();
        List<Area> children = areaRepo.loadAreasByParentId(parentAreaId);
        return children.get(0);
    }

    /**
     * True when the parent-id lookup for this area returns an empty list.
     */
    public boolean hasNoChildArea(Area area) {
        Integer areaId = area.getAreaId();
        List<Area> children = areaRepo.loadAreasByParentId(areaId);
        return children.size() == 0;
    }

    public void loadDepartmentChildren(Department parentDepartment) {
        Integer parentDepartmentId = parentDepartment.getDepartmentsId();
        List<Department> children = departmentRepo.loadDepartmentsByParentId(parentDepartmentId);
        view.showSubDepartments(children);
    }

    public void loadAreaData(int provinceIndex, int cityIndex) {
        List<DbVersion> dbVersions = versionCache.loadDbVersions();
        boolean checkUpdate = false;
        // the entry with version id 1 tells whether the area table must be reloaded
        if (dbVersions != null) {
            for (int i = 0; i < dbVersions.size(); i++) {
                if (dbVersions.get(i).getVersionId() == 1) {
                    // A null needUpdate counts as true, so an entry without the flag forces a
                    // reload. The flag is cleared only in this in-memory list, which reaches
                    // storage through saveDbVersions after a successful refresh.
                    checkUpdate = dbVersions.get(i).getNeedUpdate() != null ? dbVersions.get(i).getNeedUpdate() : true;
                    dbVersions.get(i).setNeedUpdate(false);
                    break;
                }
            }
        }

        // An empty or null cached area table also triggers a refresh, whatever the flag says.
        // Otherwise the cache is shown at the caller's indices.
        if (checkUpdate || areaRepo.loadCachedAreas() == null || areaRepo.loadCachedAreas().size() == 0) {
            areaRepo.fetchAreas().subscribe(new BaseSubscriber<List<Area>>() {
                @Override
                protected void handleData(List<Area> areas) {
                    if (view != null) {
                        try {
                            // Saving and rereading sit inside the try. With fewer than two
                            // provinces or no cities, the catch reports an error and leaves the
                            // version list unsaved.
                            areaRepo.saveAreas(areas);

                            List<Area> provinces = areaRepo.loadCachedAreas();
                            // A refresh shows the province at index 1 and its first city, not
                            // provinceIndex and cityIndex. For example, with provinces [A, B, C],
                            // the cities of B and the districts of B's first city are displayed.
                            List<Area> cities = areaRepo.loadAreasByParentId(provinces.get(1).getAreaId());
                            List<Area> districts = areaRepo.loadAreasByParentId(cities.get(0).getAreaId());

                            view.showAreas(provinces);
                            view.showAreaOptions(cities);
                            // Districts are shown only when that first city has children, and the
                            // check repeats the same lookup.
                            if (!hasNoChildArea(cities.get(0))) {
                                view.showCities(districts);
                            }
                            versionCache.saveDbVersions(dbVersions);
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.showError(String.valueOf(e));
                        }
                    }
                }

                @Override
                protected void showError(String errorMsg) {
                    if (view != null) {
                        view.showError(errorMsg);
                    }
                }
            });
        } else {
            List<Area> provinces = areaRepo.loadCachedAreas();
            // provinceIndex must be valid for the province list, and cityIndex for the city list
            // whenever cities exist. With no cities, districts stay empty and are not shown.
            List<Area> cities = areaRepo.loadAreasByParentId(provinces.get(provinceIndex).getAreaId());
            List<Area> districts = new ArrayList<>();
            if (cities.size() > 0) {
                districts = areaRepo.loadAreasByParentId(cities.get(cityIndex).getAreaId());
            }

            if (view != null) {
                view.showAreas(provinces);
                view.showAreaOptions(cities);
                if (cities.size() > 0) {
                    if (!hasNoChildArea(cities.get(cityIndex))) {
                        view.showCities(districts);
                    }
                }
            }
        }
    }

    public void loadDepartments(int topIndex) {
        List<DbVersion> dbVersions = versionCache.loadDbVersions();
        boolean checkUpdate = false;
        if (dbVersions != null) {
            for (int i = 0; i < dbVersions.size(); i++) {
                if (dbVersions.get(i).getVersionId() == 3) {
                    checkUpdate = dbVersions.get(i).getNeedUpdate() != null ? dbVersions.get(i).getNeedUpdate() : true;
                    dbVersions.get(i).setNeedUpdate(false);
                    break;
                }
            }
        }
        // Uses the same refresh rule as the area loader, keyed on version entry 3 and the cached
        // top-level departments.
        if (checkUpdate || departmentRepo.loadTopDepartments() == null || departmentRepo.loadTopDepartments().size()
                == 0) {
            departmentRepo.fetchDepartments().subscribe(new BaseSubscriber<List<Department>>() {
                @Override
                protected void handleData(List<Department> departments) {
                    if (view != null) {
                        try {
                            departmentRepo.saveDepartments(departments);
                            view.showDepartments(departmentRepo.loadTopDepartments());
                            // A fresh load shows the children of the top-level department at index
                            // 1, while the cached path uses topIndex. Fewer than two top
                            // departments throws into the catch.
                            view.showSubDepartments(departmentRepo.loadDepartmentsByParentId(departmentRepo
                                    .loadTopDepartments().get(1).getDepartmentsId()));
                            versionCache.saveDbVersions(dbVersions);
                        } catch (Exception e) {
                            // the version state is saved only once the lists were shown
                            view.showError(String.valueOf(e));
                        }
                    }
                }

                @Override
                protected void showError(String errorMsg) {
                    if (view != null) {
                        view.showError(errorMsg);
                    }
                }
            });
        } else {
            if (view != null) {
                view.showDepartments(departmentRepo.loadTopDepartments());
                // topIndex must be a valid index into the top-level list, which is read from the
                // repository again for this lookup.
                view.showSubDepartments(departmentRepo.loadDepartmentsByParentId(departmentRepo.loadTopDepartments()
                        .get(topIndex).getDepartmentsId()));
            }
        }
    }

    public void loadPositions() {
        List<DbVersion> dbVersions = versionCache.loadDbVersions();
        boolean checkUpdate = false;
        if (dbVersions != null) {
            for (int i = 0; i < dbVersions.size(); i++) {
                if (dbVersions.get(i).getVersionId() == 4) {
                    checkUpdate = dbVersions.get(i).getNeedUpdate() != null ? dbVersions.get(i).getNeedUpdate() : true;
                    dbVersions.get(i).setNeedUpdate(false);
                    break;
                }
            }
        }
        if (checkUpdate || positionRepo.getCachedPositions() == null || positionRepo.getCachedPositions().size() ==
                0) {
            positionRepo.loadPositions().subscribe(new BaseSubscriber<List<Position>>() {
                @Override
                protected void handleData(List<Position> positions) {
                    if (view != null) {
                        // The fetched titles are shown as received rather than reread from the
                        // cache.
                        positionRepo.savePositions(positions);
                        view.showPositions(positions);
                        versionCache.saveDbVersions(dbVersions);
                    }
                }

                @Override
                protected void showError(String errorMsg) {
                    if (view != null) {
                        // A fetch error shows the message and leaves the stored version list
                        // unchanged.
                        view.showError(errorMsg);
                    }
                }
            });
        } else {
            if (view != null) {
                view.showPositions(positionRepo.getCachedPositions());
            }
        }
    }
}
