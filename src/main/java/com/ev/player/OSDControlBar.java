/*
 * Builds a bottom bar inside the given RelativeLayout and keeps the newest instance in a static
 * field, so the static seekFord can reach it. A seek appends starttime to the player activity's
 * time-shift URL, plays it in the video view passed first, sets MyPlayerActivity.isTimeshift, and
 * updates the progress bar and time text.
 */
package com.ev.player;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ev.player.view.MyVideoView;
import com.yby.live.v6.xingyun.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 回看控制条：盖在 relaMain 底部，显示回看到达的时间和在回看时段（4小时）中的位置
 */
public class OSDControlBar extends LinearLayout {
    /** 回看时段的长度（秒），与 EPG 标记回看的 4 小时一致 */
    private static final int WINDOW_SECONDS = 4 * 60 * 60;
    /** 当前位置：距回看时段开始的秒数 */
    public static int posi = 0;
    /**
     * Last constructed bar; cleared only when that same bar leaves the window, so an older bar
     * detaching does not drop a newer one.
     */
    private static OSDControlBar sCurrent;
    /** 回看开始时间（毫秒） */
    public long progressTime;

    private final Activity mActivity;
    private final MyVideoView mVideoView;
    private final TextView mTimeText;
    private final ProgressBar mProgress;

    public OSDControlBar(Activity activity, RelativeLayout parent, MyVideoView videoView, MyVideoView videoView2) {
        super(activity);
        mActivity = activity;
        mVideoView = videoView;
        LayoutInflater.from(activity).inflate(R.layout.osd_control_bar, this, true);
        mTimeText = (TextView) findViewById(R.id.osd_time);
        mProgress = (ProgressBar) findViewById(R.id.osd_progress);
        mProgress.setMax(WINDOW_SECONDS);
        setVisibility(GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parent.addView(this, lp);
        sCurrent = this;
    }

    /** 从 seconds（秒级时间戳）开始播放回看 */
    public static void seekFord(long seconds) {
        if (sCurrent != null) sCurrent.playFrom(seconds);
    }

    private void playFrom(long seconds) {
        String base = mActivity instanceof MyPlayerActivity ? ((MyPlayerActivity) mActivity).timeShifturl : null;
        // Nothing happens unless the host is MyPlayerActivity with a non-empty time-shift URL.
        if (TextUtils.isEmpty(base)) return;
        // Uses & when the base already has a query, so the parameter is appended rather than
        // opening a second query string.
        String url = base + (base.contains("?") ? "&" : "?") + "starttime=" + seconds;
        mVideoView.setVisibility(VISIBLE);
        mVideoView.setVideoPath(url);
        mVideoView.start();
        MyPlayerActivity.isTimeshift = true;
        progressTime = seconds * 1000;
        long windowStart = System.currentTimeMillis() / 1000 - WINDOW_SECONDS;
        // Offset from the start of the four-hour window ending now, clamped to 0..WINDOW_SECONDS;
        // seconds one hour before now gives 14400 - 3600 = 10800.
        posi = (int) Math.max(0, Math.min(WINDOW_SECONDS, seconds - windowStart));
        mProgress.setProgress(posi);
        mTimeText.setText(new SimpleDateFormat("HH:mm:ss").format(new Date(progressTime)));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sCurrent == this) sCurrent = null;
    }
}
