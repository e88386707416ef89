package com.utils.executor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import reactive.BiConsumer;
import reactive.Function;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * LRU cache that fills a miss from its loader. A null from the loader is not stored. Once more
 * than maxSize entries are held, the least recently used one is dropped and the eviction listener
 * hears of it as (key, value), as it does of entries taken out by remove or clear. With setSynchronized(true) every call holds the cache's lock, so a
 * key is loaded once even when several threads ask for it.
 */
public class LruCache2<K, V> {
    private final int maxSize;
    private final Function<K, V> loader;
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>(16, 0.75f, true);
    private boolean isSynchronized;
    private BiConsumer<K, V> evictionListener;

    public LruCache2(@NonNull Function<K, V> loader) {
        this(Integer.MAX_VALUE, loader);
    }

    public LruCache2(int maxSize, @NonNull Function<K, V> loader) {
        this.maxSize = maxSize;
        this.loader = loader;
    }

    @NonNull
    public LruCache2<K, V> setSynchronized(boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
        return this;
    }

    @NonNull
    public LruCache2<K, V> setEvictionListener(@Nullable BiConsumer<K, V> listener) {
        this.evictionListener = listener;
        return this;
    }

    @Nullable
    public V get(K key) {
        if (isSynchronized) {
            synchronized (this) {
                return load(key);
            }
        }
        return load(key);
    }

    private V load(K key) {
        V value;
        synchronized (map) {
            value = map.get(key);
        }
        if (value == null) {
            value = loader.apply(key);
            if (value != null) {
                put(key, value);
            }
        }
        return value;
    }

    public void put(K key, @NonNull V value) {
        List<Map.Entry<K, V>> evicted = new ArrayList<>();
        synchronized (map) {
            map.put(key, value);
            Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
            while (map.size() > maxSize && iterator.hasNext()) {
                evicted.add(iterator.next());
                iterator.remove();
            }
        }
        notifyRemoved(evicted);
    }

    private void notifyRemoved(@NonNull List<Map.Entry<K, V>> removed) {
        for (Map.Entry<K, V> entry : removed) {
            TaskExecutor.consumeIfNonNull(evictionListener, new ConsumerAction(entry.getKey(), entry.getValue(), 0));
        }
    }

    @Nullable
    public V remove(K key) {
        V value;
        synchronized (map) {
            value = map.remove(key);
        }
        if (value != null) {
            notifyRemoved(Collections.singletonList(new AbstractMap.SimpleEntry<>(key, value)));
        }
        return value;
    }

    public void clear() {
        List<Map.Entry<K, V>> removed;
        synchronized (map) {
            removed = new ArrayList<>(map.entrySet());
            map.clear();
        }
        notifyRemoved(removed);
    }

    @NonNull
    public List<K> keys() {
        synchronized (map) {
            return new ArrayList<>(map.keySet());
        }
    }

    public int size() {
        synchronized (map) {
            return map.size();
        }
    }
}
