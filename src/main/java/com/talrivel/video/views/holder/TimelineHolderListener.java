/*
 * Callbacks a timeline thumbnail holder sends to its adapter when a drag starts, resets and ends.
 */
package com.talrivel.video.views.holder;

import androidx.annotation.NonNull;

public interface TimelineHolderListener {
    void onSelected(@NonNull  TimelineThumbnailHolder holder);
    void onAttached(@NonNull  TimelineThumbnailHolder holder);
    void onReleased(@NonNull  TimelineThumbnailHolder holder);
}
