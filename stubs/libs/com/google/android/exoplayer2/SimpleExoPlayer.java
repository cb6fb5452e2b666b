// Stand-in for ExoPlayer 2 (not served by any registry): the player, handing on to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements no Player interface here, unlike ExoPlayer's SimpleExoPlayer, so it cannot be passed
 * where a Player is expected.
 */
public class SimpleExoPlayer {
    private final MediaPlayer mp = new MediaPlayer();
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private Surface surface;
    private boolean playWhenReady, prepared;
    private int state = Player.STATE_IDLE;

    SimpleExoPlayer() {
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer p) {
                prepared = true;
                if (playWhenReady) mp.start();
                setState(Player.STATE_READY);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer p) {
                setState(Player.STATE_ENDED);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer p, int what, int extra) {
                fail(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
                return true;
            }
        });
    }

    public void setVideoSurface(Surface s) {
        surface = s;
        mp.setSurface(s);
    }

    public void addListener(Player.EventListener l) {
        listeners.add(l);
    }

    public void prepare(MediaSource source) {
        prepared = false;
        mp.reset();
        try {
            mp.setSurface(surface);
            mp.setDataSource(source.getUri().toString());
            setState(Player.STATE_BUFFERING);
            mp.prepareAsync();
        } catch (Exception e) {
            fail(new ExoPlaybackException(e.getMessage(), e));
        }
    }

    public void setPlayWhenReady(boolean play) {
        playWhenReady = play;
        // Until preparation finishes the flag is only stored and listeners hear nothing, whereas
        // ExoPlayer reports each change of playWhenReady through onPlayerStateChanged.
        if (!prepared) return;
        if (play) mp.start();
        else mp.pause();
        setState(state);
    }

    public void stop() {
        prepared = false;
        mp.reset();
        setState(Player.STATE_IDLE);
    }

    public void release() {
        listeners.clear();
        mp.release();
    }

    private void setState(int s) {
        state = s;
        for (Player.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, s);
    }

    private void fail(ExoPlaybackException e) {
        prepared = false;
        for (Player.EventListener l : listeners) l.onPlayerError(e);
        setState(Player.STATE_IDLE);
    }
}
