/*
 * Checks that an LruCache2 holding two entries loads a missing key through its loader, and serves
 * a hit without loading again. It evicts the least recently used entry and passes it to the
 * eviction listener, and it keeps no entry when the loader gives null.
 */
package com.utils.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LruCache2Test {

    @Test
    public void evictsTheLeastRecentlyUsedEntryAndReportsIt() {
        List<String> loads = new ArrayList<>();
        List<String> evicted = new ArrayList<>();
        LruCache2<String, String> cache = new LruCache2<String, String>(2, key -> {
            loads.add(key);
            return key.isEmpty() ? null : key.toUpperCase();
        }).setEvictionListener((key, value) -> evicted.add(key + "=" + value));

        assertEquals("A", cache.get("a"));
        assertEquals("B", cache.get("b"));
        // This hit makes a the most recent entry, so loading c evicts b rather than a; loads shows
        // a was not loaded twice.
        assertEquals("A", cache.get("a"));
        assertEquals("C", cache.get("c"));
        assertNull(cache.get(""));

        assertEquals(List.of("b=B"), evicted);
        assertEquals(List.of("a", "c"), cache.keys());
        assertEquals(List.of("a", "b", "c", ""), loads);
    }
}
