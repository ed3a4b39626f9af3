/*
 * Builds a loading dialog entirely in code: a rounded, mostly opaque black panel with a spinner
 * above one line of white text, using the R.style.CustomDialog theme. A tap outside the panel does
 * not close it.
 */
package com.obdavia.uicore.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdavia.uicore.R;

/**
 * 加载中对话框：转圈和一行提示
 * <p>
 * Not shown at construction; the caller sets the message and calls show().
 */
public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        float density = context.getResources().getDisplayMetrics().density;
        // 20dp turned into pixels by truncation, e.g. 40px at density 2.0; the message sits half
        // that (20px) below the spinner.
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB 0xCC000000 is black at alpha 204 of 255, about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, padding / 2, 0, 0);
        layout.addView(messageView);

        setContentView(layout);
        // Only outside touches are blocked; the dialog is still cancelable, so the back key can
        // close it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Works before or after show(), since it writes straight into the TextView built in the
     * constructor.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }
}
