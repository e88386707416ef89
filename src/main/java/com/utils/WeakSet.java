package com.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A hash set based on {@link java.lang.ref.WeakReference}.
 *
 * <p>This set implementation allows its element objects to be collected and their value removed
 * from the set automatically.
 *
 * @param <E> the type of elements in this set.
 *
 */
public class WeakSet<E> extends AbstractSet<E> {

	/**
	 * refCount grows each time an equal element is interned again.
	 */
	private static class CountedEntry<E> {
		private final @NonNull WeakKey<E> key;
		private final AtomicInteger refCount = new AtomicInteger(0);

		@NonNull
		WeakKey<E> getKey() {
			return key;
		}

		void acquire() {
			refCount.incrementAndGet();
		}

		private CountedEntry(@NonNull WeakKey<E> key) {
			this.key = key;
		}
	}

	public interface RemovalListener<E> {
		void onRemoved(@NonNull E value);
	}

	public interface Hasher<E> {
		int hash(@NonNull E value);
	}

	static class WeakKey<E> extends WeakReference<E> {

		static public Boolean sameReferent(@NonNull WeakKey<?> a, @NonNull WeakKey<?> b) {
			// может оказаться, что один из обоих элементов уже null.
			// тогда выражение a.get().equals(b.get()) приведет к NPE.
			return referentsEqual(a, b);
		}

		private static Boolean referentsEqual(@NonNull WeakKey<?> a, @NonNull WeakKey<?> b) {
			return ObjectUtils.equalsNullSafe(a.get(), b.get());
		}

		/**
		 * The hash is taken once at construction because the referent can be cleared later. The
		 * map must still find and remove the key after collection.
		 */
		private final int hash;

		private WeakKey(@NonNull E e, @NonNull Hasher<E> hasher) {
			super(e);
			this.hash = hasher.hash(e);
		}

		private WeakKey(@NonNull E e, @NonNull Hasher<E> hasher, @NonNull ReferenceQueue<? super E> queue) {
			super(e, queue);
			this.hash = hasher.hash(e);
		}

		@Override
		public boolean equals(final Object other) {
			// Compares referents null-safely, since either one may already be cleared.
			return ObjectUtils.equalsWith(this, other, WeakKey::sameReferent);
		}

		@Override
		public int hashCode() {
			return hash;
		}
	}

	private static class TrackingQueue<T> extends ReferenceQueue<T> {
		@Override
		public Reference<? extends T> poll() {
			return super.poll();
		}

		@Override
		public Reference<? extends T> remove(long timeout) throws InterruptedException {
			return super.remove(timeout);
		}
	}

	/**
	 * Only keys stored by intern are registered with this queue. Lookup keys never enter it.
	 */
	private final ReferenceQueue<? super E> referenceQueue = new TrackingQueue<>();

	private final HashMap<WeakKey<E>, CountedEntry<E>> map;

	/**
	 * Default constructor, creating empty set with default capacity.
	 */
	public WeakSet() {
		this(8);
	}

	/**
	 * Stored keys keep the hash computed when they were added, so the hasher must be set before
	 * any element is added. A later change makes lookups miss existing entries.
	 */
	private Hasher<E> hasher = Object::hashCode;

	/**
	 * Sets a Hasher instance for this WeakSet instance.
	 *
	 * @param hasher the instance for this WeakSet.
	 */
	public void setHasher(@NonNull Hasher<E> hasher) {
		this.hasher = hasher;
	}

	/**
	 * Constructor specifying initial capacity of empty Set.
	 *
	 * @param capacity the initial capacity of empty set.
	 * @see HashMap#HashMap(int)
	 */
	public WeakSet(int capacity) {
		this(capacity, 0.75f);
	}

	/**
	 * Constructor specifying initial capacity and load factor of empty Set.
	 *
	 * @param capacity  the initial capacity of empty set.
	 * @param loadFactor the load factor of empty set.
	 * @see HashMap#HashMap(int, float)
	 */
	public WeakSet(int capacity, float loadFactor) {
		map = new HashMap<>(capacity, loadFactor);
	}

	/**
	 * Adds specified element to the set. If an equal element is already stored, the set is left unchanged.
	 *
	 * @param e the element to add.
	 * @return whether {@code e} itself is the stored element.
	 * @see #intern(Object)
	 */
	@Override public boolean add(@NonNull E e) {
		// Returns false when a different but equal element is already stored. Adding the same
		// instance again returns true.
		return intern(e) == e;
	}

