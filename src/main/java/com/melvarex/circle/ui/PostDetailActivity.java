/*
 * Shows one circle post with its author, text, images and like and collect state, plus a list of
 * comments, and lets the viewer like, collect, comment and open profiles. The post either arrives
 * as a serialized object in the extras and is bound at once, or comes only as a caId, and then the
 * fetch in getCreateTime supplies and binds it. Comments reload into the shared commentList on
 * every resume, and CommentAdapter renders that list. Like and collect requests change the local
 * post or comment flags and icons only after the server reports success. A flag value of "0" means
 * not set, and the click handlers read it to choose between the add request and the delete
 * request.
 */
package com.melvarex.circle.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;

import com.obdavia.core.UserCache;
import com.obdavia.core.api.CircleRepository;
import com.obdavia.core.bean.CircleCommentBean;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.Patient;
import com.obdavia.core.bean.TextBbsBean;
import com.obdavia.core.network.BaseSubscriber;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.ImagePrevWithDelActivity;
import com.obdavia.uicore.adapter.BaseStringAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.LoadingDialog;
import com.obdavia.uicore.widget.ZRecyclerView;
import com.obdavia.uicore.widget.ZebraLayout;
import com.melvarex.circle.R;
import com.melvarex.circle.adapter.CommentAdapter;
import com.melvarex.circle.binding.PostDetailBinding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子详情页面
 */
public class PostDetailActivity extends AppActivity implements View.OnClickListener {

