// Stand-in for ExoPlayer 2 (not served by any registry): a media source; here it gives the address the player opens.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
