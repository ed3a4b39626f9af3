/*
 * Loads the new-doctor list for a patient and changes a doctor's request state, reporting both
 * back to a NewDoctorListView. Each call builds a parameter map, hands it to the one AppRepository
 * created in the constructor, and routes the outcome through BaseSubscriber callbacks to the view.
 * The list arrives through handleData; the state change reports only a message, through
 * showSuccess or showError.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.NewDoctor;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.NewDoctorListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewDoctorPresenter extends BasePresenter<NewDoctorListView> {

    private AppRepository model;

    public NewDoctorPresenter(NewDoctorListView view) {
        super(view);
        model = new AppRepository();
    }

    /**
     * The userId key is left out entirely when the patient's user id is null, but an empty one is
     * still sent.
     */
    public void load() {
        Map<String, Object> params = new HashMap<>();
        if (this.view.getPatientUserId() != null) {
            params.put("userId", view.getPatientUserId());
        }

        model.getNewDoctors(params).subscribe(new BaseSubscriber<List<NewDoctor>>() {
            @Override
            protected void handleData(List<NewDoctor> data) {
                if (view != null) {
                    view.showNewDoctors(data);
                }
            }

            @Override
            protected void showError(String message) {
                if (view != null) {
                    view.showError(message);
                }
            }
        });
    }

    /**
     * Sends doctorUserId and state together with the fixed values request=1 and acceptForm=2 to
     * the repository's unfollowDoctor call; the view learns the outcome only as message text.
     */
    public void updateRequestState(int doctorUserId, int state) {
        Map<String, Object> params = new HashMap<>();
        params.put("doctorUserId", doctorUserId);
        params.put("state", state);
        params.put("request", 1);
        params.put("acceptForm", 2);

        model.unfollowDoctor(params).subscribe(new BaseSubscriber<Void>() {
            // The Void payload carries nothing, so the outcome is reported in showSuccess below.
            @Override
            protected void handleData(Void data) {
            }

            @Override
            protected void showSuccess(String message) {
                super.showSuccess(message);
                if (view != null) {
                    view.showMessage(message);
                }
            }

            @Override
            protected void showError(String message) {
                if (view != null) {
                    view.showError(message);
                }
            }
        });
    }
}
