/*
 * Title bar with an optional left icon, a centre title, and a right slot that shows either an icon
 * or a text. The constructor inflates the layout and reads four attributes into fields.
 * onFinishInflate then finds the child views and applies those fields, and the setters change the
 * title, right text and right icon afterwards. Clicks on the left area or on either right element
 * reach an OnTitleBarListener as a left or right click.
 */
package com.obdavia.uicore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obdavia.uicore.R2;

/**
 *
 * 标题栏
 */

public class Titlebar extends RelativeLayout implements View.OnClickListener
{
    private ImageView rightIconView;
    private ImageView leftIconView;
    private RelativeLayout rightLayout;
    private RelativeLayout leftLayout;
    private TextView titleView;
    private TextView rightInfoView;
    private String rightInfo;
    private Drawable rightIcon;
    private Drawable leftIcon;
    private String title;
    private OnTitleBarListener listener;

    public Titlebar(Context context) {
        this(context,null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // inflate adds the layout's children to this bar, but they are looked up only in
        // onFinishInflate, so the view fields stay null until that has run.
        inflate(context, R2.layout.titlebar, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R2.styleable.Titlebar, defStyleAttr, 0);
        this.leftIcon = a.getDrawable(R2.styleable.Titlebar_leftIcon);
        this.rightIcon = a.getDrawable(R2.styleable.Titlebar_rightIcon);
        this.title = a.getString(R2.styleable.Titlebar_title);
        this.rightInfo = a.getString(R2.styleable.Titlebar_rightInfo);
        a.recycle();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        this.leftIconView = (ImageView) findViewById(R2.id.tb_iv_left_icon);
        this.rightIconView = (ImageView) findViewById(R2.id.tb_iv_right_icon);
        this.titleView = (TextView) findViewById(R2.id.tb_title);
        this.rightInfoView = (TextView) findViewById(R2.id.tb_tv_right);
        this.leftLayout = (RelativeLayout) findViewById(R2.id.tb_rl_left);
        this.rightLayout = (RelativeLayout) findViewById(R2.id.tb_rl_right);

        // Without a left icon, the left area gets no click listener and never reports onLeftClick.
        if (leftIcon != null) {
            showLeftIcon();
        }

        //如果没有rightInfo
        if (rightIcon != null && rightInfo == null) {
            showRightIcon();
        }

        //如果没有rightIcon
        if (rightInfo != null && rightIcon == null) {
            showRightInfo();
        }

        //  有rightIcon 和 rightInfo 显示rightIcon
        if (rightIcon != null && rightInfo != null){
            showRightIcon();
        }

        if (title != null) {
            // The XML title is shown unchanged; only setTitle truncates.
            titleView.setText(title);
        }
    }

    //显示左边图标
    private void showLeftIcon()
    {
        this.leftIconView.setVisibility(VISIBLE);
        this.leftIconView.setBackgroundDrawable(leftIcon);
        this.leftLayout.setOnClickListener(this);
        // The right text also gets its click listener here, so it can report onRightClick even if
        // showRightInfo never ran.
        this.rightInfoView.setOnClickListener(this);
    }

    //显示右边info
    private void showRightInfo()
    {
        rightIconView.setVisibility(GONE);
        rightInfoView.setVisibility(VISIBLE);
        rightInfoView.setText(rightInfo);
        rightInfoView.setOnClickListener(this);
    }

    //显示右边icon
    private void showRightIcon()
    {
        rightIconView.setVisibility(VISIBLE);
        rightInfoView.setVisibility(GONE);
        rightIconView.setBackgroundDrawable(rightIcon);
        // The whole right area, not just the icon, becomes the click target.
        rightLayout.setOnClickListener(this);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }


    public void setTitle(String title){
        if (title != null && !title.equals("")) {
            // Titles longer than 10 characters are cut: "ABCDEFGHIJKL" is shown as
            // "ABCDEFGHIJ...". A null or empty title keeps the current text.
            if (title.length() > 10) {
                titleView.setText(title.substring(0, 10) + "...");
            }else {
                titleView.setText("" + title);
            }
        }
    }

    //设置右边提示
    public void setRightInfo(String info){
        if (info != null && !info.equals("")) {
            rightInfoView.setVisibility(VISIBLE);
            rightInfoView.setText("" + info);
        }else {
            // Empty or null info hides the right text rather than clearing it.
            rightInfoView.setVisibility(GONE);
        }
    }

    public void setRightIcon(int resId){
        // Visibility is not changed, so the new icon appears only if the icon view is already
        // visible.
        rightIconView.setBackgroundResource(0);
        rightIconView.setBackgroundResource(resId);
    }

    @Override
    public void onClick(View v)
    {
        // With no listener, clicks do nothing. The right area and the right text both map to
        // onRightClick.
        if (listener != null) {
            int id = v.getId();
            if (id == R2.id.tb_rl_left) {
                listener.onLeftClick();
            }
            if (id == R2.id.tb_rl_right) {
                listener.onRightClick();
            }
            if (id == R2.id.tb_tv_right) {
                listener.onRightClick();
            }
        }
    }

    public interface OnTitleBarListener{
        void onLeftClick();
        void onRightClick();
    }


}
