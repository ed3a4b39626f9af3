/*
 * Lets the user pick one string from a wheel in a full-width bottom dialog and reports its index
 * on confirm. The wheel's selection callback stores the position in selectedIndex, and the confirm
 * button passes that value to WheelSelectListener. getData and getTitle are called during
 * construction, and the constructor shows the dialog.
 */
package com.obdavia.uicore.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.obdavia.uicore.R2;

import java.util.List;

/**
 * 底部滚轮列表弹框
 *
 */
public abstract class SingleWheelDialog extends Dialog implements View.OnClickListener{
    private TextView sureView, cancelView, titleView;
    private WheelPicker wheelPicker;

    private WheelSelectListener listener;

    /**
     * Starts at 0, so confirming without moving the wheel reports the first entry. It is only
     * updated while a listener is set.
     */
    private int selectedIndex;

    public void setListener(WheelSelectListener listener) {
        this.listener = listener;
    }

    public SingleWheelDialog(@NonNull Context context) {
        this(context, R2.style.CustomDialog);
    }

    public SingleWheelDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        setContentView(R2.layout.dialog_one_rank_wheel);

        wheelPicker = findViewById(R2.id.one);
        sureView = findViewById(R2.id.tv_sure);
        cancelView = findViewById(R2.id.tv_cancel);
        titleView = findViewById(R2.id.tv_title);

        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // A null or empty title leaves the layout's default title text.
        if(getTitle()!=null && !getTitle().equals("")){
            titleView.setText(getTitle());
        }

        // Indexes reported later refer to this list as it is returned here.
        wheelPicker.setData(getData());
        wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                if(listener != null){
                    // For example, with the listener set, stopping on the third entry stores
                    // position 2, and confirm then passes 2.
                    selectedIndex = position;
                }
            }
        });

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R2.style.BottomDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = d.widthPixels; // 宽度
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        show();
    }

    /**获取弹框的滚轮列表内容*/
    public abstract List<String> getData();

    public abstract String getTitle();

    @Override
    public void onClick(View v) {
        if(v.getId() == R2.id.tv_sure){
            // Without a listener, confirm does nothing and the dialog stays open. Cancel always
            // closes it.
            if(listener != null) {
                listener.onSelect(selectedIndex);
                dismiss();
            }
        }else if(v.getId() == R2.id.tv_cancel){
            dismiss();
        }
    }

    public interface WheelSelectListener{
        /**
         * 滚轮弹框选择后的回调
         * @param index data的集合的索引
         */
        void onSelect(int index);
    }
}
