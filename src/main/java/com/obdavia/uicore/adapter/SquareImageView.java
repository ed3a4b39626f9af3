package com.obdavia.uicore.adapter;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView as high as it is wide, so the cells of an image grid stay square.
 */
class SquareImageView extends ImageView {

    SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
