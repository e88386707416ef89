/*
 * Describes a node with a target TaskMarker subtype, an optional value, and non-null parent and
 * root links.
 */
package com.utils.executor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ProviderInfo {
    @NonNull
    Class<? extends TaskMarker> getTargetType();

    @Nullable
    Object getValue();

    @NonNull
    ProviderInfo getParent();

    @NonNull
    ProviderInfo getRoot();
}
