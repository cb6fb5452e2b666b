// Stand-in for ExoPlayer 2 (not served by any registry): default renderers (MediaPlayer renders by itself).
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    private final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
