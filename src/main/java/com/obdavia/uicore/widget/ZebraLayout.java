/*
 * A clickable row with an optional left icon, a title, and a right side that can show an icon, a
 * text, or both. The constructor inflates the layout and reads the attributes. onFinishInflate
 * then finds the child views and applies those values, and the constructor calls it directly when
 * no AttributeSet is given. Row clicks report onZebraClick while canGo is true, and clicks on the
 * right text report onRightInfoClick. setCanGo and the other setters change this state after
 * setup.
 */
package com.obdavia.uicore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obdavia.uicore.R2;

/**
 *
 * Zebra Layout
 */

public class ZebraLayout extends RelativeLayout implements View.OnClickListener
{
    private ImageView leftIconView;
    private ImageView rightIconView;
    private TextView titleView;
    private TextView rightInfoView;
    private String rightInfo;
    private Drawable rightIconDrawable;
    private Drawable leftIconDrawable;
    private boolean canGo;
    private ZebraListener listener;
    private String title;

    public ZebraLayout(Context context) {
        this(context, null);
    }

    public ZebraLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZebraLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        inflate(context, R2.layout.zebra, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R2.styleable.ZebraLayout, defStyle, 0);
        this.leftIconDrawable = typedArray.getDrawable(R2.styleable.ZebraLayout_leftIcon);
        this.rightIconDrawable = typedArray.getDrawable(R2.styleable.ZebraLayout_rightIcon);
        this.rightInfo = typedArray.getString(R2.styleable.ZebraLayout_rightInfo);
        this.title = typedArray.getString(R2.styleable.ZebraLayout_title);
        // Defaults to true, so a row is clickable unless the attribute says otherwise.
        this.canGo = typedArray.getBoolean(R2.styleable.ZebraLayout_canGo, true);
        typedArray.recycle();
        // Without attrs the view was built in code, where the framework never calls
        // onFinishInflate. It is called here so the child views still get bound.
        if (attrs == null) {
            onFinishInflate();
        }
    }

    public void setOnZebraListener(ZebraListener listener) {
        this.listener = listener;
    }

    /**
     * No-op listener, so callers can override just one callback.
     */
    public static class ZebraListenerAdapter implements ZebraListener{

        @Override
        public void onZebraClick(ZebraLayout zl) {

        }

        @Override
        public void onRightInfoClick(TextView rightInfoView) {

        }
    }

    public interface ZebraListener{
        void onZebraClick(ZebraLayout zl);
        void onRightInfoClick(TextView rightInfoView);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        this.leftIconView = (ImageView)findViewById(R2.id.iv_left);
        this.titleView = (TextView) findViewById(R2.id.tv_title);
        this.rightIconView = (ImageView) findViewById(R2.id.iv_right_icon);
        this.rightInfoView = (TextView) findViewById(R2.id.tv_right_info);
        // A null title shows empty text. Unlike setTitle, this always overwrites the layout's
        // text.
        this.titleView.setText(title != null ? title : "");

        // leftIcon设置
        if (leftIconDrawable != null) {
            this.leftIconView.setVisibility(VISIBLE);
            this.leftIconView.setImageDrawable(leftIconDrawable);
        }

        // rightIcon 设置
        if (this.rightIconDrawable != null && rightInfo == null) {
            this.rightIconView.setVisibility(VISIBLE);
            this.rightInfoView.setVisibility(GONE);
            this.rightIconView.setImageDrawable(rightIconDrawable);
        }

        // 没有rightIcon 设置rightInfo
        if (this.rightInfo != null && this.rightIconDrawable == null) {
            RelativeLayout.LayoutParams rightInfoLp = (LayoutParams) rightInfoView.getLayoutParams();
            // With no right icon, the right text drops its right margin.
            rightInfoLp.rightMargin = 0;
            this.rightInfoView.setLayoutParams(rightInfoLp);
            this.rightInfoView.setVisibility(VISIBLE);
            this.rightIconView.setVisibility(GONE);
            this.rightInfoView.setText(rightInfo);
        }

        // 有rightInfo和rightIcon 显示rightIcon 和 rightInfo
        if (this.rightIconDrawable != null && this.rightInfo != null) {
            this.rightIconView.setVisibility(VISIBLE);
            this.rightInfoView.setVisibility(VISIBLE);
            this.rightIconView.setImageDrawable(rightIconDrawable);
            this.rightInfoView.setText(rightInfo);
        }

        // When canGo is false, the row is made unclickable and gets no row listener. The right
        // text still gets its listener below and still reports onRightInfoClick.
        if (canGo){
            this.setOnClickListener(this);
        }else {
            this.setClickable(false);
        }
        this.rightInfoView.setOnClickListener(this);
    }

    // 设置右边图标
    public void setRightIcon(Bitmap icon)
    {
        if (icon != null){
            rightIconView.setImageBitmap(icon);
            rightIconView.setVisibility(VISIBLE);
        }else {
            rightIconView.setVisibility(GONE);
        }
        this.invalidate();
    }

    // 设置左边图标
    public void setLeftIcon(Bitmap icon)
    {
        if (icon != null){
            leftIconView.setImageBitmap(icon);
            leftIconView.setVisibility(VISIBLE);
        }else {
            leftIconView.setVisibility(GONE);
        }
        this.invalidate();
    }

    /**
     * Takes a colour resource id, not a colour value; 0 is ignored.
     */
    public void setRightInfoColor(int resId){
        if (resId != 0){
            rightInfoView.setTextColor(getResources().getColor(resId));
        }
    }

    //  右边info
    public void setRightInfo(String info){
        // Null hides the right text, while an empty string shows it with no text.
        if (info == null){
            rightInfoView.setVisibility(GONE);
        }else {
            rightInfoView.setText("" + info);
            rightInfoView.setVisibility(VISIBLE);
        }
        this.invalidate();
    }

    /**
     * Changes the enabled and clickable state and the canGo field read by onClick.
     */
    public void setCanGo(boolean canGo)
    {
        this.canGo = canGo;
        if (canGo) {
            this.rightInfoView.setEnabled(true);
            this.setEnabled(true);
            // Adding the listener here covers rows that started with canGo false and so never got
            // one. When canGo is false, disabling the right text stops its clicks as well.
            this.setOnClickListener(this);
            this.setClickable(true);
        }else {
            this.rightInfoView.setEnabled(false);
            this.setClickable(false);
            this.setEnabled(false);
        }
    }

    //更新title
    public void setTitle(String title){
        if (title != null && !title.equals("")) {
            this.titleView.setText("" + title);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (listener != null) {
            // A click on the right text while canGo is true fires both callbacks, onZebraClick
            // first.
            if (canGo)
                this.listener.onZebraClick(this);
            if (v.getId() == R2.id.tv_right_info) {
                this.listener.onRightInfoClick(rightInfoView);
            }
        }
    }

    //获取rightinfo文本
    public String getRightInfo(){
        // Reads the text currently shown, so it reflects setRightInfo. The rightInfo field, set
        // only from the attributes, is not consulted.
        return this.rightInfoView.getText().toString();
    }



}
