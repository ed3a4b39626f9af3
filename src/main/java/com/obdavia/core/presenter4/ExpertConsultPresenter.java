/*
 * Fetches an expert consultation advice record by one of two ids held by the view and hands it to
 * the view. Each load method sends a request only when its id is non-empty. The rduId is read from
 * getAdviceTitle and the surgeryId from getAdviceContent. Both methods deliver the result to
 * showExpertAdvice and failures to showError, and skip the view when it is null.
 */
package com.obdavia.core.presenter4;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.ExpertConsultAdvice;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.mine.ExpertAdviceView;

import java.util.HashMap;
import java.util.Map;

public class ExpertConsultPresenter extends BasePresenter<ExpertAdviceView> {
    private AppRepository api;

    public ExpertConsultPresenter(ExpertAdviceView expertAdviceView) {
        super(expertAdviceView);
        this.api = new AppRepository();
    }

    public void loadAdviceByRduId() {
        // A null or empty getAdviceTitle skips the request entirely, so nothing is shown and no
        // error reaches the view.
        if (view.getAdviceTitle() != null && !view.getAdviceTitle().equals("")){
            Map<String,Object> params = new HashMap<>();
            params.put("rduId",view.getAdviceTitle());
            api.getExpertConsultAdvice(params).subscribe(new BaseSubscriber<ExpertConsultAdvice>() {
                @Override
                protected void handleData(ExpertConsultAdvice data) {
                    if (view != null){
                        view.showExpertAdvice(data);
                    }
                }

                @Override
                protected void showError(String message) {
                    if (view != null){
                        view.showError(message);
                    }
                }
            });
        }

    }

    public void loadAdviceBySurgeryId() {
        // Same flow as loadAdviceByRduId, but through getExpertConsultAdviceById with a surgeryId
        // key; an empty getAdviceContent likewise sends nothing.
        if (view.getAdviceContent() != null && !view.getAdviceContent().equals("")){
            Map<String,Object> params = new HashMap<>();
            params.put("surgeryId",view.getAdviceContent());
            api.getExpertConsultAdviceById(params).subscribe(new BaseSubscriber<ExpertConsultAdvice>() {
                @Override
                protected void handleData(ExpertConsultAdvice data) {
                    if (view != null){
                        view.showExpertAdvice(data);
                    }
                }

                @Override
                protected void showError(String message) {
                    if (view != null){
                        view.showError(message);
                    }
                }
            });
        }
    }
}
