package com.talrivel.video;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Performs initialization work that needs a {@link Context}.
 */
public interface ContextInitializer {

    /**
     * Context must not be null. The annotation states this rule but does not enforce it at
     * runtime.
     */
    void initialize(@NonNull Context context);
}
