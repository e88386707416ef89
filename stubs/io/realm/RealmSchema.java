// Stand-in for Realm Java (io.realm:realm-android-library), which needs native code and a bytecode
// transformer and cannot run on the JVM. Only the members the app calls; objects live in memory per
// configuration (see RealmStore).
package io.realm;

/** The classes of a store by name, as a migration edits them. */
public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** The named class, or null when the store has none of that name. */
    public RealmObjectSchema get(String className) {
        RealmObjectSchema schema = store.schema.get(className);
        if (schema == null) {
            for (Class<?> type : store.tables.keySet()) {
                if (type.getSimpleName().equals(className)) {
                    schema = new RealmObjectSchema(className);
                    for (java.lang.reflect.Field f : RealmStore.fields(type)) {
                        schema.fields.put(f.getName(), f.getType());
                    }
                    store.schema.put(className, schema);
                }
            }
        }
        return schema;
    }

    public RealmObjectSchema create(String className) {
        if (get(className) != null) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        store.schema.put(className, schema);
        return schema;
    }
}