	/**
	 * Interns the {@code value}. If an equal element is already stored in the set, returns it;
	 * otherwise stores {@code value} and returns it.
	 *
	 * @param value Object to intern.
	 * @return Interned {@code value}.
	 */
	@NonNull
	public E intern(@NonNull E value) {
		WeakKey<E> key = new WeakKey<>(value, hasher);
		E result;
		WeakKey<E> internKey;
		synchronized (this) {
			expungeStaleEntries();
			CountedEntry<E> stored = map.get(key);
			if (stored != null) {
				// An entry can outlive its referent until the queue is drained. A cleared one is
				// replaced below.
				E val = stored.getKey().get();
				if (val != null) {
					stored.acquire();
					return val;
				}
				// Drains collected keys before the new entry is put. HashMap tests the stored key
				// instance by identity first, so each queued key still removes its own entry after
				// its referent is gone.
				expungeStaleEntries();
			}
			result = value;
			internKey = new WeakKey<>(value, hasher, referenceQueue);
			map.put(internKey, new CountedEntry<>(internKey));
		}
		return result;
	}

	static private <E> E dereference(WeakReference<E> reference) {
		return getReferent(reference);
	}

	/**
	 * Удаляет из набора все элементы, для которых уже освобождены ссылки.
	 * Для каждой ссылки из очереди, объект которой удален сборщиком мусора,
	 * соответствующая запись удаляется из набора через removeEntry.
	 */
	private void expungeStaleEntries() {
		//noinspection unused
		for (Object x; (x = referenceQueue.poll()) != null; ) {
			//noinspection SuspiciousMethodCalls
			removeEntry((WeakKey<?>)x);
		}
	}

	/**
	 * Returns the object referenced by the ref.
	 *
	 * @param reference the weak reference referencing the object.
	 * @return A referenced object, {@code null} if object has been removed.
	 */
	@Nullable
	private static <E> E getReferent(@Nullable WeakReference<E> reference) {
		return reference == null ? null : reference.get();
	}

	/**
	 * Removes the entry by the entry key, usually used to remove the entry based upon
	 * the collected reference.
	 *
	 * @param key key of the {@link CountedEntry}.
	 * @return is the entry removed.
	 */
	protected boolean removeEntry(@NonNull WeakKey<?> key) {
		//noinspection SuspiciousMethodCalls
		return map.remove(key) != null;
	}

	/**
	 * Checks whether the set contain the specified element.
	 *
	 * @param element the element to check.
	 * @return is the element contained.
	 */
	@Override public boolean contains(@Nullable Object element) {
		if (element == null) return false;
		synchronized (this) {
			// The queue is not drained here.
			return map.containsKey(new WeakKey<>((E) element, hasher));
		}
	}

	/**
	 * Gets current size of the {@link WeakSet}.
	 *
	 * @return size of the {@link WeakSet}
	 */
	@Override public int size() {
		synchronized (this) {
			// Entries whose referents were cleared but not yet enqueued still count, so the size
			// can exceed the number of live elements.
			expungeStaleEntries();
			return map.size();
		}
	}

	@NonNull
	@Override public Iterator<E> iterator() {
		// Only creation of the iterator is locked. Changing the set from another thread during
		// iteration can make the HashMap iterator throw ConcurrentModificationException. next
		// returns null for an element collected after the drain.
		synchronized (this) {
			expungeStaleEntries();
			return new WeakIterator<>(map.keySet().iterator());
		}
	}

	private static class WeakIterator<E> implements Iterator<E> {

		private final Iterator<WeakKey<E>> delegate;

		WeakIterator(@NonNull Iterator<WeakKey<E>> delegate) {
			this.delegate = delegate;
		}

		@Override
		public boolean hasNext() {
			return delegate.hasNext();
		}

		@Nullable
		@Override
		public E next() {
			return dereference(delegate.next());
		}

		@Override
		public void remove() {
			delegate.remove();
		}
	}

	@Override public boolean remove(@Nullable Object e) {
		if (e == null) return false;
		synchronized (this) {
			// The lookup key finds the entry by hash and referent equality. Stale entries are
			// drained afterwards.
			boolean res = removeEntry(new WeakKey<>((E) e, hasher));
			expungeStaleEntries();
			return res;
		}
	}

}
