// Stand-in for Realm Java (io.realm:realm-android-library), which needs native code and a bytecode
// transformer and cannot run on the JVM. Only the members the app calls; objects live in memory per
// configuration (see RealmStore).
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The rows of one configuration: a table of managed instances per model class. Writes run under one
 * lock between begin and commit; cancel puts every table and field back as it was at begin.
 */
final class RealmStore {
    /**
     * Rows live only in this static map, keyed by configuration path, so nothing outlasts the
     * process; Realm keeps them in a file on disk.
     */
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final ReentrantLock lock = new ReentrantLock();
    final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
    final Map<String, RealmObjectSchema> schema = new LinkedHashMap<>();
    final List<Listener> listeners = new CopyOnWriteArrayList<>();
    long schemaVersion;
    private Map<Class<?>, List<RealmModel>> tablesAtBegin;
    private Map<RealmModel, Object[]> valuesAtBegin;

    static synchronized RealmStore of(RealmConfiguration config) {
        RealmStore store = STORES.get(config.getPath());
        if (store == null) {
            store = new RealmStore();
            store.schemaVersion = config.getSchemaVersion();
            STORES.put(config.getPath(), store);
        } else if (store.schemaVersion < config.getSchemaVersion()) {
            if (config.getMigration() == null) {
                throw new IllegalStateException("Migration is required: " + store.schemaVersion + " -> " + config.getSchemaVersion());
            }
            config.getMigration().migrate(new DynamicRealm(store), store.schemaVersion, config.getSchemaVersion());
            store.schemaVersion = config.getSchemaVersion();
        }
        // A configuration whose schema version is lower than the stored one is accepted here, and
        // the store keeps the higher version; Realm throws IllegalArgumentException when the
        // provided schema version is lower than the last one set.
        return store;
    }

