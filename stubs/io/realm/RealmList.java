// Stand-in for Realm Java (io.realm:realm-android-library), which needs native code and a bytecode
// transformer and cannot run on the JVM. Only the members the app calls; objects live in memory per
// configuration (see RealmStore).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A list field of a model. Managed lists copy unmanaged models added to them into the Realm. */
public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final List<E> items = new ArrayList<>();
    private final List<RealmStore.Listener> listeners = new ArrayList<>();
    transient Realm realm;

    public RealmList() {
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** The first element; an empty list throws IndexOutOfBoundsException. */
    public E first() {
        if (items.isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return items.get(0);
    }

    @Override
    public void add(int index, E element) {
        items.add(index, managed(element));
        modCount++;
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, managed(element));
    }

    @Override
    public E remove(int index) {
        modCount++;
        return items.remove(index);
    }

    @SuppressWarnings("unchecked")
    private E managed(E element) {
        if (realm != null && element instanceof RealmModel) {
            realm.checkInTransaction();
            return (E) realm.store.copyIn(realm, (RealmModel) element, true, new java.util.IdentityHashMap<>());
        }
        return element;
    }

    void restore(Collection<E> values) {
        items.clear();
        items.addAll(values);
    }

    @Override
    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        checkManaged();
        RealmStore.Listener entry = new RealmStore.Listener(this, listener);
        listeners.add(entry);
        realm.store.listeners.add(entry);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        checkManaged();
        for (RealmStore.Listener entry : new ArrayList<>(listeners)) {
            if ((Object) entry.callback == listener) {
                listeners.remove(entry);
                realm.store.listeners.remove(entry);
            }
        }
    }

    private void checkManaged() {
        if (realm == null) {
            throw new IllegalStateException("Only managed RealmLists can be observed.");
        }
    }
}
