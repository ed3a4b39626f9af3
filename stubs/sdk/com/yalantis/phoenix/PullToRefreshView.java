/*
 * Working replacement for Yalantis' Phoenix PullToRefreshView (com.yalantis.phoenix), which no
 * registry serves: a container for one scrolling view. Pulling down while that view is at its top
 * moves it down with the finger (at half speed); letting go after a pull of 64dp or more starts a
 * refresh: the view stays 64dp down over a ring and the OnRefreshListener is called.
 * setRefreshing(false) ends the refresh and puts the view back; setRefreshing(true) shows a refresh
 * without calling the listener. Shorter pulls spring back. No XML attributes are read.
 */
package com.yalantis.phoenix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullToRefreshView extends FrameLayout {

    private final float refreshDistance;
    private final int touchSlop;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private float offset;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        refreshDistance = 64 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ringPaint.setColor(Color.GRAY);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        moveContent(refreshing ? refreshDistance : 0);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void moveContent(float newOffset) {
        offset = newOffset;
        if (content() != null) {
            content().setTranslationY(offset);
        }
        invalidate();
    }

    private boolean canPull() {
        return isEnabled() && !refreshing && content() != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward pull while the content is scrolled to its top is taken over.
                if (event.getY() - downY > touchSlop && !content().canScrollVertically(-1)) {
                    pulling = true;
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveContent(Math.max(0, Math.min(2 * refreshDistance, (event.getY() - downY) / 2)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (offset >= refreshDistance) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    moveContent(0);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (offset <= 0) {
            return;
        }
        // A ring in the gap above the content, closing as the pull nears the refresh distance.
        float radius = Math.min(offset, refreshDistance) / 4;
        float centerX = getWidth() / 2f;
        float centerY = getPaddingTop() + Math.min(offset, refreshDistance) / 2;
        ring.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawArc(ring, -90, refreshing ? 360 : 360 * Math.min(1, offset / refreshDistance), false, ringPaint);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
