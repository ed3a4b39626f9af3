/*
 * Binds forum post rows for a RecyclerView list and reports taps to an optional
 * OnTextBbsActionListener by adapter position. Each full bind fills the row binding from a
 * TextBbsBean and decides the follow icon, the author avatar and name, the time and the badge
 * visibility. It then installs fresh click handlers and a three-column image grid. The constructor
 * chosen sets state that later binds read: a fragment switches the time field and the route used
 * to open the image preview, while allowDelete gates long presses. A null listener turns every tap
 * into a no-op.
 */
package com.melvarex.circle.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.obdavia.core.bean.ImagesUploadBean;
import com.obdavia.core.bean.TextBbsBean;
import com.obdavia.uicore.AppActivity;
import com.obdavia.uicore.AppFragment;
import com.obdavia.uicore.ImagePrevWithDelActivity;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.adapter.BaseStringAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.SimpleViewHolder;
import com.obdavia.patient.R;
import com.melvarex.circle.binding.ItemTextBbsBinding;

import java.util.ArrayList;
import java.util.List;

public class TextBbsAdapter extends BaseListAdapter<TextBbsBean> {
    /**
     * Null until setListener is called; each handler checks it at tap time, so a listener set
     * after binding still receives events.
     */
    private OnTextBbsActionListener listener;

