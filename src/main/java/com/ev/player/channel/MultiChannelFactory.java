/*
 * Loads the QR code image from InterfaceConfig.QRCodeUrl into an ImageView with Glide.
 */
package com.ev.player.channel;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jupiter.http.InterfaceConfig;
import com.yby.live.v6.xingyun.R;

/**
 * 各渠道共用的界面资源
 */
public class MultiChannelFactory {
    /** 加载在线二维码，失败时显示本地二维码 */
    public static void setOnlineImage(Activity activity, ImageView imageView) {
        if (activity == null || imageView == null) return;
        // The local drawable shows while loading and on failure; with disk caching off, no copy is
        // saved to or read from disk.
        Glide.with(activity)
                .load(InterfaceConfig.QRCodeUrl)
                .placeholder(R.drawable.local_qrcode)
                .error(R.drawable.local_qrcode)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }
}
