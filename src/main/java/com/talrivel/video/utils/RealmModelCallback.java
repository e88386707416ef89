package com.talrivel.video.utils;

import androidx.annotation.NonNull;

import io.realm.RealmModel;

/**
 * Receives the model a single query found, while its Realm is still open.
 */
public interface RealmModelCallback<T extends RealmModel> {
    void accept(@NonNull T model);
}
