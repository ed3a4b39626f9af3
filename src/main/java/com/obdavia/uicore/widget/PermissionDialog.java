/*
 * Shows a title and a message from the subclass with cancel and settings buttons, in a
 * three-quarter-width window that the constructor shows. Button taps are only forwarded to the
 * PermissionListener. onClick never dismisses the dialog, so the listener must close it when that
 * is needed.
 */
package com.obdavia.uicore.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdavia.uicore.R2;

/**
 * 权限申请被拒绝时的对话框
 *
 */
public abstract class PermissionDialog extends Dialog implements View.OnClickListener {

    private TextView titleView,contentView;
    private TextView cancelView,settingView;

    private PermissionListener listener;

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public PermissionDialog(@NonNull Context context) {
        this(context, R2.style.CustomDialog);
    }

    public PermissionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        
        setContentView(R2.layout.dialog_permission);
        
        titleView = findViewById(R2.id.tv_title);
        contentView = findViewById(R2.id.tv_content);
        cancelView = findViewById(R2.id.tv_cancel);
        settingView = findViewById(R2.id.tv_setting);
        
        cancelView.setOnClickListener(this);
        settingView.setOnClickListener(this);

        // getTitle and getContent are called during the super constructor chain, after the buttons
        // are wired.
        titleView.setText(getTitle());
        contentView.setText(getContent());

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = d.widthPixels * 3 / 4; // 宽度
        dialogWindow.setAttributes(lp);

        show();
    }

    public abstract String getTitle();
    public abstract String getContent();


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R2.id.tv_cancel) {
            // A tap has no effect while no listener is set.
            if (listener != null) {
                listener.onCancel();
            }
        } else if (viewId == R2.id.tv_setting) {
            if (listener != null) {
                listener.onSetting();
            }
        }
    }

    /**
     * Each callback is responsible for any dismiss, since onClick does not call it.
     */
    public interface PermissionListener{
        void onCancel();
        void onSetting();
    }
}
