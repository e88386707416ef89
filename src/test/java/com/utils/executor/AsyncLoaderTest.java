/*
 * Two TaskMarker event types let a subscription on Progress show that events of another type are
 * skipped. One owner object keys every subscription, and tearDown unregisters it after each test
 * so none carries over.
 */
package com.utils.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: posted events reach the subscriptions of their type that pass their
 * filters, on the main thread, and stop reaching them once paused or unregistered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncLoaderTest {

    static class Progress implements TaskMarker {
        final int value;

        Progress(int value) {
            this.value = value;
        }
    }

    static class Other implements TaskMarker {
    }

    private final Object owner = new Object();

    @After
    public void tearDown() {
        AsyncLoader.unregister(owner);
    }

    @Test
    public void deliversEventsOfItsTypeThatPassTheFilterOnTheMainThread() throws InterruptedException {
        List<Integer> received = new ArrayList<>();
        List<Object> owners = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        // The handler gets the event and the owner it was registered under, and the filter drops
        // negative values, so Progress(-1) never arrives.
        AsyncLoader.observe(owner, Progress.class, (Progress event, Object o) -> {
            received.add(event.value);
            owners.add(o);
            threads.add(Thread.currentThread());
        }).filter(event -> event.value >= 0);

        AsyncLoader.post(new Progress(1));
        AsyncLoader.post(new Progress(-1));
        AsyncLoader.post(new Other());
        Thread worker = new Thread(() -> AsyncLoader.post(new Progress(2)));
        worker.start();
        worker.join();
        // The post made on the test's main thread has already arrived, while the worker's post
        // waits on the main looper and arrives only when idle() runs it.
        assertEquals(List.of(1), received);

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(1, 2), received);
        assertSame(owner, owners.get(0));
        // Index 1 holds the worker's event, so this shows it was handled on the main thread and
        // not on the worker.
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));
    }

    @Test
    public void pausedOrUnregisteredSubscriptionsGetNothing() {
        List<Integer> received = new ArrayList<>();
        ProviderInfo subscription = AsyncLoader.observe(owner, Progress.class,
                (Progress event, Object o) -> received.add(event.value));

        // pause holds delivery back until register resumes the same subscription, and
        // unregistering the owner ends it, so only the second of three posts arrives.
        AsyncLoader.pause(subscription);
        AsyncLoader.post(new Progress(1));
        AsyncLoader.register(subscription);
        AsyncLoader.post(new Progress(2));
        AsyncLoader.unregister(owner);
        AsyncLoader.post(new Progress(3));

        assertEquals(List.of(2), received);
    }
}
