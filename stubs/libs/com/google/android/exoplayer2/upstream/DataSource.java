// Stand-in for ExoPlayer 2 (not served by any registry): the data source type and its factory type.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
