package com.obdavia.uicore.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 手机号、年龄的校验，以及名字、手机号、时间的显示格式
 */
public class PhoneValidator {

    /**
     * 11 digits starting with 1, e.g. 13812345678.
     */
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern AGE = Pattern.compile("\\d{1,3}");
    private static final int MAX_AGE = 150;

    private PhoneValidator() {
    }

    public static boolean isValidMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * A whole number of years from 0 to 150, so Integer.parseInt accepts every valid input. The
     * context is not needed by the rule; callers show their own message.
     */
    public static boolean isValidAge(Context context, String age) {
        return age != null && AGE.matcher(age).matches() && Integer.parseInt(age) <= MAX_AGE;
    }

    /**
     * 13812345678 becomes 138****5678. Anything that is not a mobile number is returned unchanged.
     */
    public static String maskPhoneNumber(String phone) {
        if (isValidMobile(phone)) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    /**
     * The name when there is one (masked if it is a mobile number), otherwise the masked mobile.
     */
    public static String getDisplayName(String name, String mobile) {
        if (!TextUtils.isEmpty(name)) {
            return maskPhoneNumber(name);
        }
        return maskPhoneNumber(mobile);
    }

    /**
     * Epoch milliseconds become "yyyy-MM-dd HH:mm"; any other text is returned unchanged, and null
     * becomes "".
     */
    public static String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time)));
        } catch (NumberFormatException e) {
            return time;
        }
    }
}
