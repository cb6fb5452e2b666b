// Stand-in for ExoPlayer 2 (not served by any registry): default track selection (MediaPlayer picks the tracks).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector implements TrackSelector {
}
