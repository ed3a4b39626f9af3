/*
 * Fetches the shift consultations for the user whose id is read from getTitle. It shows them
 * through showShiftConsults, or passes the error message to showError.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.MyShiftConsult;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.MyShiftConsultListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiftConsultListPresenter extends BasePresenter<MyShiftConsultListView> {
    private AppRepository api;

    public ShiftConsultListPresenter(MyShiftConsultListView myShiftConsultListView) {
        super(myShiftConsultListView);
        this.api = new AppRepository();
    }

    public void loadShiftConsults() {
        Map<String, Object> params = new HashMap<>();
        // A null or empty getTitle omits userId, and the request is still sent with an empty map.
        if (view.getTitle() != null && !view.getTitle().equals("")) {
            params.put("userId", view.getTitle());
        }
        api.getMyShiftConsults(params).subscribe(new BaseSubscriber<List<MyShiftConsult>>() {
            @Override
            protected void handleData(List<MyShiftConsult> data) {
                if (view != null) {
                    view.showShiftConsults(data);
                }
            }

            // The message is forwarded without checking for null or empty text.
            @Override
            protected void showError(String message) {
                if (view != null) {
                    view.showError(message);
                }
            }
        });
    }
}
