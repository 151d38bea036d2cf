/*
 * Formats and parses text with two shared patterns, yyyy-MM-dd HH:mm for date-times and yyyy-MM-dd
 * for dates.
 */
package com.weltetia.cloud.jbox.util;

import com.weltetia.cloud.jbox.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Gives a negative, zero or positive result as Date.compareTo does; if either string fails to
     * parse, compareTo throws, the catch keeps 0, and the two count as equal.
     */
    public static int compareDateTime(String dateTime1, String dateTime2) {
        int rsp = 0;
        try {
            Date date1 = parseDateTime(dateTime1);
            Date date2 = parseDateTime(dateTime2);
            rsp = date1.compareTo(date2);
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
        }
        return rsp;
    }

    public static String formatDate(Date date) {
        return dateFormat.format(date);
    }

    /**
     * Returns null instead of throwing when the text does not match yyyy-MM-dd HH:mm.
     */
    public static Date parseDateTime(String date) {
        Date rsp = null;
        try {
            rsp = dateTimeFormat.parse(date);
        } catch (ParseException e) {
            if (Logger.debugEnabled) {
                e.printStackTrace();
            }
        }
        return rsp;
    }

    public static String formatDateTime(Date date) {
        return dateTimeFormat.format(date);
    }
}
