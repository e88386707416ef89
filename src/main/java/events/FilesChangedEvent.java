package events;

import com.utils.executor.TaskMarker;

/**
 * Posted when the files offered for selection have changed: the picker's file list reloads.
 */
public final class FilesChangedEvent implements TaskMarker {
}
