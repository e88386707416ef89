// Stand-in for Realm Java (io.realm:realm-android-library), which needs native code and a bytecode
// transformer and cannot run on the JVM. Only the members the app calls; objects live in memory per
// configuration (see RealmStore).
package io.realm;

import java.util.ArrayList;
import java.util.Map;

/** The store seen by class name during a migration. */
public class DynamicRealm {
    private final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }

    /** Deletes every row of the named class. */
    public void delete(String className) {
        store.schema.remove(className);
        for (Map.Entry<Class<?>, java.util.List<RealmModel>> table : store.tables.entrySet()) {
            if (table.getKey().getSimpleName().equals(className)) {
                store.deleteAll(new ArrayList<>(table.getValue()));
            }
        }
    }
}
