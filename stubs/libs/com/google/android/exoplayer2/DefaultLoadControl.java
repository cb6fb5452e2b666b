// Stand-in for ExoPlayer 2 (not served by any registry): default buffering (MediaPlayer buffers by itself).
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
