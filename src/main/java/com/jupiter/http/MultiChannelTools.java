/*
 * Reads the server host from a string resource and derives the GETIP and QR code URLs from it. It
 * has to run before OkhttpReqTools builds any URL, because that code reads the same host.
 */
package com.jupiter.http;

import android.content.Context;

import com.yby.live.v6.xingyun.R;

/**
 * 从配置读取服务器地址
 */
public class MultiChannelTools {
    public static void setConfigParam(Context context) {
        InterfaceConfig.HOST.HOST_MAIN2 = context.getString(R.string.server_host);
        InterfaceConfig.INTERFACE_API.GETIP = "http://" + InterfaceConfig.HOST.HOST_MAIN2 + "/v11/v5/getip.php";
        InterfaceConfig.QRCodeUrl = "http://" + InterfaceConfig.HOST.HOST_MAIN2 + "/v11/v5/qrcode.png";
    }
}
