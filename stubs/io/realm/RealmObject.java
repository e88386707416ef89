// Stand-in for Realm Java (io.realm:realm-android-library), which needs native code and a bytecode
// transformer and cannot run on the JVM. Only the members the app calls; objects live in memory per
// configuration (see RealmStore).
package io.realm;

/** Base of the models. A managed instance is a row of a store; an unmanaged one is a plain object. */
public abstract class RealmObject implements RealmModel {
    transient Realm realm;
    transient boolean deleted;

    public final boolean isManaged() {
        return realm != null;
    }

    /** False once deleted or once its Realm is closed. */
    public final boolean isValid() {
        return realm == null || (!deleted && !realm.isClosed());
    }

    public Realm getRealm() {
        return realm;
    }

    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realm.checkInTransaction();
        realm.store.delete(this);
    }
}
