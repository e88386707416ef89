package com.utils.executor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import reactive.BiConsumer;
import reactive.BiFunction;
import reactive.Consumer;
import reactive.Function;

/**
 * The app's event bus. post hands a TaskMarker to every registered subscription whose event type
 * it is an instance of. Delivery runs on the main thread: inline when posted there, otherwise
 * through the main-looper handler. A subscription holds its owner weakly and is dropped once the
 * owner is gone. Its filters must all answer true before its handler gets (event, owner). A new
 * subscription is registered at once; pause stops delivery until register is called again, and a
 * sticky subscription is then handed the last event of its type that was posted.
 * pause, register and unregister accept a subscription or an owner, meaning every subscription
 * of that owner.
 */
public final class AsyncLoader {
    private static final List<Subscription<?, ?>> subscriptions = new CopyOnWriteArrayList<>();
    private static final Map<Class<?>, TaskMarker> lastEvents = new ConcurrentHashMap<>();

    private AsyncLoader() {
    }

    public static void post(@NonNull TaskMarker event) {
        lastEvents.put(event.getClass(), event);
        if (TaskExecutor.isMainThread()) {
            handleMarker(event);
        } else {
            TaskExecutor.getLazyHandler().post(new DeferredAction(event, 1));
        }
    }

    public static void postDelayed(@NonNull TaskMarker event, long delayMillis) {
        TaskExecutor.getLazyHandler().postDelayed(() -> post(event), delayMillis);
    }

    /**
     * Delivers the event on the calling thread to every matching subscription.
     */
    public static void handleMarker(@NonNull TaskMarker event) {
        for (Subscription<?, ?> subscription : subscriptions) {
            if (subscription.type.isInstance(event)) {
                subscription.deliver(event);
            }
        }
    }

    /**
     * Delivers the event to one subscription only, whether or not it is registered.
     */
    public static void load(@NonNull ProviderInfo target, @NonNull Object event) {
        ((Subscription<?, ?>) target.getRoot()).deliver(event);
    }

    public static void runBatch(@NonNull List<TaskMarker> events) {
        for (TaskMarker event : events) {
            post(event);
        }
    }

    public static void finishBatch(@NonNull List<TaskMarker> events) {
        events.clear();
    }

    /**
     * The handler is set afterwards with Subscription.handle.
     */
    @NonNull
    public static <E extends TaskMarker, O> Subscription<E, O> observe(@NonNull O owner, @NonNull Class<E> type) {
        return new Subscription<E, O>(owner, type, null, false).subscribe();
    }

    @NonNull
    public static <E extends TaskMarker, O> Subscription<E, O> observe(@NonNull O owner, @NonNull Class<E> type,
                                                                      @NonNull BiConsumer<E, O> handler) {
        return observe(owner, type, handler, false);
    }

    @NonNull
    public static <E extends TaskMarker, O> Subscription<E, O> observe(@NonNull O owner, @NonNull Class<E> type,
                                                                      @NonNull BiConsumer<E, O> handler, boolean sticky) {
        return new Subscription<>(owner, type, handler, sticky).subscribe();
    }

    @NonNull
    public static <E extends TaskMarker, O> Subscription<E, O> observe(@NonNull O owner, @NonNull Class<E> type,
                                                                      @NonNull Consumer<E> handler) {
        return observe(owner, type, (event, o) -> handler.accept(event), false);
    }

    /**
     * A subscription with no owner: it stays until it is unregistered.
     */
    @NonNull
    public static <E extends TaskMarker> Subscription<E, Object> subscribe(@NonNull Class<E> type, @NonNull Consumer<E> handler) {
        return new Subscription<E, Object>(null, type, (event, o) -> handler.accept(event), false).subscribe();
    }

    public static void register(@NonNull Object target) {
        for (Subscription<?, ?> subscription : resolve(target)) {
            subscription.subscribe();
        }
    }

    public static void pause(@NonNull Object target) {
        for (Subscription<?, ?> subscription : resolve(target)) {
            subscription.paused = true;
        }
    }

    public static void unregister(@NonNull Object target) {
        subscriptions.removeAll(resolve(target));
    }

    public static void unregister(@NonNull Object owner, @NonNull Class<? extends TaskMarker> type) {
        for (Subscription<?, ?> subscription : resolve(owner)) {
            if (subscription.type == type) {
                subscriptions.remove(subscription);
            }
        }
    }

    @NonNull
    private static List<Subscription<?, ?>> resolve(@NonNull Object target) {
        List<Subscription<?, ?>> result = new ArrayList<>();
        if (target instanceof ProviderInfo) {
            result.add((Subscription<?, ?>) ((ProviderInfo) target).getRoot());
            return result;
        }
        for (Subscription<?, ?> subscription : subscriptions) {
            if (subscription.ownerRef != null && subscription.ownerRef.get() == target) {
                result.add(subscription);
            }
        }
        return result;
    }

    public static class Subscription<E extends TaskMarker, O> implements ProviderInfo {
        @Nullable
        final WeakReference<O> ownerRef;
        final Class<E> type;
        @Nullable
        private BiConsumer<E, O> handler;
        private final List<BiFunction<E, O, Boolean>> filters = new CopyOnWriteArrayList<>();
        private boolean sticky;
        volatile boolean paused;

        Subscription(@Nullable O owner, @NonNull Class<E> type, @Nullable BiConsumer<E, O> handler, boolean sticky) {
            this.ownerRef = owner == null ? null : new WeakReference<>(owner);
            this.type = type;
            this.handler = handler;
            this.sticky = sticky;
        }

        @NonNull
        public Subscription<E, O> handle(@NonNull BiConsumer<E, O> handler) {
            this.handler = handler;
            return this;
        }

        @NonNull
        public Subscription<E, O> filter(@NonNull BiFunction<E, O, Boolean> filter) {
            filters.add(filter);
            return this;
        }

        @NonNull
        public Subscription<E, O> filter(@NonNull Function<E, Boolean> filter) {
            filters.add((event, owner) -> filter.apply(event));
            return this;
        }

        @NonNull
        public Subscription<E, O> sticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        /**
         * Registers the subscription if it is not, resumes it, and hands a sticky one the last
         * event of its type.
         */
        @NonNull
        public Subscription<E, O> subscribe() {
            paused = false;
            if (!subscriptions.contains(this)) {
                subscriptions.add(this);
            }
            if (sticky) {
                for (TaskMarker event : lastEvents.values()) {
                    if (type.isInstance(event)) {
                        deliver(event);
                    }
                }
            }
            return this;
        }

        void deliver(@NonNull Object value) {
            O owner = ownerRef == null ? null : ownerRef.get();
            if (ownerRef != null && owner == null) {
                subscriptions.remove(this);
                return;
            }
            if (paused || handler == null) {
                return;
            }
            E event = type.cast(value);
            for (BiFunction<E, O, Boolean> filter : filters) {
                if (!Boolean.TRUE.equals(filter.apply(event, owner))) {
                    return;
                }
            }
            handler.accept(event, owner);
        }

        @NonNull
        @Override
        public Class<? extends TaskMarker> getTargetType() {
            return type;
        }

        @Nullable
        @Override
        public Object getValue() {
            return ownerRef == null ? null : ownerRef.get();
        }

        @NonNull
        @Override
        public ProviderInfo getParent() {
            return this;
        }

        @NonNull
        @Override
        public ProviderInfo getRoot() {
            return this;
        }
    }
}
