/*
 * Stand-in for pizidea's AndroidImagePicker TouchImageView (com.pizidea.imagepicker.widget), which no
 * registry serves: the preview image. The app only shows it and listens for taps, so it is a plain
 * ImageView (no pinch zoom).
 */
package com.pizidea.imagepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
