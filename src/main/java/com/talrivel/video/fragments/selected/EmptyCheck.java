/*
 * Contract for objects that report whether they hold no content.
 */
package com.talrivel.video.fragments.selected;

public interface EmptyCheck {
    boolean isEmpty();
}
