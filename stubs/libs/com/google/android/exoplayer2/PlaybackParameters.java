// Stand-in for ExoPlayer 2 (not served by any registry): playback speed/pitch (only passed to listeners).
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
