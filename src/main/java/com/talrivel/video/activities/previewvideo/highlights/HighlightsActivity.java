/*
 * Lets the user scrub a video along a horizontal strip of frame thumbnails and mark or unmark
 * highlight timestamps on the loaded media file. Once the views are bound, onViewsReady builds a
 * two-layer cross-fade icon for the fab, loads the MediaFile by id and sets up the timeline. After
 * a short delay onTimelineReady wires the scroll and touch listeners. Scrolling adds to
 * scrollOffset, and updateSelection turns the thumbnail under the strip's centre into the current
 * time, which drives seeking while paused and the fab icon state. During playback a Timer task
 * feeds the player position back so the strip follows it, and the fab toggles a highlight at the
 * current time using windowMs as the matching tolerance.
 */
package com.talrivel.video.activities.previewvideo.highlights;

import annotations.ActionTrigger;
import annotations.LayoutBinding;
import annotations.MemberResource;
import annotations.MemberValue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talrivel.preview.PreviewState;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.activities.previewvideo.BaseVideoPreviewActivity;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.db.entyties.AddInfo;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.recyclerview.dragndrop.list.DragAnimationUtils;
import com.talrivel.video.utils.BitmapUtils;
import com.talrivel.video.views.FabImageView;
import com.talrivel.video.views.adapters.FrameThumbnailAdapter;
import com.talrivel.video.views.timeline.HighlightTimelineDecoration;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.ObjectUtils;
import com.utils.ResourceUtils;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import io.realm.RealmList;

import java.util.Timer;

@LayoutBinding
public class HighlightsActivity extends BaseVideoPreviewActivity {
    @MemberResource protected RecyclerView timeline;
    @MemberResource protected FabImageView backButton;
    @MemberResource protected FloatingActionButton fab;

    /**
     * Stays -1 unless the launching intent carries a mediaFileId extra.
     */
    @MemberValue protected int mediaFileId = -1;
    /**
     * Returned as the playback speed; stays 1 when no frameRatio extra is passed.
     */
    @MemberValue protected float frameRatio = 1f;
    /**
     * Null when no file matches mediaFileId, and then the decoration, the delayed onTimelineReady
     * and the windowMs setup are all skipped.
     */
    @Nullable protected MediaFile mediaFile;
    @Nullable protected MediaInfo mediaInfo;

    /**
     * Derived from scrollOffset in updateSelection, and reset to 0 by onTimelineReady.
     */
    private long startMs;
    private long durationMs;

    /**
     * Tolerance in ms within which a stored highlight counts as being at a given time; it stays 0
     * until setupTimeline computes it, so with no media only exact matches would count.
     */
    protected long windowMs;

    /**
     * Layer 0 is the resting fab icon and layer 1 the icon shown while a highlight is at the
     * current time.
     */
    protected TransitionDrawable fadeDrawable;

    /**
     * Non-null only between startPositionTimer and cancelTimer.
     */
    private Timer positionTimer;

    @Nullable protected FrameThumbnailAdapter thumbnailAdapter;

    /**
     * Total horizontal scroll in pixels, summed from every onScrolled dx; one thumbWidth of scroll
     * equals one frame interval of time.
     */
    protected int scrollOffset = 0;
    /**
     * A value of -1 means not yet computed; updateSelection fills it once, using the first width
     * it sees.
     */
    protected int centerX = -1;

    protected int thumbWidth = ResourceUtils.getDimensionPixelSize(2131165607);
    protected int spacing = ResourceUtils.getDimensionPixelSize(2131165403);

    /**
     * Mirrors which layer fadeDrawable is heading to, so a transition only starts when the state
     * actually changes.
     */
    protected boolean transitionShown = false;

    @Override
    protected void onViewsReady() {
        // Both icons are turned into BitmapDrawables so that TransitionDrawable can cross-fade
        // between them.
        final Drawable[] layers = new Drawable[] {
                new BitmapDrawable(getResources(), BitmapUtils.toBitmap(ViewUtils
                        .getDrawable(2131231021))),
                new BitmapDrawable(getResources(), BitmapUtils.toBitmap(ViewUtils
                        .getDrawable(2131231110)))
        };

        fadeDrawable = new TransitionDrawable(layers);
        fadeDrawable.setCrossFadeEnabled(true);
        fab.setImageDrawable(fadeDrawable);

        mediaFile = MediaFileRepository.findMediaById(mediaFileId);
        // mediaInfo is null whenever mediaFile is null; both must be set before setupTimeline,
        // which checks them.
        mediaInfo = TaskExecutor.mapNullable(mediaFile, MediaInfo::new);

        setupTimeline();
    }

