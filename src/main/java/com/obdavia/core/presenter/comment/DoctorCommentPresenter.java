/*
 * Loads paged doctor comments into a CommentListView. Both methods send getCursor() as pageSize
 * along with the caller's pageNum. Page 1 replaces the shown list and any later page is appended.
 * onPageEnter runs in the subscriber's prepare hook, and onPageExit runs on both success and
 * error, so every enter is matched by an exit. loadDoctorComments filters by one doctor, while
 * loadComments sends no doctor filter and calls a different repository method.
 */
package com.obdavia.core.presenter.comment;

import com.obdavia.core.api.AppRepository;
import com.obdavia.core.bean.DoctorComment;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.core.presenter.BasePresenter;
import com.obdavia.core.view.comment.CommentListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorCommentPresenter extends BasePresenter<CommentListView> {
    private AppRepository repository = new AppRepository();

    public DoctorCommentPresenter(CommentListView view) {
        super(view);
    }

    /**
     * Loads one page of a doctor's comments. A non-empty getTargetDoctorId() is required and sent as
     * doctorId, and getCursor() supplies the page size.
     */
    public void loadDoctorComments(final int pageNum) {
        if (view != null && view.getTargetDoctorId() != null && !view.getTargetDoctorId().equals("")) {
            Map<String, Object> map = new HashMap<>();
            map.put("doctorId", view.getTargetDoctorId());
            map.put("pageSize", view.getCursor());
            map.put("pageNum", pageNum);
            repository.getDoctorComments(map).subscribe(new BaseSubscriber<List<DoctorComment>>() {
                @Override
                protected void prepare() {
                    super.prepare();
                    if (view != null) {

                        view.onPageEnter();
                    }
                }

                @Override
                protected void handleData(List<DoctorComment> docComments) {
                    if (view != null) {
                        // The page is closed before the data is shown, so the loading state ends
                        // even if displaying the list fails.
                        view.onPageExit();
                        // Only pageNum 1 replaces the list. Any other value, including 0 or 2,
                        // appends.
                        if (pageNum == 1) {
                            view.showComments(docComments);
                        } else {
                            view.appendComments(docComments);
                        }
                    }
                }

                @Override
                protected void showError(String s) {
                    if (view != null) {
                        view.showError(s);
                        view.onPageExit();
                    }
                }
            });
        }
    }

    /**
     * Works like loadDoctorComments but has no doctor id check. Any non-null view sends the
     * request.
     */
    public void loadComments(final int pageNum) {
        if (view != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("pageSize", view.getCursor());
            map.put("pageNum", pageNum);
            repository.getDoctorCommentsByPage(map).subscribe(new BaseSubscriber<List<DoctorComment>>() {
                @Override
                protected void prepare() {
                    super.prepare();
                    if (view != null) {

                        view.onPageEnter();
                    }
                }

                @Override
                protected void handleData(List<DoctorComment> docComments) {
                    if (view != null) {
                        view.onPageExit();
                        if (pageNum == 1) {
                            view.showComments(docComments);
                        } else {
                            view.appendComments(docComments);
                        }
                    }
                }

                @Override
                protected void showError(String s) {
                    if (view != null) {
                        view.showError(s);
                        view.onPageExit();
                    }
                }
            });
        }
    }
}
