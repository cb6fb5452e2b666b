/*
 * Parses a date-time string into epoch milliseconds in the default time zone.
 */
package com.ev.player.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 日期工具
 */
public class DateUtil {
    /** "yyyy-MM-dd HH:mm[:ss]" 转毫秒，格式不对抛 IllegalArgumentException */
    public static long Date2ms(String date) {
        // Trimmed length over 16 means seconds are present: 19 characters take the seconds
        // pattern, 16 the minute one; null reaches trim below and becomes
        // IllegalArgumentException.
        String pattern = date != null && date.trim().length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
        try {
            return new SimpleDateFormat(pattern).parse(date.trim()).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("bad date: " + date, e);
        }
    }
}
