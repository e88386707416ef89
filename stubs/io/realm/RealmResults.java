// Stand-in for Realm Java (io.realm:realm-android-library), which needs native code and a bytecode
// transformer and cannot run on the JVM. Only the members the app calls; objects live in memory per
// configuration (see RealmStore).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The matches of a query. size and get read the store as it is now; iteration walks a snapshot taken
 * when it starts, so rows deleted in the loop do not shift it.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmQuery<E> query;
    private final List<RealmStore.Listener> listeners = new ArrayList<>();

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.run().get(index);
    }

    @Override
    public int size() {
        return query.run().size();
    }

    @Override
    public Iterator<E> iterator() {
        return query.run().iterator();
    }

    @Override
    public boolean isValid() {
        return !query.realm.isClosed();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(query.sorted(fieldName, sortOrder));
    }

    /** Deletes every current match; needs a write transaction. */
    @SuppressWarnings("unchecked")
    public boolean deleteAllFromRealm() {
        query.realm.checkInTransaction();
        List<E> rows = query.run();
        query.realm.store.deleteAll((List<RealmModel>) rows);
        return !rows.isEmpty();
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        RealmStore.Listener entry = new RealmStore.Listener(this, listener);
        listeners.add(entry);
        query.realm.store.listeners.add(entry);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        for (RealmStore.Listener entry : new ArrayList<>(listeners)) {
            if ((Object) entry.callback == listener) {
                listeners.remove(entry);
                query.realm.store.listeners.remove(entry);
            }
        }
    }
}
