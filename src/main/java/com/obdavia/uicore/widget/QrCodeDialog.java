/*
 * Shows a name, a phone number, an avatar image and a QR bitmap, all supplied by the subclass, in
 * a three-quarter-width dialog shown from the constructor. It has no buttons and no listener.
 */
package com.obdavia.uicore.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavia.uicore.R2;
import com.obdavia.uicore.util.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 二维码展示弹框
 *
 */
public abstract class QrCodeDialog extends Dialog {
    private CircleImageView avatarView;
    private ImageView qrView;
    private TextView nameView, phoneView;

    /**
     * Stored before initView runs, because initView uses it for image loading and for the screen
     * size.
     */
    private Context context;

    public QrCodeDialog(@NonNull Context context) {
        this(context, R2.style.CustomDialog);
    }

    public QrCodeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R2.layout.dialog_qr_code);
        avatarView = findViewById(R2.id.iv_portrait);
        qrView = findViewById(R2.id.iv_qr);
        nameView = findViewById(R2.id.tv_name);
        phoneView = findViewById(R2.id.tv_phone);

        // Concatenating with an empty string turns a null name or phone into the text null instead
        // of throwing.
        nameView.setText("" + getName());
        phoneView.setText("" + getPhone());

        // The avatar is loaded from getQrContent, with portrait_patient_man passed for both
        // fallback drawables.
        ImageLoader.loadImage(context, getQrContent(),
                R2.drawable.portrait_patient_man,
                R2.drawable.portrait_patient_man,
                avatarView);
        // getQrBitmap is called twice. A null result leaves the image view as the layout defines
        // it.
        if (getQrBitmap() != null) {
            qrView.setImageBitmap(getQrBitmap());
        }

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = d.widthPixels * 3 / 4; // 宽度
        dialogWindow.setAttributes(lp);

        show();
    }

    protected abstract String getName();

    public abstract String getPhone();

    public abstract String getQrContent();

    public abstract Bitmap getQrBitmap();
}
