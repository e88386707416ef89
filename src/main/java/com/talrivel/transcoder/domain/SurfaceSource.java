package com.talrivel.transcoder.domain;

/**
 * Provides a render surface and seeking to a time given in microseconds.
 */
interface SurfaceSource {
    RenderSurface getSurface();

    void seekTo(long timeUs);
}
