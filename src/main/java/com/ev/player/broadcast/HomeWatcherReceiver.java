/*
 * Reacts to the close-system-dialogs broadcast: when the reason extra is the home key it finishes
 * the owning activity and then ends the process; other actions and reasons are ignored.
 */
package com.ev.player.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 监听 Home 键：系统关闭对话框的广播中 reason 为 homekey 时，像“退出”一样结束注册它的界面和应用
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String TAG = "HomeWatcherReceiver";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    /** 注册本接收者的界面 */
    private final Context owner;

    public HomeWatcherReceiver(Context owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) return;
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            Log.i(TAG, "按下了 Home 键");
            if (owner instanceof Activity) {
                ((Activity) owner).finish();
            }
            // System.exit(0) stops the whole process, so nothing after it in the app runs.
            System.exit(0);
        }
    }
}
