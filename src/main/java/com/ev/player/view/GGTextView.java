/*
 * Scrolls one line of text across the screen with a linear Scroller that TextView's own
 * computeScroll drives, and restarts the Scroller each time a pass finishes. init must run after
 * the text is set and before startScroll, because the scroll distance uses the widths it measures;
 * without init both widths are zero.
 */
package com.ev.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 公告跑马灯：文字从屏幕右侧移到左侧，循环滚动
 */
public class GGTextView extends TextView {
    private Scroller mScroller;
    /**
     * Widths are in pixels. If mDuration is zero or less, the loop is not restarted.
     */
    private int mTextWidth, mScreenWidth, mDuration;

    public GGTextView(Context context) {
        super(context);
    }

    public GGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GGTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 量出文字宽度和屏幕宽度 */
    public void init(WindowManager wm) {
        setSingleLine(true);
        setEllipsize(null);
        setHorizontallyScrolling(true);
        mTextWidth = (int) getPaint().measureText(getText().toString());
        mScreenWidth = wm.getDefaultDisplay().getWidth();
    }

    /** 每 durationMs 毫秒滚完一遍 */
    public void startScroll(int durationMs) {
        mDuration = durationMs;
        if (mScroller == null) {
            mScroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(mScroller);
        }
        // Scroll x runs from -screenWidth, where the text sits just off the right edge, to
        // textWidth, where it is just off the left. For example, a 1920 px screen and 600 px text
        // scroll 2520 px per pass.
        mScroller.startScroll(-mScreenWidth, 0, mTextWidth + mScreenWidth, 0, mDuration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Restarting after super has applied the final position makes the pass repeat, and the
        // invalidate in startScroll keeps computeScroll being called.
        if (mScroller != null && mScroller.isFinished() && mDuration > 0) startScroll(mDuration);
    }
}
