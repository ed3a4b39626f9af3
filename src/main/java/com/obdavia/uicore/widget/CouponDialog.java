/*
 * Builds and immediately shows a purchase confirmation dialog that is pinned to the bottom of the
 * screen and spans its full width. Its order number, project and amount texts come from a
 * subclass's three abstract getters. The constructor does all setup, including show(), so a caller
 * creates the subclass and then attaches a PayListener to a dialog that is already on screen. A
 * click on the sure view hands the order number and project to that listener, and a click on
 * cancel dismisses the dialog.
 */
package com.obdavia.uicore.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import com.obdavia.uicore.R2;

/**
 *
 * 优惠券弹框
 */

public abstract class CouponDialog extends Dialog implements View.OnClickListener
{

    private TextView orderNoView;
    private TextView projectView;
    private TextView paySumView;
    private TextView sureView;
    private TextView cancelView;
    private PayListener payListener;

    public void setOnPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public CouponDialog(Context context) {
        this(context, R2.style.CustomDialog);
    }

    public CouponDialog(Context context, int theme)
    {
        super(context, theme);
        setContentView(R2.layout.dialog_buy_coupon);
        this.orderNoView = (TextView) findViewById(R2.id.tv_orderno);
        this.projectView = (TextView) findViewById(R2.id.tv_project);
        this.paySumView = (TextView) findViewById(R2.id.tv_pay_sum);
        this.sureView = (TextView) findViewById(R2.id.tv_sure);
        this.cancelView = (TextView) findViewById(R2.id.tv_cancel);
        // The getters run inside this constructor, before any subclass constructor body, so their
        // results must not depend on subclass fields set there.
        this.orderNoView.setText(getOrderNo());
        this.projectView.setText(getProject());
        this.paySumView.setText(getPaySum());
        this.sureView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);

        Window mWindow = getWindow();
        mWindow.setWindowAnimations(R2.style.BottomDialogAnimation);
        WindowManager.LayoutParams attr = mWindow.getAttributes();
        // The width is the full display width in pixels, and bottom gravity pins the window to the
        // screen's lower edge.
        attr.width = context.getResources().getDisplayMetrics().widthPixels;
        attr.gravity = Gravity.BOTTOM; // 底部弹框
        mWindow.setAttributes(attr);
        show();
    }

    //订单号
    public abstract String getOrderNo();

    //项目
    public abstract String getProject();

    //需要支付的价格
    public abstract String getPaySum();


    @Override
    public void onClick(View v)
    {
        // With no listener set, neither view reacts, cancel included. The sure branch leaves the
        // dialog open, so dismissing it is up to the listener.
        if (payListener != null) {
            int id = v.getId();
            if (id == R2.id.tv_sure) {
                this.payListener.onSure(getOrderNo(),getProject());
            } else if (id == R2.id.tv_cancel) {
                this.dismiss();
            }
        }

    }

    //点击button
    public interface PayListener{
        void onSure(String orderNo,String project);
    }
}
