// Stand-in for ExoPlayer 2's SimpleExoPlayer: records what the app asks of it (prepared source,
// play-when-ready, volume, release) and renders nothing; no decoding and no network.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public class SimpleExoPlayer {

    private MediaSource preparedSource;
    private boolean playWhenReady;
    private float volume = 1f;
    private boolean released;

    protected SimpleExoPlayer(Context context, TrackSelector trackSelector) {
    }

    public void prepare(MediaSource mediaSource) {
        if (mediaSource == null) throw new NullPointerException("mediaSource");
        preparedSource = mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Stored as given, like the ExoPlayer 2 versions the app was written for (no clamping). */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void release() {
        released = true;
    }

    // Getters for tests.

    public boolean isReleased() {
        return released;
    }

    /** The Uri of the prepared ExtractorMediaSource, or null if none was prepared. */
    public Uri getPreparedUri() {
        return preparedSource instanceof ExtractorMediaSource ? ((ExtractorMediaSource) preparedSource).getUri() : null;
    }
}
