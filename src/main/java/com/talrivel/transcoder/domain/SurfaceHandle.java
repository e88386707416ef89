/*
 * Marker type for surface textures that declares no methods.
 */
package com.talrivel.transcoder.domain;

public interface SurfaceHandle {
}
