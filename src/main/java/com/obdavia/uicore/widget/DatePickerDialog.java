/*
 * Lets the user choose a date on three wheels (year, month, day) in a full-width window at the
 * bottom of the screen, and reports it through DateSelectListener. Year and month selections are
 * forwarded to the day wheel so that it follows the chosen month. Confirm builds a date string,
 * parses it to milliseconds and passes both values on. The constructor shows the dialog, and
 * getTitle is called during construction.
 */
package com.obdavia.uicore.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.aigestudio.wheelpicker.widgets.WheelMonthPicker;
import com.aigestudio.wheelpicker.widgets.WheelYearPicker;
import com.obdavia.uicore.R2;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public abstract class DatePickerDialog extends Dialog implements View.OnClickListener{
    private WheelYearPicker yearPicker;
    private WheelMonthPicker monthPicker;
    private WheelDayPicker dayPicker;
    private TextView sureView,cancelView,titleView;

    /**
     * While this is null, onClick ignores both confirm and cancel, so neither button closes the
     * dialog.
     */
    private DateSelectListener listener;

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public DatePickerDialog(@NonNull Context context) {
        this(context, R2.style.CustomDialog);
    }

    public DatePickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        
        setContentView(R2.layout.dialog_data_pick);

        yearPicker = findViewById(R2.id.year);
        monthPicker = findViewById(R2.id.month);
        dayPicker = findViewById(R2.id.day);
        sureView = findViewById(R2.id.tv_sure);
        cancelView = findViewById(R2.id.tv_cancel);
        titleView = findViewById(R2.id.tv_title);
        // A null or empty title leaves the layout's own title text in place.
        if(getTitle()!=null && !getTitle().equals("")) titleView.setText(getTitle());
        
        yearPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The wheel item is turned into its string form and then into an Integer for the
                // day wheel.
                dayPicker.setYear(Integer.valueOf(String.valueOf(data)));
            }
        });

        monthPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Wheel positions are zero-based, so position 8 is passed as month 9.
                dayPicker.setMonth(position+1);
            }
        });

        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R2.style.BottomDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();// 获取屏幕尺寸
        // Uses the full screen width, unlike the three-quarter width of the centered dialogs.
        lp.width = d.widthPixels;// 宽度
        lp.gravity = Gravity.BOTTOM;// 保持在最下方
        dialogWindow.setAttributes(lp);


        show();
    }

    public abstract String getTitle();

    @Override
    public void onClick(View v) {
        if(listener!=null){
            if(v.getId()==R2.id.tv_sure){
                // The pattern matches the separators appended below. With no time fields, the
                // parsed value is midnight of that day in the default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                // The listener receives this string exactly as it is built here; it is not
                // reformatted through sdf.
                String selectedDate = yearPicker.getCurrentYear()+"年"+
                        monthPicker.getCurrentMonth()+"月"+
                        dayPicker.getCurrentDay()+"日";
                try {
                    long time = sdf.parse(selectedDate).getTime();
                    listener.onDateSelected(selectedDate,time);
                } catch (ParseException e) {
                    // On a parse failure the listener is not called, but the dialog is still
                    // dismissed below.
                    e.printStackTrace();
                }
                dismiss();
            }else if(v.getId()==R2.id.tv_cancel){
                dismiss();
            }
        }
    }

    public interface DateSelectListener{
        /**
         * 选择日期之后的回调
         * @param s 日期格式包含汉字，如：1995年09月08日
         * @param time 转化成毫秒，即带时间
         */
        void onDateSelected(String s,long time);
    }
}
