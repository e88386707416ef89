/*
 * A single class that implements nine callback interfaces, where the int kind chosen at
 * construction selects which operation a call performs. Callers create it with a kind that matches
 * the interface they hand it to; for example, HistoryInfoRepository passes new DispatchAdapter(0)
 * as a mapper that turns resource ids into HistoryInfo rows. Methods that switch on kind handle
 * the listed cases and route every other value to their default branch, while queryList, get(),
 * test2 and test ignore kind entirely. Casts follow the kind, so an item of the wrong type for a
 * kind fails with a ClassCastException.
 */
package com.talrivel.video.db.processors;

import android.net.Uri;

import analytics.Analytics;
import analytics.EffectEvents;
import analytics.Loggers;

import com.talrivel.preview.AudioPreviewController;
import com.talrivel.video.controllers.VideoPlayerController;
import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.data.models.SelectedMediaFileItem;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.ItemEffect;
import com.talrivel.video.db.entyties.HistoryInfo;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.MediaItem;
import com.talrivel.video.fragments.selected.SelectedFilesFragment;
import com.talrivel.video.lifecycle.LifecycleTaskQueue;
import com.talrivel.video.loaders.SuggestionFlowsLoader;
import com.talrivel.video.permissions.PermissionManager;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.utils.RealmListQuery;
import com.utils.CollectionUtils;
import com.utils.ToStringHelper;
import com.utils.executor.ConditionBuilder;
import com.utils.executor.ValueChain;

import io.realm.RealmQuery;
import io.realm.RealmResults;

import app.media2.MediaInfoLoader;

import reactive.Supplier;

import java.util.List;

public final class DispatchAdapter implements CollectionUtils.Mapper, RealmListQuery, ConditionBuilder.ValuePredicate, Supplier, ToStringHelper.Filter, CollectionUtils.Consumer, ValueChain.KeyedSupplier, ValueChain.Supplier, CollectionUtils.Predicate {
    /**
     * Fixed selector read by the switching methods; each instance serves one kind for its whole
     * lifetime.
     */
    public final int kind;

    public DispatchAdapter(int i) {
        this.kind = i;
    }

    @Override
    public final boolean accept(Object item) {
        // Has only a default branch, so every kind treats the item as a List and accepts it when
        // it is non-empty; an empty list yields false.
        switch(this.kind) {
            default:
                return CollectionUtils.isNotEmpty((List<?>)item);
        }
    }

    @Override
    public final Object map(Object item) {
        // Kinds 1 and 4, and any other value not listed, fall to the default branch, which expects
        // a Uri and looks up the cached media file for it.
        switch(this.kind) {
            case 0:
                // Kind 0 turns a resource id into a new HistoryInfo; HistoryInfoRepository uses it
                // through CollectionUtils.mapList.
                return HistoryInfoRepository.createInfo((Integer)item);
            case 2:
                return SelectedFilesFragment.asSelectable((MediaFile)item);
            case 3:
                return ((SelectedMediaFileItem)item).getMediaFile();
            case 12:
                return EffectEvents.fromEffect((IBaseEffect)item);
            case 17:
                return ((HistoryInfo)item).getId();
            case 26:
                return WorkSpace.getSegmentUri((MediaSegment)item);
            case 27:
                return ((MediaSegment)item).copy();
            default:
                return MediaStoreHelper.getCachedMediaFile((Uri)item);
        }
    }

    @Override
    public final RealmResults queryList(RealmQuery realmQuery) {
        // Ignores kind: any instance used as a RealmListQuery hands the incoming query to
        // SuggestionStore.
        return SuggestionStore.queryAllNewestFirst(realmQuery);
    }

    @Override
    public final Object call() {
        // Factory switch: each listed kind builds one new controller, tracker, logger or queue,
        // and any other kind loads video info.
        switch(this.kind) {
            case 5:
                return LifecycleTaskQueue.newInstance();
            case 8:
                return SuggestionFlowsLoader.create();
            case 9:
                return Analytics.createTracker();
            case 10:
                return Analytics.createSessionTracker();
            case 11:
                return Analytics.createEventTracker();
            case 18:
                return Loggers.createLogger();
            case 19:
                return Loggers.createReporter();
            case 20:
                return PermissionManager.createInstance();
            case 21:
                return new AudioPreviewController();
            case 22:
                return PreviewController.newInstance();
            case 23:
                return new VideoPlayerController();
            default:
                return MediaInfoLoader.loadVideoInfo();
        }
    }

    @Override
    public final Object get(Object item) {
        // Kind 14 converts an ItemEffect; any other kind expects an AudioEffect.
        switch(this.kind) {
            case 14:
                return EffectEvents.fromItemEffect((ItemEffect)item);
            default:
                return EffectEvents.fromAudioEffect((AudioEffect)item);
        }
    }

    @Override
    public final Object get() {
        return EffectEvents.create();
    }

    @Override
    public final boolean test2(Object item) {
        return WorkSpace.isNonEmptySegment((MediaSegment)item);
    }

    @Override
    public final void accept2(Object item) {
        // Kind 13 logs an audio effect; every other kind expects a MediaSegment and resets its
        // source start.
        switch(this.kind) {
            case 13:
                EffectEvents.logAudioEffect((AudioEffect)item);
                return;
            default:
                WorkSpace.resetSegmentSourceStart((MediaSegment)item);
                return;
        }
    }

    @Override
    public final boolean test(Object item) {
        return SelectedFilesFragment.isMediaFile((MediaItem)item);
    }
}
