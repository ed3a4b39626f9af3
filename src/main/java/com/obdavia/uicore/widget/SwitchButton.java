/*
 * Two-segment toggle built from an inflated layout holding a left and a right TextView. The text,
 * text colours and four background drawables come from XML attributes with resource defaults. They
 * are read once in the constructor, and bindViews then shows the left segment as selected. Clicks
 * and setCurrentItem swap colours and backgrounds between the segments, but only clicks notify the
 * OnSwitchListener. No field records which side is selected; that state exists only in the views'
 * current colours and backgrounds.
 */
package com.obdavia.uicore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obdavia.uicore.R2;

public class SwitchButton extends LinearLayout implements View.OnClickListener
{
    private TextView leftView;
    private TextView rightView;
    private String leftText;
    private String rightText;
    /**
     * Text colour of the unselected segment; selectedTextColor is used for the selected one.
     */
    private int textColor;
    private int selectedTextColor;
    /**
     * Drawable resource ids: leftBg and rightBg style an unselected segment, and the two selected
     * fields style a selected one.
     */
    private int leftBg;
    private int rightBg;
    private int leftSelectedBg;
    private int rightSelectedBg;
    private OnSwitchListener listener;

    public void setOnSwitchButtonListener(OnSwitchListener listener)
    {
        this.listener = listener;
    }

    public SwitchButton(Context context)
    {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Inflation must come before bindViews, which looks up the two TextViews among the
        // inflated children.
        inflate(context, R2.layout.switch_button, this);
        // Null attrs, as passed by the one-argument constructor, leave every attribute at the
        // default given in the getter calls below.
        TypedArray a = context.obtainStyledAttributes(attrs, R2.styleable.SwitchButton, defStyleAttr, 0);
        leftText = a.getString(R2.styleable.SwitchButton_left_text);
        rightText = a.getString(R2.styleable.SwitchButton_right_text);
        textColor = a.getColor(R2.styleable.SwitchButton_text_color, context.getResources().getColor(R2.color.colorWhite));
        selectedTextColor = a.getColor(R2.styleable.SwitchButton_text_selected_color, context.getResources().getColor(R2.color.colorPrimary));
        leftBg = a.getResourceId(R2.styleable.SwitchButton_left_bg, R2.drawable.shap_left_primary);
        rightBg = a.getResourceId(R2.styleable.SwitchButton_right_bg, R2.drawable.shap_right_primary);
        leftSelectedBg = a.getResourceId(R2.styleable.SwitchButton_left_selected_bg, R2.drawable.shap_left);
        rightSelectedBg = a.getResourceId(R2.styleable.SwitchButton_right_selected_bg, R2.drawable.shap_right);
        // The values are copied into fields first because the TypedArray must not be read after
        // recycle.
        a.recycle();
        bindViews();
    }

    private void bindViews()
    {
        this.leftView = (TextView) findViewById(R2.id.tv_left);
        this.rightView = (TextView) findViewById(R2.id.tv_right);
        // A missing text attribute yields null, which is shown as empty text.
        this.leftView.setText(leftText != null ? leftText : "");
        this.rightView.setText(rightText != null ? rightText : "");
        // Initial state: left selected, right unselected.
        this.leftView.setTextColor(selectedTextColor);
        this.leftView.setBackgroundResource(leftSelectedBg);
        this.rightView.setTextColor(textColor);
        this.rightView.setBackgroundResource(rightBg);
        this.leftView.setOnClickListener(this);
        this.rightView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Clicking a segment that is already selected repeats the same styling and still calls the
        // listener.
        if (id == R2.id.tv_left)
        {
            leftView.setTextColor(selectedTextColor);
            leftView.setBackgroundResource(leftSelectedBg);
            rightView.setTextColor(textColor);
            rightView.setBackgroundResource(rightBg);
            if (listener != null)
            {
                listener.onLeftSelected();
            }
        }
        if (id == R2.id.tv_right)
        {
            rightView.setTextColor(selectedTextColor);
            rightView.setBackgroundResource(rightSelectedBg);
            leftView.setTextColor(textColor);
            leftView.setBackgroundResource(leftBg);
            if (listener != null)
            {
                listener.onRightSelected();
            }
        }
    }

    /**
     * 0 selects the left segment and 1 the right; any other value changes nothing. This never
     * notifies the listener. The views are bound in the constructor.
     */
    public void setCurrentItem(int item)
    {
        switch (item)
        {
            case 0:
                leftView.setTextColor(selectedTextColor);
                leftView.setBackgroundResource(leftSelectedBg);
                rightView.setTextColor(textColor);
                rightView.setBackgroundResource(rightBg);
                break;

            case 1:
                rightView.setTextColor(selectedTextColor);
                rightView.setBackgroundResource(rightSelectedBg);
                leftView.setTextColor(textColor);
                leftView.setBackgroundResource(leftBg);
                break;
        }

    }

    public interface OnSwitchListener
    {
        void onRightSelected();

        void onLeftSelected();
    }
}
