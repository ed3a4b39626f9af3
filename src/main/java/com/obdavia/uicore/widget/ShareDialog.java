/*
 * Offers share targets as icon-and-label cells in a four-column grid, in a full-width window
 * anchored to the bottom with a bottom animation style. initItems fills the fixed item list, the
 * inner adapter binds each ShareItem to a cell, and a touch listener on the grid reports the
 * tapped position to ShareListener. Unlike most dialogs here, the constructor does not call show,
 * so the caller must.
 */
package com.obdavia.uicore.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavia.uicore.R2;
import com.obdavia.uicore.bean.ShareItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享弹框
 *
 */
public class ShareDialog extends Dialog {
    /**
     * Item taps on the grid arrive through the callback set with setZTouchListener below.
     */
    private ZRecyclerView recyclerView;
    /**
     * Used by ShareAdapter, which is an inner class and reads this field and items from the
     * enclosing dialog.
     */
    private LayoutInflater inflater;

    /**
     * Holds two entries after initItems. Their order fixes the grid positions: index 0 is item1
     * and index 1 is item2.
     */
    private List<ShareItem> items;

    private Context context;

    private ShareListener listener;

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public ShareDialog(@NonNull Context context) {
        this(context, R2.style.CustomDialog);
    }

    public ShareDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        setContentView(R2.layout.dialog_share);
        // Must run before setAdapter, because the adapter reads items for its count. It does not
        // need context, which is assigned after it.
        initItems();
        this.context = context;
        inflater = LayoutInflater.from(context);
        recyclerView = findViewById(R2.id.rv);
        // Four spans per row, so the two items fill half of a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new ShareAdapter());
        recyclerView.setZTouchListener(new ZRecyclerView.EmptyZTouchListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // Keeps the base listener's own handling before notifying.
                super.onItemClick(holder);
                if(listener != null){
                    // The listener receives holder.getLayoutPosition(); the dialog stays open after a tap.
                    listener.onSelect(holder.getLayoutPosition());
                }
            }
        });


        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R2.style.BottomDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Full width and bottom gravity place the sheet along the lower edge of the screen.
        lp.width = d.widthPixels; // 宽度
        lp.gravity = Gravity.BOTTOM;// 保持在最下方
        dialogWindow.setAttributes(lp);
    }

    private void initItems() {
        items = new ArrayList<>();
        ShareItem item1 = new ShareItem();
        item1.icon = R2.drawable.share_wechat_friends;
        item1.text = "微信好友";
        items.add(item1);
            ShareItem item2 = new ShareItem();
            item2.icon = R2.drawable.share_wechat;
            item2.text = "朋友圈";
            items.add(item2);
    }

    class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {

        @Override
        public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Called by RecyclerView as cells are needed. The cell layout is inflated with the
            // grid as parent but is not attached to it.
            View v = inflater.inflate(R2.layout.item_dialog_share,parent,false);
            return new ShareViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ShareViewHolder holder, int position) {
            // position comes from the grid and lies within 0 to items.size() - 1.
            ShareItem item = items.get(position);
            holder.textView.setText(item.text);
            holder.imageView.setImageResource(item.icon);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Caches the icon and label views of one cell so that binding does not search the view tree
     * again.
     */
    class ShareViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;

        public ShareViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R2.id.iv);
            textView = itemView.findViewById(R2.id.tv);
        }
    }

    /**
     * index is the position of the tapped cell in items.
     */
    public interface ShareListener{
        void onSelect(int index);
    }
}
