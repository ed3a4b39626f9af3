/*
 * Renders post comments from CircleCommentBean in the post_rvaluation_item layout: author, time,
 * attached images, a like toggle and nested replies. Each row builds two child adapters: a
 * three-column image grid whose taps open a full-screen preview, and a vertical ReplyAdapter for
 * the replies. Taps on the avatar, the text, the image area and the like icon go to one
 * CommentListener as row positions captured at bind time. Opening the preview needs the adapter's
 * context to be an AppActivity.
 */
package com.melvarex.circle.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;

import com.obdavia.core.bean.CircleCommentBean;
import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.ImagePrevWithDelActivity;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.adapter.BaseStringAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.SimpleViewHolder;
import com.melvarex.circle.R;
import com.melvarex.circle.binding.PostRvaluationItemBinding;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseListAdapter<CircleCommentBean> {

    /**
     * Optional; every handler checks it for null first.
     */
    private CommentListener listener;

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    public CommentAdapter(List<CircleCommentBean> list, Context context) {
        super(list, context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.post_rvaluation_item;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        final CircleCommentBean commentsBean = items.get(position);
        PostRvaluationItemBinding binding = (PostRvaluationItemBinding) DataBindingUtil.bind(holder.itemView);
        binding.setCircleComment(commentsBean);
        binding.timeText.setText(PhoneValidator.formatTime(commentsBean.creatTime));
        // isAnonymous "0" shows the real avatar and name. Any other value shows the placeholder
        // avatar and "匿名" (anonymous). The field must not be null.
        if (commentsBean.isAnonymous.equals("0")) {
            ImageLoader.loadImage(context, commentsBean.thumbnailIcon, R.drawable.portrait_patient_man,
                    R.drawable.portrait_patient_man, binding.headImage);
            binding.nameText.setText(PhoneValidator.getDisplayName(commentsBean.trueName, commentsBean.mobile));
        } else {
            ImageLoader.loadImage(context, "", R.drawable.portrait_patient_man,
                    R.drawable.portrait_patient_man, binding.headImage);
            binding.nameText.setText("匿名");
        }
        binding.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(position);
                }
            }
        });
        binding.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentClick(position);
                }
            }
        });
        // Returns false so the recycler still handles the touch itself. On ACTION_UP the row is
        // also reported as a comment click.
        binding.imageRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onCommentClick(position);
                    }
                }
                return false;
            }
        });
        final List<ImagesUploadBean> commentsList = commentsBean.commentsList;
        // commentsList must not be null. An empty list hides the grid.
        if (commentsList.size() > 0) {
            binding.imageRecycler.setVisibility(View.VISIBLE);
            // Three columns: for example, 4 images fill one full row and put one image on a second
            // row.
            binding.imageRecycler.setLayoutManager(new GridLayoutManager(context, 3));
            List<String> images = new ArrayList<>();
            final BaseStringAdapter imageAdapter = new BaseStringAdapter(images, context);
            imageAdapter.setOnItemClickListener(new BaseStringAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Bundle bundle = new Bundle();
                    ImagePrevWithDelActivity.ImagePrevItem item = new ImagePrevWithDelActivity
                            .ImagePrevItem();
                    item.imagePaths = new ArrayList<>();
                    // The preview gets every image URL of this comment, so it can page through all
                    // of them starting at the tapped one.
                    for (ImagesUploadBean imagesUploadBean : commentsList) {
                        item.imagePaths.add(imagesUploadBean.accessUrl);
                    }
                    item.showDelete = false;
                    item.position = position;
                    // The preview reads the item back under the "BUNDLE_IMGPREITEM" key. The cast
                    // in the next call requires context to be an AppActivity, and the page starts
                    // with request code 1.
                    bundle.putSerializable("BUNDLE_IMGPREITEM", item);
                    ((AppActivity) context).startPageForResult(ImagePrevWithDelActivity.class,
                            1, bundle);
                }
            });
            // The grid uses each bean's accessUrl in list order, the same order the preview
            // receives, so grid index and preview index match.
            for (ImagesUploadBean imagesUploadBean : commentsList) {
                images.add(imagesUploadBean.accessUrl);
            }
            binding.imageRecycler.setAdapter(imageAdapter);
        } else {
            binding.imageRecycler.setVisibility(View.GONE);
        }

        // "0" shows the off icon and any other value shows the on icon. isPraise must not be null.
        if (commentsBean.isPraise.equals("0")) {
            binding.thumbsUpIcon.setImageResource(R.drawable.the_thumbsup_off);
        } else {
            binding.thumbsUpIcon.setImageResource(R.drawable.the_thumbsup_on);
        }
        binding.thumbsUpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPraise(position);
                }
            }
        });
        // circleReplyList must not be null. Each row with replies gets its own ReplyAdapter over
        // that list.
        if (commentsBean.circleReplyList.size() > 0) {
            binding.replyRecycler.setVisibility(View.VISIBLE);
            binding.replyRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            ReplyAdapter replyAdapter = new ReplyAdapter(commentsBean.circleReplyList, context);
            binding.replyRecycler.setAdapter(replyAdapter);
        } else {
            binding.replyRecycler.setVisibility(View.GONE);
        }
    }


    public interface CommentListener {
        void onPraise(int position);

        void onUserClick(int position);

        void onCommentClick(int position);
    }
}
