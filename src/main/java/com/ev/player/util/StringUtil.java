/*
 * Checks for blank text. trim strips spaces, tabs and line breaks, so "\t\n" counts as blank.
 */
package com.ev.player.util;

public class StringUtil {
    /** null、空串或只有空白 */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
