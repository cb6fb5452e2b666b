// Stand-in for ExoPlayer 2 (not served by any registry): selected tracks (only passed to listeners).
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
