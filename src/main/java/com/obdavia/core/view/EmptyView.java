/*
 * Adds no members of its own, so only what BaseView declares applies.
 */
package com.obdavia.core.view;

import com.obdavia.core.presenter.BaseView;

public interface EmptyView extends BaseView {
}
