/*
 * Shows a dialog with a phone number and a time, both supplied by the subclass through getPhone
 * and getTime, plus call and cancel buttons. The constructor inflates the layout, fills the texts,
 * sizes the window and shows it, so creating an instance displays it at once. A listener set
 * afterwards through setListener receives the call tap.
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
 * 拨号对话框
 *
 */
public abstract class CallDialog extends Dialog implements View.OnClickListener {

    private TextView tvPhone;
    private TextView tvTime;
    private TextView tvCall;
    private TextView tvCancel;

    /**
     * Null until setListener is called. While it is null the call button does nothing and the
     * dialog stays open.
     */
    private CallListener listener;

    public void setListener(CallListener listener) {
        this.listener = listener;
    }

    public CallDialog(@NonNull Context context) {
        this(context, R2.style.CustomDialog);
    }

    public CallDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        // getPhone and getTime run here, inside the super constructor chain, so a subclass
        // implementation cannot rely on its own fields set in its constructor.
        setContentView(R2.layout.dialog_conn_dxyy);
        tvPhone = findViewById(R2.id.tv_phone);
        tvPhone.setText(getPhone());
        tvTime = findViewById(R2.id.tv_time);
        tvTime.setText(getTime());
        tvCancel = findViewById(R2.id.tv_cancel);
        tvCall = findViewById(R2.id.tv_call);

        tvCall.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Multiplies before dividing in int arithmetic, so a screen 1080 px wide gives a dialog
        // 810 px wide.
        lp.width = d.widthPixels * 3 / 4; // 宽度
        dialogWindow.setAttributes(lp);

        show();
    }

    public abstract String getPhone();

    public abstract String getTime();

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R2.id.tv_cancel) {
            dismiss();
        } else if (viewId == R2.id.tv_call) {
            if (listener != null) {
                listener.onCall();
                dismiss();
            }

        }
    }

    public interface CallListener {
        void onCall();
    }
}
