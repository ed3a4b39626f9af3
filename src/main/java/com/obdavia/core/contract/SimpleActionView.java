/*
 * Minimal view contract exposing an action label and a method that runs the action.
 */
package com.obdavia.core.contract;

import com.obdavia.core.presenter.BaseView;

public interface SimpleActionView extends BaseView {

    String getActionLabel();

    void runAction();
}
