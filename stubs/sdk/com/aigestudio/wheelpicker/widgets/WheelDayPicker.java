/*
 * Working replacement for AigeStudio's WheelDayPicker (com.aigestudio.wheelpicker.widgets), which no
 * registry serves: a WheelPicker of the days of one month, starting on today. setYear and setMonth
 * (1 to 12) change the month and so the number of days; a selected day past the new month's end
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

    private int year = Calendar.getInstance().get(Calendar.YEAR);
    private int month;

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        selectedPosition = today.get(Calendar.DAY_OF_MONTH) - 1;
        setMonth(today.get(Calendar.MONTH) + 1);
    }

    public void setYear(int year) {
        this.year = year;
        setMonth(month);
    }

    public void setMonth(int month) {
        this.month = month;
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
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
