/*
 * Custom view that draws the letters A to Z plus "#" in equal-height rows and turns vertical
 * touches into a selected row. Touch handling maps y to a row, reports each newly entered letter
 * to the listener and mirrors it in an optional hint TextView. It then redraws so that onDraw
 * highlights the row held in selectedIndex. Lifting or cancelling the touch clears the selection,
 * hides the hint and makes the background transparent.
 */
package com.obdavia.uicore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.obdavia.uicore.R2;

/**
 *  A-Z 风格栏
 */
public class SideBar extends View
{
    /**
     * The array is public and static, so the row count and letter order are shared by every
     * instance and used by both drawing and touch mapping.
     */
    public static String[] indexLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K","L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z","#" };
    /**
     * -1 means no row is selected, so no letter is highlighted.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView hintView;
    private OnLetterChangedListener letterListener;

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SideBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setTextView(TextView mTextDialog)
    {
        this.hintView = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // This is integer division: a 540 px view gets 20 px rows, and any leftover pixels fall
        // below the last row.
        int singleHeight = height / indexLetters.length;

        for (int i = 0; i < indexLetters.length; i++)
        {
            paint.setColor(getResources().getColor(R2.color.colorSubTitleText));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimensionPixelSize(R2.dimen.text));
            if (i == selectedIndex)
            {
                paint.setColor(getResources().getColor(R2.color.colorPrimaryDark));
                paint.setFakeBoldText(true);
            }
            // Centres the letter horizontally. yPos is the text baseline at the bottom of row i,
            // so with 20 px rows, row 2 has its baseline at 60.
            float xPos = width / 2 - paint.measureText(indexLetters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(indexLetters[i], xPos, yPos, paint);
            // Resetting clears the highlight colour and fake bold so they don't carry over to the
            // next letter.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = selectedIndex;
        final OnLetterChangedListener listener = letterListener;
        // Maps y to a row: y 100 in a 540 px view gives 100/540*27 = 5, which is "F". The cast
        // truncates toward zero, so y slightly above the top (-10 gives -0.5) still lands on row
        // 0. A y below the bottom gives 27 or more and is ignored below.
        final int c = (int) (y / getHeight() * indexLetters.length);

        switch (action)
        {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (hintView != null)
                {
                    hintView.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                setBackgroundResource(R2.color.colorText);
                // The listener fires only when the row changes, so dragging within one letter
                // reports it once.
                if (oldChoose != c)
                {
                    if (c >= 0 && c < indexLetters.length)
                    {
                        if (listener != null)
                        {
                            listener.onTouchingLetterChanged(indexLetters[c]);
                        }
                        if (hintView != null)
                        {
                            hintView.setText(indexLetters[c]);
                            hintView.setVisibility(View.VISIBLE);
                        }

                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;
        }
        // Always consumes the event, so this view receives the whole gesture.
        return true;
    }


    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener)
    {
        this.letterListener = listener;
    }

    public interface OnLetterChangedListener
    {
        void onTouchingLetterChanged(String s);
    }

}
