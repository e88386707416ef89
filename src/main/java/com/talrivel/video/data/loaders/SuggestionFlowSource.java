/*
 * A settings source that answers three keys with built-in JSON text and forwards every other key
 * to DefaultConfigLoader. loadAsync resolves the key through get() and passes the result, with the
 * callback, to consumeIfNonNull, so a null default never reaches the callback. refresh does
 * nothing, and the built-in values never change.
 */
package com.talrivel.video.data.loaders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.Log;
import com.utils.executor.TaskExecutor;

import reactive.Consumer;

public class SuggestionFlowSource implements SettingsSource {
    private static final String TAG = Log.getClassTag(SuggestionFlowSource.class);
    public static final boolean LOG_ENABLED = false;
    private static final SuggestionFlowSource INSTANCE = new SuggestionFlowSource();


    private static final String LOCATION_FLOW_LIST = "[@LOCATION_FLOW]";
    private static final String STARTUP_EVENT_JSON = "{\"id\": \"startup_event\", \"eventType\": \"always\"}";

    private static final String LOCATION_FLOW_JSON = "{\"id\": \"location_flow\", \"name\": \"Travel to #LOCATION\", \"event\": @TEST_EVENT, " +
            "\"range\": \"2m\", \"groupByLocation\": [\"city\",\"country\"], \"minDuration\": \"30s\", \"minHomeDistance\": 50, " +
            "\"minPercentByLocation\": 60}";

    public SuggestionFlowSource() {

    }

    @NonNull
    public static SuggestionFlowSource getInstance() {
        return INSTANCE;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void loadAsync(@NonNull String param, @NonNull Consumer<String> callback) {
        TaskExecutor.consumeIfNonNull(get(param), callback);
    }

    @Nullable
    @Override
    public String get(@NonNull String key) {
        switch (key) {
            case "TEST_EVENT": return STARTUP_EVENT_JSON;
            case "LOCATION_FLOW":
                return LOCATION_FLOW_JSON;
            case "SUGGESTION_FLOWS": return LOCATION_FLOW_LIST;
            default: return DefaultConfigLoader.getInstance().get(key);
        }
    }
}
