// Stand-in for ExoPlayer 2 (not served by any registry): the buffering control type.
package com.google.android.exoplayer2;

public interface LoadControl {
}
