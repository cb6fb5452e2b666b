package com.eldenex.common.util;

import android.content.Context;

/**
 * 应用级数据库入口，收藏功能在 com.ev.player.util.DbUtil
 */
public class DbUtil extends com.ev.player.util.DbUtil {
    /** 数据库密钥，启动时由 MAC 和 CPU 算出 */
    public static String KEY;

    /**
     * Opens the same favourites database as the parent class. This subclass only adds the static
     * KEY.
     */
    public DbUtil(Context context) {
        super(context);
    }
}
