// Stand-in for ExoPlayer 2's ExtractorMediaSource: keeps the media Uri; loads nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {

    /** Listener for load errors (never called: the stand-in loads nothing). */
    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            ExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        if (uri == null) throw new NullPointerException("uri");
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
