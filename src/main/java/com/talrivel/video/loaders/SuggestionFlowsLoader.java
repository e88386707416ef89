/*
 * Holds the suggestion flows read from config sources and keeps the suggestion alarms in step with
 * them. The constructor posts a FlowCallback that loads cloud flows after 500 ms; reloadFlows then
 * posts a second callback, 3000 ms later, that loads default flows if the collection is still
 * empty. JSON from any source arrives in parseSettings, goes to onFlowsLoaded, and there it is
 * added to the flows, logged, turned into alarms, and announced with a SuggestionsChangedEvent.
 * All access to the flows collection synchronizes on that collection itself.
 */
package com.talrivel.video.loaders;

import androidx.annotation.NonNull;

import com.talrivel.video.data.loaders.DefaultConfigLoader;
import com.talrivel.video.data.loaders.RemoteConfigLoader;
import com.talrivel.video.data.loaders.SettingsSource;
import com.talrivel.video.data.loaders.SuggestionFlowSource;
import com.talrivel.video.data.loaders.TemplateLoader;
import com.talrivel.video.data.models.templates.SuggestionFlow;
import com.talrivel.video.data.models.templates.SuggestionFlows;
import com.talrivel.video.db.processors.DispatchAdapter;
import com.talrivel.video.services.SuggestionsAlarmService;
import com.utils.AndroidUtils;
import com.utils.CalendarDate;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.executor.AsyncLoader;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;
import com.utils.executor.TaskMarker;

public class SuggestionFlowsLoader extends TemplateLoader {
    private static final String FLOWS_CACHE_KEY = "SUGGESTION_FLOWS";
    /**
     * getInstance returns the value held by this LazyValue.
     */
    private static LazyValue<SuggestionFlowsLoader> flowsCache = new LazyValue<>(new DispatchAdapter(8));
    private final SuggestionFlows flows;

    private SuggestionFlowsLoader() {
        this.flows = new SuggestionFlows();
        AndroidUtils.isDebugBuildCached();
        TaskExecutor.postDelayedOnExecutor(new FlowCallback(this, 0), 500L);
    }

    public static void checkDefaultSettings(SuggestionFlowsLoader suggestionFlowsLoader) {
        suggestionFlowsLoader.ensureSettings();
    }

    public static SuggestionFlowsLoader create() {
        return new SuggestionFlowsLoader();
    }

    public static void runDelayedReload(SuggestionFlowsLoader suggestionFlowsLoader) {
        suggestionFlowsLoader.reloadFlows();
    }

    private void logFlows() {
        CalendarDate now = new CalendarDate();
        synchronized (this.flows) {
            for (SuggestionFlow flow : this.flows) {
                // Both flow-state values are computed against the same CalendarDate, so each log
                // line shows one point in time.
                Log.info(this.logTag, "Flow: ", flow, "; Active: ", flow.isActive(now), "; Next event: ", flow.getNextEventTime(now));
            }
        }
    }

    @NonNull
    public static SuggestionFlowsLoader getInstance() {
        return flowsCache.get();
    }

    private void ensureSettings() {
        // The empty check goes through a copy, so it takes the lock only briefly.
        if (getFlowsCopy().isEmpty()) {
            Log.warn(this.logTag, "Cloud settings not found. Load default settings.");
            loadDefaultFlows();
        }
    }

    private void reloadFlows() {
        loadCloudFlows();
        // The default-settings check is posted after the cloud load is requested, which gives the
        // cloud source time to deliver first.
        TaskExecutor.postDelayedOnExecutor(new FlowCallback(this, 1), 3000L);
    }

    private void syncAlarms() {
        synchronized (this.flows) {
            // Clearing first and then registering the whole collection makes the alarms match all
            // current flows after each load, not just the newly added ones.
            SuggestionsAlarmService.clearSuggestionEvents();
            if (!CollectionUtils.isEmpty(this.flows)) {
                SuggestionsAlarmService.addSuggestionEvents(this.flows);
            }
        }
    }

    private void onFlowsLoaded(@NonNull SettingsSource settingsSource, @NonNull SuggestionFlows suggestionFlows) {
        Log.info(this.logTag, "SuggestionFlows loaded: ", Log.getObjectTag(settingsSource));
        synchronized (this.flows) {
            // Loaded flows are added to the ones already held, so flows from several sources, such
            // as cloud and default, can end up together.
            this.flows.addAll(suggestionFlows);
            logFlows();
            syncAlarms();
            // The change event is posted while the lock is still held, after the alarms have been
            // rebuilt.
            AsyncLoader.post(new SuggestionsChangedEvent());
        }
    }

    @Override
    protected void parseSettings(@NonNull SettingsSource settingsSource, @NonNull String json) {
        SuggestionFlows suggestionFlows = ConvertUtils.getGson().fromJson(json, SuggestionFlows.class);
        // Gson returns null for JSON text such as "null", and in that case nothing is added and no
        // event is posted.
        if (suggestionFlows != null) {
            onFlowsLoaded(settingsSource, suggestionFlows);
        }
    }

    @NonNull
    public SuggestionFlows getFlowsCopy() {
        // Returns a snapshot, so callers can iterate it without holding the flows lock while new
        // loads keep adding to the live collection.
        SuggestionFlows copy = new SuggestionFlows();
        synchronized (this.flows) {
            copy.addAll(this.flows);
        }
        return copy;
    }

    public void loadCloudFlows() {
        // All three load methods use the same cache key and differ only in the settings source
        // passed to loadSettingsDelayed.
        loadSettingsDelayed(RemoteConfigLoader.getInstance(), FLOWS_CACHE_KEY);
    }

    public void loadDefaultFlows() {
        loadSettingsDelayed(DefaultConfigLoader.getInstance(), FLOWS_CACHE_KEY);
    }

    public void loadOtherFlows() {
        loadSettingsDelayed(SuggestionFlowSource.getInstance(), FLOWS_CACHE_KEY);
    }

    /**
     * Posted through AsyncLoader after every successful flows load.
     */
    public static class SuggestionsChangedEvent implements TaskMarker {
    }
}
