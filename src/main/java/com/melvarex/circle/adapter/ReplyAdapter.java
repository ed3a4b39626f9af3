/*
 * Renders ReplyBean entries as nested reply rows in the item_comment_reply layout; CommentAdapter
 * creates one per comment that has replies. Most fields display through data binding. Only the
 * name is set in code, chosen by the anonymous flag and the name fallbacks.
 */
package com.melvarex.circle.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;

import com.obdavia.core.bean.ReplyBean;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.util.PhoneValidator;
import com.obdavia.uicore.widget.SimpleViewHolder;
import com.melvarex.circle.R;
import com.melvarex.circle.binding.ItemCommentReplyBinding;

import java.util.List;

/**
 * Registers no click handlers in code.
 */
public class ReplyAdapter extends BaseListAdapter<ReplyBean> {

    public ReplyAdapter(List<ReplyBean> list, Context context) {
        super(list, context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_comment_reply;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        ReplyBean replyBean = items.get(position);
        ItemCommentReplyBinding binding = (ItemCommentReplyBinding) DataBindingUtil.bind(holder.itemView);
        binding.setReplyBean(replyBean);
        // Only an explicit "0" shows a name. A null or any other value shows "匿名" (anonymous).
        if (replyBean.isAnonymous != null && replyBean.isAnonymous.equals("0")) {
            // Name order is userName, then doctorName, then mobile. A name that passes
            // isValidMobile is masked before display. The mobile fallback is always masked.
            if (!TextUtils.isEmpty(replyBean.userName)) {
                if (PhoneValidator.isValidMobile(replyBean.userName)) {
                    binding.nameText.setText(PhoneValidator.maskPhoneNumber(replyBean.userName));
                } else {
                    binding.nameText.setText(replyBean.userName);
                }
            } else if (!TextUtils.isEmpty(replyBean.doctorName)) {
                if (PhoneValidator.isValidMobile(replyBean.doctorName)) {
                    binding.nameText.setText(PhoneValidator.maskPhoneNumber(replyBean.doctorName));
                } else {
                    binding.nameText.setText(replyBean.doctorName);
                }
            } else {
                binding.nameText.setText(PhoneValidator.maskPhoneNumber(replyBean.mobile));
            }
        } else {
            binding.nameText.setText("匿名".trim());
        }
    }
}
