/*
 * Handles start-up work against the server through three independent requests. loadDbVersions
 * fetches the server's DbVersion list and passes it to the view. It then flags each entry as
 * needing an update by comparing it with the locally stored version, and saves the flagged list
 * through DbVersionRepository. uploadDeviceInfo sends device and location details read from the
 * view, and fetchConsultOrNot passes a ConsultOrNot result to the view. Every callback that uses
 * the view first checks that it is still attached, and errors go to view.showError.
 */
package com.obdavia.core.presenter2;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.api.DbVersionRepository;
import com.obdavia.core.bean.ConsultOrNot;
import com.obdavia.core.bean.DbVersion;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.ConsultView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App 初始化，更新服务
 */
public class AppInitPresenter extends BasePresenter<ConsultView> {
    /**
     * Serves both sides of the version comparison: the remote fetch and the local load and save of
     * version rows.
     */
    private DbVersionRepository dbVersionService = new DbVersionRepository();
    private AppRepository apiService = new AppRepository();

    public AppInitPresenter(ConsultView v) {
        super(v);
    }

    /**
     * 从服务器中加载最新的数据库版本信息集，然后保存到数据库
     */
    public void loadDbVersions() {
        dbVersionService.fetchDbVersions().subscribe(new BaseSubscriber<List<DbVersion>>() {
            @Override
            protected void handleData(List<DbVersion> allDbVersions) {
                int versionId;
                int version;
                DbVersion version1;
                if (view != null) {
                    // The view receives the list before any needUpdate flag is set below.
                    view.showDbVersions(allDbVersions);
                }
                // An empty local table leaves nothing to compare, so the else branch flags every
                // entry for update; otherwise each server entry is matched to a local row by
                // versionId.
                if (dbVersionService.loadDbVersions().size() != 0) {
                    for (int i = 0; i < allDbVersions.size(); i++) {
                        DbVersion version2 = allDbVersions.get(i);
                        //获取网络数据的版本和版本id
                         versionId = version2.getVersionId();
                         version = version2.getVersion();
                        //获取数据库的版本

                         version1 = dbVersionService.loadDbVersionById(versionId);
                        // If a versionId has no local row, the entry is marked for update and the
                        // next entry is compared.
                        if (version1 == null) {
                            allDbVersions.get(i).setNeedUpdate(true);
                            continue;
                        }
                        //获取数据库的版本号和服务器比较
                        if (version != version1.getVersion()) {
                            allDbVersions.get(i).setNeedUpdate(true);
                        } else {
                            allDbVersions.get(i).setNeedUpdate(false);
                        }
                    }
                    // The whole server list, flags included, goes to saveDbVersions in a single
                    // call.
                    dbVersionService.saveDbVersions(allDbVersions);
                } else {
                    for (int i = 0; i < allDbVersions.size(); i++) {
                        allDbVersions.get(i).setNeedUpdate(true);
                    }
                    //保存数据
                    dbVersionService.saveDbVersions(allDbVersions);
                }
            }

            @Override
            protected void showError(String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        });
    }

    /**
     * 上传设备与位置信息
     */
    public void uploadDeviceInfo() {
        // Without a view there is nothing to read the values from, so no request is sent.
        if (view == null) {
            return;
        }

        // type is always 2. Every other key is added only when its getter returns non-null, so a
        // null leaves the key out while an empty string is still sent.
        final Map<String, Object> params = new HashMap<>();


        //获取手机的信息，保存到服务器
        params.put("type", 2);
        if (view.getPatientUserId() != null) {
            params.put("userId", view.getPatientUserId());//用户id
        }

        if (view.getLongitude() != null) {
            params.put("longitude", view.getLongitude());//经度
        }
        if (view.getLatitude() != null) {
            params.put("latitude", view.getLatitude());//纬度
        }
        if (view.getProvince() != null) {
            params.put("province", view.getProvince());//省、
        }
        if (view.getCity() != null) {
            params.put("city", view.getCity());//城市
        }
        if (view.getDistrict() != null) {
            params.put("district", view.getDistrict());//区县
        }
        if (view.getDeviceModel() != null) {
            params.put("model", view.getDeviceModel());
        }
        if (view.getAppVersion() != null) {
            params.put("version", view.getAppVersion());
        }
        if (view.getOsVersion() != null) {
            params.put("systemVersion", view.getOsVersion());
        }

        apiService.updatePatientInfo(params).subscribe(new BaseSubscriber<Void>() {
            // The response body is ignored; only failures reach the view.
            @Override
            protected void handleData(Void data) {}

            @Override
            protected void showError(String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        });
    }

    /**
     * Requests a ConsultOrNot result with no parameters and hands it to the view if the view is
     * still attached.
     */
    public void fetchConsultOrNot() {
        apiService.getConsultOrNot().subscribe(new BaseSubscriber<ConsultOrNot>() {
            @Override
            protected void handleData(ConsultOrNot data) {
                if (view != null) {
                    view.showConsultOrNot(data);
                }
            }

            @Override
            protected void showError(String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        });
    }

}
