/*
 * Lists the doctors linked to a user and binds a new doctor. The user id comes from getKeyword and
 * is sent whenever it is non-null, including an empty string. loadMyDoctors brackets its request
 * with onPageEnter and onPageExit and shows the list. bindDoctor sends a follow request and shows
 * the server's success message.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.MyDoctor;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.MyDoctorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDoctorPresenter extends BasePresenter<MyDoctorView> {
    private AppRepository api;

    public MyDoctorPresenter(MyDoctorView myDoctorView) {
        super(myDoctorView);
        this.api = new AppRepository();
    }

    public void loadMyDoctors() {
        Map<String,Object> params = new HashMap<>();
        if (view.getKeyword() != null) {
            params.put("userId", view.getKeyword());
        }
        api.getMyDoctors(params).subscribe(new BaseSubscriber<List<MyDoctor>>() {
            @Override
            protected void prepare() {
                super.prepare();
                view.onPageEnter();
            }

            @Override
            protected void handleData(List<MyDoctor> data) {
                if (view != null) {
                    view.showMyDoctors(data);
                }
            }

            // An error shows the message and then ends the page state, even when the message is
            // null or empty.
            @Override
            protected void showError(String message) {
                if (view != null) {
                    view.showError(message);
                    view.onPageExit();
                }
            }

            // On success onPageExit is called whatever the message holds.
            @Override
            protected void showSuccess(String message) {
                super.showSuccess(message);
                if (view != null) {
                    view.onPageExit();
                }
            }
        });
    }

    public void bindDoctor(String doctorId) {
        // A null or empty doctorId sends nothing.
        if (doctorId != null && !doctorId.equals("")) {
            Map<String, Object> params = new HashMap<>();
            params.put("doctorId", doctorId);
            if (view.getKeyword() != null) {
                params.put("userId", view.getKeyword());
            }

            // Success carries no data, so handleData is empty. The outcome reaches the view only
            // through showMessage on success or showError on failure.
            api.followDoctor(params).subscribe(new BaseSubscriber<Void>() {
                @Override
                protected void handleData(Void data) {

                }

                @Override
                protected void showError(String message) {
                    if (view != null) {
                        view.showError(message);
                    }
                }

                @Override
                protected void showSuccess(String message) {
                    super.showSuccess(message);
                    if (view != null) {
                        view.showMessage(message);
                    }
                }
            });
        }
    }
}
