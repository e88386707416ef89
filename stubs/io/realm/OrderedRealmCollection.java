// Stand-in for Realm Java (io.realm:realm-android-library), which needs native code and a bytecode
// transformer and cannot run on the JVM. Only the members the app calls; objects live in memory per
// configuration (see RealmStore).
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
    /** False once the Realm it belongs to is closed; an unmanaged collection is always valid. */
    boolean isValid();
}
