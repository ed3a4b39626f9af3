/*
 * Minimum view contract: presenters report error text through showError.
 */
package com.obdavia.core.presenter;

public interface BaseView {
    void showError(String message);
}
