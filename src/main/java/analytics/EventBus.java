package analytics;

import androidx.annotation.NonNull;

import com.utils.executor.AsyncLoader;
import com.utils.executor.TaskMarker;

/**
 * Tells the app's observers that the user is active: dispatch() posts an ActivityEvent, which
 * MainActivity logs as the "Active" analytics event.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    /** Posted each time the home screen becomes active. */
    public static final class ActivityEvent implements TaskMarker {
        public final long time;

        ActivityEvent(long time) {
            this.time = time;
        }
    }

    private EventBus() {
    }

    @NonNull
    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void dispatch() {
        AsyncLoader.post(new ActivityEvent(System.currentTimeMillis()));
    }
}
