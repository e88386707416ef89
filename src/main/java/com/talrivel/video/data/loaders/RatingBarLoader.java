/*
 * Loads the rating bar settings from a settings source and publishes them. create() builds an
 * instance whose constructor posts a DeferredAction of kind 0 to the background executor; that
 * calls load(), which has scheduleLoad post a deferred task for the RATING_BAR_CONFIG key against
 * RemoteConfigLoader, with a delay argument of 1000. startLoad, reachable through the static
 * start(), asks a source for a key and routes the answer to parseConfig. parseConfig turns the
 * JSON into a RatingBarConfig, stores it in configHolder and posts a ConfigUpdatedEvent.
 */
package com.talrivel.video.data.loaders;

import androidx.annotation.NonNull;

import com.talrivel.video.activities.previewsegment.created.ActionRouter;
import com.talrivel.video.core.SwitchFunction;
import com.talrivel.video.data.models.config.RatingBarConfig;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;
import com.utils.executor.TaskMarker;

public class RatingBarLoader {
    private static final String TAG = Log.getClassTag(RatingBarLoader.class);
    private static boolean enabled = true;
    private static String firstInterval = "5d";
    private static String secondInterval = "3m";
    private static String thirdInterval = "6h";
    private static final String PREF_KEY = "RATING_BAR_CONFIG";
    public static final String TYPE_NAME = "ratingbar";
    public static final String PREFS_NEED_SHOW_AGAIN = "RATING_PREFS_NEED_SHOW_AGAIN";
    public static final String PREFS_NEXT_START_TIME = "RATING_PREFS_NEXT_START_TIME";
    public static final String PREFS_NEXT_START_LIKE_PAGE = "RATING_PREFS_NEXT_START_LIKE_PAGE";

    /**
     * Produced lazily on the first get(); each successful parseConfig replaces the value.
     */
    @NonNull
    public static final LazyValue<RatingBarConfig> configHolder = LazyValue.of(
            new SwitchFunction(7)
    );

    /**
     * Private, so instances come only from create(), and each new instance posts its own load.
     */
    private RatingBarLoader() {
        TaskExecutor.postToBackground(new DeferredAction(this, 0));
    }

    /**
     * Builds a new config from the static defaults on each call and does not read configHolder,
     * unlike getRatingBarConfig.
     */
    public static RatingBarConfig getConfig(){
        return createDefaultConfig();
    }

    private static RatingBarConfig createDefaultConfig() {
        return new RatingBarConfig(enabled, firstInterval, secondInterval, thirdInterval);
    }

    private void startLoad(SettingsSource loader, String key) {
        Log.debug(TAG, "Start load settings");
        loader.loadAsync(key, this::parseConfig);
    }

    protected void load() {
        scheduleLoad(RemoteConfigLoader.getInstance(), PREF_KEY);
    }

    public static void start(RatingBarLoader loader, SettingsSource loader1, String key) {
        loader.startLoad(loader1, key);
    }

    protected void scheduleLoad(@NonNull SettingsSource loader, @NonNull String key) {
        TaskExecutor.postDeferred(new ActionRouter(this, 5, loader, key), Log.joinObjectName(TAG, "loadSettings." + key), 1000L);
    }

    protected void parseConfig(@NonNull String jsonString) {
        try {
            RatingBarConfig config = ConvertUtils.getGson().fromJson(jsonString, RatingBarConfig.class);
            // Gson returns null for empty input, so an empty answer leaves the held config
            // unchanged; malformed JSON or a failing refresh() is caught below and only logged,
            // also keeping the old value.
            if (ObjectUtils.isNotNull(config)) {
                config.refresh();
                configHolder.setValue(config);
                AsyncLoader.post(new ConfigUpdatedEvent());
            }
        } catch (Throwable e) {
            Log.verbose(TAG, e);
        }
    }

    @NonNull
    public static RatingBarConfig getRatingBarConfig() {
        return configHolder.get();
    }

    public static RatingBarLoader create() {
        return new RatingBarLoader();
    }

    public static class ConfigUpdatedEvent implements TaskMarker {

    }
}
