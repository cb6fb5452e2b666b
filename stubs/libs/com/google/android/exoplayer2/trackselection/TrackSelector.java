// Stand-in for ExoPlayer 2 (not served by any registry): the track selector type.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelector {
}
