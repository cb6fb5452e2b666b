/*
 * Builds a toast around its own TextView so that the text size can be chosen. The text is white on
 * black at alpha 0xCC (about 80% opaque), centred and shown for the short duration. The toast is
 * built once in the constructor, so show can be called again.
 */
package com.ev.player.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 指定字号的提示
 */
public class CustomToast {
    private final Toast mToast;

    public CustomToast(Context context, String text, int textSize) {
        TextView tv = new TextView(context);
        tv.setText(text);
        // A bare number passed to setTextSize is in scaled pixels, while the padding below is in
        // raw pixels.
        tv.setTextSize(textSize);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(0xCC000000);
        tv.setPadding(30, 15, 30, 15);
        mToast = new Toast(context);
        mToast.setView(tv);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    public void show() {
        mToast.show();
    }
}
