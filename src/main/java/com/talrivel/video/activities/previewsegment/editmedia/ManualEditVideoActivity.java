/*
 * Drives a segment editing screen built on BaseEditVideoActivity. The screen has a horizontal
 * RecyclerView of frame thumbnails, and a TimelineSelectionDecoration serves as both the selection
 * overlay and the timeline source. setupActionLayout wires the adapter, decoration and touch
 * listeners, sets savedPosition from the segment start and schedules updateTimeLabels, which fills
 * the labels and highlights and seeks to the start. Changes to the start or end ratio, and drag
 * callbacks that ask for it, schedule runDeferred to preview the current range again. The SPLIT
 * and COPY options go through a confirmation dialog that records the chosen ParamType and finishes
 * with a result.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import annotations.LayoutBinding;
import annotations.MemberValue;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talrivel.preview.PreviewView;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.recyclerview.RecyclerItemTouchListener;
import com.talrivel.video.recyclerview.dragndrop.list.DragAnimationUtils;
import com.talrivel.video.utils.BuildFlags;
import com.talrivel.video.views.adapters.FrameThumbnailAdapter;
import com.talrivel.video.views.adapters.SegmentThumbnailAdapter;
import com.talrivel.video.views.adapters.ThumbnailFrameAdapter;
import com.talrivel.video.views.optionslist.ParamType;
import com.talrivel.video.views.timeline.TimelineSelectionDecoration;
import com.talrivel.video.views.timeline.TimelineSelectionTouchListener;
import com.talrivel.video.views.timeline.TimelineSource;
import com.talrivel.video.views.timeline.TimelineMetrics;
import com.utils.Log;
import com.utils.ConvertUtils;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import reactive.Consumer;

@LayoutBinding
public class ManualEditVideoActivity extends BaseEditVideoActivity {

    /**
     * Kept in a field so the decoration built in setupActionLayout reports to finishEditing; the
     * boolean it passes decides whether the preview is rebuilt.
     */
    private final TimelineSelectionDecoration.DragListener
                timelineListener = this::finishEditing;

    /**
     * Null until setupActionLayout runs; getSegmentAdapter returns it, so callers before that
     * point get null.
     */
    @Nullable
    protected ThumbnailFrameAdapter frameAdapter;
    private TimelineSelectionDecoration timeline;
    private RecyclerItemTouchListener dragHandler;
    private TimelineSelectionTouchListener playbackController;

    /**
     * Filled from the showHighlights extra before onCreate and passed to the decoration's
     * constructor.
     */
    @MemberValue
    protected boolean showHighlights;

    @Override
    protected void onEndRatioChanged(float ratio) {
        super.onEndRatioChanged(ratio);
        // A moved boundary makes the current preview stale, so a new one is scheduled; the
        // start-ratio override below does the same.
        onPlayerReleased();
    }

    @Override
    protected void onStartRatioChanged(float ratio) {
        super.onStartRatioChanged(ratio);
        onPlayerReleased();
    }

    @Override
    protected void onPlayerReleased() {
        // Hands the executor the player view as target, runDeferred as the task, a key joined from
        // tag and "preparePreview", and a 200 ms delay; runDeferred takes the PreviewView it is
        // given.
        TaskExecutor.postDebouncedWithTarget(
                getPlayerView(),
                this::runDeferred,
                Log.joinObjectName(tag, "preparePreview"),
                200L
        );
    }

    /**
     * Launches through the ManualEditVideoActivity_ builder, whose readIntentExtras copies
     * segmentPos, frameRatio and showHighlights into fields. The ActivityResult goes to result
     * through startActivityForResultCallback.
     */
    public static void startEditing(@NonNull BaseActivity activity,
                                    @NonNull View pausedState,
                                    float frameRatio,
                                    int position,
                                    boolean showHighlights,
                                    @NonNull Consumer<ActivityResult> result) {
        activity.startActivityForResultCallback(
                ManualEditVideoActivity_
                        .intentFor( activity )
                        .segmentPos( position )
                        .frameRatio( frameRatio )
                        .showHighlights( showHighlights )
                        .get(),
                result);
    }

    @Nullable @Override
    protected SegmentThumbnailAdapter getSegmentAdapter() {
        return frameAdapter;
    }

    @Override
    protected TimelineSource getTimelineSource() {
        return timeline;
    }

    /**
     * frameAdapter must exist before getSegmentAdapter() is dereferenced below. Touch listeners are
     * added in order: drag, then playback, then pause. The timeline decoration is added last.
     */
    @Override
    protected void setupActionLayout() {
        // Horizontal and not reversed, so thumbnail position 0 sits at the left edge.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false);
        recyclerView.setLayoutManager( layoutManager );

        frameAdapter = new ThumbnailFrameAdapter();
        recyclerView.setAdapter( frameAdapter );

        // One decoration object plays three roles: item decoration, the source returned by
        // getTimelineSource, and the model for playbackController.
        timeline = new TimelineSelectionDecoration(showHighlights);
        timeline.setDragListener( timelineListener );
        playbackController = new TimelineSelectionTouchListener( recyclerView, timeline );

        // Item touches are reported with their position and coordinates and go to
        // onTimelineTouched.
        dragHandler = new RecyclerItemTouchListener(recyclerView)
                .setTouchListener((v, position, x, y) -> onTimelineTouched( v, position, x, y ) );

        recyclerView.addOnItemTouchListener( dragHandler );
        recyclerView.addOnItemTouchListener( playbackController );
        // Pauses a running preview on any touch the list sees. Returning the base result, which is
        // false for SimpleOnItemTouchListener, never claims the event, so the other listeners
        // still get it.
        recyclerView.addOnItemTouchListener( new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if ( getPreviewController().getState().isPlaying() ) {
                    pausePlayback(true, false );
                }
                return super.onInterceptTouchEvent(rv, e);
            }
        });
        // Tells the RecyclerView that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize( true );
        recyclerView.addItemDecoration( timeline );

        // Segment start from toSourceStartMs, or 0L when mapOrDefault falls back. This overwrites
        // any value restoreStartMs brought back from saved state.
        savedPosition = (Long) TaskExecutor.mapOrDefault(segment, ManualEditVideoActivity::toSourceStartMs, 0L);
        // Enables the adapter only for a segment starting at 0: a start of 0 gives true, a start
        // of 1500 gives false. updateTimeLabels later enables it anyway.
        getSegmentAdapter().updateEnabled( savedPosition == 0L );

        // updateTimeLabels is deferred 100 ms through the RecyclerView instead of running inline.
        DragAnimationUtils.runAfterDelay(recyclerView, this::updateTimeLabels, 100L);
        // Hands the adapter the current segment through updateSegment.
        applyToSegment( this::updateSegment );
    }

    /**
     * Passes the source start through ConvertUtils.millisToSeconds; setupActionLayout uses the
     * result as savedPosition.
     */
    public static Long toSourceStartMs(MediaSegment mediaSegment) {
        return ConvertUtils.millisToSeconds( mediaSegment.getSourceStartUs() );
    }

    /**
     * Only the positive button runs request. The negative button, back and outside taps just close
     * the dialog, since autoDismiss and cancelable are both on.
     */
    private void showConfirmDialog(@StringRes int messageRes, @NonNull Runnable request) {
        new MaterialDialog.Builder(this)
                    .content( messageRes )
                    .positiveText( 2131886168 )
                    .negativeText( 2131886502 )
                    .positiveColor(ViewUtils.getThemeData(this, 2130968882))
                    .negativeColor(ViewUtils.getThemeData(this, 2130968882))
                    .onPositive( (dialog, which) -> runDialogAction(request, dialog, which) )
                    .autoDismiss( true )
                    .cancelable( true )
                    .show();
    }

    @Override
    protected void onOptionSelected(@NonNull ParamType type) {
        // Every option first stops the preview and disables timeline playback touches. showType
        // and hideType turn them back on, but a dismissed SPLIT or COPY dialog leaves them off.
        getPreviewController().stop();
        playbackController.setEnabled(false);

        switch (type) {
            case SPLIT:
                showConfirmDialog( 2131886450, () -> setSplitMode()   );
                break;
            case COPY:
                showConfirmDialog( 2131886169, () -> setCopyMode()   );
                break;
            default:
                super.onOptionSelected( type );
        }
    }

    @Override
    public void showType( @NonNull ParamType options ) {
        playbackController.setEnabled(true);
        super.showType( options );
    }

    @Override
    public void hideType( @NonNull ParamType options ) {
        playbackController.setEnabled(true);
        super.hideType(options);
    }

    void setCopyMode() {
        // paramType must be set before saveResultAndFinish is called; setSplitMode follows the
        // same order.
        paramType = ParamType.COPY;
        saveResultAndFinish();
    }

    void setSplitMode() {
        paramType = ParamType.SPLIT;
        saveResultAndFinish();
    }

    @Override
    protected void showTips() {
        // Tips appear only when the feature flag is off.
        if (!BuildFlags.isFeatureEnabled()) {
            super.showTips();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass reads extras and saved state before calling super.onCreate, so
        // showHighlights and savedPosition are ready here. Setting the content view then triggers
        // view binding and setupViews.
        setContentView( 2131558433 );
    }

    @Override
    protected void onDestroy() {
        // Detaches the two stored listeners and the adapter before the base teardown runs.
        recyclerView.removeOnItemTouchListener( playbackController );
        recyclerView.removeOnItemTouchListener( dragHandler );
        recyclerView.setAdapter( null );
        super.onDestroy();
    }

    @Override
    protected void onActionBarConfigured(@NonNull ActionBar ab) {
        ab.setTitle( 2131886231 );
    }

    /**
     * Called by the scheduled task with the player view, and previews the current segment range on
     * it.
     */
    void runDeferred(final PreviewView previewView) {
        applyToSegment(
                segment -> applyEdit(previewView, segment)
        );
    }

    private static void runDialogAction( Runnable action, MaterialDialog dialog, DialogAction which) {
        action.run();
    }

    // Seeks to the tapped position when it lies inside the selection
    private void onTimelineTouched(View view, int viewPos, float tx, float ty) {
        // Casts to the concrete adapter type; a null adapter passes the cast and is caught by the
        // check below.
        FrameThumbnailAdapter adapter = (ThumbnailFrameAdapter) recyclerView.getAdapter();
        long segmentStartMs = getTimelineSource().getStartTime();
        long videoStartMs = getTimelineSource().getMinTime();

        final boolean isEmpty = adapter==null || !adapter.hasFrameInterval();
        // Ignores the touch while there are no frames, or unless the minimum time is greater than
        // the selection start.
        if (isEmpty || videoStartMs <= segmentStartMs ) return;

        // A copy of the selection bounds; taps count when x lies between left and right,
        // inclusive.
        Rect region = timeline.getSelectionRectCopy();
        int regionMin = region.left;
        int regionMax = region.right;

        if ( regionMin <= tx
                && tx <= regionMax ) {

            long tapTimeMs = TimelineMetrics.xToTime( recyclerView, tx );

            // Offset into the selection, clamped at 0. With a start of 2000, a tap at 3500 gives
            // 1500, which is then tested with isHighlighted; a tap mapping to 1800 gives 0.
            long localtTimeMs = tapTimeMs - segmentStartMs;
            long progressMillis = localtTimeMs<0 ? 0 : localtTimeMs;

            final long currentTimeMs = progressMillis;
            if (getTimelineSource().isHighlighted( currentTimeMs ) ) {
                // The absolute tap time, not the offset, becomes the current time. The list is
                // redrawn and any fling stopped before playback starts from that time.
                setCurrentTimeMs( tapTimeMs );
                recyclerView.invalidate();
                recyclerView.stopScroll();

                if ( !getPreviewController().getState().isPlaying() ) {
                    // start playback
                    getPreviewController().setSeekPosMs( getCurrentTimeMs() ); getPreviewController().play();
                }
            }
        }
    }

    /**
     * Scheduled from setupActionLayout; it returns early until both the adapter and its segment
     * exist.
     */
    protected void updateTimeLabels() {

        if (getSegmentAdapter() == null) {
            return;
        }

        MediaSegment mediaSegment = getSegmentAdapter().getSegment();
        if ( mediaSegment == null ) {
            return;
        }

        // Segment length from the source duration; a negative length skips the labels and
        // highlights.
        long segmentDurationMs = ConvertUtils.millisToSeconds( mediaSegment.getSourceDurationUs() );
        if (segmentDurationMs >= 0 ) {
            // update text labels from segment
            ViewUtils.setTextLater(
                    durationText,
                    ConvertUtils.formatElapsed(savedPosition )
            );
            // durationText shows savedPosition and currentTimeText shows savedPosition plus the
            // length. For example, 1000 and 4000 give formatElapsed(1000) and formatElapsed(5000).
            ViewUtils.setTextLater(
                    currentTimeText,
                    ConvertUtils.formatElapsed(savedPosition+segmentDurationMs )
            );
            ViewUtils.animateVisible(
                    durationText,
                    true
            );
            ViewUtils.animateVisible(
                    currentTimeText,
                    true
            );

            long segmentStartMs = ConvertUtils.millisToSeconds( mediaSegment.getSourceStartUs() );
            long segmentLengthMs = ConvertUtils.millisToSeconds( mediaSegment.getSourceDurationUs() );
            // Highlights come from mediaFile and segmentRanges.
            getTimelineSource().setHighlights(mediaFile, segmentRanges);
            getTimelineSource().isRangeHighlighted(
                    segmentStartMs,
                    segmentStartMs+segmentLengthMs);
        }

        // Refreshes the list only when updateEnabled reports a change.
        if ( getSegmentAdapter().updateEnabled( true ) ) {
            getSegmentAdapter().notifyRecycler();
        }

        // start playback position
        seekToSegmentStart();

        // Same pause-on-touch behaviour as the interceptor in setupActionLayout, and it likewise
        // never claims the event.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if ( getPreviewController().getState().isPlaying() ) {
                    pausePlayback(true, false);
                }
                return super.onInterceptTouchEvent(rv, e);
            }
        });
    }

    protected void seekToSegmentStart() {
        long segmentStart = getStartPosition();
        long segmentEnd = getEndPosition();
        // Seeks only for a proper range: start 0 and end 3000 seeks to 0, while an end equal to
        // the start leaves the position alone.
        if (segmentStart >=0 && segmentEnd > segmentStart ) {
            // go to start of segment
            setCurrentTimeMs( segmentStart );
        }
    }

    void updateSegment(MediaSegment segment) {
        // Needs the adapter that setupActionLayout creates.
        getSegmentAdapter().setSegment( segment );
    }

    /**
     * Callback from the timeline decoration: stops playback, moves back to the selection start and
     * refreshes the controls. A true removeSource also schedules a preview rebuild.
     */
    void finishEditing(boolean removeSource) {

        getPreviewController().stop();
        seekToSegmentStart();
        updateControls();

        if (removeSource) {
            onPlayerReleased();
        }
    }

    public void applyEdit(PreviewView previewView, MediaSegment segment) {
        long segmentStart = getStartPosition();
        long segmentEnd = getEndPosition();
        long currentPos = getCurrentTimeMs();
        // Passes the selection start, end and current time to previewSegmentRange, so the preview
        // covers the chosen range from that position.
        getPreviewController().previewSegmentRange(
                segment,
                segmentStart,
                segmentEnd,
                currentPos,
                previewView
        );
    }
}