    private PostDetailBinding binding;
    /**
     * Backing list shared with commentAdapter. loadComments clears and refills it in place, so the
     * adapter keeps the same reference, and the comment callbacks index into it by adapter
     * position.
     */
    private List<CircleCommentBean> commentList;
    private CommentAdapter commentAdapter;
    /**
     * The post on screen, null until it comes from the extras or from the fetch by caId. Its
     * isPraise and isCollect strings change after successful requests, so the next tap sends the
     * opposite request.
     */
    private TextBbsBean post;
    /**
     * Current user, taken from the extras or else from UserCache. Its userId goes into every
     * request built here.
     */
    private Patient patient;
    private CircleRepository circleApi;
    /**
     * Page number sent to fetchCircleComments. It starts at 1 and nothing here changes it, so
     * every load asks for the first page.
     */
    private int page = 1;
    /**
     * Post id given when the activity is opened by id. When non-empty it is used in requests
     * instead of post.caId, and it makes getCreateTime bind the fetched post.
     */
    private String caId;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        circleApi = new CircleRepository();
        loadingDialog = new LoadingDialog(this);
        // The binding must exist before bindPost or any listener setup, because all view access
        // below goes through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_post_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            post = (TextBbsBean) bundle.getSerializable("textBbsBean");
            patient = (Patient) bundle.getSerializable("user");
            caId = bundle.getString("caId");
        } else {
            caId = getIntent().getStringExtra("caId");
        }
        // Falls back to the cached user so that later requests still have a userId when the caller
        // passed no "user".
        if (patient == null)
            patient = UserCache.getInstance().getObject(Patient.class);
        // Binding the passed post right away shows content before any network reply arrives.
        if (post != null)
            bindPost(post);
        binding.titleBar.setOnTitleBarListener(this);
        binding.commentText.setOnClickListener(this);
        binding.sayGoodLayout.setOnClickListener(this);
        binding.collectLayout.setOnClickListener(this);
        binding.forwardLayout.setOnClickListener(this);
        // The comment header opens the full comment list, but only once post is known, because
        // that page is given the post object.
        binding.replyLayout.setOnZebraListener(new ZebraLayout.ZebraListenerAdapter() {
            @Override
            public void onZebraClick(ZebraLayout zebraLayout) {
                super.onZebraClick(zebraLayout);
                if (post != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", patient);
                    bundle.putSerializable("textBbsBean", post);
                    startPage(AllCommentActivity.class, bundle);
                }
            }
        });
        // Turning off change animations means notifyItemChanged after a like redraws the row
        // without a cross-fade.
        binding.evaluationRecycler.setLayoutManager(new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) binding.evaluationRecycler.getItemAnimator())
                .setSupportsChangeAnimations(false);
        commentList = new ArrayList<>();
        commentAdapter = new CommentAdapter(commentList, this);
        binding.evaluationRecycler.setAdapter(commentAdapter);
        commentAdapter.setListener(new CommentAdapter.CommentListener() {
            @Override
            public void onPraise(int position) {
                if (commentList.get(position).isPraise.equals("0")) {//没有点赞
                    praiseComment(position);
                } else {
                    cancelPraiseComment(position);
                }
            }


            @Override
            public void onUserClick(int position) {
                CircleCommentBean comment = commentList.get(position);
                String userId = comment.userId;
                // Concatenating with "" turns the user id into its string form so it can be
                // compared with the comment's userId string, for example 42 becomes "42".
                String subUserId = patient.userId + "";
                // Only comments whose isAnonymous is "0" lead to a profile. Tapping an anonymous
                // commenter does nothing.
                if (comment.isAnonymous.equals("0")) {
                    // The viewer's own comment opens their own profile. Any other comment opens
                    // that user's circle page, and beDoctorId and beUserId are added only when
                    // non-empty.
                    if (userId != null && userId.equals(subUserId)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", patient);
                        startPage(QzProfileActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", patient);
                        if (!TextUtils.isEmpty(comment.doctorId))
                            bundle.putString("beDoctorId", comment.doctorId);
                        if (!TextUtils.isEmpty(userId)) {
                            bundle.putString("beUserId", userId);
                        }
                        startPage(OtherCircleCenterActivity.class, bundle);
                    }
                }
            }

            @Override
            public void onCommentClick(int position) {
                if (post != null) {
                    Bundle bundle = new Bundle();
                    // The comment is cast to Serializable so it can travel in the bundle to the
                    // comment detail page.
                    bundle.putSerializable("circleCommentBean", (Serializable) commentList.get(position));
                    bundle.putSerializable("user", patient);
                    bundle.putSerializable("textBbsBean", post);
                    startPage(CommentDetailActivity.class, bundle);
                }
            }
        });
        // Fetches the post by id. Its result replaces the displayed post only when caId was given.
        getCreateTime();
    }

    /**
     * 解析帖子
     *
     * @param post
     */
    private void bindPost(TextBbsBean post) {
        // setBean feeds the layout's data-bound fields. The setters below handle the views that
        // are filled in code.
        binding.setBean(post);
        //设置帖子内容
        binding.expandableTextView.setText(post.content);
        // When isAnonymous is "0", the real avatar and a display name built from trueName and
        // mobile are shown. Otherwise the name is "匿名" and the image loads with an empty path and
        // the portrait drawable as placeholder and error image.
        if (post.isAnonymous.equals("0")) {
            ImageLoader.loadImage(this, post.thumbnailIcon, R.drawable.portrait_patient_man,
                    R.drawable.portrait_patient_man, binding.headImage);//设置头像
            binding.userNameText.setText(PhoneValidator.getDisplayName(post.trueName,
                    post.mobile));
        } else {
            binding.userNameText.setText("匿名");
            ImageLoader.loadImage(this, "", R.drawable.portrait_patient_man,
                    R.drawable.portrait_patient_man, binding.headImage);
        }
        // Only an essence value of "1" shows the featured label. Any other value hides it, so
        // binding again resets it.
        if (post.essence.equals("1")) {
            binding.distillateText.setVisibility(View.VISIBLE);
        } else {
            binding.distillateText.setVisibility(View.GONE);
        }
        // Both the on and off states are set here. Any value other than "0" counts as liked or collected.
        if (!post.isPraise.equals("0")) {
            binding.sayGoodImage.setImageResource(R.drawable.the_thumbsup_on);
        } else {
            binding.sayGoodImage.setImageResource(R.drawable.the_thumbsup_off);
        }
        if (!post.isCollect.equals("0")) {
            binding.collectImage.setImageResource(R.drawable.collection01_on);
        } else {
            binding.collectImage.setImageResource(R.drawable.ma_collection);
        }
        // auditorTime wins when it is non-empty. For example, an empty auditorTime makes the label
        // show the formatted releaseTime.
        binding.timeText.setText(PhoneValidator.formatTime(TextUtils.isEmpty(post.auditorTime)
                ? post.releaseTime
                : post.auditorTime));
        // Held as final so the preview listener below reads the same image list when tapped.
        final List<ImagesUploadBean> images = post.circleList;
        // Shows a three-column grid. The adapter is attached to the URL list first, then
        // notifyDataSetChanged runs once the list is filled.
        if (images.size() > 0) {
            binding.imageRecycler.setVisibility(View.VISIBLE);
            binding.imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
            final List<String> imagesStr = new ArrayList<>();
            BaseStringAdapter baseStringAdapter = new BaseStringAdapter(imagesStr, this);
            binding.imageRecycler.setAdapter(baseStringAdapter);
            for (ImagesUploadBean imagesUploadBean : images)
                imagesStr.add(imagesUploadBean.accessUrl);
            baseStringAdapter.notifyDataSetChanged();
            //点击查看
            binding.imageRecycler.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
                // A tap opens the preview with every image URL and delete hidden, starting at the
                // tapped cell's layout position, with request code 1.
                @Override
                public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                    super.onItemClick(viewHolder);
                    Bundle bundle = new Bundle();
                    ImagePrevWithDelActivity.ImagePrevItem prevItem = new ImagePrevWithDelActivity.ImagePrevItem();
                    prevItem.imagePaths = new ArrayList<>();
                    for (ImagesUploadBean imagesUploadBean : images) {
                        prevItem.imagePaths.add(imagesUploadBean.accessUrl);
                    }
                    prevItem.showDelete = false;
                    prevItem.position = viewHolder.getLayoutPosition();
                    bundle.putSerializable("BUNDLE_IMGPREITEM", prevItem);
                    startPageForResult(ImagePrevWithDelActivity.class, 1, bundle);
                }
            });
        } else {
            // Hiding the grid when there are no images clears a grid left from an earlier binding.
            binding.imageRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, so comments added or liked on other pages appear
        // when the user comes back.
        loadComments(page);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_comment) {
            // Opens the comment editor with the user, the post and type 0.
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("user", patient);
            bundle1.putSerializable("textBbsBean", post);
            bundle1.putSerializable("type", 0);
            startPage(EditEvaluationActivity.class, bundle1);
        } else if (id == R.id.ll_say_good) {
            // Like and collect taps are ignored until post is known. The current flag decides
            // between the add request and the delete request.
            if (post == null) return;
            if (post.isPraise.equals("0")) {//没有点赞
                praisePost();
            } else {
                cancelPraisePost();
            }
        } else if (id == R.id.ll_collect) {
            if (post == null) return;
            if (post.isCollect.equals("0")) {
                collectPost();
            } else {
                cancelCollectPost();
            }
        } else if (id == R.id.ll_zf) {
            // The forward button only shows a message.
            showMessage2("敬请期待..");
        }
    }

    /**
     * 获取帖子详情
     */
    private void getCreateTime() {
        Map<String, Object> request = new HashMap<>();
        // A caId from the extras takes priority over the id of the passed post.
        if (!TextUtils.isEmpty(caId))
            request.put("caId", caId);
        else
            request.put("caId", post.caId);
        request.put("userId", patient.userId);
        circleApi.fetchTextPost(request).subscribe(new BaseSubscriber<TextBbsBean>() {
            @Override
            protected void handleData(TextBbsBean date) {
                // The response is applied only when the page was opened by caId. When a post
                // object was passed, it stays bound, and errors are not shown.
                if (!TextUtils.isEmpty(caId)) {
                    post = date;
                    bindPost(date);
                }
            }

            @Override
            protected void showError(String message) {
            }
        });
    }

    /**
     * 加载最新评论
     *
     * @param page
     */
    private void loadComments(int page) {
        Map<String, Object> request = new HashMap<>();
        if (!TextUtils.isEmpty(caId))
            request.put("caId", caId);
        else
            request.put("caId", post.caId);
        // Always the first page, since page stays 1.
        request.put("pageNum", page);
        request.put("userId", patient.userId);
        circleApi.fetchCircleComments(request)
                .subscribe(new BaseSubscriber<List<CircleCommentBean>>() {
                    // prepare shows the loading dialog before the request. Both the data path and
                    // the error path dismiss it.
                    @Override
                    protected void prepare() {
                        super.prepare();
                        loadingDialog.show();
                    }

                    @Override
                    protected void handleData(List<CircleCommentBean> date) {
                        // The list is replaced, not appended to, so each load shows only the
                        // returned page.
                        commentList.clear();
                        commentList.addAll(date);
                        commentAdapter.notifyDataSetChanged();
                        //更新评论数量
                        if (commentList.size() > 0) {
                            // The total in the header comes from the first comment's amount field,
                            // so it updates only when at least one comment comes back. An empty
                            // result keeps the previous title.
                            binding.replyLayout.setTitle("全部评论("
                                    + commentList.get(0).amount + ")");
                        }
                        loadingDialog.dismiss();
                    }

                    @Override
                    protected void showError(String message) {
                        showMessage2(message);
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 点赞
     */
    private void praisePost() {
        Map<String, Object> request = new HashMap<>();
        request.put("caId", post.caId);
        request.put("userId", patient.userId);
        // Post likes use addPraise with caId. Comment likes use the same call with commentsId.
        circleApi.addPraise(request).subscribe(new BaseSubscriber<Void>() {
            @Override
            protected void handleData(Void date) {
            }

            @Override
            protected void showError(String message) {
                showMessage2(message);
            }

            // State changes in showSuccess because the Void data carries nothing. Setting "1"
            // makes the next tap send the cancel request.
            @Override
            protected void showSuccess(String message) {
                super.showSuccess(message);
                post.isPraise = "1";
                binding.sayGoodImage.setImageResource(R.drawable.the_thumbsup_on);
            }
        });
    }

    /**
     * 点赞评论
     *
     * @param position
     */
    private void praiseComment(final int position) {
        // The comment is captured now so the success callback updates this same object and redraws
        // its position.
        final CircleCommentBean comment = commentList.get(position);
        if (comment == null) return;
        Map<String, Object> request = new HashMap<>();
        request.put("userId", patient.userId);
        request.put("commentsId", comment.commentsId);
        circleApi.addPraise(request).subscribe(new BaseSubscriber<Void>() {
            @Override
            protected void handleData(Void date) {
            }

            @Override
            protected void showError(String message) {
                showMessage2(message);
            }

            @Override
            protected void showSuccess(String message) {
                super.showSuccess(message);
                // The like count is stored as a string, so it is parsed, incremented and written
                // back, for example "7" becomes "8". If it does not parse, the count stays as it
                // was but isPraise is still set. notifyItemChanged redraws only that row.
                comment.isPraise = "1";
                String v = comment.praise;
                try {
                    int num = Integer.parseInt(v);
                    num++;
                    comment.praise = "" + num;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                commentAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * 取消点赞帖子
     */
    private void cancelPraisePost() {
        Map<String, Object> request = new HashMap<>();
        request.put("caId", post.caId);
        request.put("userId", patient.userId);
        circleApi.deletePraise(request).subscribe(new BaseSubscriber<Void>() {
            @Override
            protected void handleData(Void date) {
            }

            @Override
            protected void showError(String message) {
                showMessage2(message);
            }

            @Override
            protected void showSuccess(String message) {
                super.showSuccess(message);
                // Setting "0" makes the next tap send a new like.
                post.isPraise = "0";
                binding.sayGoodImage.setImageResource(R.drawable.the_thumbsup_off);
            }
        });
    }

    /**
     * 取消点赞评论
     *
     * @param position
     */
    private void cancelPraiseComment(final int position) {
        final CircleCommentBean comment = commentList.get(position);
        if (comment == null) return;
        Map<String, Object> request = new HashMap<>();
        request.put("userId", patient.userId);
        request.put("commentsId", comment.commentsId);
        circleApi.deletePraise(request).subscribe(new BaseSubscriber<Void>() {
            @Override
            protected void handleData(Void date) {
            }

            @Override
            protected void showError(String message) {
                showMessage2(message);
            }

            @Override
            protected void showSuccess(String message) {
                super.showSuccess(message);
                // Mirror of the like path: the count goes down by one, for example "8" becomes
                // "7", with the same handling when parsing fails.
                comment.isPraise = "0";
                String v = comment.praise;
                try {
                    int num = Integer.parseInt(v);
                    num--;
                    comment.praise = "" + num;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                commentAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * 收藏帖子
     */
    private void collectPost() {
        Map<String, Object> request = new HashMap<>();
        request.put("caId", post.caId);
        request.put("userId", patient.userId);
        // Collecting uses addCollect, and uncollecting uses deleteCollect. Both send caId and
        // userId and change the icon only on success.
        circleApi.addCollect(request).subscribe(new BaseSubscriber<Void>() {
            @Override
            protected void handleData(Void date) {
            }

            @Override
            protected void showError(String message) {
                showMessage2(message);
            }

            @Override
            protected void showSuccess(String message) {
                super.showSuccess(message);
                post.isCollect = "1";
                binding.collectImage.setImageResource(R.drawable.collection01_on);
            }
        });
    }

    /**
     * 取消收藏帖子
     */
    private void cancelCollectPost() {
        Map<String, Object> request = new HashMap<>();
        request.put("caId", post.caId);
        request.put("userId", patient.userId);
        circleApi.deleteCollect(request).subscribe(new BaseSubscriber<Void>() {
            @Override
            protected void handleData(Void date) {
            }

            @Override
            protected void showError(String message) {
                showMessage2(message);
            }

            @Override
            protected void showSuccess(String message) {
                super.showSuccess(message);
                // Setting "0" makes the next tap collect again.
                post.isCollect = "0";
                binding.collectImage.setImageResource(R.drawable.ma_collection);
            }
        });
    }

    @Override
    protected void finishWithAnimation() {
        super.finishWithAnimation();
    }
}
