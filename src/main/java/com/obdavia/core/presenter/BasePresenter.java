/*
 * Holds a view until detachView() sets it null; subclasses must check before calling it.
 */
package com.obdavia.core.presenter;

public class BasePresenter<V extends BaseView> {

    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public void detachView() {
        if (view != null) {
            view = null;
        }
    }
}
