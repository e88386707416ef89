package events;

import com.utils.executor.TaskMarker;

/**
 * Posted after a media scan has changed the indexed media: the home content reloads and the
 * location caches are dropped.
 */
public final class MediaChangedEvent implements TaskMarker {
}
