/*
 * Pairs an input render surface with an output render surface.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

public interface SurfacePair {

    @NonNull
    RenderSurface getInputSurface();

    @NonNull
    RenderSurface getOutputSurface();
}
