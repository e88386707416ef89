package events;

import com.utils.executor.TaskMarker;

/**
 * Posted when a drag holder is reset: every holder that observes it animates its swipe back.
 */
public final class DragEvent implements TaskMarker {
}
