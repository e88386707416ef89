package observers;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.utils.Log;
import com.utils.executor.Consumer;

public final class LifecycleCallbacks {
    private LifecycleCallbacks() {
    }

    /**
     * Body of a lifecycle observer: logs the event under tag and hands it to the consumer.
     */
    public static void onEvent(@NonNull Consumer<Lifecycle.Event> consumer, @NonNull String tag, @NonNull Lifecycle.Event event) {
        Log.debug(tag, "onLifecycleEvent: ", event);
        consumer.accept(event);
    }
}
