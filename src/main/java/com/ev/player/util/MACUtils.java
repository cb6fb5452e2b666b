/*
 * Finds a MAC address once and caches it. eth0 is tried first, then wlan0, each read from sysfs;
 * when neither gives a usable value, an address is derived from a hash. getMac is synchronized, so
 * concurrent first calls do not read twice, and after the first call it never returns null.
 */
package com.ev.player.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 盒子的 MAC 地址(大写，带冒号)
 */
public class MACUtils {
    /**
     * Null until the first getMac call, then fixed for the life of the process.
     */
    private static String mac;

    public static synchronized String getMac() {
        if (mac == null) {
            mac = readMac("eth0");
            if (mac == null) mac = readMac("wlan0");
            if (mac == null) mac = fallbackMac();
        }
        return mac;
    }

    /** 不带冒号 */
    public static String getMac2() {
        // Removes every colon, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        return getMac().replace(":", "");
    }

    private static String readMac(String iface) {
        try (BufferedReader br = new BufferedReader(new FileReader("/sys/class/net/" + iface + "/address"))) {
            String line = br.readLine();
            if (line == null) return null;
            line = line.trim().toUpperCase();
            // Uppercasing first lets lowercase sysfs text pass. Anything that is not six
            // colon-separated hex pairs, or is either of these two fixed values, is treated as
            // unreadable so the next source is tried.
            if (!line.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}") || line.equals("00:00:00:00:00:00")
                    || line.equals("02:00:00:00:00:00")) return null;
            return line;
        } catch (Exception e) {
            return null;
        }
    }

    /** 读不到网卡时由设备信息算出一个固定的本地地址 */
    private static String fallbackMac() {
        String hex = MD5Util.getStringMD5_32(Build.FINGERPRINT + Build.HARDWARE + Build.MODEL).toUpperCase();
        StringBuilder sb = new StringBuilder("02");// 本地管理地址
        // i = 2, 4, 6, 8, 10 appends five octets taken from digest characters 2 to 11, giving six
        // octets together with the leading 02.
        for (int i = 2; i < 12; i += 2) {
            sb.append(':').append(hex, i, i + 2);
        }
        return sb.toString();
    }
}
