/*
 * Declares an empty interface with no methods to implement.
 */
package com.talrivel.video.project;

public interface WorkSpaceMarker {
}
