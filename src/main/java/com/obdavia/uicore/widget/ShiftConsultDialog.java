/*
 * Shows a fixed layout in a dialog three quarters of the screen wide, shown as soon as it is
 * constructed. It has no listeners and no data of its own.
 */
package com.obdavia.uicore.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.obdavia.uicore.R2;

public class ShiftConsultDialog extends Dialog {
    public ShiftConsultDialog(@NonNull Context context) {
        this(context,R2.style.CustomDialog);
    }

    public ShiftConsultDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        setContentView(R2.layout.dialog_shift_consult);
        
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Integer arithmetic, so a screen 720 px wide gives a dialog 540 px wide.
        lp.width = d.widthPixels * 3 / 4; // 宽度
        dialogWindow.setAttributes(lp);

        show();
    }
}
