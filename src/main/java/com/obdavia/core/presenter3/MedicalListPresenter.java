/*
 * Fetches the medical list items for a view, stores them through the repository and then shows
 * them. Errors are passed straight to the view.
 */
package com.obdavia.core.presenter3;

import com.obdavia.core.api.MedicalListItemRepository;
import com.obdavia.core.bean.MedicalListItem;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.order.MedicalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MedicalListPresenter extends BasePresenter<MedicalListView> {
    private MedicalListItemRepository api;

    public MedicalListPresenter(MedicalListView view) {
        super(view);
        api = new MedicalListItemRepository();
    }

    public void loadMedicalList() {
        Map<String, Object> params = new HashMap<>();
        // The record number is sent as "userId" only when it is non-null and non-empty; otherwise
        // the request goes out with an empty map.
        if (view.getRecordNo() != null && !view.getRecordNo().equals("")) {
            params.put("userId", view.getRecordNo());
        }
        api.fetchMedicalListItems(params).subscribe(new BaseSubscriber<ArrayList<MedicalListItem>>() {
            @Override
            protected void handleData(ArrayList<MedicalListItem> items) {
                if (view != null) {
                    // Items are saved before they are shown, and only while the view is attached.
                    api.saveMedicalListItems(items);
                    view.showMedicalList(items);
                }
            }

            @Override
            protected void showError(String errorMsg) {
                if (view != null) {
                    view.showError(errorMsg);
                }
            }
        });
    }
}
