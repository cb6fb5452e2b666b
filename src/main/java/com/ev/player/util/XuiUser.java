/*
 * Rewrites only the host part of a URL through InterfaceConfig.PLAY_DOMAIN, keeping the scheme,
 * port, path and query unchanged. Null, empty and scheme-less strings are returned as given.
 */
package com.ev.player.util;

import android.text.TextUtils;

import com.jupiter.http.InterfaceConfig;

/**
 * 非 m3u8 的 http 线路实际打开的地址：
 * 主机名在 InterfaceConfig.PLAY_DOMAIN 中有替换时换成替换后的主机，否则原样返回
 */
public class XuiUser {
    public static String getNewUrl(String url) {
        if (TextUtils.isEmpty(url)) return url;
        int start = url.indexOf("://");
        if (start < 0) return url;
        start += 3;
        int end = start;
        while (end < url.length() && "/:?#".indexOf(url.charAt(end)) < 0) end++;
        String domain = InterfaceConfig.PLAY_DOMAIN.get(url.substring(start, end));
        // An empty mapped value counts as no mapping.
        if (TextUtils.isEmpty(domain)) return url;
        return url.substring(0, start) + domain + url.substring(end);
    }
}
