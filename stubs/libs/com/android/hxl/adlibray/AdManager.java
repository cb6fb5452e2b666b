// Stand-in for the ad SDK (not served by any registry): init only keeps the ad list address (scheme + host + path);
// the app reads the ads itself through OkhttpReqTools.
package com.android.hxl.adlibray;

import android.content.Context;

public class AdManager {
    private static String adListUrl;

    public static void init(Context context, boolean debug, String mac, String scheme, String host, String path,
                            String appType, String model) {
        adListUrl = scheme + host + path;
    }
}
