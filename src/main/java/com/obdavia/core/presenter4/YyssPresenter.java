package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.Yyss;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.YyssView;

import java.util.HashMap;
import java.util.Map;

public class YyssPresenter extends BasePresenter<YyssView> {

    private AppRepository model;

    public YyssPresenter(YyssView view) {
        super(view);
        model = new AppRepository();
    }

    public void load() {
        Map<String, Object> params = new HashMap<>();
        // The request goes out only when both the patient's user id and the doctor name are
        // non-empty, with the doctor name sent as doctorId. Otherwise the view gets no
        // callback at all.
        if (!(this.view.getPatientUserId() == null || this.view.getDoctorName() == null || "".equals(this.view.getDoctorName()) || "".equals(this.view.getPatientUserId()))) {
            params.put("userId", view.getPatientUserId());
            params.put("doctorId", view.getDoctorName());

            model.getYyss(params).subscribe(new BaseSubscriber<Yyss>() {
                @Override
                protected void handleData(Yyss data) {
                    if (view != null) {
                        view.showYyss(data);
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
}
