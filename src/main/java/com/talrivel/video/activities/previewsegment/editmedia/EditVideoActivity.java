/*
 * Runs the trim screen for one video segment on top of BaseEditVideoActivity. It shows a
 * horizontal thumbnail strip in recyclerView, decorated by a SegmentTimelineView and driven by a
 * TimelineScrubController that reports positions and ranges. A range change resets the preview
 * controller and replays the segment between the new start and end. A touch on the strip pauses
 * playback; when the strip goes idle, playback resumes if it was playing before, and each
 * horizontal scroll schedules a debounced position sync. setupActionLayout creates the adapter and
 * controller that updateTimeline, getTimelineSource and onDestroy later use.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import reactive.Consumer;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import annotations.LayoutBinding;

import com.galravex.shader.ReleaseConsumer;
import com.talrivel.transcoder.domain.ValueMapper;
import com.talrivel.video.R;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.views.adapters.DefaultThumbnailAdapter;
import com.talrivel.video.views.adapters.SegmentThumbnailAdapter;
import com.talrivel.video.views.timeline.SegmentTimelineView;
import com.talrivel.video.views.timeline.TimelineScrubController;
import com.talrivel.video.views.timeline.TimelineSource;
import com.talrivel.video.recyclerview.dragndrop.list.DragAnimationUtils;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.ResourceUtils;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

@LayoutBinding
public class EditVideoActivity extends BaseEditVideoActivity {
    /**
     * Thumbnail width in pixels, read in setupActionLayout. It sizes the view cache and converts
     * savedPosition into a scroll offset.
     */
    protected int itemWidth;

    /**
     * Running horizontal offset of the strip: seeded by the restore scroll in updateTimeline, then
     * increased by every onScrolled delta.
     */
    protected int scrollX = 0;

    @Nullable
    protected DefaultThumbnailAdapter thumbnailAdapter;
    protected TimelineScrubController timelineController;

    /**
     * -1 means not yet measured; updateScrollPosition computes it once and reuses it afterwards.
     */
    protected int centerPosition = -1;

    public static Long getSegmentStartTime(MediaSegment segment) {
        // The segment's source start is converted with ConvertUtils.millisToSeconds.
        return toStartTime(segment);
    }

    // Entry points used by the callback classes of this package
    public static void onSeekRequested(EditVideoActivity activity, long time) {
        activity.seekPlayer(time);
    }

    public static void onTimelineViewReady(EditVideoActivity activity, SegmentTimelineView source) {
        activity.onTimelineChanged(source);
    }

    public static void onRangeChanged(EditVideoActivity activity, long startPos, long endPos, long seekPos) {
        activity.applyTimelineRange(startPos, endPos, seekPos);
    }

    public static void onVideoReady(EditVideoActivity activity, EditVideoActivity target) {
        activity.onVideoChanged(target);
    }

    public static void onSegmentLoaded(EditVideoActivity activity, MediaSegment segment) {
        activity.bindSegment(segment);
    }

    /**
     * The preview is reset before the new range plays, so playback restarts from the range's start
     * instead of continuing the old one.
     */
    private void applyTimelineRange(long startPos, long endPos, long seekPos) {
        getPreviewController().reset();
        updateTimelineRange(startPos, endPos);
    }

    /**
     * Seeks are ignored while playing, so timeline position reports cannot move a running
     * playback.
     */
    private void seekPlayer(long time) {
        if (!getPreviewController().getState().isPlaying()) {
            getPreviewController().setSeekPosMs(time);
        }
    }

    /**
     * The timeline view first measures segment bounds against recyclerView, then the current start
     * and end range is replayed.
     */
    private void onTimelineChanged(SegmentTimelineView source) {
        source.updateSegmentBounds(recyclerView);
        updateTimelineRange(getStartPosition(), getEndPosition());
    }

    private static Long toStartTime(MediaSegment segment) {
        return ConvertUtils.millisToSeconds(segment.getSourceStartUs());
    }

    private void bindSegment(MediaSegment s) {
        getSegmentAdapter().setSegment(s);
    }

    private void playSegment(long startPos, long endPos, MediaSegment s) {
        getPreviewController().previewSegmentRange(s, startPos, endPos, 0L,
                ObjectUtils.requireNonNull(getPlayerView(), "playerView"));
    }

    /**
     * Pauses if playing, then refreshes the scroll position, time labels and playback range in
     * that order.
     */
    private void onVideoChanged(EditVideoActivity activity) {
        TaskExecutor.consumeIfNonNull(
                getSegmentAdapter(), new ReleaseConsumer(29));
        if (getPreviewController().getState().isPlaying()) {
            pausePlayback(true, false);
        }
        updateScrollPosition();
        updateTimeLabels();
        updateTimelineRange(getStartPosition(), getEndPosition());
    }

    public static void startEditVideo(@NonNull BaseActivity activity,
                                      @NonNull View view, float frameRatio, int segmentPos,
                                      @NonNull Consumer<ActivityResult> onResult) {
        activity.startActivityForResultCallback(
                EditVideoActivity_.intentFor(activity)
                        .segmentPos(segmentPos)
                        .frameRatio(frameRatio)
                        .get(),
                onResult
        );
    }

    /**
     * The extra step runs only when the timeline source is a SegmentTimelineView.
     */
    @Override
    protected void applyTimelineScale(float scale) {
        super.applyTimelineScale(scale);
        TaskExecutor.consumeIfInstance(getTimelineSource(), SegmentTimelineView.class,
                new EditVideoConsumer(this, 1));
    }

    private void scheduleSyncScrolledPos() {
        // Keyed by the tag-based name with a 500 ms delay, so a burst of onScrolled calls results
        // in a single sync run.
        TaskExecutor.postDebouncedWithTarget(
                this, new EditVideoCallbacks(this),
                Log.joinObjectName(tag, "syncScrolledPos"), 500L);
    }

    @Nullable
    @Override
    protected SegmentThumbnailAdapter getSegmentAdapter() {
        return thumbnailAdapter;
    }

    @Override
    protected TimelineSource getTimelineSource() {
        // Returns null while timelineController has not been created.
        return (TimelineSource) TaskExecutor.mapNullable(
                timelineController, new ValueMapper(13));
    }

    @Override
    protected void setupActionLayout() {
        // A horizontal, non-reversed layout makes the thumbnails a left-to-right timeline.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(
                layoutManager);

        thumbnailAdapter = new DefaultThumbnailAdapter();
        recyclerView.setAdapter(thumbnailAdapter);

        final SegmentTimelineView timelineView = new SegmentTimelineView(null);
        timelineController = new TimelineScrubController(recyclerView, timelineView);
        // The same callback class serves both position and range reports.
        timelineController.setPositionListener(new EditVideoCallbacks(this));
        timelineController.setRangeListener(new EditVideoCallbacks(this));

        recyclerView.setHasFixedSize(true);
        // For example, a pooled-point width of 1080 px with 120 px thumbnails gives a cache of
        // 1080*2/120 = 18 items; the integer division rounds down.
        itemWidth = ResourceUtils.getDimensionPixelSize(R.dimen.thumbnail_size);
        // Enough cached items to cover two screen widths
        recyclerView.setItemViewCacheSize(ViewUtils.getPooledPoint().x * 2 / itemWidth);
        recyclerView.addItemDecoration(timelineView);

        // savedPosition is 0 when there is no segment. The adapter starts enabled only in that
        // case, and updateTimeline enables it later.
        savedPosition = (Long) TaskExecutor.mapOrDefault(
                segment, new ValueMapper(12), 0L);

        thumbnailAdapter.updateEnabled(savedPosition == 0);
        // The delayed runnable waits 100 ms so the strip has been laid out before it runs.
        DragAnimationUtils.runAfterDelay(recyclerView, new WorkSpaceRunnable(this, 1), 100L);
        applyToSegment(new EditVideoConsumer(this, 0));
    }

    @Override
    protected void onActionBarConfigured(@NonNull ActionBar actionBar) {
        actionBar.setTitle(R.string.activity_edit_trim_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_trim);
    }

    @Override
    protected void onDestroy() {
        // The controller is detached and the adapter cleared before the base teardown runs.
        timelineController.detach();
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    protected void updateTimeline() {
        // Returns early when there is no adapter or no bound segment, so a partial setup leaves
        // the labels and scroll untouched.
        if (getSegmentAdapter() == null) {
            return;
        }
        final MediaSegment segment = getSegmentAdapter().getSegment();
        if (segment == null) {
            return;
        }

        long durationSeconds = ConvertUtils.millisToSeconds(segment.getDurationUs());
        if (durationSeconds > -1) {
            // For example, savedPosition 5 and a duration of 12 show formatted 5 in durationText
            // and 17 in currentTimeText.
            ViewUtils.setTextLater(durationText, ConvertUtils.formatSecondsCached(savedPosition));

            ViewUtils.setTextLater(currentTimeText, ConvertUtils.
                    formatSecondsCached(savedPosition + durationSeconds));

            ViewUtils.animateVisible(durationText, true);
            ViewUtils.animateVisible(currentTimeText, true);
            getTimelineSource().setHighlights(mediaFile, segmentRanges);
            getTimelineSource().isRangeHighlighted(0, durationSeconds);
        }
        // Scrolls the strip to the saved start. For example, savedPosition 4, speed rate 2 and
        // itemWidth 100 give a ratio of 2.0 and scrollX 200.
        if (savedPosition > 0 && getSegmentAdapter().getSegment() != null) {
            float ratio = (float) savedPosition / getSegmentAdapter().getSpeedRate();
            scrollX = (int) (ratio * itemWidth);
            recyclerView.scrollBy(scrollX, 0);
        }
        // The recycler is notified only when updateEnabled reports a change.
        if (getSegmentAdapter().updateEnabled(true)) {
            getSegmentAdapter().notifyRecycler();
        }

        updateScrollPosition();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // wasPlaying is cleared at every idle state, so a playback that was paused by the
                // touch resumes only once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Resume player state
                    if (wasPlaying && !getPreviewController().getState().isPlaying()) {
                        getPreviewController().play();
                    }
                    wasPlaying = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int deltaX, int dY) {
                scrollX += deltaX;
                // Zero horizontal deltas, such as purely vertical moves, do not schedule a sync.
                if (deltaX != 0) {
                    scheduleSyncScrolledPos();
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Any touch on the strip pauses a running playback; the event itself is still
                // handled normally.
                if (getPreviewController().getState().isPlaying()) {
                    pausePlayback(true, false);
                }
                return super.onInterceptTouchEvent(rv, e);
            }
        });
    }

    protected void updateTimelineRange(long startTimeUs, long endTimeUs) {
        EditVideoActivity self = this;
        // Plays the chosen range from offset 0 in the player view; playSegment fails fast when
        // there is no player view.
        applyToSegment(segment -> self.playSegment(startTimeUs, endTimeUs, segment));
    }

    protected boolean updateScrollPosition() {
        // For example, width 1000 with 40 px padding on each side gives 40 + (1000 - 40 - 40) / 2
        // = 500.
        if (centerPosition < 0) {
            centerPosition = recyclerView.getPaddingLeft() +
                    (recyclerView.getWidth() - recyclerView.getPaddingLeft()
                            - recyclerView.getPaddingRight()) / 2;
        }
        final TimelineSource scrolledSource = getTimelineSource();
        boolean changed = false;
        // A minimum time of -1 or less means the source has no time range yet; the current time is
        // then left alone and false is returned.
        if (scrolledSource.getMinTime() > -1) {
            // Returns true only when the current time had to be moved to the source's end time.
            changed = getCurrentTimeMs() != scrolledSource.getEndTime();

            if (changed) {
                setCurrentTimeMs(scrolledSource.getEndTime());
            }
        }
        return changed;
    }
}
