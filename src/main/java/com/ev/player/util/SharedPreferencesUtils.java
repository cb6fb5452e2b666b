/*
 * Instance wrapper over SPUtils for string values in the same preferences file. GetData returns ""
 * for a missing key, and SaveData stores the value as text.
 */
package com.ev.player.util;

import android.content.Context;

/**
 * 字符串存取，和 SPUtils 用同一个文件
 */
public class SharedPreferencesUtils {
    private final Context context;

    public SharedPreferencesUtils(Context context) {
        this.context = context;
    }

    public String GetData(String key) {
        // The "" default selects getString, so a key that was stored as a number throws
        // ClassCastException here.
        return (String) SPUtils.get(context, key, "");
    }

    public void SaveData(String key, String value) {
        SPUtils.put(context, key, value);
    }
}
