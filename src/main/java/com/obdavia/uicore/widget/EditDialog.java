/*
 * Shows a titled text field with confirm and cancel buttons. The subclass supplies the title, an
 * optional hint and a validate rule, and on confirm trimmed input that passes validate goes to the
 * EditListener. The constructor shows the dialog immediately.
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
import android.widget.EditText;
import android.widget.TextView;

import com.obdavia.uicore.R2;

/**
 * 输入对话框<br>
 * 根据具体情况可以新建不同的EditDialog的子类甚至于添加更多个性化功能<br>
 * 基类不能实现的功能，别在子类乱动，写个新的父类吧
 * 
 */

public abstract class EditDialog extends Dialog implements View.OnClickListener{
	
    private TextView titleView;
    private TextView cancelView;
    private TextView sureView;
    private EditText inputView;

    private EditListener listener;

    /**
     * Kept for the color lookup in onClick.
     */
    private Context context;

    public void setListener(EditListener listener) {
        this.listener = listener;
    }

    public EditDialog(@NonNull Context context) {
        this(context, R2.style.CustomDialog);
    }

    public EditDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        
        setContentView(R2.layout.dialog_simple_edit);
        this.context = context;
        sureView = findViewById(R2.id.tv_sure);
        cancelView = findViewById(R2.id.tv_cancel);
        titleView = findViewById(R2.id.tv_title);
        inputView = findViewById(R2.id.et_info);

        // getTitle and getHint run during the super constructor chain, before subclass fields are
        // set.
        titleView.setText(getTitle());
        inputView.setHint(getHint());

        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);


        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = d.widthPixels * 3 / 4; // 宽度
        dialogWindow.setAttributes(lp);

        show();
    }

    /**获取提示*/
    public String getHint(){return "";}

    /**获取标题*/
    public abstract String getTitle();

    /**验证输入，实现自己的验证规则*/
    public abstract boolean validate(String text);

    @Override
    public void onClick(View v) {
        // Cancel and confirm are checked in separate ifs; a view id can match only one of them.
        int viewId = v.getId();
        if (viewId == R2.id.tv_cancel) {
            dismiss();
        }
        
        if(viewId == R2.id.tv_sure){
            String text = inputView.getText().toString().trim();
            // Blank or whitespace-only input closes the dialog without calling validate or the
            // listener.
            if(text.equals("")){
                dismiss();
            } else {
                // When there is input but no listener, confirm does nothing and the dialog stays
                // open.
                if(listener!= null){
                    if(validate(text)){
                        // The confirm text is recolored only when the input passes validate.
                        sureView.setTextColor(context.getResources().getColor(R2.color.colorPrimary));
                        listener.onInput(text);
                    }
                    // Dismisses whether or not validate passed, so rejected input is dropped along
                    // with the dialog.
                    dismiss();
                }
            }
        }
    }

    public interface EditListener{
        void onInput(String text);
    }
}
