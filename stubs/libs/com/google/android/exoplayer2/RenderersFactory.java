// Stand-in for ExoPlayer 2 (not served by any registry): the renderers factory type.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
