// Stand-in for ijkplayer (not served by any registry): hands on to android.media.MediaPlayer and, like ijkplayer's
// start-on-prepared option, starts itself once prepared before telling the listener.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Extends android.media.MediaPlayer, whereas ijkplayer's IjkMediaPlayer extends its own
 * AbstractMediaPlayer, so MediaPlayer's public methods are reachable here too.
 */
public class IjkMediaPlayer extends MediaPlayer implements IMediaPlayer {
    private String dataSource;

    @Override
    public void setDataSource(String path) throws IOException {
        dataSource = path;
        super.setDataSource(path);
    }

    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void setOnPreparedListener(final IMediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                start();
                l.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnErrorListener(final IMediaPlayer.OnErrorListener l) {
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return l.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final IMediaPlayer.OnInfoListener l) {
        super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return l.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }
}
