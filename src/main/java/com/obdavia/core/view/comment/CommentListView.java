/*
 * Supplies a cursor and a target doctor id, and receives DoctorComment lists to show or append,
 * plus page enter and exit callbacks.
 */
package com.obdavia.core.view.comment;

import com.obdavia.core.presenter.BaseView;
import com.obdavia.core.bean.DoctorComment;

import java.util.List;

public interface CommentListView extends BaseView {
    void appendComments(List<DoctorComment> data);

    String getCursor();

    String getTargetDoctorId();

    void onPageEnter();

    void onPageExit();

    void showComments(List<DoctorComment> data);
}
