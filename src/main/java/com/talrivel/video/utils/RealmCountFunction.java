package com.talrivel.video.utils;

import androidx.annotation.NonNull;

import io.realm.RealmModel;
import io.realm.RealmQuery;

/**
 * Applies the caller's filters and counts the matches.
 */
public interface RealmCountFunction<T extends RealmModel> {
    long count(@NonNull RealmQuery<T> query);
}
