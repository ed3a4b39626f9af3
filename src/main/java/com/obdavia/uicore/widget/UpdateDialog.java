/*
 * Shows an update prompt with a title, a message, a progress bar and two buttons, shown from the
 * constructor. Callers fill the texts with setTitle and setContent, drive the bar with setMax and
 * then setProgress, and receive button taps through UpdateListener. Taps never dismiss the dialog
 * here and a touch outside does not close it, so the caller decides when it goes away.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdavia.uicore.R2;

public class UpdateDialog extends Dialog implements View.OnClickListener{

    private TextView titleView,contentView;
    private Button cancelButton,sureButton;
    private ProgressBar progressBar;

    private UpdateListener listener;

    private int maxProgress;

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public UpdateDialog(@NonNull Context context) {
        this(context, R2.style.CustomDialog);
    }

    public UpdateDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        initView(context);
    }

    private void initView(Context context) {
        setContentView(R2.layout.dialog_update_app);
        titleView = findViewById(R2.id.tv_title);
        contentView = findViewById(R2.id.tv_info);
        cancelButton = findViewById(R2.id.bt_cancle);
        sureButton = findViewById(R2.id.bt_sure);
        progressBar = findViewById(R2.id.pb);

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        // Keeps the dialog open on outside touches. This does not affect the back key.
        setCanceledOnTouchOutside(false);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = d.widthPixels * 3 / 4; // 宽度
        dialogWindow.setAttributes(lp);

        show();
    }

    /**
     * Set the maximum before reporting progress, because the bar keeps progress within 0 to max.
     * For example, max 100 with progress 40 fills 40 percent of the bar.
     */
    public void setMax(int max){
        maxProgress = max;
        this.progressBar.setMax(max);
    }

    public void setProgress(int progress){
        this.progressBar.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, neither button does anything.
        if(listener!=null){
            int viewId = v.getId();
            if(viewId == R2.id.bt_cancle){
                listener.onCancel();
            }
            if(viewId == R2.id.bt_sure){
                listener.onSure();
            }
        }
    }

    //region 自定义修改
    public void setCancelText(String text){cancelButton.setText(text);}

    /**
     * For String arguments this overload is chosen over Dialog's setTitle(CharSequence). A null
     * title becomes an empty one.
     */
    public void setTitle(String title) {
        this.titleView.setText(title==null? "":title);
    }

    public void setContent(String content) {
        // A null message is shown as empty text.
        this.contentView.setText(content==null? "":content);
    }
    //endregion

    public interface UpdateListener{
        void onCancel();
        void onSure();
    }

}
