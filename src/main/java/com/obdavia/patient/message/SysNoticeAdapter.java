package com.obdavia.patient.message;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.bean.SysNotice;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemSysMsgBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

/**
 * One row per SysNotice, using item_sys_msg (title, time, content). Taps are handled by the list's
 * touch listener, not here.
 */
public class SysNoticeAdapter extends BaseListAdapter<SysNotice> {
    public SysNoticeAdapter(List<SysNotice> list, Context context) {
        super(list, context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_sys_msg;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        ItemSysMsgBinding binding = DataBindingUtil.bind(holder.itemView);
        binding.setSysNotice(items.get(position));
    }
}
