package logging;

import androidx.annotation.NonNull;

import com.utils.executor.TaskMarker;

/**
 * Posted through AsyncLoader when a permission has been granted; the value is the permission
 * name.
 */
public class LogEntry implements TaskMarker {
    private final String value;

    public LogEntry(@NonNull String permission) {
        this.value = permission;
    }

    @NonNull
    public String getValue() {
        return value;
    }
}
