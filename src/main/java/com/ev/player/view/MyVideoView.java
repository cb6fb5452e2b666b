/*
 * Adds no behaviour to VideoView. Its three constructors pass straight through, so it can be
 * created in code or inflated from a layout with attributes and a style.
 */
package com.ev.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 播放界面用的 VideoView
 */
public class MyVideoView extends VideoView {
    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
