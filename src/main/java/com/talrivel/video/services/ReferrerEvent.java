/*
 * Immutable event carrying the non-null install referrer string, which ReferrerController posts
 * through AsyncLoader.
 */
package com.talrivel.video.services;

import androidx.annotation.NonNull;

import com.utils.executor.TaskMarker;

public class ReferrerEvent implements TaskMarker {

    private final String referrer;

    public ReferrerEvent(@NonNull String referrer) {
        this.referrer = referrer;
    }

    @NonNull
    public String getReferrer() {
        return referrer;
    }
}
