/*
 * Supplies an advice title and content, and receives one ExpertConsultAdvice for display.
 */
package com.obdavia.core.view.mine;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.ExpertConsultAdvice;

public interface ExpertAdviceView extends BaseView {
    String getAdviceContent();

    String getAdviceTitle();

    void showExpertAdvice(ExpertConsultAdvice data);
}
