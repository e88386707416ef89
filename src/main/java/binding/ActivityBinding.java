package binding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.utils.executor.Consumer;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Lifecycle-bound delivery of an activity to consumers: a consumer gets the activity once it is
 * started (at once when it already is), and never after the activity is destroyed.
 */
public final class ActivityBinding {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The keyed subscriptions of each activity: a newer one under the same key replaces the older. */
    private static final Map<LifecycleOwner, Map<String, LifecycleEventObserver>> keyed = new WeakHashMap<>();

    private ActivityBinding() {
    }

    @NonNull
    public static <A extends Activity & LifecycleOwner> LifecycleOwner getLifecycle(@NonNull A activity) {
        return activity;
    }

    public static <A extends Activity & LifecycleOwner> void subscribe(@NonNull A activity, @NonNull Consumer subscriber) {
        bind(activity, subscriber);
    }

    public static <A extends Activity & LifecycleOwner> void subscribeTo(@NonNull A activity, @NonNull String key, @NonNull Consumer subscriber) {
        Map<String, LifecycleEventObserver> observers = keyed.get(activity);
        if (observers == null) {
            observers = new java.util.HashMap<>();
            keyed.put(activity, observers);
            activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    keyed.remove(source);
                }
            });
        }
        LifecycleEventObserver previous = observers.put(key, bind(activity, subscriber));
        if (previous != null) {
            activity.getLifecycle().removeObserver(previous);
        }
    }

    public static <A extends Activity & LifecycleOwner> void subscribeDelayed(@NonNull A activity, @NonNull Consumer subscriber, long delay) {
        mainHandler.postDelayed(() -> bind(activity, subscriber), delay);
    }

    @SuppressWarnings("unchecked")
    private static <A extends Activity & LifecycleOwner> LifecycleEventObserver bind(@NonNull A activity, @NonNull Consumer subscriber) {
        LifecycleEventObserver observer = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    source.getLifecycle().removeObserver(this);
                    subscriber.accept(activity);
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                }
            }
        };
        // A lifecycle already past ON_START replays it to a new observer, so a started activity
        // is delivered at once; a destroyed one gets nothing.
        if (activity.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            activity.getLifecycle().addObserver(observer);
        }
        return observer;
    }
}