    protected void setupTimeline() {
        // Guarded so a repeat call keeps the existing layout manager instead of replacing it.
        if (ObjectUtils.isNull(timeline.getLayoutManager())) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            timeline.setLayoutManager(layoutManager);
            timeline.setHasFixedSize(true);

            // Caches enough item views to cover twice that width: with x = 1080 and thumbWidth =
            // 120, frameCount = 2160 / 120 = 18. The division truncates.
            int frameCount = 2 * ViewUtils.getPooledPoint().x / thumbWidth;

            timeline.setItemViewCacheSize(frameCount);
        }

        // The adapter is created once; later calls leave it and its decorations alone.
        if (ObjectUtils.isNull(thumbnailAdapter)) {
            thumbnailAdapter = new FrameThumbnailAdapter();
            timeline.setAdapter(thumbnailAdapter);

            if (ObjectUtils.isNotNull(mediaFile) && ObjectUtils.isNotNull(mediaInfo)) {
                timeline.addItemDecoration(new HighlightTimelineDecoration(mediaFile, true));
                DragAnimationUtils.runAfterDelay(timeline, this::onTimelineReady, 100L);
                thumbnailAdapter.setMediaInfo(mediaInfo);

                // Tolerance around a highlight: a quarter of the spacing, converted to time
                final long frameInterval = thumbnailAdapter.getFrameInterval();
                // Long arithmetic: with a frame interval of 1000 ms, spacing 40 and thumbWidth
                // 120, windowMs = 1000 * 40 / 480 = 83 ms.
                windowMs = frameInterval * spacing / (4L * thumbWidth);
            }
        }
    }

    /**
     * Runs once the strip has laid out. It resets the time range, shows the time labels, computes
     * the initial selection and icon, then attaches the scroll and touch listeners.
     */
    protected void onTimelineReady() {
        if (thumbnailAdapter == null || mediaFile == null) {
            return;
        }

        setStartMs(0L);
        setDurationMs(mediaFile.getMetaData().getDurationMs());

        updatePreviewLabels();

        ViewUtils.animateVisible(durationText, true);
        ViewUtils.animateVisible(currentTimeText, true);

        updateSelection();

        updateHighlightState(getCurrentTimeMs());

        // Clearing first keeps a repeat call from adding a second scroll listener that would add
        // every dx to scrollOffset twice.
        timeline.clearOnScrollListeners();

        timeline.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When a drag settles, playback that was running before it and is no longer
                // running resumes; wasPlaying is cleared for the next gesture.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (wasPlaying && !getPreviewController().getState().isPlaying()) {
                        getPreviewController().play();
                    }

                    wasPlaying = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Accumulated before the dx check; every later time value is derived from this
                // running pixel total.
                scrollOffset += dx;

                if (dx != 0) {
                    updateSelection();

                    final long timeMs = getCurrentTimeMs();
                    final PreviewState state = getPreviewController().getState();

                    // While playing, syncPlaybackPosition is what moves the strip to follow the
                    // player, so only a paused or finished preview turns a scroll into a seek.
                    if (state.isPaused() || state.isFinished()) {
                        getPreviewController().setSeekPosMs(timeMs);
                        thumbnailAdapter.seekPreviewTo(timeMs);
                        updatePreviewLabels();
                    }

                    updateHighlightState(timeMs);
                    updatePlayIcon(state.isFinished());
                }
            }
        });

        timeline.addOnItemTouchListener(new HighlightsTouchListener(this));
    }

    protected long getDurationMs() {
        return durationMs;
    }

    protected long getStartMs() {
        return startMs;
    }

    @Override
    protected float getPlaybackSpeed() {
        return frameRatio;
    }

    /**
     * Called from startPlayback and, through PositionTimerTask, every 100 ms during playback. It
     * scrolls the strip to the player's position and refreshes the fab icon; a negative position
     * is ignored.
     */
    protected void syncPlaybackPosition() {
        final long timeMs = ConvertUtils
                .millisToSeconds(getPreviewController().getPositionUs());

        if (timeMs < 0) {
            return;
        }

        TaskExecutor.consumeIfNonNull(thumbnailAdapter,
                adapter -> scrollToFrame(timeMs, adapter));

        updateHighlightState(timeMs);
    }

    /**
     * Target pixel = thumbWidth * timeMs / intervalMs, relative to scrollOffset. With thumbWidth
     * 120, an interval of 1000 and time 2500, the target is 300 px; from scrollOffset 250 the
     * offset is 50, which is smooth-scrolled. Offsets of 100 px or more jump at once.
     */
    private void scrollToFrame(long timeMs, FrameThumbnailAdapter adapter) {
        final long intervalMs = adapter.getFrameInterval();
        final int offset = (int) (thumbWidth * timeMs / intervalMs) - scrollOffset;

        if (offset == 0) {
            return;
        }

        if (Math.abs(offset) < 100) {
            timeline.smoothScrollBy(offset, 0);
        } else {
            timeline.scrollBy(offset, 0);
        }
    }

    private void updateHighlightState(long timeMs) {
        final boolean hasHighlight = hasHighlightAt(timeMs);
        setTransitionState(hasHighlight);
    }

    /**
     * Maps the strip's centre to a time through the thumbnail under it. With centerX 540, a holder
     * at position 3 with left 480 and width 120 gives factor 0.5, and with an interval of 1000 the
     * time is 3500 ms.
     */
    protected void updateSelection() {
        if (centerX < 0) {
            final int start = timeline.getPaddingLeft();
            // This is the inner width, not an end coordinate: width 1080 with 40 px padding on
            // each side gives 1000, so centerX = 40 + 500 = 540.
            final int end = timeline.getWidth() - timeline.getPaddingLeft() - timeline.getPaddingRight();
            centerX = start + (end / 2);
        }

        if (thumbnailAdapter == null || mediaFile == null) {
            return;
        }

        final RecyclerView.ViewHolder holder = CollectionUtils
                .findLastMatch(DragAnimationUtils.getViewHolders(timeline),
                        tt -> isCenterVisible(tt));

        if (holder == null) {
            return;
        }

        final int position = holder.getAdapterPosition();

        // A holder that has no adapter position yet reports a negative value and is skipped.
        if (position < 0) {
            return;
        }

        final MediaInfo mediaInfo = thumbnailAdapter.getMediaInfo();

        if (mediaInfo == null) {
            return;
        }

        final int deltaX = Math.abs(centerX - holder.itemView.getLeft());
        final float factor = (float) deltaX / holder.itemView.getWidth();
        final long frameInterval = thumbnailAdapter.getFrameInterval();

        final long startMs = scrollOffset * frameInterval / thumbWidth;
        setStartMs(startMs);
        final long timeMs;

        // When the centre sits exactly on the right edge of the last thumbnail, the media duration
        // is used instead of the thumbnail-based estimate.
        if (position + 1 == thumbnailAdapter.getItemCount() && factor == 1.0f) {
            timeMs = mediaInfo.getDurationMs();
        } else {
            timeMs = (long) ((position + factor) * frameInterval);
        }

        setCurrentTimeMs(timeMs);
    }

    /**
     * False when no media file is loaded.
     */
    private boolean hasHighlightAt(long timeMs) {
        return TaskExecutor.mapOrDefault(mediaFile,
                file -> findHighlight(timeMs, file), false);
    }

    @ActionTrigger
    protected void onBackClicked() {
        onBackPressed();
    }

    @ActionTrigger
    protected void onFabClicked() {
        subscribe(activity -> toggleHighlight((BaseActivity) activity));
    }

    protected void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    protected void setStartMs(long startMs) {
        this.startMs = startMs;
    }

    /**
     * Syncs right after playback starts, so the strip lines up before the first timer tick.
     */
    @Override
    protected void startPlayback() {
        super.startPlayback();
        syncPlaybackPosition();
    }

    @Override
    protected void onPlaybackStarted() {
        TaskExecutor.runNowOrPost(() -> startPositionTimer());
    }

    @Override
    protected void onPlaybackStopped() {
        TaskExecutor.runNowOrPost(() -> stopPositionTimer());
    }

    protected void updatePreviewLabels() {
        final long startMs = getStartMs();
        final long durationMs = getDurationMs();

        // A negative start leaves both labels unchanged; the second label is only set when the
        // duration exceeds the start.
        if (startMs < 0) {
            return;
        }

        ViewUtils.setTextLater(durationText, ConvertUtils.formatSecondsCached(startMs));

        if (durationMs > startMs) {
            ViewUtils.setTextLater(currentTimeText, ConvertUtils.formatSecondsCached(durationMs));
        }
    }

    @Override
    protected void onPlayerReleased() {
        // Loads the media into the preview controller again once the player is released, if media
        // info exists.
        TaskExecutor.consumeIfNonNull(mediaInfo, info -> applyMediaInfo(info));
    }

    private void applyMediaInfo(MediaInfo info) {
        getPreviewController().previewMedia(info);
    }

    private void startPositionTimer() {
        // Cancel a timer that may still be running before starting a new one
        onPlaybackStopped();
        positionTimer = new Timer();
        // java.util.Timer runs the task on its own thread, first at once and then every 100 ms, so
        // the task posts its UI work.
        positionTimer.schedule(new PositionTimerTask(this), 0L, 100L);
    }

    private void stopPositionTimer() {
        TaskExecutor.consumeIfNonNull(positionTimer, cancel ->
                cancelTimer(cancel));
    }

    @Override
    protected void onActionBarConfigured(@NonNull androidx.appcompat.app.ActionBar actionBar) {
        actionBar.setTitle(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558436);
    }

    @Override
    protected void onDestroy() {
        timeline.setAdapter(null);
        super.onDestroy();
    }

    private void cancelTimer(Timer timer) {
        timer.cancel();
        // Clearing the field makes later stop calls do nothing until a new timer starts.
        positionTimer = null;
    }

    boolean isCenterVisible(RecyclerView.ViewHolder holder) {
        // Both edges are inclusive, so a centre exactly on a boundary matches two holders;
        // findLastMatch then picks the later one.
        return holder.itemView.getLeft() <= centerX && centerX <= holder.itemView.getRight();
    }

    private void setTransitionState(boolean shown) {
        // Only a change starts a 500 ms cross-fade; a repeat call with the same state does
        // nothing.
        if (shown != transitionShown) {
            transitionShown = shown;

            if (shown) {
                fadeDrawable.startTransition(500);
            } else {
                fadeDrawable.reverseTransition(500);
            }
        }
    }

    public boolean isNearHighlight(long timeMs, Long highlightMs) {
        // Inclusive on both sides: with windowMs 83, a highlight at 3500 matches times from 3417
        // to 3583.
        return Math.abs(highlightMs - timeMs) <= windowMs;
    }

    void onHighlightRemoved(long timeMs) {
        // Redraws the highlight markers after the stored list has changed; timeMs is the time
        // captured when the toggle started.
        timeline.invalidateItemDecorations();
        updateHighlightState(timeMs);
    }

    void onHighlightAdded(long timeMs) {
        timeline.invalidateItemDecorations();
        updateHighlightState(timeMs);
    }

    void toggleHighlight(BaseActivity activity) {
        // While playing, the selected time can lag by up to one timer tick, so it is read from the
        // player first.
        if (getPreviewController().getState().isPlaying()) {
            setCurrentTimeMs(ConvertUtils.millisToSeconds(getPreviewController().getPositionUs()));
        }

        final long timeMs = getCurrentTimeMs();

        if (timeMs < 0 || mediaFile == null) {
            return;
        }

        if (hasHighlightAt(timeMs)) {
            // Removal gets the same windowMs tolerance that hasHighlightAt used to decide a
            // highlight is present.
            mediaFile.removeHighlightAsync(timeMs, windowMs,
                    () -> onHighlightRemoved(timeMs));
        } else {
            mediaFile.addHighlightAsync(timeMs,
                    () -> onHighlightAdded(timeMs));
        }
    }

    /**
     * True when any stored highlight lies within windowMs of timeMs; a missing AddInfo or an empty
     * list gives false.
     */
    private Boolean findHighlight(long timeMs, MediaFile file) {
        final AddInfo addInfo = file.getAddInfo();

        if (ObjectUtils.isNotNull(addInfo)) {
            final RealmList<Long> highlights = addInfo.getHighlights();

            if (CollectionUtils.isNotEmpty(highlights)) {
                return ObjectUtils.isNotNull(CollectionUtils
                        .findLastMatch(highlights, sel ->
                                isNearHighlight(timeMs, sel)));
            }
        }

        return Boolean.FALSE;
    }

    public static void launch(@NonNull Activity activity, float frameRatio, int mediaFileId) {
        HighlightsActivity_.builderForContext(activity)
                .setMediaFileId(mediaFileId)
                .setFrameRatio(frameRatio)
                .start();
    }

    public static void launchWithView(@NonNull Activity activity, @Nullable View transitionView, float frameRatio, int mediaFileId) {
        if (transitionView != null) {
            HighlightsActivity_.builderForContext(activity)
                    .setMediaFileId(mediaFileId)
                    .setFrameRatio(frameRatio)
                    .start();
        } else {
            launch(activity, frameRatio, mediaFileId);
        }
    }
}
