/*
 * Working replacement for AigeStudio's WheelDayPicker (com.aigestudio.wheelpicker.widgets), which no
 * registry serves: a WheelPicker of the days of one month of this year, starting on today. setMonth
 * changes the month (1 to 12) and so the number of days; a selected day past the new month's end
 * becomes its last day.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelDayPicker extends WheelPicker {

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        selectedPosition = today.get(Calendar.DAY_OF_MONTH) - 1;
        setMonth(today.get(Calendar.MONTH) + 1);
    }

    public void setMonth(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        List<Integer> days = new ArrayList<>();
        for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            days.add(day);
        }
        setData(days);
    }

    public int getCurrentDay() {
        return selectedPosition + 1;
    }
}
