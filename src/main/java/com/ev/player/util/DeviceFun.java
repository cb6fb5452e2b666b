/*
 * Produces a device identifier string. GetCpuId prefers the secure ANDROID_ID setting and falls
 * back to GetFileCpu when that value is empty or the lookup throws. GetFileCpu scans /proc/cpuinfo
 * for a non-empty Serial line and otherwise hashes Build fields.
 */
package com.ev.player.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 设备标识
 */
public class DeviceFun {

    /** ANDROID_ID，取不到时用 CPU 序列号 */
    public static String GetCpuId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty covers both null and the empty string, so either one falls through to
        // GetFileCpu.
        return TextUtils.isEmpty(id) ? GetFileCpu() : id;
    }

    /** /proc/cpuinfo 的 Serial，没有时由 Build 信息算出，不返回 null */
    public static String GetFileCpu() {
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("Serial")) {
                    // Takes the text after the first colon and trims it, e.g. "Serial\t: 12ab34cd"
                    // gives "12ab34cd".
                    String serial = line.substring(line.indexOf(':') + 1).trim();
                    if (serial.length() > 0) return serial;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Takes characters 8 to 23 of the 32-character digest, so the result is 16 lowercase hex
        // characters and is the same on every call on one device.
        return MD5Util.getStringMD5_32(Build.BOARD + Build.HARDWARE + Build.DEVICE + Build.MODEL).substring(8, 24);
    }
}
