/*
 * Base activity for a horizontal timeline of media segment thumbnails over a preview player, with
 * an editable audio start time backed by a waveform. onViewsInitialized ends in setupTimeline,
 * which builds the adapter and decoration and attaches drag, click and touch-intercept handlers.
 * It then reads the workspace to set compact mode, start time and range, and to start waveform
 * loading. The audioLoading flag and taskQueue are shared with the callback classes:
 * schedulePlayerInit posts superclass init to the queue, and each waveform path, whether finished,
 * failed or skipped, calls taskQueue.start. Timeline scrolling seeks the player, playback ticks
 * scroll the timeline, and segment edits are written to the workspace before finishing with
 * RESULT_OK.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import annotations.ActionTrigger;
import annotations.LayoutBinding;
import annotations.MemberResource;
import annotations.MemberValue;
import reactive.Consumer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieTask;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talrivel.video.R;
import com.talrivel.video.activities.WorkSpaceActivity;
import com.talrivel.video.activities.previewsegment.BaseSegmentPreviewActivity;
import com.talrivel.video.controllers.VideoPlayerController;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.EffectType;
import com.talrivel.video.loaders.ResourceLoader;
import com.talrivel.video.loaders.ResourceType;
import com.talrivel.video.preview.PreviewEffectController;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceListener;
import com.talrivel.video.recyclerview.RecyclerItemTouchListener;
import com.talrivel.video.recyclerview.dragndrop.itemtouchhelper.ItemTouchCallback;
import com.talrivel.video.recyclerview.dragndrop.itemtouchhelper.DragItemTouchHelper;
import com.talrivel.video.views.FabImageView;
import com.talrivel.video.views.ImageFileView;
import com.talrivel.video.views.ToolbarTitle;
import com.talrivel.video.views.actionlayout.ActionLayoutItem;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.actionlayout.ActionLayoutUtils;
import com.talrivel.video.views.actionlayout.ActionLayoutVisibilityHandler;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.talrivel.video.views.holder.TimelineHolderListener;
import com.talrivel.video.views.holder.TimelineThumbnailHolder;
import com.talrivel.video.views.optionslist.ParamType;
import com.talrivel.video.views.timeline.ThumbnailTimelineDecoration;
import com.talrivel.video.views.timeline.WaveformLoader;
import com.talrivel.video.views.tips.TipsView;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.ViewUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;
import com.utils.executor.TaskQueue;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply the adapter through createAdapter and can react to bound segments and
 * selection changes by overriding onSegmentBound and onSelectionChanged.
 */
