// Stand-in for ExoPlayer 2's ExtractorsFactory (no extractors: the stand-in does not parse media).
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
