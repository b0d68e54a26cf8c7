package com.lornerel.commonlibrary.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * "yyyy-MM-dd", the date form the server takes.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * Today as "yyyy年MM月dd日".
     */
    public static String nowChineseDate() {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
    }
}
