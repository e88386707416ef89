/*
 * Single-method predicate deciding whether a given non-null View is accepted.
 */
package com.talrivel.video.views;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewFilter {
    boolean acceptView(@NonNull View item);
}
