/*
 * Returns the absolute path of the app-specific files directory. If getExternalFilesDir throws or
 * returns null, the internal files directory is used, so the result is never null.
 */
package com.ev.player.util;

import android.content.Context;

import java.io.File;

public class StorageUtil {
    /** 应用的存储目录：外部存储可用时用外部的，否则用内部的 */
    public static String getStoragePath(Context context) {
        File dir = null;
        try {
            dir = context.getExternalFilesDir(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dir == null) dir = context.getFilesDir();
        return dir.getAbsolutePath();
    }
}
