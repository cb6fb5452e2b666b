/*
 * Slides a panel in from or out to the right over half a second, refreshing a clock text on the
 * way in.
 */
package com.ev.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 右上角“正在播放”面板的进出动画
 */
public class AnimaUtils {
    private static final long DURATION = 500;

    /**
     * RELATIVE_TO_SELF makes x a fraction of the panel's own width: 1f is one full width to the
     * right, 0f its laid-out position.
     */
    private TranslateAnimation slide(float fromX, float toX) {
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        ta.setDuration(DURATION);
        return ta;
    }

    /** 显示当前时间并从右侧滑入 */
    public void rightInAnima(Activity activity, Context context, View panel, TextView timeView) {
        if (panel == null) return;
        if (timeView != null) timeView.setText(new SimpleDateFormat("HH:mm").format(new Date()));
        // Clearing first drops any slide still running, so the new one starts from its own start.
        panel.clearAnimation();
        panel.setVisibility(View.VISIBLE);
        panel.startAnimation(slide(1f, 0f));
    }

    /** 向右滑出后隐藏（立即置为 GONE，父布局会把动画放完） */
    public void rightOutAnima(Activity activity, Context context, View panel) {
        // A panel that is not visible is left alone, so repeated hide calls do not replay the
        // slide.
        if (panel == null || panel.getVisibility() != View.VISIBLE) return;
        panel.clearAnimation();
        panel.startAnimation(slide(0f, 1f));
        panel.setVisibility(View.GONE);
    }
}
