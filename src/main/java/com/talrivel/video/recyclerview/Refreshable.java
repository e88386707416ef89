/*
 * A single-method contract for anything that can redraw its current data on request.
 */
package com.talrivel.video.recyclerview;

public interface Refreshable {
    void refresh();
}