    public void setListener(OnTextBbsActionListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback receives the adapter position captured when the row was bound.
     */
    public interface OnTextBbsActionListener{

        void onItemClick(int position);

        void onHeadClick(int position);

        void onItemLongClick(int position);

        void onFollowDoctor(int position);

        void onFollowUser(int position);

        void onUnfollowDoctor(int position);

        void onUnfollowUser(int position);
    }

    private AppFragment fragment;

    /**
     * Used from a fragment. It keeps allowDelete false, so long presses never reach
     * onItemLongClick, and it makes rows show auditorTime and open the preview through the
     * fragment.
     */
    public TextBbsAdapter(List<TextBbsBean> collections, Context context, AppFragment appFragment ,String id) {
        super(collections, context);
        fragment = appFragment;
        // Compared with each bean.userId to hide the follow icon on the current user's own posts.
        userId = id;
    }

    /**
     * Leaves fragment null, so rows show releaseTime and the preview is started through the
     * context, which must then be an AppActivity.
     */
    public TextBbsAdapter(List<TextBbsBean> collections, Context context,String id,boolean deleteable) {
        super(collections, context);
        userId = id;
        allowDelete = deleteable;
    }

    private String userId;
    private boolean allowDelete;

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_text_bbs;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position, List<Object> payloads) {
        // Null or empty payloads fall back to the full bind below.
        if (null == payloads || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (!(holder instanceof SimpleViewHolder)) {}
        }
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        // position is final so the handlers below can capture it; they report the position as it
        // was at this bind.
        final TextBbsBean bean = items.get(position);

        ItemTextBbsBinding binding = DataBindingUtil.bind(holder.itemView);
        binding.setTextBbs(bean);

        // The icon shows only when focus is non-empty, isAnonymous is "0", and the post is a
        // doctor's or another user's; every other case hides it. A focus of "0" picks the follow
        // drawable and any other value the already-followed one. Example: doctorId set,
        // isAnonymous "0", focus "1" shows already_concern.
        if(!TextUtils.isEmpty(bean.focus)) {
            binding.focusIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.doctorId)){//帖子所属是医生
                //如果是匿名就隐藏关注图标
                if ((bean.isAnonymous != null) && bean.isAnonymous.equals("0")) {
                    binding.focusIcon.setVisibility(View.VISIBLE);
                    if (bean.focus.equals("0")) {
                        binding.focusIcon.setImageResource(R.drawable.follow);
                    } else {
                        binding.focusIcon.setImageResource(R.drawable.already_concern);
                    }
                }else {
                    binding.focusIcon.setVisibility(View.GONE);
                }
            }else if (!TextUtils.isEmpty(bean.userId)){//帖子所属是用户
                if (bean.userId.equals(this.userId)){//帖子属于我自己
                    binding.focusIcon.setVisibility(View.GONE);
                }else {
                    //如果是匿名就隐藏关注图标
                    if ((bean.isAnonymous != null) && bean.isAnonymous.equals("0")) {
                        binding.focusIcon.setVisibility(View.VISIBLE);
                        if (bean.focus.equals("0")) {
                            binding.focusIcon.setImageResource(R.drawable.follow);
                        } else {
                            binding.focusIcon.setImageResource(R.drawable.already_concern);
                        }
                    }else {
                        binding.focusIcon.setVisibility(View.GONE);
                    }
                }
            }else {
                binding.focusIcon.setVisibility(View.GONE);
            }
        }else {
            binding.focusIcon.setVisibility(View.GONE);
        }

        // Only "0" shows the real avatar and name. Null or any other value loads an empty URL, so
        // the placeholder portrait shows, together with the fixed anonymous label.
        if ((bean.isAnonymous != null) && bean.isAnonymous.equals("0")) {
            ImageLoader.loadImage(context, bean.thumbnailIcon, R.drawable.portrait_patient_man,
                    R.drawable.portrait_patient_man, binding.portraitImage);
            binding.titleNameText.setText(PhoneValidator.getDisplayName(bean.trueName, bean.mobile));
        } else {
            ImageLoader.loadImage(context, "", R.drawable.portrait_patient_man,
                    R.drawable.portrait_patient_man, binding.portraitImage);
            binding.titleNameText.setText("匿名");
        }
        // A null fragment means the second constructor was used.
        if (fragment==null){
            binding.editTimeText.setText(PhoneValidator.formatTime(bean.releaseTime));
        }else {
            binding.editTimeText.setText(PhoneValidator.formatTime(bean.auditorTime));
        }

        // essence must be non-null here; only "1" shows the badge.
        if (bean.essence.equals("1")){
            binding.jhText.setVisibility(View.VISIBLE);
        }else {
            binding.jhText.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(bean.departmentsName)){
            binding.positionTitleText.setVisibility(View.GONE);
        }else {
            binding.positionTitleText.setVisibility(View.VISIBLE);
        }
        // Fires onItemClick when a touch on the image grid lifts. It returns false, so the touch
        // is not consumed and still reaches the grid's own image clicks.
        binding.imageRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if (listener!=null){
                        listener.onItemClick(position);
                    }
                }
                return false;
            }
        });

        binding.portraitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the avatar of an anonymous post are ignored, so no author is reported.
                if (listener != null && bean.isAnonymous != null && bean.isAnonymous.equals("0")) {
                    listener.onHeadClick(position);
                }
            }
        });

        binding.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onItemClick(position);
                }
            }
        });

        // Always returns true, consuming the long press even when no callback fires, so Android
        // does not also deliver a click for it.
        binding.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener!=null){
                    if (allowDelete)
                    listener.onItemLongClick(position);
                }
                return true;
            }
        });

        //判断是否是关注的用户
        binding.focusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // doctorId is tested first, as in the icon logic above, so a bean with both
                    // ids is treated as a doctor's post. bean.focus is read at tap time, and with
                    // neither id nothing is reported.
                    if (!TextUtils.isEmpty(bean.doctorId)){
                        if (bean.focus.equals("0")){
                            listener.onFollowDoctor(position);
                        }else {
                            listener.onUnfollowDoctor(position);
                        }
                    }else if (!TextUtils.isEmpty(bean.userId)){
                        if (bean.focus.equals("0")){
                            listener.onFollowUser(position);
                        }else {
                            listener.onUnfollowUser(position);
                        }
                    }
                }
            }
        });

        //设置数据
        final List<ImagesUploadBean> circleList = bean.circleList;
        // circleList must be non-null; an empty list hides the grid.
        if (circleList.size() > 0) {
            binding.imageRecycler.setVisibility(View.VISIBLE);
            // A new layout manager and image adapter are created on every bind, replacing those
            // left from the row's previous item.
            binding.imageRecycler.setLayoutManager(new GridLayoutManager(context, 3));
            List<String> list = new ArrayList<>();
            BaseStringAdapter imagesAdapter = new BaseStringAdapter(list, context);
            //设置不显示删除按钮
            imagesAdapter.setOnItemClickListener(new BaseStringAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // Builds preview data from every image URL of the post, with the tapped index
                    // and the delete button hidden, stores it under the "BUNDLE_IMGPREITEM" key,
                    // and starts the preview with request code 1.
                    Bundle bundle = new Bundle();
                    ImagePrevWithDelActivity.ImagePrevItem item = new ImagePrevWithDelActivity.ImagePrevItem();
                    item.imagePaths = new ArrayList<>();
                    for (ImagesUploadBean b : circleList) {
                        item.imagePaths.add(b.accessUrl);
                    }
                    item.showDelete = false;
                    item.position = pos;
                    bundle.putSerializable("BUNDLE_IMGPREITEM", item);
                    if (fragment==null){
                        ((AppActivity)context).startPageForResult(ImagePrevWithDelActivity.class, 1, bundle);
                    }else {
                        fragment.startPageForResult(ImagePrevWithDelActivity.class, 1, bundle);
                    }
                }
            });
            binding.imageRecycler.setAdapter(imagesAdapter);
            // URLs are added after setAdapter and then shown through notifyDataSetChanged().
            for (ImagesUploadBean b : circleList) {
                list.add(b.accessUrl);
            }
            imagesAdapter.notifyDataSetChanged();
        } else {
            binding.imageRecycler.setVisibility(View.GONE);
        }
    }

}
