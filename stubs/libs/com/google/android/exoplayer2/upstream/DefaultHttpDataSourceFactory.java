// Stand-in for ExoPlayer 2 (not served by any registry): HTTP data sources (MediaPlayer does the HTTP itself).
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }
}
