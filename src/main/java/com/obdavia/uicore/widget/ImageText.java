package com.obdavia.uicore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 图标在上、文字在下的按钮
 * <p>
 * A centred TextView: the icon is the android:drawableTop and the label the android:text of the
 * layout.
 */
public class ImageText extends TextView {

    public ImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
