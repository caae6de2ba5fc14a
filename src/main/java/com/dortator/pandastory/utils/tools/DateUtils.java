package com.dortator.pandastory.utils.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String MESSAGE_TIME = "yyyy-MM-dd HH:mm";

    public static String getDate(long time, String pattern) {
        // A new formatter is made on each call, because SimpleDateFormat cannot be shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Milliseconds of the date text, or 0 when it does not match the pattern.
     */
    public static long getTimestamp(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            // A real time of 0 ms cannot be told apart from this failure.
            return 0;
        }
    }

    public static Date StrToDate(String str) {
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            // null when the text does not match yyyy-MM-dd HH:mm:ss.
            return null;
        }
    }

    /**
     * The date as yyyy-MM-dd, or "" for none.
     */
    public static String DateToStr(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * Whole minutes from one message time (yyyy-MM-dd HH:mm) to the next, as text; "" when either
     * cannot be read.
     */
    public static String getTimeDifference(String start, String end) {
        long from = getTimestamp(start, MESSAGE_TIME);
        long to = getTimestamp(end, MESSAGE_TIME);
        if (from == 0 || to == 0) {
            return "";
        }
        // Integer division rounds toward zero: 09:30 to 11:05 on one day gives "95". An end before
        // the start gives a negative number.
        return String.valueOf((to - from) / 60000);
    }
}