@LayoutBinding
public abstract class BaseTimelineActivity extends BaseSegmentPreviewActivity
        implements ActionLayoutVisibilityHandler, WorkSpaceListener {

    @MemberResource
    protected RecyclerView timelineView;

    @MemberResource
    protected FabImageView fabImageView;

    @MemberResource
    protected FloatingActionButton actionFab;

    @MemberResource
    protected TipsView tipsView;

    /**
     * Null until setupTimeline runs. Most readers go through TaskExecutor null-checking helpers,
     * but configureTimeline, applyMediaPlayInfo and onPlayerReadyToStart dereference it directly,
     * so they need setupTimeline to have run.
     */
    @Nullable
    protected BaseTimelineThumbnailAdapter thumbnailAdapter;

    /**
     * Created in setupTimeline together with the adapter. Until then getPlaybackPosition returns 0
     * and scrolling helpers do nothing.
     */
    @Nullable
    protected ThumbnailTimelineDecoration timelineDecoration;

    protected RecyclerItemTouchListener gestureHelper;

    protected ActionLayoutManager actionLayout;

    /**
     * Non-null only between startProgressTimer2 and stopTimer, while periodic timeline updates are
     * scheduled.
     */
    protected Timer playbackTimer;

    /**
     * Subscription that routes preview effect progress events to onEffectPlayerReady.
     * TimelineSeekCallback registers it on entering start-time mode, and releaseResources
     * unregisters it.
     */
    final ProviderInfo activityExecutor =
            AsyncLoader.observe(this, PreviewEffectController.ProgressEvent.class, this::onEffectPlayerReady);

    @MemberValue
    protected boolean timelineReady;

    /**
     * Allows one waveform load at a time. It is cleared on failure, on an incomplete result, and
     * on the resetAudioLoading path. A complete result leaves it set, so later startAudioLoading
     * calls start nothing.
     */
    protected final AtomicBoolean audioLoading = new AtomicBoolean(false);

    /**
     * Receives superclass player init from schedulePlayerInit. The waveform paths in
     * onAudioLoaded, resetAudioLoading and AudioClipCallback.onFailed start it.
     */
    protected final TaskQueue taskQueue = new TaskQueue();

    /**
     * On every finger-down it pauses a playing preview and flags the scroll as user-interrupted.
     * It then registers scrollListener so the end of the scroll is reported. The superclass return
     * value means the event is never claimed here.
     */
    private final RecyclerView.SimpleOnItemTouchListener touchInterceptor = new RecyclerView.SimpleOnItemTouchListener() {

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                if (getPreviewController().getState().isPlaying()) {
                    // Set only when playback was running, so handleScrollFinished receives true
                    // and restarts playback once the scroll settles.
                    scrollListener.setScrollSettled(true);

                    pausePlayback();
                }
                // ScrollSettleListener removes itself when the scroll goes idle, so it is re-added
                // on each new touch.
                timelineView.addOnScrollListener(scrollListener);
            }
            return super.onInterceptTouchEvent(rv, e);
        }
    };

    private final ScrollSettleListener scrollListener = new ScrollSettleListener();

    private final TimelineHolderListener holderCallback = new TimelineHolderCallback(this);

    /**
     * Gives the decoration the player position, passed through ConvertUtils.millisToSeconds.
     * Position changes reported back by the decoration are ignored.
     */
    private final ThumbnailTimelineDecoration.PositionListener playbackPositionProvider =
            new ThumbnailTimelineDecoration.PositionListener() {
        @Override
        public void onPositionChanged(long positionMs) {
        }

        @Override
        public long getStartTime() {
            return ConvertUtils.millisToSeconds(getPreviewController().getPositionUs());
        }
    };

    private final ThumbnailTimelineDecoration.TimeChangeListener timelineScrollCallback = new TimelineSeekCallback(this);

    /**
     * Null when there is no workspace or when its AUDIO effect is absent or not an AudioEffect.
     */
    @Nullable
    AudioEffect getAudioEffect() {
        return TaskExecutor.mapNullable(WorkSpaceActivity.getWorkspace(),
                ws -> findAudioEffect(ws));
    }

    /**
     * Runs once a touch-started scroll goes idle. It stores the decoration's time offset as the
     * scrolled start. After the default delay, refreshIfResumed seeks there and restarts playback
     * when userInitiated is true.
     */
    private void handleScrollFinished(boolean userInitiated) {
        Log.info(tag, "onTimelineScrollFinished");

        setScrolledVideoStartMs(getPlaybackPosition());

        TaskExecutor.postWithDefaultDelay(this, activity -> refreshIfResumed(userInitiated, activity));
    }

    protected abstract BaseTimelineThumbnailAdapter createAdapter();

    private void loadWorkSpace() {
        TaskExecutor.consumeIfNonNull(
                WorkSpaceActivity.getWorkspace(),
                ws -> loadSpaceSettings(ws)
        );
    }

    /**
     * True only when both adapter and decoration exist and the adapter is in START_TIME mode; the
     * decoration itself is not examined. Playback, pausing and seek previews use this to choose
     * between the effect player and the video player.
     */
    boolean hasAudioEffect() {
        return TaskExecutor.combineOrDefault(thumbnailAdapter, timelineDecoration,
                (a, d) -> isStartTimeMode(a, d), Boolean.FALSE);
    }

    private void clearTimelineState() {
    }

    /**
     * Does nothing if the adapter is null, no segment comes back, or the row is off screen or not
     * a TimelineThumbnailHolder.
     */
    public void selectSegment(int position) {
        MediaSegment segment = TaskExecutor.mapNullable(thumbnailAdapter,
                a -> getSegmentAt(position, a));
        TimelineThumbnailHolder holder = TaskExecutor.castIfInstance(timelineView.findViewHolderForAdapterPosition(position),
                TimelineThumbnailHolder.class);

        if (holder != null && segment != null) {
            bindSegmentView(holder, position, segment);
        }
    }

    /**
     * The snapshot is committed before the result is set and back navigation is requested.
     */
    void finishWithResult() {
        commitSnapshot();

        setResult(Activity.RESULT_OK, new Intent());

        requestBack();
    }

    /**
     * The workspace argument is not used; this only finishes with a result, through runNowOrPost.
     */
    void reloadTimeline(WorkSpace workspace) {
        TaskExecutor.runNowOrPost(() -> finishWithResult());
    }

    /**
     * Reached from setupTimeline when a workspace exists. It hands a WorkSpaceObserver for index 0
     * to runNowOrPost, then resets the preview.
     */
    void onWorkSpaceReady(WorkSpace workspace) {
        // The timeline shows the clips of the workspace's track.
        TaskExecutor.runNowOrPost(new WorkSpaceObserver(this, workspace, 0));
        resetPreview();
    }

    /**
     * The workspace is reordered before the callback runs, so the callback reads the new order.
     */
    static void rearrangeSegments(List<MediaSegment> segments, Consumer<WorkSpace> callback, WorkSpace workspace) {
        workspace.rearrangeVideoSegments(segments);

        callback.accept(workspace);
    }

    static void setAdapterClip(WaveformLoader.WaveformInfo clipInfo, BaseTimelineThumbnailAdapter adapter) {
        adapter.setTimeline(clipInfo);
    }

    /**
     * Forwards to onSegmentBound only once setupTimeline has created the adapter. selectSegment is
     * one caller.
     */
    public void bindSegmentView(@NonNull TimelineThumbnailHolder holder, int position, @NonNull MediaSegment segment) {
        if (thumbnailAdapter == null) {
            return;
        }

        onSegmentBound(holder.getImageView(), position, segment);
    }

    /**
     * Gives the waveform to the adapter and clears audioLoading only for incomplete data. It
     * always starts the task queue so queued player init can go ahead.
     */
    void onAudioLoaded(WaveformLoader.WaveformInfo info) {
        TaskExecutor.consumeIfNonNull(this.thumbnailAdapter, a -> setAdapterClip(info, a));

        if (!info.complete) {
            audioLoading.set(false);
        }

        this.taskQueue.start();
    }

    static AudioEffect findAudioEffect(WorkSpace workspace) {
        return TaskExecutor.castIfInstance(workspace.getEffect(EffectType.AUDIO), AudioEffect.class);
    }

    private void onSegmentClick(View view, int pos) {
        selectSegment(pos);
    }

    /**
     * Empty hook for subclasses to draw a bound segment's image.
     */
    protected void onSegmentBound(@NonNull ImageFileView itemView, int position, @NonNull MediaSegment segment) {

    }

    /**
     * Reloads adapter segments from the workspace's play info, then resyncs the scroll to the
     * player. Needs a non-null adapter.
     */
    void applyMediaPlayInfo(WorkSpace workspace) {
        this.thumbnailAdapter.setSegmentsFromTimeline(workspace.getMediaPlayInfo());

        updateTimeline();
    }

    void loadSpaceSettings(WorkSpace workspace) {
        TaskExecutor.runNowOrPost(() -> configureTimeline(workspace));
    }

    /**
     * The field is nulled so onShowPausedControls' null check will not stop it again. A final
     * updateTimeline then aligns the scroll with the paused position.
     */
    void stopTimer(Timer timer) {
        timer.cancel();

        this.playbackTimer = null;

        updateTimeline();
    }

    /**
     * Needs the decoration and adapter from setupTimeline. Audio loading starts here, and its end
     * starts the queue.
     */
    void configureTimeline(WorkSpace workspace) {
        this.timelineDecoration.setCompactMode(workspace.hasNoMusicEffect());

        // Loading is started before the adapter gets its start time and range.
        startAudioLoading(workspace);

        this.thumbnailAdapter.setStartTimeMs(workspace.getAudioEffectStartTimeMs());
        this.thumbnailAdapter.setRange(workspace.getTargetDurationMs(), workspace.getMaxAudioDurationMs());
    }

    // Loads the waveform only once at a time; the flag is cleared when loading ends
    void startAudioLoading(WorkSpace workspace) {
        // compareAndSet checks and sets in one step, so concurrent calls cannot both start a load.
        if (audioLoading.compareAndSet(false, true)) {
            // The effect lambda and the resetAudioLoading fallback are passed together.
            // resetAudioLoading clears the flag and starts the queue so player init is not left
            // waiting.
            TaskExecutor.consumeIfNonNull(workspace.getEffect(EffectType.AUDIO),
                    effect -> loadWaveformAsync(workspace, effect))
                    .dispatch(() -> resetAudioLoading());
        }
    }

    void resetAudioLoading() {
        audioLoading.set(false);
        taskQueue.start();
    }

    /**
     * The effect is passed untyped and cast only in loadWaveform's music branch.
     */
    void loadWaveformAsync(WorkSpace workspace, Object effect) {
        TaskExecutor.postToBackground(() -> loadWaveform(workspace, effect));
    }

    /**
     * Without a music effect, applies an empty waveform whose length is the maximum audio duration
     * in ms times 1000 (30000 ms gives 30000000). Otherwise it decodes the audio resource file and
     * reports through AudioClipCallback. The else branch needs effect to be an AudioEffect, or the
     * cast throws.
     */
    public void loadWaveform(WorkSpace workspace, Object effect) {
        if (workspace.hasNoMusicEffect()) {
            WaveformLoader.WaveformInfo info = WaveformLoader.createEmptyInfo(workspace.getMaxAudioDurationMs() * 1000);
            TaskExecutor.runNowOrPost(() -> postAudioClip(info));
        } else {
            WaveformLoader.loadFromUri(
                    Uri.fromFile(ResourceLoader.getResourceFile(((AudioEffect) effect).getAudioUri(),
                            ResourceType.AUDIO_RESOURCE)),
                    new AudioClipCallback(this));
        }
    }

    /**
     * Same destination as AudioClipCallback.onLoaded, for the empty-waveform case.
     */
    void postAudioClip(WaveformLoader.WaveformInfo info) {
        applyAudioClip(info);
    }

    /**
     * Returns 0 before setupTimeline creates the views. Otherwise it returns the time the
     * decoration derives from the current scroll offset.
     */
    protected long getPlaybackPosition() {
        if (!ObjectUtils.isNotNull(timelineDecoration) || !ObjectUtils.isNotNull(timelineView)) {
            return 0L;
        }

        return timelineDecoration.getTimeOffset(timelineView);
    }

    /**
     * Shared teardown for showType, hideType and onDestroy. It stops effect event delivery, clears
     * effect playback and switches the button to the play icon.
     */
    public void releaseResources() {
        clearTimelineState();

        AsyncLoader.unregister(activityExecutor);
        PreviewEffectController.getInstance().clearPlayback();
        updatePlayIcon(false, false);
    }

    /**
     * Order matters: the adapter exists before the decoration and touch helpers that use it, and
     * both exist before the workspace is read, because configureTimeline dereferences them.
     */
    protected void setupTimeline() {
        // 0 is the horizontal orientation
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, 0, false);
        this.timelineView.setLayoutManager(layoutManager);
        // With no off-screen view cache, each row scrolled back in is rebound through the adapter.
        this.timelineView.setItemViewCacheSize(0);

        this.thumbnailAdapter = createAdapter();
        this.thumbnailAdapter.setRefreshListener(this::onSelectionChanged);
        this.thumbnailAdapter.setHolderListener(this.holderCallback, this.actionFab);

        timelineView.setAdapter(this.thumbnailAdapter);

        this.timelineDecoration = new ThumbnailTimelineDecoration(true);
        this.timelineDecoration.setTimeChangeListener(this.timelineScrollCallback);
        this.timelineDecoration.setPositionListener(this.playbackPositionProvider);

        timelineView.addItemDecoration(timelineDecoration);

        ItemTouchCallback touchCallback = new ItemTouchCallback(this.thumbnailAdapter);
        DragItemTouchHelper touchHelper = new DragItemTouchHelper(touchCallback, this.actionFab);
        touchHelper.attachToRecyclerView(timelineView);

        // Added ahead of gestureHelper, so it sees each finger-down first and can pause playback
        // before a click or scroll is handled.
        timelineView.addOnItemTouchListener(touchInterceptor);

        this.gestureHelper = new RecyclerItemTouchListener(timelineView)
                .setClickListener(this::onSegmentClick);

        timelineView.addOnItemTouchListener(this.gestureHelper);

        TaskExecutor.consumeIfNonNull(
                WorkSpaceActivity.getWorkspace(),
                ws -> onWorkSpaceReady(ws)
        );

        // Reads the workspace a second time to set compact mode, start time and range, and to
        // start waveform loading.
        loadWorkSpace();
    }

    /**
     * Puts the adapter back on the workspace's saved audio start and DEFAULT mode, discarding any
     * unsaved start-time edit.
     */
    static void applyAudioStart(BaseTimelineThumbnailAdapter adapter, WorkSpace workspace) {
        adapter.setStartTimeMs(workspace.getAudioEffectStartTimeMs());
        adapter.setMode(BaseTimelineThumbnailAdapter.Mode.DEFAULT);
    }

    static void scheduleAdapterUpdate(BaseTimelineThumbnailAdapter adapter) {
        WorkSpaceActivity.runWithWorkspace(ws -> applyAudioStart(adapter, ws));
    }

    static void disableAdapter(BaseTimelineThumbnailAdapter adapter) {
        adapter.toggleColorAnimation(false);
    }

    /**
     * Calls the superclass directly, bypassing the override below that queues it; this is what
     * taskQueue eventually runs.
     */
    void invokeBaseRefresh() {
        super.schedulePlayerInit();
    }

    protected void onSelectionChanged() {
    }

    /**
     * Seeks back to the stored scroll start, then disables the FAB and validates the edited
     * segments.
     */
    @ActionTrigger
    protected void restoreTimeline() {
        seekToSavedPosition();

        hideFabAndValidate();
    }

    @ActionTrigger
    protected void onFinishRequested() {
        pausePlayback();
    }

    /**
     * True when the adapter's start time is not near the workspace's saved audio start. False when
     * either the workspace or the adapter is missing.
     */
    protected boolean hasUnsavedChanges() {
        return TaskExecutor.combineOrDefault(WorkSpaceActivity.getWorkspace(), thumbnailAdapter,
                (ws, a) -> hasStartTimeChanged(ws, a),
                Boolean.FALSE);
    }

    protected void hideFabAndValidate() {
        ViewUtils.postEnabled(fabImageView, false);

        validateSegments();
    }

    private static void onLottieLoadError(Throwable throwable) {
    }

    /**
     * First stops any running timer through onShowPausedControls so timers do not stack. It then
     * resyncs the timeline every 100 ms after a 150 ms delay, on the Timer's own background
     * thread.
     */
    void startProgressTimer2() {
        onShowPausedControls();

        playbackTimer = new Timer();
        playbackTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateTimeline();
            }
        }, 150L, 100L);
    }

    void applyLottieAnimation(LottieComposition composition, LottieDrawable drawable) {
        drawable.setComposition(composition);

        actionFab.setImageDrawable(drawable);
    }

    /**
     * Wraps the loaded composition in a new LottieDrawable and shows it on actionFab.
     */
    private void onLottieComposition(LottieComposition composition) {
        TaskExecutor.applyAndReturn(new LottieDrawable(),
                compose -> {
                    this.applyLottieAnimation(composition, compose);
                }
        );
    }

    /**
     * The Lottie asset loads asynchronously and its load errors are ignored. Both labels are
     * seeded from getPositionMs. actionLayout stays null unless the toolbar is a ToolbarTitle.
     * setupTimeline runs last.
     */
    @Override
    protected void onViewsInitialized() {
        final LottieTask<LottieComposition> animAsset =
                LottieCompositionFactory.fromRawRes(this, R.raw.anim_preview_option);

        animAsset.addFailureListener(e -> onLottieLoadError(e));
        animAsset.addListener(composition -> onLottieComposition(composition));

        ViewUtils.setTextLater(positionText, ConvertUtils.formatSecondsCached(getPositionMs()));
        ViewUtils.setTextLater(durationText, ConvertUtils.formatSecondsCached(getPositionMs()));

        ViewUtils.animateVisible(positionText, true);
        ViewUtils.animateVisible(durationText, true);

        ViewUtils.postEnabled(fabImageView, true);

        TaskExecutor.consumeIfInstance(
                toolbar,
                ToolbarTitle.class,
                toolbarTitle -> {
                    initActionLayout(toolbarTitle);
                }
        );

        setupTimeline();
    }

    /**
     * A negative stored start leaves the player alone. Otherwise the player is paused before the
     * seek.
     */
    public void seekToSavedPosition(){
        final long startMs = getScrolledVideoStartMs();
        if (startMs >= 0L) {
            getPreviewController().pause();
            getPreviewController().setSeekPosMs(startMs);
        }
    }

    /**
     * The positive button leaves without saving through requestBack; the negative button only
     * dismisses.
     */
    protected void showDiscardDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.dlg_discard_edit_title)
                .content(R.string.dlg_discard_edit_content)
                .positiveText(R.string.discard_changes)
                .negativeText(R.string.keep_editing)
                .positiveColor(ViewUtils.getThemeData(this, R.attr.colorAccent))
                .negativeColor(ViewUtils.getThemeData(this, R.attr.colorAccent))
                .onPositive((dialog, which) -> onExitConfirmed(dialog, which))
                .onNegative((dialog, which) -> dialog.dismiss())
                .autoDismiss(true)
                .cancelable(true)
                .show();
    }

    /**
     * Routes the superclass init through taskQueue, so it waits on the waveform paths that start
     * the queue.
     */
    @Override
    protected void schedulePlayerInit() {
        taskQueue.post(() -> invokeBaseRefresh());
    }

    /**
     * With no adapter or no segments left, it only goes back. Otherwise it writes the order into
     * the workspace and then finishes with RESULT_OK.
     */
    protected void validateSegments() {
        final List<MediaSegment> updSegments = TaskExecutor.mapNullable(this.thumbnailAdapter,
                a -> a.copySegments());

        if (CollectionUtils.isEmpty(updSegments)) {
            requestBack();
            return;
        }

        loadSegments(ws -> reloadTimeline(ws));
    }

    /**
     * After a drag is released, writes the new order to the workspace and rebinds the adapter from
     * its play info.
     */
    protected void showSegmentsPrompt() {
        loadSegments(workspace -> applyMediaPlayInfo(workspace));
    }

    @Override
    protected void resetPlayback() {
        super.resetPlayback();

        showPausedControls();
        postPausedState();
    }

    /**
     * The callback runs only when a non-empty copy of the adapter's segments exists; otherwise
     * nothing happens.
     */
    protected void loadSegments(@NonNull Consumer<WorkSpace> callback) {
        List<MediaSegment> updSegments = TaskExecutor.mapNullable(this.thumbnailAdapter,
                a -> a.copySegments());

        if (CollectionUtils.isNotEmpty(updSegments)) {
            WorkSpaceActivity.postWithWorkspace(ws -> {
                rearrangeSegments(updSegments, callback, ws);
            });
        }
    }

    /**
     * Negative times are ignored. A smooth seek aims 300 ms ahead, so 2000 ms scrolls to 2300 ms;
     * a direct seek adds 0.
     */
    protected void seekToTime(long timeMs, boolean smooth) {
        if (timeMs < 0L) {
            return;
        }

        final long delay = smooth ? 300L : 0L;
        final long nextTimeMs = timeMs + delay;
        TaskExecutor.postIfNonNull(this, activity -> seekAudio(nextTimeMs, smooth, activity));
    }

    /**
     * Positive shows the action layout items and negative hides them.
     */
    protected void showSaveDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.dlg_save_edit_title)
                .content(R.string.dlg_save_edit_content)
                .positiveText(R.string.save_changes)
                .negativeText(R.string.dismiss_changes)
                .positiveColor(ViewUtils.getThemeData(this, R.attr.colorAccent))
                .negativeColor(ViewUtils.getThemeData(this, R.attr.colorAccent))
                .onPositive((dialog, which) -> onSaveConfirmed(dialog, which))
                .onNegative((dialog, which) -> onSaveDismissed(dialog, which))
                .autoDismiss(true)
                .cancelable(true)
                .show();
    }

    void onDiscardConfirmed(MaterialDialog dialog, DialogAction which) {
        hideFabAndValidate();
    }

    void onExitConfirmed(MaterialDialog dialog, DialogAction which) {
        requestBack();
    }

    void onSaveConfirmed(MaterialDialog dialog, DialogAction which) {
        actionLayout.showItems();
    }

    void onSaveDismissed(MaterialDialog dialog, DialogAction which) {
        actionLayout.hideItems();
    }

    // Keeps the active layout open and asks to save when the start time was changed
    boolean confirmLayoutClose(ParamType paramType) {
        // Returning false keeps the layout open while the dialog is shown.
        if (hasUnsavedChanges()) {
            showSaveDialog();
            return false;
        }
        return true;
    }

    @Override
    public final void onTypeHidden(ParamType paramType) {
        ActionLayoutUtils.bindParamType(this, paramType);
    }

    /**
     * Common entry for waveform results; onAudioLoaded runs through runNowOrPost.
     */
    void applyAudioClip(@NonNull WaveformLoader.WaveformInfo clipInfo) {
        TaskExecutor.runNowOrPost(() -> onAudioLoaded(clipInfo));
    }

    /**
     * Pause while playing, replay once ended, play otherwise. playing takes precedence when both
     * are true.
     */
    protected void updatePlayIcon(boolean playing, boolean ended) {
        ViewUtils.setImageResourceSafe(playButton,
                playing ? R.drawable.ic_pause_24_white : ended ? R.drawable.ic_replay_24_white
                        : R.drawable.ic_play_arrow_24_white);

        ViewUtils.animateVisible(playButton, true);
    }

    /**
     * Smooth scrolling is used only while playing. Paused updates scroll directly.
     */
    protected void updateTimeline() {
        final boolean playing = getPreviewController().getState().isPlaying();

        seekToTime(getPositionMs(), playing);
    }

    /**
     * A visible TextView shows the start-time label; a hidden one shows the timeline label.
     */
    @Override
    public void onViewVisibilityChanged(@NonNull ParamType paramType, @NonNull View view, boolean visible) {
        TaskExecutor.consumeIfInstance(
                view,
                TextView.class,
                t -> updateLabel(visible, t)
        );
    }

    /**
     * Entering a param type stops effect playback and events, returns the adapter to DEFAULT mode,
     * and resizes segments using its previous start value.
     */
    @Override
    public void showType(@NonNull ParamType paramType) {
        releaseResources();

        final BaseTimelineThumbnailAdapter tmpAdapter = this.thumbnailAdapter;
        TaskExecutor.consumeIfNonNull(
                tmpAdapter,
                a -> resetAdapterMode(a)
        );
    }

    @Override
    protected void onShowPlayingControls() {
        TaskExecutor.runNowOrPost(() -> startProgressTimer2());
    }

    @Override
    protected void onShowPausedControls() {
        // Reading the field once makes the null check and the stop act on the same timer.
        final Timer timer = this.playbackTimer;

        if (timer != null) {
            TaskExecutor.consumeIfNonNull(timer, t -> this.stopTimer(t));
        }
    }

    @Override
    public void pausePlayback() {
        // In start-time mode the audio effect preview is paused instead of the video player.
        if (hasAudioEffect()) {
            PreviewEffectController.getInstance().pauseAll();
        } else {
            super.pausePlayback();
        }
    }

    @Override
    protected void onSetupActionBar(@NonNull ActionBar actionBar) {
        actionBar.setTitle(R.string.timeline_label);
    }

    @Override
    protected void requestProgressUpdate() {
        updateTimeline();

        super.requestProgressUpdate();
    }

    /**
     * The superclass handler runs first. If actionLayout reports a match for confirmLayoutClose,
     * only a log is written. Otherwise, with a workspace the discard dialog is shown, and without
     * one it goes back directly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (actionLayout.hasMatchingItem(true, paramType -> confirmLayoutClose(paramType))) {
            Log.debug(tag, "Active layout was shown");
        } else if (WorkSpaceActivity.hasWorkspace()) {
            showDiscardDialog();
        } else {
            requestBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bitmap);
    }

    /**
     * Builds a single action item tied to fabImageView and the toolbar's title view.
     */
    void initActionLayout(ToolbarTitle toolbarTitle) {
        actionLayout = ActionLayoutManager.create(this)
                .addSingleItem(ActionLayoutItem.builder()
                        .addHideView(fabImageView)
                        .addVisibilityView(toolbarTitle.getTitleView())
                        .build()
                );
    }

    /**
     * The adapter is detached only after the decoration is released and the adapter's color
     * animation is turned off.
     */
    @Override
    protected void onDestroy() {
        releaseResources();

        TaskExecutor.consumeIfNonNull(this.timelineDecoration, ThumbnailTimelineDecoration::release);
        TaskExecutor.consumeIfNonNull(this.thumbnailAdapter, a -> disableAdapter(a));

        timelineView.setAdapter(null);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stop player preview if activity paused
        if (hasAudioEffect()) {
            PreviewEffectController.getInstance().stop();
        }

        super.onPause();
    }

    /**
     * Leaving a param type restores the adapter to the saved audio start and DEFAULT mode.
     */
    @Override
    public void hideType(@NonNull ParamType paramType) {
        releaseResources();

        TaskExecutor.consumeIfNonNull(
                this.thumbnailAdapter,
                a -> scheduleAdapterUpdate(a)
        );
    }

    public static MediaSegment getSegmentAt(int position, BaseTimelineThumbnailAdapter adapter) {
        return adapter.segmentAt(position);
    }

    static void setMediaPlayInfo(BaseTimelineThumbnailAdapter adapter, @NonNull WorkSpace workSpace) {
        adapter.setSegmentsFromTimeline(workSpace.getMediaPlayInfo());
    }

    /**
     * Only when the workspace reports a resize are the preview invalidated and the adapter
     * reloaded. targetBeats receives the start value captured in resetAdapterMode.
     */
    void resizeSegments(long targetBeats, BaseTimelineThumbnailAdapter adapter, @NonNull WorkSpace workSpace) {
        if (workSpace.resizeVideoSegmentsMeasuredBeats(targetBeats)) {
            getPreviewController().invalidate();
            TaskExecutor.runNowOrPost(
                    () -> setMediaPlayInfo(adapter, workSpace)
            );
        }
    }

    /**
     * The start time is captured before the mode switch and passed on as the resize target.
     */
    void resetAdapterMode(BaseTimelineThumbnailAdapter adapter) {
        long prevStartMs = adapter.getStartTimeMs();

        adapter.setMode(BaseTimelineThumbnailAdapter.Mode.DEFAULT);
        WorkSpaceActivity.postWithWorkspace(workSpace -> resizeSegments(prevStartMs, adapter, workSpace));
    }

    /**
     * Does nothing unless the activity is resumed, so a delayed post that arrives after pausing
     * cannot move the player.
     */
    public void refreshIfResumed(boolean forceRefresh, BaseTimelineActivity activity) {
        if (activity.getState().isResumed()) {
            getPreviewController().setSeekPosMs(getScrolledVideoStartMs());

            if (forceRefresh) {
                startPlaying(false);
            }
        }
    }

    public static void updateLabel(boolean startTimePosition, TextView toolbarTitle) {
        toolbarTitle.setText(startTimePosition ? R.string.timeline_start_word : R.string.timeline_label);
    }

    /**
     * Takes a pixel offset from the decoration. When not smooth, under 16 px is ignored, 16 to 99
     * px scrolls smoothly, and 100 px or more jumps. When smooth, with a pooled x of 1080, 400 px
     * scrolls smoothly and 600 px jumps.
     */
    void scrollToTime(long startTime, boolean smoothScroll, BaseTimelineThumbnailAdapter adapter, ThumbnailTimelineDecoration decoration) {
        int position = decoration.getPixelDistance(timelineView, startTime);

        if (!smoothScroll && Math.abs(position) < 16) {
            return;
        }

        if (!smoothScroll || Math.abs(position) >= ViewUtils.getPooledPoint().x / 2) {
            if (Math.abs(position) >= 100) {
                timelineView.scrollBy(position, 0);

                return;
            }
        }

        timelineView.smoothScrollBy(position, 0);
    }

    /**
     * Scrolls only when both the adapter and the decoration exist.
     */
    void seekAudio(long startTime, boolean smoothScroll, BaseTimelineActivity activity) {
        TaskExecutor.ifBothPresent(
                thumbnailAdapter,
                timelineDecoration,
                (a, d) -> scrollToTime(startTime, smoothScroll, a, d)
        );
    }

    /**
     * Compares only the adapter mode; the decoration argument is unused.
     */
    static Boolean isStartTimeMode(BaseTimelineThumbnailAdapter adapter, ThumbnailTimelineDecoration decoration) {
        return adapter.getMode() == BaseTimelineThumbnailAdapter.Mode.START_TIME;
    }

    /**
     * True when the adapter's start time is not near the workspace's saved audio start.
     */
    static Boolean hasStartTimeChanged(WorkSpace workspace, BaseTimelineThumbnailAdapter adapter) {
        return !adapter.isNearStart(workspace.getAudioEffectStartTimeMs());
    }

    /**
     * Ready-to-start begins audio playback; resumed, paused and finished refresh the play state;
     * other states are ignored.
     */
    void onEffectPlayerReady(PreviewEffectController.ProgressEvent event, BaseTimelineActivity activity) {
        switch (event.getState()) {
            case PLAY_READY_TO_START: onPlayerReadyToStart(event); break;
            case PLAY_RESUMED: case PLAY_PAUSED: case PLAY_FINISHED: onPlayerStateChanged(event.getState()); break;
            default: break;
        }
    }

    private void onPlayerReadyToStart(PreviewEffectController.ProgressEvent event) {
        if (hasAudioEffect()) {
            // The adapter's start time is appended to the event URI so the effect plays from the
            // chosen offset.
            long startTimeMs = thumbnailAdapter.getStartTimeMs();
            Uri uri = VideoPlayerController.appendStartMs(event.getUri(), startTimeMs);
            PreviewEffectController.getInstance().playUri(uri);
        }
    }

    void onPlayerStateChanged(PreviewEffectController.EffectPlayerState state) {
        // Throttled at 100 ms under a key built from this activity, so bursts of state events
        // cause fewer refreshes.
        TaskExecutor.postThrottledUnflaggedWithTarget(timelineView, view -> refreshPlayState(state, view),
                Log.joinObjectName(this, "PlayEvent"), 100L);
    }

    void refreshPlayState(PreviewEffectController.EffectPlayerState state, RecyclerView view) {
        // Invalidating and relayout let the decoration redraw for the new state.
        view.invalidate();
        view.requestLayout();

        updatePlayIcon(state == PreviewEffectController.EffectPlayerState.PLAY_RESUMED,
                state == PreviewEffectController.EffectPlayerState.PLAY_FINISHED);
    }

    /**
     * Removes itself once the scroll goes idle, so it fires once per touch-started scroll.
     */
    private class ScrollSettleListener extends RecyclerView.OnScrollListener {

        private final AtomicBoolean scrollSettled = new AtomicBoolean(false);

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // 0 is the idle scroll state
            if (newState == 0) {
                recyclerView.removeOnScrollListener(this);

                // compareAndSet reads and clears the flag at once, so the next scroll reports
                // false unless a touch that paused playback sets it again.
                handleScrollFinished(scrollSettled.compareAndSet(true, false));
            }
        }

        public void setScrollSettled(boolean settled) {
            scrollSettled.set(settled);
        }
    }
}
