// Stand-in for ijkplayer (not served by any registry): the player interface the app plays through.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Far smaller than ijkplayer's IMediaPlayer, which also declares pause, seekTo and more.
 */
public interface IMediaPlayer {
    void setDisplay(SurfaceHolder sh);
    void setDataSource(String path) throws IOException;
    void prepareAsync();
    void start();
    void stop();
    void release();
    boolean isPlaying();
    void setOnPreparedListener(OnPreparedListener l);
    void setOnErrorListener(OnErrorListener l);
    void setOnInfoListener(OnInfoListener l);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
