/*
 * Formats the current time on a 24-hour clock in the default time zone, e.g. 14:05:09. A new
 * formatter is made on each call, so no instance is shared between threads.
 */
package com.ev.player.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    /** 当前时间 HH:mm:ss */
    public static String GetLocalTime() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }
}
