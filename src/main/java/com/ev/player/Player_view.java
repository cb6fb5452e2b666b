/*
 * Holds at most one IjkMediaPlayer: init replaces any existing one, then openRemoteFile, prepare
 * and stop act on it; destroy resets it for reuse and release frees it. Every call is a no-op
 * while no player exists, and caught player exceptions are printed, not thrown.
 */
package com.ev.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Ijkplayer 的封装：创建、打开地址、异步准备（准备完成后播放器自行开始播放）、停止、释放
 */
public class Player_view {
    private IjkMediaPlayer mPlayer;

    public void init() {
        // Releases the previous player first so repeated init calls do not leave one behind
        // unreleased.
        release();
        mPlayer = new IjkMediaPlayer();
    }

    public IMediaPlayer getPlayer() {
        return mPlayer;
    }

    private boolean usable() {
        return mPlayer != null;
    }

    public void openRemoteFile(String url) {
        if (!usable() || url == null) return;
        try {
            mPlayer.setDataSource(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prepare() {
        if (!usable()) return;
        try {
            mPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (!usable()) return;
        try {
            mPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /** 停止并复位，之后可重新 openRemoteFile */
    public void destroy() {
        if (!usable()) return;
        stop();
        mPlayer.reset();
    }

    public void release() {
        if (!usable()) return;
        mPlayer.release();
        mPlayer = null;
    }
}
