/*
 * Holds process-wide mutable settings as public static fields that start empty and are filled at
 * run time. MultiChannelTools sets the host and the GETIP and QR code URLs. XuiUser reads
 * PLAY_DOMAIN, OkHttpTools logs through Sysout, and OkhttpReqTools reads HOST_MAIN2 when it builds
 * each request.
 */
package com.jupiter.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口地址与运行参数
 */
public class InterfaceConfig {
    public static String STORAGE_PATH = "";
    public static final String KEY_0 = "ev_live_key_0";
    public static String KEY_1 = "";
    public static String KEY_2 = "";
    public static String QRCodeUrl = "";
    // 播放域名替换表: 原域名 -> 实际域名
    public static Map<String, String> PLAY_DOMAIN = new HashMap<String, String>();

    public static void Sysout(String msg) {
        System.out.println(msg);
    }

    public static class PARAM {
        public static String MAC_LAN = "";
        public static String CPUID = "";
        public static String CPUKEY = "";
        public static String MODEL = "";
        public static String APP_VERSION = "";
        public static String APP_PKG = "";
    }

    public static class HOST {
        public static String HOST_MAIN2 = "";
    }

    public static class INTERFACE_API {
        public static String GETIP = "";
    }
}
