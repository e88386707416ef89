/*
 * Callback that returns the first match of a RealmQuery or null, which RealmHelper treats as no
 * match.
 */
package com.talrivel.video.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.realm.RealmModel;
import io.realm.RealmQuery;

public interface RealmSingleQuery<T extends RealmModel> {
    @Nullable
    T queryFirst(@NonNull RealmQuery<T> query);
}
