/*
 * Working replacement for AigeStudio's WheelMonthPicker (com.aigestudio.wheelpicker.widgets), which
 * no registry serves: a WheelPicker of the months 1 to 12, starting on this month.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelMonthPicker extends WheelPicker {

    public WheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Integer> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            months.add(month);
        }
        selectedPosition = Calendar.getInstance().get(Calendar.MONTH);
        setData(months);
    }

    public int getCurrentMonth() {
        return selectedPosition + 1;
    }
}
