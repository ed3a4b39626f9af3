/*
 * Adds nothing to ScrollView; its one constructor takes layout attributes, for inflation from XML.
 */
package com.obdavia.uicore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 表单页面的ScrollView
 */
public class MyScrollview extends ScrollView {

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
