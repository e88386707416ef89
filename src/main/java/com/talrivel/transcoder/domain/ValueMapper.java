/*
 * Lets a pipeline hold one of many one-argument getters as a reactive Function, fixed by the kind
 * given at construction. apply casts the value to the type the kind expects and returns the
 * result, boxing primitives. For example, kind 19 returns the player position as a Long and kind
 * 21 returns isPlaying as a Boolean. Kinds 0 to 28 have their own case, and any other kind,
 * including negatives, reads an AddInfo's highlights. A value of the wrong type throws
 * ClassCastException.
 */
package com.talrivel.transcoder.domain;

import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayer;
import com.talrivel.transcoder.MediaFile2;
import com.talrivel.video.activities.format.SetVideoFormatActivity;
import com.talrivel.video.activities.previewsegment.BaseSegmentPreviewActivity;
import com.talrivel.video.activities.previewsegment.editmedia.BaseEditVideoActivity;
import com.talrivel.video.activities.previewsegment.editmedia.EditImageActivity;
import com.talrivel.video.activities.previewsegment.editmedia.EditVideoActivity;
import com.talrivel.video.activities.previewsegment.editmedia.ManualEditVideoActivity;
import com.talrivel.video.activities.previewvideo.result.ShareIntents;
import com.talrivel.video.activities.selected.SelectedFilesFragmentActivity;
import com.talrivel.video.controllers.VideoPlayerController;
import com.talrivel.video.controllers.location.GeoPoint;
import com.talrivel.video.controllers.location.GeocoderHelper;
import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.core.processors.BeatSegmentBuilder;
import com.talrivel.video.db.entyties.AddInfo;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.MetaData;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.timeline.TimelineScrubController;

import java.io.File;
import java.util.List;

import reactive.Function;

// Maps the given value with one of several functions, selected by kind.
public final class ValueMapper implements Function {
    /**
     * The kind is the only state, so one instance can serve any pipeline that needs the same
     * getter.
     */
    public final int kind;


    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override // reactive.Function
    public final Object apply(Object value) {
        // No null check happens here. A null value reaching an instance-method case, such as kind
        // 1 or 19, throws NullPointerException.
        switch(this.kind) {
            case 0:
                // Kinds 0 and 1 serve OutputPlugin: kind 1 turns the current MediaFile2 into its
                // MediaSource, and kind 0 reads that source's stream index for getCurrentIndex.
                return ((MediaSource)value).getStreamIndex();
            case 1:
                return ((MediaFile2)value).getMediaSource();
            case 2:
                return SetVideoFormatActivity.callGetFormatEffectOf((WorkSpace)value);
            case 3:
                return ((WorkSpace)value).getVideoQualityEffect();
            case 4:
                return BaseSegmentPreviewActivity.getMediaDuration((WorkSpace)value);
            case 5:
                return ((SegmentTrack)value).getDurationMs();
            case 6:
                // Kinds 6 to 9 all take a MediaSegment and call BaseEditVideoActivity helpers.
                // Volume and speed each have two variants, and the kind number alone decides which
                // one runs.
                return BaseEditVideoActivity.volumeOf((MediaSegment)value);
            case 7:
                return BaseEditVideoActivity.speedOf((MediaSegment)value);
            case 8:
                return BaseEditVideoActivity.speedOfSegment((MediaSegment)value);
            case 9:
                return BaseEditVideoActivity.volumeOfSegment((MediaSegment)value);
            case 10:
                return ((MediaSegment)value).getImageTransformEffect();
            case 11:
                return EditImageActivity.getWorkSpaceAspectRatio((WorkSpace)value);
            case 12:
                return EditVideoActivity.getSegmentStartTime((MediaSegment)value);
            case 13:
                return ((TimelineScrubController)value).getTimelineView();
            case 14:
                return ManualEditVideoActivity.toSourceStartMs((MediaSegment)value);
            case 15:
                // Kind 15 builds a new MediaInfo on every call instead of reading a stored one.
                return new MediaInfo((MediaFile)value);
            case 16:
                return ShareIntents.getShareUri((File)value);
            case 17:
                return SelectedFilesFragmentActivity.asNumber((Long)value);
            case 18:
                return VideoPlayerController.isPlayerMuted((ExoPlayer)value);
            case 19:
                // Kinds 19 to 22 call the ExoPlayer directly, so a long position or duration comes
                // back boxed as a Long that callers must unbox.
                return ((ExoPlayer)value).getCurrentPosition();
            case 20:
                return ((ExoPlayer)value).getDuration();
            case 21:
                return ((ExoPlayer)value).isPlaying();
            case 22:
                return ((ExoPlayer)value).getPlayWhenReady();
            case 23:
                return GeocoderHelper.reverseGeocode((GeoPoint)value);
            case 24:
                return MediaStoreHelper.getMediaFile((Uri)value);
            case 25:
                return ((MetaData)value).getDurationMs();
            case 26:
                return BeatSegmentBuilder.getFirstUri((List)value);
            case 27:
                return BeatSegmentBuilder.buildTimeUriPublic((MediaSegment)value);
            case 28:
                return ((AddInfo)value).hasHighlights();
            // The default covers every kind above 28 or below 0. Like kind 28, it reads an
            // AddInfo, but it returns the highlights themselves rather than whether there are any.
            default:
                return ((AddInfo)value).getHighlights();
        }
    }
}
