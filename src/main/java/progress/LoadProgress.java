package progress;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.utils.executor.TaskMarker;

/**
 * Posted while a file at uri loads: loaded of total bytes so far.
 */
public class LoadProgress implements TaskMarker {
    @NonNull
    private final Uri uri;
    private final long loaded;
    private final long total;

    public LoadProgress(@NonNull Uri uri, long loaded, long total) {
        this.uri = uri;
        this.loaded = loaded;
        this.total = total;
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    public long getLoaded() {
        return loaded;
    }

    public long getTotal() {
        return total;
    }

    /**
     * Percent loaded, 0 to 100; 0 while the total is not known.
     */
    public int getProgress() {
        return total > 0 ? (int) (loaded * 100 / total) : 0;
    }
}
