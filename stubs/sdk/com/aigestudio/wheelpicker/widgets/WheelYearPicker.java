/*
 * Working replacement for AigeStudio's WheelYearPicker (com.aigestudio.wheelpicker.widgets), which no
 * registry serves: a WheelPicker of the years 1900 to ten years from now, starting on this year.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelYearPicker extends WheelPicker {

    private static final int FIRST_YEAR = 1900;

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        List<Integer> years = new ArrayList<>();
        for (int year = FIRST_YEAR; year <= thisYear + 10; year++) {
            years.add(year);
        }
        selectedPosition = thisYear - FIRST_YEAR;
        setData(years);
    }

    public int getCurrentYear() {
        return FIRST_YEAR + selectedPosition;
    }
}
