package com.talrivel.video.utils;

import io.realm.Realm;

/**
 * A Realm transaction over a model class and a list query. Kind 28 deletes every row the query
 * finds; there is no other kind yet.
 */
public final class RealmTransaction implements Realm.Transaction {
    public final Class clazz;
    public final RealmListQuery query;
    public final int kind;

    public RealmTransaction(Class clazz, RealmListQuery query, int kind) {
        this.kind = kind;
        this.clazz = clazz;
        this.query = query;
    }

    @Override
    public final void execute(Realm realm) {
        switch (kind) {
            default:
                RealmHelper.deleteWhere(clazz, query, realm);
                return;
        }
    }
}
