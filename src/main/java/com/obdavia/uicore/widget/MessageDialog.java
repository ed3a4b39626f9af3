/*
 * Builds and immediately shows an alert whose text comes from the subclass's getMessage(), with a
 * sure button and an optional cancel button. Subclasses hide cancel by overriding
 * isCancelHidden(). The caller then attaches a ConfirmListener: the sure button calls it and
 * cancel dismisses the dialog.
 */
package com.obdavia.uicore.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import com.obdavia.uicore.R2;

/**
 *
 * 消息通知弹框
 */

public abstract class  MessageDialog extends Dialog implements View.OnClickListener
{

    private TextView contentView;
    private Button cancelButton;
    private Button sureButton;
    private View divider;


    private ConfirmListener confirmListener;


    public void setOnConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public MessageDialog(Context context){
        this(context, R2.style.CustomDialog);
    }

    public MessageDialog(Context context, int theme)
    {
        super(context, theme);
        setContentView(R2.layout.dialog_alert);
        this.contentView = (TextView) findViewById(R2.id.tv_content);
        this.cancelButton = (Button) findViewById(R2.id.bt_cancle);
        this.sureButton = (Button) findViewById(R2.id.bt_sure);
        this.divider = findViewById(R2.id.line);
        this.cancelButton.setOnClickListener(this);
        this.sureButton.setOnClickListener(this);
        this.contentView.setText(getMessage());

        // When cancel is gone, its divider is hidden as well, which leaves the sure button on its
        // own.
        if(isCancelHidden()){
            this.cancelButton.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
        }

        Window mWindow = getWindow();
        WindowManager.LayoutParams attr = mWindow.getAttributes();
        // The width is three quarters of the screen: 1080 px gives 810 px. The multiplication runs
        // first, so 1081 gives 3243/4 = 810 in integer math.
        attr.width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        mWindow.setAttributes(attr);
        show();
    }

    // 不隐藏
    public boolean isCancelHidden() {
        return false;
    }

    @Override
    public void onClick(View v)
    {
        // Without a listener, neither button reacts. Sure never dismisses the dialog itself.
        if (confirmListener != null) {
            int id = v.getId();
            if (id == R2.id.bt_sure) {
                this.confirmListener.onConfirm();
            }else if (id == R2.id.bt_cancle) {
                this.dismiss();
            }
        }

    }

    //设置内容
    public abstract String getMessage();

    //弹框点击事件
    public interface ConfirmListener{
        void onConfirm();
    }
}
