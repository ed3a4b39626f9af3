/*
 * Supplies nothing of its own and receives one QuickOrder.
 */
package com.obdavia.core.view;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.QuickOrder;

public interface QuickOrderView extends BaseView {
    void showQuickOrder(QuickOrder data);
}