    /** Stored fields: every instance field below RealmObject except transient and back links. */
    static synchronized List<Field> fields(Class<?> type) {
        List<Field> fields = FIELDS.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isAnnotationPresent(LinkingObjects.class)) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
            }
            FIELDS.put(type, fields);
        }
        return fields;
    }

    static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + type.getSimpleName());
    }

    static Field primaryKey(Class<?> type) {
        for (Field f : fields(type)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object get(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object target, Object value) {
        try {
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a field path such as "metaData.country"; a null link on the way gives null. */
    static Object read(Object row, String path) {
        Object value = row;
        for (String name : path.split("\\.")) {
            if (value == null) {
                return null;
            }
            value = get(field(value.getClass(), name), value);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("A model class needs a no-argument constructor: " + type, e);
        }
    }

    List<RealmModel> table(Class<?> type) {
        List<RealmModel> table = tables.get(type);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(type, table);
        }
        return table;
    }

    /** A copy of the rows of type, taken under the lock. */
    List<RealmModel> rows(Class<?> type) {
        lock.lock();
        try {
            List<RealmModel> table = tables.get(type);
            return table == null ? new ArrayList<>() : new ArrayList<>(table);
        } finally {
            lock.unlock();
        }
    }

    boolean inTransaction() {
        return tablesAtBegin != null;
    }

    void begin() {
        lock.lock();
        tablesAtBegin = new HashMap<>();
        valuesAtBegin = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmModel>> e : tables.entrySet()) {
            tablesAtBegin.put(e.getKey(), new ArrayList<>(e.getValue()));
            for (RealmModel row : e.getValue()) {
                valuesAtBegin.put(row, values(row));
            }
        }
    }

    private static Object[] values(RealmModel row) {
        List<Field> fields = fields(row.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            Object value = get(fields.get(i), row);
            values[i] = value instanceof RealmList ? new ArrayList<>((RealmList<?>) value) : value instanceof Date ? ((Date) value).clone() : value;
        }
        return values;
    }

    private static boolean sameValues(Object[] a, Object[] b) {
        for (int i = 0; i < a.length; i++) {
            Object x = a[i] instanceof RealmList ? new ArrayList<>((RealmList<?>) a[i]) : a[i];
            Object y = b[i] instanceof RealmList ? new ArrayList<>((RealmList<?>) b[i]) : b[i];
            if (!(x instanceof RealmModel ? x == y : Objects.equals(x, y))) {
                return false;
            }
        }
        return true;
    }

    /** Ends the write, then tells each listener whose collection now reads differently. */
    void commit() {
        List<RealmModel> changed = new ArrayList<>();
        for (List<RealmModel> table : tables.values()) {
            for (RealmModel row : table) {
                Object[] before = valuesAtBegin.get(row);
                if (before == null || !sameValues(before, values(row))) {
                    changed.add(row);
                }
            }
        }
        tablesAtBegin = null;
        valuesAtBegin = null;
        lock.unlock();
        for (Listener listener : listeners) {
            listener.onCommit(changed);
        }
    }

    @SuppressWarnings("unchecked")
    void cancel() {
        tables.clear();
        tables.putAll(tablesAtBegin);
        for (Map.Entry<RealmModel, Object[]> e : valuesAtBegin.entrySet()) {
            RealmModel row = e.getKey();
            List<Field> fields = fields(row.getClass());
            for (int i = 0; i < fields.size(); i++) {
                Object value = e.getValue()[i];
                Object current = get(fields.get(i), row);
                if (value instanceof ArrayList && current instanceof RealmList) {
                    ((RealmList<Object>) current).restore((ArrayList<Object>) value);
                } else {
                    set(fields.get(i), row, value);
                }
            }
            ((RealmObject) row).deleted = false;
        }
        tablesAtBegin = null;
        valuesAtBegin = null;
        lock.unlock();
    }

    /**
     * Copies src into the store and returns the managed row. A row with the same primary key is
     * overwritten when update is set; otherwise a taken key throws. Linked objects and list elements
     * are copied the same way.
     */
    RealmModel copyIn(Realm realm, RealmModel src, boolean update, Map<Object, RealmModel> done) {
        if (src instanceof RealmObject && ((RealmObject) src).realm != null && ((RealmObject) src).realm.store == this) {
            return src;
        }
        RealmModel copied = done.get(src);
        if (copied != null) {
            return copied;
        }
        Class<?> type = src.getClass();
        List<RealmModel> table = table(type);
        Field key = primaryKey(type);
        RealmModel target = null;
        if (key != null) {
            Object id = get(key, src);
            for (RealmModel row : table) {
                if (Objects.equals(get(key, row), id)) {
                    target = row;
                    break;
                }
            }
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + id + " in " + type.getSimpleName());
            }
        }
        if (target == null) {
            target = newInstance(src.getClass());
            table.add(target);
        }
        ((RealmObject) target).realm = realm;
        done.put(src, target);
        for (Field f : fields(type)) {
            set(f, target, copyValue(realm, get(f, src), update, done));
        }
        return target;
    }

    @SuppressWarnings("unchecked")
    private Object copyValue(Realm realm, Object value, boolean update, Map<Object, RealmModel> done) {
        if (value instanceof RealmModel) {
            return copyIn(realm, (RealmModel) value, update, done);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<Object>) value) {
                list.add(copyValue(realm, element, update, done));
            }
            list.realm = realm;
            return list;
        }
        return value instanceof Date ? ((Date) value).clone() : value;
    }

    /** An unmanaged deep copy of a managed row. */
    @SuppressWarnings("unchecked")
    static <E> E copyOut(E row, Map<Object, Object> done) {
        Object copied = done.get(row);
        if (copied != null) {
            return (E) copied;
        }
        E copy = (E) newInstance(row.getClass());
        done.put(row, copy);
        for (Field f : fields(row.getClass())) {
            Object value = get(f, row);
            if (value instanceof RealmModel) {
                value = copyOut(value, done);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<Object>) value) {
                    list.add(element instanceof RealmModel ? copyOut(element, done) : element);
                }
                value = list;
            } else if (value instanceof Date) {
                value = ((Date) value).clone();
            }
            set(f, copy, value);
        }
        return copy;
    }

    /** Removes a row and every link and list entry that points at it. */
    void delete(RealmModel row) {
        List<RealmModel> table = tables.get(row.getClass());
        if (table == null) {
            return;
        }
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == row) {
                table.remove(i);
                break;
            }
        }
        ((RealmObject) row).deleted = true;
        for (List<RealmModel> rows : tables.values()) {
            for (RealmModel other : rows) {
                for (Field f : fields(other.getClass())) {
                    Object value = get(f, other);
                    if (value == row) {
                        set(f, other, null);
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(element -> element == row);
                    }
                }
            }
        }
    }

    void deleteAll(Collection<? extends RealmModel> rows) {
        for (RealmModel row : new ArrayList<>(rows)) {
            delete(row);
        }
    }

    /** A change listener of one collection, called on the looper it was added on. */
    static final class Listener {
        final OrderedRealmCollection<?> collection;
        final OrderedRealmCollectionChangeListener<Object> callback;
        final Handler handler;
        private List<Object> seen;

        @SuppressWarnings("unchecked")
        Listener(OrderedRealmCollection<?> collection, OrderedRealmCollectionChangeListener<?> callback) {
            Looper looper = Looper.myLooper();
            if (looper == null) {
                throw new IllegalStateException("Change listeners can only be added on a thread with a Looper");
            }
            this.collection = collection;
            this.callback = (OrderedRealmCollectionChangeListener<Object>) callback;
            this.handler = new Handler(looper);
            this.seen = new ArrayList<>(collection);
        }

        void onCommit(List<RealmModel> changed) {
            handler.post(() -> {
                if (!collection.isValid()) {
                    return;
                }
                List<Object> now = new ArrayList<>(collection);
                boolean differs = now.size() != seen.size();
                for (int i = 0; !differs && i < now.size(); i++) {
                    differs = now.get(i) != seen.get(i) || changed.contains(now.get(i));
                }
                seen = now;
                if (differs) {
                    // The change set passed is an empty anonymous one, so the callback learns only
                    // that something differs and gets no insertion, deletion or modification
                    // ranges, which Realm does report.
                    callback.onChange(collection, new OrderedCollectionChangeSet() {
                    });
                }
            });
        }
    }
}
