/*
 * Callback that narrows a RealmQuery and returns its RealmResults; RealmHelper uses it for list
 * reads and deletes.
 */
package com.talrivel.video.utils;

import androidx.annotation.NonNull;

import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public interface RealmListQuery<T extends RealmModel> {
    @NonNull
    RealmResults<T> queryList(@NonNull RealmQuery<T> query);
}
