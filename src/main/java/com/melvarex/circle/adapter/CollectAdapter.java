/*
 * Lists CollectBean entries in the item_collection layout as activity lines: who acted, what they
 * did and when. The person comes from the user fields when present, otherwise from the doctor
 * fields. The wording depends on the actionType and isOther given to the constructor and is the
 * same for every row.
 */
package com.melvarex.circle.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;

import com.obdavia.core.bean.CollectBean;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.ImageLoader;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.SimpleViewHolder;
import com.melvarex.circle.R;
import com.melvarex.circle.binding.ItemCollectionBinding;

import java.util.List;

public class CollectAdapter extends BaseListAdapter<CollectBean> {
    /**
     * Chooses the phrase used for every row: 1 like, 2 favorite of a post, 3 favorited by the
     * viewer, 4 replied.
     */
    private int actionType;
    /**
     * True picks third-person wording ("他", he) over second-person wording ("您", you).
     */
    private boolean isOther;

    public CollectAdapter(List<CollectBean> items, Context context, int actionType, boolean isOther) {
        super(items, context);
        this.actionType = actionType;
        this.isOther = isOther;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_collection;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        CollectBean collectBean = items.get(position);
        ItemCollectionBinding binding = (ItemCollectionBinding) DataBindingUtil.bind(holder.itemView);
        binding.setCollectBean(collectBean);
        // User fields are used when either userId or trueName is set. If both the user group and
        // the doctor group are empty, the avatar and name are not set here.
        if (!TextUtils.isEmpty(collectBean.userId) || !TextUtils.isEmpty(collectBean.trueName)) {
            ImageLoader.loadImage(context, collectBean.thumbnailIcon, R.drawable.portrait_patient_man,
                    R.drawable.portrait_patient_man, binding.avatar);
            binding.nameText.setText(PhoneValidator.getDisplayName(collectBean.trueName, collectBean.mobile));
        } else if (!TextUtils.isEmpty(collectBean.doctorId) || !TextUtils.isEmpty(collectBean.doctorTrueName)) {
            ImageLoader.loadImage(context, collectBean.doctorThumbnailIcon, R.drawable.portrait_patient_man,
                    R.drawable.portrait_patient_man, binding.avatar);
            binding.nameText.setText(PhoneValidator.getDisplayName(collectBean.doctorTrueName, collectBean.doctorMobile));
        }
        String type = "";
        // Example: actionType 2 with isOther false gives "收藏了您的帖子" (favorited your post). Any
        // value outside 1 to 4 leaves the text empty.
        switch (actionType) {
            case 1:
                type = isOther ? "赞了他的帖子" : "赞了您的帖子";
                break;
            case 2:
                type = isOther ? "收藏了他的帖子" : "收藏了您的帖子";
                break;
            case 3:
                type = isOther ? "他收藏了该帖子" : "您收藏了该帖子";
                break;
            case 4:
                type = isOther ? "他回复了该帖子" : "您回复了该帖子";
                break;
        }
        binding.typeText.setText(type);
        // An empty or null creatTime shows "不知道什么时候" (unknown time) instead of a formatted time.
        if (!TextUtils.isEmpty(collectBean.creatTime)) {
            binding.timeText.setText(PhoneValidator.formatTime(collectBean.creatTime));
        }else {
            binding.timeText.setText("不知道什么时候");
        }
    }
}
