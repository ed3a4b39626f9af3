/*
 * Binds a BaseView to the base presenter and creates an AppRepository; it declares no request
 * methods of its own.
 */
package com.obdavia.core.presenter2;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.presenter.BaseView;

public class HomePresenter extends BasePresenter {
    private AppRepository api = new AppRepository();

    public HomePresenter(BaseView v) {
        super(v);
    }

}
