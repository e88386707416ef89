/*
 * Realm write transaction that stores one model: kind 0 routes to copyModelToRealm, and any other
 * value to copyModelInTransaction.
 */
package com.talrivel.video.utils;

import io.realm.Realm;
import io.realm.RealmModel;

public final class ModelTransaction implements Realm.Transaction {
    public final int kind;
    public final RealmModel model;

    public ModelTransaction(final RealmModel model, final int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final void execute(final Realm realm) {
        final int kind = this.kind;
        final RealmModel model = this.model;
        // Both helpers end in realm.insertOrUpdate(model), so kind does not change the write.
        switch (kind) {
            case 0:
                RealmHelper.copyModelToRealm(model, realm);
                return;
            default:
                RealmHelper.copyModelInTransaction(model, realm);
        }
    }
}
