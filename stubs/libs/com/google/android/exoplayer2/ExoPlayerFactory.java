// Stand-in for ExoPlayer 2 (not served by any registry): creates the player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector,
                                                    LoadControl loadControl) {
        // All three arguments are ignored, unlike ExoPlayer.
        return new SimpleExoPlayer();
    }
}
