package events;

import android.net.Uri;

import com.utils.executor.TaskMarker;

/**
 * Posted while a picked media item downloads: the item's URI and how far it has got, in percent.
 */
public final class MediaEvent implements TaskMarker {
    private final Uri uri;
    private final int item;

    public MediaEvent(Uri uri, int item) {
        this.uri = uri;
        this.item = item;
    }

    public Uri getUri() {
        return uri;
    }

    public int getItem() {
        return item;
    }
}
