/*
 * Realm write transaction that stores a collection through RealmHelper, with kind choosing the
 * helper: 0 uses copyCollectionInTransaction and any other value uses copyCollectionToRealm.
 */
package com.talrivel.video.utils;

import io.realm.Realm;

import java.util.Collection;

public final class CollectionTransaction implements Realm.Transaction {
    public final int kind;
    public final Collection collection;

    public CollectionTransaction(final Collection collection, final int kind) {
        this.kind = kind;
        this.collection = collection;
    }

    @Override
    public final void execute(final Realm realm) {
        final int kind = this.kind;
        final Collection collection = this.collection;
        // Both branches end in realm.insertOrUpdate(collection) on the Realm that
        // executeTransaction supplies, so either kind writes the same way.
        switch (kind) {
            case 0:
                RealmHelper.copyCollectionInTransaction(collection, realm);
                return;
            default:
                RealmHelper.copyCollectionToRealm(collection, realm);
        }
    }
}
