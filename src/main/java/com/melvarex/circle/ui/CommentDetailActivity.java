/*
 * Shows one circle comment with its author, time, praise state, attached images and replies, and
 * lets the user praise or unpraise it, reply to it, or open the author's page. onCreate takes the
 * user, comment and post beans from the launching Intent and binds them; onResume then fetches the
 * replies each time the page comes to the front. The reply adapter and loadReplies share
 * commentBean.circleReplyList. Praise changes reach commentBean's flag and count only from the
 * success callbacks of the praise requests.
 */
package com.melvarex.circle.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.CircleCommentBean;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.ReplyBean;
import com.obdavia.core.bean.TextBbsBean;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.ImagePrevWithDelActivity;
import com.obdavia.uicore.adapter.BaseStringAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.ZRecyclerView;
import com.melvarex.circle.R;
import com.melvarex.circle.adapter.ReplyAdapter;
import com.melvarex.circle.binding.CommentDetailBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentDetailActivity extends AppActivity implements View.OnClickListener {
    private CommentDetailBinding binding;
    /**
     * Comment shown here and passed on to the reply editor; isAnonymous and isPraise use "0" for
     * not anonymous and not praised, and praise holds the count as a string that the praise
     * callbacks rewrite.
     */
    private CircleCommentBean commentBean;
    private CircleRepository repository;
    /**
     * Current user; its userId is sent with every reply, praise and unpraise request and is
     * compared with the comment's author on a head tap.
     */
    private Patient patient;
    /**
     * Post the comment belongs to; only its caId is read, for loading replies.
     */
    private TextBbsBean bbsBean;

    private ReplyAdapter replyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_comment_detail);
        repository = new CircleRepository();

        // Without extras the three beans stay null, and commentBean is used below without a check,
        // so callers must always pass "circleCommentBean", plus "user" and "textBbsBean" for the
        // requests.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            patient = (Patient) bundle.getSerializable("user");
            commentBean = (CircleCommentBean) bundle.getSerializable("circleCommentBean");
            bbsBean = (TextBbsBean) bundle.getSerializable("textBbsBean");

        }

        binding.setComment(commentBean);

        binding.titleBar.setOnTitleBarListener(this);
        // Only "0" shows the real avatar and a name built from trueName and mobile; any other
        // value shows a fixed anonymous label and skips loading the head image.
        if (commentBean.isAnonymous.equals("0")) {
            ImageLoader.loadImage(this, commentBean.thumbnailIcon,
                    R.drawable.portrait_patient_man,
                    R.drawable.portrait_patient_man, binding.headImage);

            binding.nameText.setText(PhoneValidator.getDisplayName(commentBean.trueName, commentBean.mobile));
        } else {
            binding.nameText.setText("匿名");

        }
        binding.timeText.setText(PhoneValidator.formatTime(commentBean.creatTime));
        // Only "0" counts as not praised, the same test onClick uses to choose between praising
        // and unpraising.
        if (commentBean.isPraise.equals("0")) {
            binding.thumbsUpImage.setImageResource(R.drawable.the_thumbsup_off);
        } else {
            binding.thumbsUpImage.setImageResource(R.drawable.the_thumbsup_on);
        }
        binding.commentText.setOnClickListener(this);
        binding.thumbsUpImage.setOnClickListener(this);
        binding.headImage.setOnClickListener(this);

        // commentsList must not be null; an empty list hides the image grid.
        final List<ImagesUploadBean> comments = commentBean.commentsList;
        if (comments.size() > 0) {
            binding.imageRecycler.setVisibility(View.VISIBLE);
            binding.imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
            List<String> urls = new ArrayList<>();
            BaseStringAdapter adapter = new BaseStringAdapter(urls, this);
            for (ImagesUploadBean comment : comments) {
                urls.add(comment.accessUrl);
            }
            binding.imageRecycler.setAdapter(adapter);
            //照片查看器
            binding.imageRecycler.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder vh) {
                    super.onItemClick(vh);
                    Bundle bundle = new Bundle();
                    ImagePrevWithDelActivity.ImagePrevItem imagePrevItem = new ImagePrevWithDelActivity.ImagePrevItem();
                    imagePrevItem.imagePaths = new ArrayList<>();
                    for (ImagesUploadBean url : comments) {
                        imagePrevItem.imagePaths.add(url.accessUrl);
                    }
                    imagePrevItem.showDelete = false;
                    imagePrevItem.position = vh.getLayoutPosition();
                    bundle.putSerializable("BUNDLE_IMGPREITEM", imagePrevItem);
                    startPageForResult(ImagePrevWithDelActivity.class, 1, bundle);
                }
            });
        } else {
            binding.imageRecycler.setVisibility(View.GONE);
        }


        // circleReplyList is created empty when absent, so replyAdapter always exists. loadReplies
        // later clears and refills this same list.
        if (commentBean.circleReplyList == null) {
            commentBean.circleReplyList = new ArrayList<>();
        }
        List<ReplyBean> replies = commentBean.circleReplyList;
        if (replies != null) {
            binding.replyRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            replyAdapter = new ReplyAdapter(replies, this);
            binding.replyRecycler.setAdapter(replyAdapter);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first open and on every return, for example after posting a reply in
        // EditEvaluationActivity, so new replies appear without a manual refresh.
        loadReplies(1);
    }

    /**
     * Asks fetchReplies for this comment's replies using caId, userId and commentsId. On data it
     * swaps the contents of the existing list, not the list object, because the adapter was built
     * on that object; on error it shows the message and keeps the replies already shown.
     */
    private void loadReplies(int mode) {
        Map<String, Object> params = new HashMap<>();
        params.put("caId", bbsBean.caId);
        params.put("userId", patient.userId);
        params.put("commentsId", commentBean.commentsId);
        repository.fetchReplies(params)
                .subscribe(new BaseSubscriber<List<ReplyBean>>() {
                    @Override
                    protected void handleData(List<ReplyBean> data) {
                        commentBean.circleReplyList.clear();
                        commentBean.circleReplyList.addAll(data);
                        replyAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void showError(String msg) {
                        showMessage2(msg);
                    }
                });

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_thumbs_up) {
            if (commentBean.isPraise.equals("0")) {//判断此用户是否对该评论点过赞...
                getCreateTime();
            } else {
                cancelPraise();
            }

        } else if (id == R.id.tv_comment) {
            // Type 1 opens EditEvaluationActivity in reply mode with the user and this comment; no
            // post bean is passed, as a reply is sent with commentsId only.
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", patient);
            bundle.putSerializable("circleCommentBean", commentBean);
            bundle.putSerializable("type", 1);
            startPage(EditEvaluationActivity.class, bundle);

        } else if (id == R.id.iv_head) {
            // A non-anonymous author who is the current user opens the user's own profile, any
            // other non-anonymous author opens OtherCircleCenterActivity, and an anonymous comment
            // opens nothing.
            String beUserId = commentBean.userId;
            // Appending "" turns userId into a string so equals can match the string author id,
            // e.g. 42 becomes "42".
            String userId = patient.userId + "";
            if (commentBean.isAnonymous.equals("0")) {
                if (beUserId != null && beUserId.equals(userId)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", patient);
                    startPage(QzProfileActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", patient);
                    // Empty or null ids are left out, so the next page finds no key for them.
                    if (!TextUtils.isEmpty(commentBean.doctorId)) {
                        bundle.putString("beDoctorId", commentBean.doctorId);
                    }
                    if (!TextUtils.isEmpty(beUserId)) {
                        bundle.putString("beUserId", beUserId);
                    }
                    startPage(OtherCircleCenterActivity.class, bundle);
                }

            }
        }


    }

    /**
     * Praises the comment through addPraise. The flag, count and icon change only after the
     * server reports success, e.g. praise "4" becomes "5". If praise is not an integer, isPraise
     * is already "1" but the count and icon stay unchanged.
     */
    private void getCreateTime() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", patient.userId);
        map.put("commentsId", commentBean.commentsId);
        repository.addPraise(map)
                .subscribe(new BaseSubscriber<Void>() {
                    @Override
                    protected void handleData(Void data) {

                    }

                    @Override
                    protected void showError(String msg) {
                        showMessage2(msg);
                    }

                    @Override
                    protected void showSuccess(String msg) {
                        super.showSuccess(msg);
                        commentBean.isPraise = "1";
                        String praise = commentBean.praise;
                        try {
                            int i = Integer.parseInt(praise);
                            commentBean.praise = String.valueOf(i + 1);
                            binding.praiseText.setText(i + 1 + "");
                            binding.thumbsUpImage.setImageResource(R.drawable.the_thumbsup_on);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Mirrors getCreateTime through deletePraise: only on server success does isPraise become "0"
     * and the count drop, e.g. "5" to "4"; if the count is not an integer the flag still changes
     * but the count and icon stay as they were.
     */
    private void cancelPraise() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", patient.userId);
        map.put("commentsId", commentBean.commentsId);
        repository.deletePraise(map)
                .subscribe(new BaseSubscriber<Void>() {
                    @Override
                    protected void handleData(Void data) {

                    }

                    @Override
                    protected void showError(String msg) {
                        showMessage2(msg);
                    }

                    @Override
                    protected void showSuccess(String msg) {
                        super.showSuccess(msg);
                        commentBean.isPraise = "0";
                        String praise = commentBean.praise;
                        try {
                            int i = Integer.parseInt(praise);
                            commentBean.praise = String.valueOf(i - 1);
                            binding.praiseText.setText(i - 1 + "");
                            binding.thumbsUpImage.setImageResource(R.drawable.the_thumbsup_off);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


}
