// Stand-in for ExoPlayer 2 (not served by any registry): track groups (only passed to listeners).
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
