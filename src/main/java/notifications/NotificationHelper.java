package notifications;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.activities.CurrentActivities;
import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.db.processors.SuggestionStore;
import com.utils.Log;
import com.utils.StringUtils;
import com.utils.executor.AsyncLoader;

import java.util.List;

/**
 * The suggestion side of notifications: the view link a suggestion notification opens
 * (suggestion://open?flow_id=..&created=..), reading that link back to the stored suggestion, and
 * telling the app that the stored suggestions changed.
 */
public final class NotificationHelper {
    private static final String TAG = Log.getClassTag(NotificationHelper.class);
    private static final String SCHEME = "suggestion";
    private static final String HOST = "open";
    private static final String PARAM_FLOW_ID = "flow_id";
    private static final String PARAM_CREATED = "created";

    private static final NotificationHelper INSTANCE = new NotificationHelper();

    private NotificationHelper() {
    }

    @NonNull
    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * True while a screen of the app is in front: suggestions then show in the app, and the
     * alarm-driven ones, which exist to notify, wait.
     */
    public static boolean isEnabled() {
        return CurrentActivities.getResumed() != null;
    }

    @NonNull
    public static Uri buildViewUri(@NonNull Suggestion suggestion) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(HOST)
                .appendQueryParameter(PARAM_FLOW_ID, suggestion.getFlowId())
                .appendQueryParameter(PARAM_CREATED, String.valueOf(suggestion.getCreated().getTime()))
                .build();
    }

    public static boolean canHandle(@Nullable Uri uri) {
        return uri != null && SCHEME.equals(uri.getScheme()) && HOST.equals(uri.getAuthority());
    }

    /**
     * The stored suggestion the link names, or null when the link is malformed or the suggestion
     * is gone.
     */
    @Nullable
    public static Suggestion parse(@NonNull Uri uri) {
        String flowId = uri.getQueryParameter(PARAM_FLOW_ID);
        long created;
        try {
            created = Long.parseLong(uri.getQueryParameter(PARAM_CREATED));
        } catch (NumberFormatException e) {
            Log.warn(TAG, "Bad link: ", uri);
            return null;
        }
        List<Suggestion> found = SuggestionStore.findByCreatedMs(created);
        for (Suggestion suggestion : found) {
            if (StringUtils.equalsNullSafe(flowId, suggestion.getFlowId())) {
                return suggestion;
            }
        }
        return null;
    }

    /** The home content reloads its suggestions on this event. */
    public static void notifyChanged() {
        AsyncLoader.post(new SuggestionStore.RealmInitListener());
    }

    public static void update() {
        notifyChanged();
    }

    /** Called when a suggestions check ends, whatever its outcome. */
    public static void hideProgress() {
        notifyChanged();
    }
}
