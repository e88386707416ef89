/*
 * Android LruCache whose misses are filled by a loader given per call. getWithLoader and getAsync
 * store the loader in a thread-local and call get, and on a miss LruCache calls create on the same
 * thread, which reads the loader back. Keys filled with a non-null value are remembered, so
 * entryRemoved can notify the listener when such an entry is dropped rather than replaced.
 */
package com.utils.executor;

import android.util.LruCache;

import androidx.annotation.NonNull;

import reactive.BiConsumer;
import reactive.Consumer;
import reactive.Function;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LoadingLruCache<K, V> extends LruCache<K, V> {

    /**
     * Set only for the duration of a get on this thread; a plain get finds no loader here, so
     * create returns null and nothing is loaded.
     */
    private final ThreadLocal<Function<K, V>> loaderHolder = new ThreadLocal<>();
    private BiConsumer<K, V> listener;
    // Keys whose values came from a loader; the listener is told when one of them is dropped
    private final Set<K> loadedKeys = Collections.synchronizedSet(new HashSet<>());

    public LoadingLruCache() {
        // With LruCache's default size of one per entry, Integer.MAX_VALUE as maxSize means
        // entries are practically never evicted for size.
        this(Integer.MAX_VALUE);
    }

    public LoadingLruCache(int maxSize) {
        super(maxSize);
    }

    public boolean isLoaded(K key) {
        return key != null && loadedKeys.contains(key);
    }

    public V getWithLoader(K key, @NonNull Function<K, V> loader) {
        loaderHolder.set(loader);
        try {
            return get(key);
        } finally {
            loaderHolder.remove();
        }
    }

    @Override
    protected V create(K key) {
        Function<K, V> loader = loaderHolder.get();
        if (loader != null) {
            V value = loader.apply(key);
            if (value != null) {
                loadedKeys.add(key);
            }
            return value;
        }
        return null;
    }

    public void getAsync(K key, @NonNull Function<K, V> loader, @NonNull Consumer<V> consumer) {
        loaderHolder.set(loader);
        try {
            // The consumer runs synchronously on the calling thread and may receive null if the
            // loader returned null.
            consumer.accept(get(key));
        } finally {
            loaderHolder.remove();
        }
    }

    @Override
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        // newValue is null on eviction or remove and non-null when put replaces a value; removing
        // the key from the set notifies at most once until the key is loaded again.
        if (newValue == null && loadedKeys.remove(key)) {
            TaskExecutor.consumeIfNonNull(listener, new ConsumerAction(key, oldValue, 1));
        }
    }

    public static void dispatch(Object first, Object second, BiConsumer consumer) {
        dispatchNow(first, second, consumer);
    }

    private static void dispatchNow(Object first, Object second, BiConsumer consumer) {
        consumer.accept(first, second);
    }

    public LoadingLruCache<K, V> setListener(@NonNull BiConsumer<K, V> listener) {
        this.listener = listener;
        return this;
    }
}
