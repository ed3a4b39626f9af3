/*
 * Working replacement for AigeStudio's WheelPicker (com.aigestudio.wheelpicker), which no registry
 * serves: a vertical wheel of items with the selected one in the middle, between two lines. Dragging
 * the wheel and letting go selects the item that ends up in the middle; tapping an item selects it.
 * A new selection is reported to the OnItemSelectedListener. No XML attributes are read.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private final int touchSlop;
    private List data = new ArrayList();
    private OnItemSelectedListener listener;
    private float downY;
    private float lastY;
    private boolean dragging;
    private float dragOffset;

    /** Index in the data of the item in the middle of the wheel. */
    protected int selectedPosition;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
    }

    /** The items, shown by their toString(). The selection stays where it was, within the new list. */
    public void setData(List data) {
        this.data = data;
        selectedPosition = Math.max(0, Math.min(selectedPosition, data.size() - 1));
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void select(int position) {
        position = Math.max(0, Math.min(position, data.size() - 1));
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        if (listener != null) {
            listener.onItemSelected(this, data.get(position), position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = itemHeight * 2 + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = event.getY();
                lastY = downY;
                dragging = false;
                dragOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // The wheel stops at its first and last items.
                float min = -(data.size() - 1 - selectedPosition) * itemHeight;
                float max = selectedPosition * itemHeight;
                dragOffset = Math.max(min, Math.min(max, dragOffset));
                invalidate();
                break;
            // Letting go settles at once on the item nearest the middle, with no fling; the
            // library's wheel keeps scrolling at the finger's speed and eases into place.
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    select(selectedPosition - Math.round(dragOffset / itemHeight));
                } else {
                    select(selectedPosition + Math.round((event.getY() - getHeight() / 2f) / itemHeight));
                }
                dragOffset = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        float textShift = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selectedPosition) * itemHeight + dragOffset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean middle = Math.abs(y - centerY) < itemHeight / 2f;
            textPaint.setColor(middle ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(i)), centerX, y - textShift, textPaint);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
