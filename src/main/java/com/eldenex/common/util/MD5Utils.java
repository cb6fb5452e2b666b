/*
 * Thin wrappers over MD5Util.getStringMD5_32; the second variant returns the same digest string
 * upper-cased.
 */
package com.eldenex.common.util;

import com.ev.player.util.MD5Util;

/**
 * MD5 十六进制串(32 位)，实现见 MD5Util
 */
public class MD5Utils {
    /** 小写 */
    public static String getMd5Value(String s) {
        return MD5Util.getStringMD5_32(s);
    }

    /** 大写 */
    public static String getMd5Value2(String s) {
        return MD5Util.getStringMD5_32(s).toUpperCase();
    }
}
