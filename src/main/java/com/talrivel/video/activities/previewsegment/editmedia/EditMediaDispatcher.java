/*
 * Collects many small callbacks behind one class. It serves as seek-bar section text provider,
 * consumer, mapper, predicate, supplier and key extractor, and switchId decides which branch of
 * each interface method runs. An instance only makes sense through the interface its id was chosen
 * for, since the same id means different things in different methods. accept and extractKey ignore
 * switchId entirely.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import android.net.Uri;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.talrivel.video.activities.previewvideo.BaseVideoPreviewActivity;
import com.talrivel.video.activities.previewvideo.result.VideoPreviewActivity;
import com.talrivel.video.activities.selected.SelectedFilesFragmentActivity;
import com.talrivel.video.controllers.VideoPlayerController;
import com.talrivel.video.controllers.location.GeocoderHelper;
import com.talrivel.video.controllers.location.GeoLocation;
import com.talrivel.video.controllers.location.LocationCache;
import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.controllers.media.SegmentUtils;
import com.talrivel.video.controllers.notifications.NotificationController;
import com.talrivel.video.core.BeatScheduler;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.db.entyties.HistoryInfo;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.MediaItem;
import com.talrivel.video.views.BubbleSeekBar;
import com.utils.CollectionUtils;
import com.utils.ObjectUtils;
import com.utils.Resolution;
import com.utils.VideoResolution;
import com.utils.executor.Consumer;

import com.utils.executor.ConditionBuilder;
import com.talrivel.video.db.entyties.MediaEntity;
import reactive.Supplier;

public final class EditMediaDispatcher implements BubbleSeekBar.SectionTextProvider,
                                                          Consumer<Object>,
                                                          CollectionUtils.Mapper,
                                                          ConditionBuilder.ValuePredicate,
                                                          Supplier,
                                                          CollectionUtils.Predicate,
                                                          CollectionUtils.KeyExtractor
{
    /**
     * switchId is the only state, and each method reads it afresh, so one instance behaves the
     * same on every call.
     */
    public EditMediaDispatcher(int switchId)
    {
        this.switchId = switchId;
    }

    @Override
    public void accept(Object o)
    {
        // Always starts player setup for the given preview activity, whatever the id.
        BaseVideoPreviewActivity.initPlayerFor((BaseVideoPreviewActivity) o);
    }

    @SuppressWarnings("unchecked")
    @Override
    public SparseArray provideSectionTexts(int o, SparseArray sparseArray)
    {
        // SeekBarMarkerUtils builds id 0 for the speed bar and id 1 for the volume bar. Any id
        // other than 0 gives volume markers.
        switch (switchId)
        {
            case 0:
                return SeekBarMarkerUtils.getSpeedMarkers(o, sparseArray);
            default:
                return SeekBarMarkerUtils.getVolumeMarkers(o, sparseArray);
        }
    }

    @Override
    public Object call()
    {
        // Ids 8 and 26 create a fresh object on every call, while the others return whatever the
        // named factory or cache method yields. Ids not listed, such as 0 or 20, fall back to
        // BeatScheduler.newTimer().
        switch (switchId)
        {
            case 8:
                return new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
            case 7:
                return VideoPlayerController.buildRenderersFactory();
            case 9:
                return VideoPlayerController.buildDataSourceFactory();
            case 10:
                return VideoPlayerController.createMainHandler();
            case 11:
                return VideoPlayerController.BufferingLoadControl.newAllocator();
            case 12:
                return LocationCache.getLocationList();
            case 13:
                return LocationCache.getBaseLocation();
            case 14:
                return LocationCache.getRecentLocation();
            case 17:
                return GeocoderHelper.getGeocoder();
            case 26:
                return new NotificationController();
            default:
                return BeatScheduler.newTimer();
        }
    }

    @NonNull
    @Override
    public Object extractKey(@NonNull Object o)
    {
        // Ignores switchId, and the input must be a VideoResolution.
        return MediaStoreHelper.resolveResolution((VideoResolution) o);
    }

    @Override
    public boolean test(@NonNull Object o)
    {
        // Ids 4 and 5 cast o to MediaEntity. Any other id casts it to app.media.MediaItem.
        switch (switchId)
        {
            case 4:
                return SelectedFilesFragmentActivity.isGoogleItem((MediaEntity) o);
            case 5:
                return SelectedFilesFragmentActivity.isGoogleEntry((MediaEntity) o);
            default:
                return SelectedFilesFragmentActivity.isNotDownloaded((app.media.MediaItem) o);
        }
    }

    @Override
    public boolean test2(@NonNull Object o)
    {
        // Ids 25 and 28 both test for the first logo segment, and id 23 and the default both test
        // for the end logo segment. Id 16 is the only branch that expects a GeoLocation, and all
        // others cast to MediaSegment.
        switch (switchId)
        {
            case 24:
                return SegmentUtils.isSpecialSegment((MediaSegment) o);
            case 25:
                return ((MediaSegment)o).isFirstLogoSegment();
            case 28:
                return ((MediaSegment)o).isFirstLogoSegment();
            case 23:
                return ((MediaSegment)o).isEndLogoSegment();
            case 22:
                return ((MediaSegment)o).isFirstBlankSegment();
            case 16:
                return ObjectUtils.isNotNull((GeoLocation) o);
            default:
                return ((MediaSegment)o).isEndLogoSegment();
        }
    }

    @Override
    public Object map(Object o)
    {
        // Each branch expects its own input type: MediaFile for 15, Resolution for 18 and 19,
        // HistoryInfo for 3, and a Uri for every other id.
        switch (switchId)
        {
            case 15:
                return GeocoderHelper.getLocationFromFile((MediaFile) o);
            case 18:
                return MediaStoreHelper.getAspectRatio((Resolution) o);
            case 19:
                return VideoResolution.valueOf((Resolution) o);
            case 3:
                return VideoPreviewActivity.socialAppTypeOf((HistoryInfo) o);
            default:
                return MediaStoreHelper.getResolution2((Uri) o);
        }
    }

    /**
     * Fixed at construction. Values without a matching case take each method's default branch.
     */
    public final int switchId;
}
