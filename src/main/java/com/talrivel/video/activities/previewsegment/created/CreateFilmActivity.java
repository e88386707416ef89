/*
 * Drives a project preview screen where the user picks effects and clips, changes format, quality
 * or duration, trims, renames and starts rendering. Effect picks arrive through
 * EffectsItemListener. They update the shared WorkSpace off the main thread and then reload audio
 * and restart playback. Sub-screens opened for a result report back through the listener's
 * forward* methods to the outer handle*Result methods, which write the returned effect into the
 * workspace and reload the effects list. The current WorkSpace, the PreviewController and the tip
 * preferences are state shared with other screens, and onPlayerViewReady must run before effect
 * selections can reach the listener.
 */
package com.talrivel.video.activities.previewsegment.created;

import annotations.ActionTrigger;
import annotations.LayoutBinding;
import annotations.MenuAction;
import annotations.MemberResource;
import annotations.MemberValue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.appcompat.app.ActionBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talrivel.preview.PreviewState;
import com.talrivel.video.activities.WorkSpaceActivity;
import com.talrivel.video.activities.duration.SetDurationActivity;
import com.talrivel.video.activities.filters.ListEffectsActivity;
import com.talrivel.video.activities.format.SetVideoFormatActivity;
import com.talrivel.video.activities.format.SetVideoQualityActivity;
import com.talrivel.video.activities.previewsegment.BaseSegmentPreviewActivity;
import com.talrivel.video.activities.previewsegment.timeline.TimelineActivity;
import com.talrivel.video.activities.previewvideo.result.ProgressSeekListener;
import com.talrivel.video.activities.progress.ProgressActivity;
import com.talrivel.video.activities.progress.ProgressNotifier;
import com.talrivel.video.activities.selected.SelectedFilesFragmentActivity;
import com.talrivel.video.activities.selected.SelectedFilesIntents;
import com.talrivel.video.controllers.media.SegmentUtils;
import com.talrivel.video.controllers.notifications.CreateVideoNotification;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.AudioEffects;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.data.models.effects.EffectType;
import com.talrivel.video.data.models.effects.EffectsUtils;
import com.talrivel.video.data.models.effects.GroupEffect;
import com.talrivel.video.data.models.effects.IGroupEffect;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.data.models.effects.IItemEffect;
import com.talrivel.video.data.models.effects.ItemEffect;
import com.talrivel.video.data.models.effects.VideoDurationEffects;
import com.talrivel.video.data.models.effects.VideoFormatEffect;
import com.talrivel.video.data.models.effects.VideoFormatEffects;
import com.talrivel.video.data.models.effects.VideoQualityEffect;
import com.talrivel.video.data.models.effects.VideoQualityEffects;
import com.talrivel.video.data.models.effects.ViewEditEffectsManager;
import com.talrivel.video.loaders.ResourceLoader;
import com.talrivel.video.menus.BottomMenuFactory;
import com.talrivel.video.permissions.PermissionManager;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceAnalytics;
import com.talrivel.video.transcoder.VideoTranscoder;
import com.talrivel.video.views.effects.EffectsListView;
import com.talrivel.video.views.tips.TipDefinitions;
import com.talrivel.video.views.tips.TipsHelper;
import com.talrivel.video.views.tips.TipsPreferences;
import com.talrivel.video.views.tips.TipsRequest;
import com.talrivel.video.views.tips.TipsView;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.ViewUtils;
import com.utils.animations.ViewAnimations;
import com.utils.executor.AsyncLoader;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

import reactive.Consumer;
import reactive.Function;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Screen layered on BaseSegmentPreviewActivity. It reuses that base class's playback helpers
 * (startPlaying, pausePlayback, resetPreview, getPositionMs) and adds effect editing, content
 * import and film creation on top.
 */
@LayoutBinding
public class CreateFilmActivity extends BaseSegmentPreviewActivity {

    /**
     * Used to name the deferred import task posted by handleSelectedFilesResult.
     */
    private final static String logTag = Log.getClassTag(CreateFilmActivity.class);

    /**
     * Injected views. Code from onPlayerViewReady onward reads them directly, while onDestroy and
     * refreshEffectsList null-check effectsListView first.
     */
    @MemberResource
    protected EffectsListView effectsListView;
    @MemberResource
    protected View primaryPanel;
    @MemberResource
    protected View secondaryPanel;
    @MemberResource
    protected FloatingActionButton fab;
    @MemberResource
    protected TipsView tipsView;

    /**
     * When true, onViewsInitialized goes straight to the permission request and progress screen.
     * onResume then skips starting the progress scheduler and suppressing the notification.
     */
    @MemberValue
    protected boolean resumeOnStart;

    /**
     * The fab tip shown by updateTipsVisibility. Its stored shown flag is what isTipsShown reads.
     */
    private final TipsRequest tipsState = TipDefinitions.createTips1_2();
    /**
     * Holds -1 until checkSegmentDuration stores the first segment's duration, converted by
     * ConvertUtils.millisToSeconds. It is read only once per activity instance.
     */
    private final AtomicLong firstDurationMs = new AtomicLong(-1L);
    /**
     * Evaluates isTipsShown on the first get(). checkSegmentDuration later overwrites it with TRUE
     * so onProgressTimerTick stops polling for the tip.
     */
    private final LazyValue<Boolean> shownOnce = LazyValue.of(this::isTipsShown);

    /**
     * One shared instance, handed to effectsListView in onPlayerViewReady.
     */
    private final EffectsListView.SelectionListener effectsItemListener = new EffectsItemListener();

    /**
     * Receives selections from the effects list. Single effects are applied to the workspace,
     * while groups open the matching settings or list screen.
     */
    class EffectsItemListener implements EffectsListView.SelectionListener {

        @Override
        public void onItemSelected(@NonNull IItemEffect effect) {
            // Applying the effect touches the workspace and may start an audio download, so the
            // whole step is moved off the main thread.
            TaskExecutor.runOffMainThread(() -> applyItemEffectDeferred(effect));
        }

        /**
         * Order matters. The workspace is updated first, and only afterwards is the audio step
         * handed to runNowOrPost, so playback restarts with the new effect already set.
         */
        void applyItemEffectDeferred(IItemEffect effect) {
            WorkSpaceActivity.runWithWorkspace(workSpace -> applyEffectToWorkSpace(effect, workSpace));
            TaskExecutor.runNowOrPost(() -> applyAudioEffectItem(effect));
        }

        /**
         * Any newly chosen effect zeroes the target duration and resets the audio effect start
         * time before the empty runOnCurrent callback runs, the same pattern used after other
         * workspace edits here.
         */
        static void applyEffectToWorkSpace(IItemEffect effect, WorkSpace workSpace) {
            workSpace.setEffect(effect.getEffect());
            workSpace.setTargetDurationMs(0L);
            workSpace.resetAudioEffectStartTime();

            CurrentWorkSpace.runOnCurrent(w -> {});
        }

        @Override
        public void onGroupSelected(@NonNull IGroupEffect effect) {
            // Dispatches on the runtime type of the group. A group matching none of the four types
            // is ignored.
            if (effect instanceof AudioEffects) openAudioList((AudioEffects) effect);
            else if (effect instanceof VideoFormatEffects) postFormatSettings();
            else if (effect instanceof VideoDurationEffects) postDurationSettings();
            else if (effect instanceof VideoQualityEffects) openQualitySettings();
        }

        void openAudioList(AudioEffects audio) {
            // The click is recorded in tip preferences before the list screen opens. Its result
            // comes back through forwardFilterResult.
            TipsPreferences.markGenreClicked();
            ListEffectsActivity.openGroupEffectForResult(CreateFilmActivity.this, audio, this::forwardFilterResult);
        }

        void postFormatSettings() {
            TaskExecutor.postAndGetTask(this::openFormatSettings);
        }

        void postDurationSettings() {
            TaskExecutor.postAndGetTask(this::openDurationSettings);
        }

        /**
         * Playback is paused only when the controller reports playing, so calling this while
         * already paused does nothing extra. The same check guards the duration and quality
         * screens.
         */
        void openFormatSettings() {
            if (getPreviewController().getState().isPlaying()) pausePlayback();

            SetVideoFormatActivity.launchForResult(CreateFilmActivity.this, this::forwardFormatResult);
        }

        void openDurationSettings() {
            if (getPreviewController().getState().isPlaying()) pausePlayback();

            SetDurationActivity.launch(CreateFilmActivity.this, this::forwardDurationResult);
        }

        void openQualitySettings() {
            if (getPreviewController().getState().isPlaying()) pausePlayback();

            SetVideoQualityActivity.startForResult(CreateFilmActivity.this, this::forwardQualityResult);
        }

        /**
         * These forwarders let the inner class pass method references to the launchers while the
         * handlers stay private in the outer class.
         */
        void forwardDurationResult(ActivityResult result) {
            CreateFilmActivity.this.handleDurationResult(result);
        }

        void forwardQualityResult(ActivityResult result) {
            CreateFilmActivity.this.handleQualityResult(result);
        }

        void forwardFormatResult(ActivityResult result) {
            CreateFilmActivity.this.handleFormatResult(result);
        }

        void forwardFilterResult(ActivityResult result) {
            CreateFilmActivity.this.handleFilterResult(result);
        }

        /**
         * Resets playback before the new track's download progress is observed, so the old audio
         * stops first.
         */
        void loadAudioEffect(AudioEffect audioEffect) {
            resetPlayback();
            CreateFilmActivity.this.observeDownloadProgress(ResourceLoader.getAudioUri(audioEffect.getAudioUri()));
        }

        /**
         * Accepts either a bare AudioEffect or an ItemEffect wrapping one. For example, an
         * ItemEffect holding an AudioEffect resolves to the inner effect. Any other effect
         * resolves to null, so nothing loads, yet startPlaying(true) still runs.
         */
        void applyAudioEffectItem(IItemEffect effect) {
            AudioEffect audioEffect = TaskExecutor.firstNonNullOrCall(TaskExecutor.castIfInstance(effect, AudioEffect.class),
                    () -> TaskExecutor.mapIfInstance(effect, ItemEffect.class,
                            i -> TaskExecutor.castIfInstance(i.getEffect(), AudioEffect.class)));

            TaskExecutor.consumeIfNonNull(audioEffect, this::loadAudioEffect);
            startPlaying(true);
        }
    }

    /**
     * playAfterCreation is passed to the generated builder's withProgress option.
     */
    public static void launch(@NonNull Activity activity, boolean playAfterCreation) {
        CreateFilmActivity_.builder(activity).withProgress(playAfterCreation).start();
    }

    /**
     * Starts the screen through launch with the same playAfterCreation flag.
     */
    public static void launchWithTransition(@NonNull Activity activity, boolean playAfterCreation,
                                            @Nullable View sharedElement, @RawRes int reqCode) {
        launch(activity, playAfterCreation);
    }

    /**
     * Attaches a listener that shows the panels once the window's shared-element exit transition
     * ends.
     */
    private void registerSharedElementListener() {
        Transition transition = getWindow().getSharedElementExitTransition();

        transition.addListener(new SharedElementExitListener(transition));
    }

    class SharedElementExitListener extends ViewAnimations.TransitionAdapter {
            final Transition transition;

            SharedElementExitListener(Transition transition) {
                this.transition = transition;
            }

            @Override
            public void onTransitionEnd(Transition t) {
                // Removing itself first keeps this callback to a single run per registration.
                transition.removeListener(this);
                // Above API 28 the panels are shown after runDelayed. On older versions it waits
                // for the next end of the same transition, using a one-shot listener that also
                // removes itself.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    runDelayed(this::showPanelsAfterTransition);
                } else {
                    transition.addListener(new ViewAnimations.TransitionAdapter() {
                        @Override
                        public void onTransitionEnd(Transition endedTransition) {
                            transition.removeListener(this);
                            showPanels();
                        }
                    });
                }
            }

            void showPanelsAfterTransition() {
                showPanels();
            }
    }

    /**
     * Hides both panels and one more view found by id over 200 ms, then runs onEnd. showPanels
     * reverses this in 100 ms with no end callback.
     */
    private void hidePanels(@NonNull Runnable onEnd) {
        ViewAnimations.animateVisibility(false, 200L, onEnd, primaryPanel, secondaryPanel, findViewById(2131361851));
    }

    private void showPanels() {
        ViewAnimations.animateVisibility(true, 100L, null, primaryPanel, secondaryPanel, findViewById(2131361851));
    }

    @Override
    protected void onViewsInitialized() {
        // Seek handling is set up only when progressBar really is a SeekBar.
        TaskExecutor.consumeIfInstance(progressBar, SeekBar.class, this::setupSeekBar);

        if (resumeOnStart) {
            startPlaybackWithPermission();
        }
    }

    /**
     * Zero padding lets the bar line up with the edges. While dragging, only the position text
     * changes. The seek is sent once, on release, using the bar's progress value unchanged, so a
     * drag does not trigger a seek at every step.
     */
    void setupSeekBar(SeekBar seekBar) {
        seekBar.setPadding(0, 0, 0, 0);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener() {
            @Override
            public void onProgress(int progress) {
                ViewUtils.setTextLater(positionText, ConvertUtils.formatSecondsCached(progress));
            }

            @Override
            public void onStopTrackingTouch(@NonNull SeekBar bar) {
                int progress = bar.getProgress();
                getPreviewController().setSeekPosMs(progress);
            }
        });
    }

    @Override
    protected void onPlayerViewReady() {
        // The listener is set before reloadEffectsList so a selection in the freshly opened group
        // is already routed. The workspace check then posts a full preview refresh.
        super.onPlayerViewReady();
        effectsListView.setSelectionListener(effectsItemListener);
        reloadEffectsList();
        requestWorkSpaceCheck();
        updateTips();
    }

    private void requestWorkSpaceCheck() {
        WorkSpaceActivity.postWithWorkspace(this::onWorkSpaceChecked);
    }

    /**
     * The workspace argument is not read. Reaching this callback is only the trigger to reset the
     * preview and rebuild the effects list.
     */
    void onWorkSpaceChecked(WorkSpace workSpace) {
        TaskExecutor.runNowOrPost(this::refreshPreview);
    }

    void refreshPreview() {
        resetPreview();
        reloadEffectsList();
    }

    /**
     * Rebuilds the view-edit effects group from the current workspace. Nothing happens if
     * runWithWorkspace has no workspace to pass.
     */
    void reloadEffectsList() {
        WorkSpaceActivity.runWithWorkspace(this::applyViewEditFilters);
    }

    void applyViewEditFilters(final WorkSpace workSpace) {
        applyGroupEffect(ViewEditEffectsManager.createViewEditFilters(workSpace));
    }

    public void applyGroupEffect(@NonNull GroupEffect groupEffect) {
        TaskExecutor.runNowOrPost(() -> applyGroupEffectToList(groupEffect));
    }

    /**
     * clearStack comes first so the new group replaces any opened sub-groups instead of being
     * pushed on top of them.
     */
    void applyGroupEffectToList(GroupEffect group) {
        effectsListView.clearStack();
        effectsListView.openGroup(group);
    }

    @Override
    protected void onProgressTimerTick() {
        super.onProgressTimerTick();
        // Each tick checks the segments only until the fab tip has been shown once, after which
        // shownOnce short-circuits it.
        if (!shownOnce.get().booleanValue()) {
            WorkSpaceActivity.runWithWorkspace(this::updateVideoSegments);
        }
    }

    void updateVideoSegments(WorkSpace workSpace) {
        TaskExecutor.consumeIfNonNull(workSpace.getVideoSegments(), this::checkSegmentDuration);
    }

    // shows the tip on the fab once playback runs 3 seconds past the first segment
    void checkSegmentDuration(List<MediaSegment> segments) {
        // Expects a non-empty list, because the first call reads segments.get(0).
        if (firstDurationMs.get() == -1L) {
            firstDurationMs.set(ConvertUtils.millisToSeconds(segments.get(0).getDurationUs()));
        }

        // Worked case: if the stored value is 5000, the tip is posted once getPositionMs() returns
        // more than 3000 + 5000 = 8000.
        if (firstDurationMs.get() > -1L) {
            long playbackPosMs = getPositionMs();
            long firstMs = firstDurationMs.get();

            if (playbackPosMs > TimeUnit.SECONDS.toMillis(3L) + firstMs) {
                TaskExecutor.postDelayedAndGetTask(this::updateTipsVisibility, 100L);
                // The flag is set right away rather than inside the delayed task, so later ticks
                // skip this check during the 100 ms delay.
                shownOnce.setValue(Boolean.TRUE);
            }
        }
    }

    @Override
    protected void onSetupActionBar(@NonNull ActionBar actionBar) {
        // The title comes from the workspace name and stays unset if there is no workspace.
        WorkSpaceActivity.runWithWorkspace(workSpace -> actionBar.setTitle(workSpace.getName()));
    }

    /**
     * Records the click, then posts the storage permission request. Content is added only if
     * permission is granted.
     */
    @ActionTrigger
    protected void onAddContentClicked() {
        TipsPreferences.markAddContentClicked();
        TaskExecutor.postAndGetTask(this::requestStoragePermission);
    }

    @ActionTrigger
    protected void onInfoClicked() {}

    /**
     * Records the tip click and posts the timeline editor.
     */
    @ActionTrigger
    protected void onTrimClicked() {
        TipsPreferences.markTrimClicked();
        TaskExecutor.postAndGetTask(this::editTimeline);
    }

    /**
     * Records the tip click and posts film creation.
     */
    @ActionTrigger
    protected void onCreateFilmClicked() {
        TipsPreferences.markCreateFilmClicked();
        TaskExecutor.postAndGetTask(this::startCreateFilm);
    }

    @ActionTrigger
    protected void onPlayClicked() {
        TaskExecutor.postAndGetTask(this::togglePlayback);
    }

    /**
     * Playback is paused before the rename dialog opens.
     */
    @MenuAction
    protected void onRenameSelected() {
        pausePlayback();
        WorkSpaceActivity.runWithWorkspace(this::showMenu);
    }

    /**
     * Tries tip 1_4 anchored on the primary panel and passes updateTips itself as the callback, so
     * TipsHelper can re-run the sequence. When that call returns false, tip 1_5 is shown on the
     * secondary panel instead. The local tipsState shadows the field.
     */
    public void updateTips() {
        TipsRequest tipsState = TipDefinitions.createTips1_4();

        if (!TipsHelper.showOnAnchorWithCallback(tipsView, primaryPanel, tipsState,
                this::updateTips)) {
            TipsRequest secondaryTipsState = TipDefinitions.createTips1_5();
            TipsHelper.showOnAnchor(tipsView, secondaryPanel, secondaryTipsState);
        }
    }

    void updateTipsVisibility() {
        TipsHelper.showOnAnchor(tipsView, fab, tipsState);
    }

    /**
     * Reads the fab tip's shown flag from tip preferences. It is called lazily through shownOnce.
     */
    Boolean isTipsShown() {
        return tipsState.isShown(TipsPreferences.getPreferences());
    }

    void requestStoragePermission() {
        // Only the grant callback is supplied, so a denial adds nothing.
        PermissionManager.getInstance().requestStorageWithCallbacks(this, this::addContent, null);
    }

    void addContent() {
        // Does nothing when there is no current workspace.
        TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(), this::showSelectedFiles);
    }

    void showSelectedFiles(WorkSpace workSpace) {
        // Files already in the project, taken with getVideoSegmentFiles(true), are passed to the
        // picker, and its result returns to handleFileResult.
        SelectedFilesFragmentActivity.launchPickerDefault(this, workSpace.getVideoSegmentFiles(true),
                this::handleFileResult);
    }

    void handleFileResult(ActivityResult result) {
        // Only an OK result that carries data is imported, and always with reloadFromFirst set to
        // true.
        if (result.getResultCode() == Activity.RESULT_OK && ObjectUtils.isNotNull(result.getData())) {
            handleSelectedFilesResult(result.getData(), true);
        }
    }

    /**
     * The URIs are read from the intent at once, but the import itself runs 500 ms later as a
     * named deferred task.
     */
    private void handleSelectedFilesResult(@Nullable Intent data, boolean reloadFromFirst) {
        Collection<Uri> uris = SelectedFilesIntents.getSelectedFiles(data);
        TaskExecutor.postDeferred(() -> importSelectedFiles(uris, reloadFromFirst),
                Log.joinObjectName(logTag, "handleResultFromSelectedFiles"), 500L);
    }

    public void importSelectedFiles(Collection<Uri> uris, boolean reloadFromFirst) {
        // An empty URI collection is dropped without calling onImportComplete.
        if (!CollectionUtils.isEmpty(uris)) {
            tryImportUris(uris, reloadFromFirst, complete -> onImportComplete(reloadFromFirst, complete));
        }
    }

    /**
     * The callback gets FALSE right away when there is no workspace or the importer returns FALSE.
     * It gets TRUE later only from appendContents. When segments exist but every URI is already
     * present, the importer returns TRUE and the callback is never called.
     */
    private void tryImportUris(@NonNull Collection<Uri> uris, boolean reloadFromFirst, @NonNull Consumer<Boolean> callback) {
        WorkSpace workSpace = WorkSpaceActivity.getWorkspace();
        Function<WorkSpace, Boolean> importer = ws -> importIntoWorkSpace(uris, callback, ws);
        Boolean notImported = Boolean.FALSE;

        if (!TaskExecutor.mapOrDefault(workSpace, importer, notImported)) {
            callback.accept(notImported);
        }
    }

    /**
     * A workspace without media play info counts as not imported.
     */
    private static Boolean importIntoWorkSpace(Collection<Uri> uris, Consumer<Boolean> callback, WorkSpace workSpace) {
        return TaskExecutor.mapOrDefault(workSpace.getMediaPlayInfo(),
                info -> importMissingFiles(workSpace, uris, callback, info), Boolean.FALSE);
    }

    // adds only the files that are not already part of the workspace
    static Boolean importMissingFiles(WorkSpace workSpace, Collection<Uri> uris,
                                              Consumer<Boolean> callback, SegmentTrack info) {
        // The track's segment list is sorted in place before the emptiness check.
        List<MediaSegment> segments = info.getSegments();
        SegmentUtils.sortSegments(segments);

        if (!segments.isEmpty()) {
            List<Uri> videoFiles = workSpace.getVideoSegmentFiles(false);
            // Worked case: with existing files {a} and picked {a, b}, newUris is {b}, and b alone
            // is appended off the main thread. If the track has no segments, FALSE is returned
            // even for new URIs.
            List<Uri> newUris = CollectionUtils.filter(uris, uri -> !videoFiles.contains(uri));

            if (!newUris.isEmpty()) {
                TaskExecutor.runOffMainThread(() -> appendContents(workSpace, newUris, callback));
            }
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Appends to the workspace contents list, then reports TRUE through runOnCurrent.
     */
    static void appendContents(WorkSpace workSpace, List<Uri> uris, Consumer<Boolean> callback) {
        workSpace.getContents().addAll(uris);
        CurrentWorkSpace.runOnCurrent(w -> callback.accept(Boolean.TRUE));
    }

    /**
     * autoPlay is set for both outcomes, and the complete value is not read. The restart path
     * resyncs format and quality, resets the workspace and rebuilds the list. Otherwise playback
     * resumes without resetting.
     */
    void onImportComplete(boolean restart, Boolean complete) {
        autoPlay = true;
        if (restart) {
            requestWorkSpaceSync();
            reloadWithPlaybackFlag(true);
        } else {
            startPlaying(false);
        }
    }

    /**
     * Resets the workspace, zeroing the target duration when asked, refreshes the list entries and
     * starts playback from the beginning.
     */
    private void reloadWithPlaybackFlag(final boolean resetDuration) {
        WorkSpaceActivity.runWithWorkspace(w -> resetWorkSpaceDuration(resetDuration, w));
        refreshEffectsList();
        startPlaying(true);
    }

    static void resetWorkSpaceDuration(boolean updateDuration, WorkSpace workSpace) {
        workSpace.reset();
        if (updateDuration) workSpace.setTargetDurationMs(0L);
        CurrentWorkSpace.runOnCurrent(w -> {});
    }

    public void refreshEffectsList() {
        // Posted only while the list view exists.
        TaskExecutor.postIfNonNull(effectsListView, EffectsListView::refreshEffects);
    }

    void requestWorkSpaceSync() {
        WorkSpaceActivity.runWithWorkspace(this::regenerateEffects);
    }

    /**
     * Effects are compared by reference, so a regenerated object counts as a change even if it
     * equals the current one. A workspace update and restart happen only when format or quality
     * changed.
     */
    void regenerateEffects(final WorkSpace workSpace) {
        VideoFormatEffect currentFormatEffect = workSpace.getVideoFormatEffect();
        VideoFormatEffect regeneratedFormatEffect = EffectsUtils.regenerateVideoFormatEffect(workSpace);

        boolean requestWorkSpaceUpdate = false;
        if (currentFormatEffect != regeneratedFormatEffect) {
            workSpace.setEffect(regeneratedFormatEffect);
            requestWorkSpaceUpdate = true;
        }

        VideoQualityEffect currentQualityEffect = workSpace.getVideoQualityEffect();
        VideoQualityEffect regeneratedQualityEffect = EffectsUtils.regenerateVideoQualityEffect(workSpace);

        if (currentQualityEffect != regeneratedQualityEffect) {
            workSpace.setEffect(regeneratedQualityEffect);
            requestWorkSpaceUpdate = true;
        }

        if (requestWorkSpaceUpdate) {
            CurrentWorkSpace.runOnCurrent(this::markWorkSpaceReady);
        }
    }

    void markWorkSpaceReady(WorkSpace workSpace) {
        startPlaying(true);
    }

    private void handleDurationResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            ObjectUtils.isNotNull(result.getData());
        }
    }

    /**
     * Only an OK result with data is applied, and it is posted together with the current
     * workspace.
     */
    private void handleFormatResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && ObjectUtils.isNotNull(result.getData())) {
            WorkSpaceActivity.postWithWorkspace(workSpace -> applyFormatResult(result, workSpace));
        }
    }

    private void handleQualityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && ObjectUtils.isNotNull(result.getData())) {
            WorkSpaceActivity.postWithWorkspace(workSpace -> applyQualityResult(result, workSpace));
        }
    }

    void applyFormatResult(ActivityResult activityResult, WorkSpace workSpace) {
        // The extra must hold a VideoFormatEffect. Any other type makes the cast throw.
        workSpace.setEffect((VideoFormatEffect) activityResult.getData().getSerializableExtra("EXTRA_RESULT"));
        CurrentWorkSpace.runOnCurrent(this::onFormatApplied);
    }

    void applyQualityResult(ActivityResult activityResult, WorkSpace workSpace) {
        // The extra must hold a VideoQualityEffect. Any other type makes the cast throw.
        workSpace.setEffect((VideoQualityEffect) activityResult.getData().getSerializableExtra("EXTRA_RESULT"));
        CurrentWorkSpace.runOnCurrent(this::onQualityApplied);
    }

    /**
     * After a format change the list is rebuilt and format and quality are regenerated.
     * requestWorkSpaceSync may call startPlaying a second time.
     */
    void onFormatApplied(WorkSpace workSpace) {
        reloadEffectsList();
        requestWorkSpaceSync();
        startPlaying(true);
    }

    /**
     * Same sequence as onFormatApplied, run after a quality change.
     */
    void onQualityApplied(WorkSpace workSpace) {
        reloadEffectsList();
        requestWorkSpaceSync();
        startPlaying(true);
    }

    /**
     * Anything but OK is ignored. The list view handles the chosen effect, then the preview shows
     * its preparing state.
     */
    private void handleFilterResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) return;

        TaskExecutor.consumeIfNonNull(effectsListView, view -> view.handleResult(result));
        showPreparingState();
    }

    void editTimeline() {
        TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(), this::openTimeline);
    }

    void openTimeline(WorkSpace workSpace) {
        // Opens the timeline editor, whose OK result leads to onTimelineResult.
        TimelineActivity.launchForResult(this, null, 0, this::onTimelineResult);
    }

    void onTimelineResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) return;
        // After an OK from the timeline, the chain is commitWorkSpaceUpdate, then startCreation,
        // then onProjectLoaded, which ends on the progress screen.
        WorkSpaceActivity.postWithWorkspace(this::commitWorkSpaceUpdate);
    }

    void commitWorkSpaceUpdate(WorkSpace workSpace) {
        CurrentWorkSpace.runOnCurrent(this::startCreation);
    }

    void startCreation(WorkSpace workSpace) {
        // Stops when the workspace has no media play info.
        TaskExecutor.consumeIfNonNull(workSpace.getMediaPlayInfo(), this::onProjectLoaded);
    }

    /**
     * Pauses and records upload and save analytics before requesting permission and opening the
     * progress screen.
     */
    void onProjectLoaded(SegmentTrack mediaPlayInfo) {
        pausePlayback();
        WorkSpaceAnalytics.trackUpload();
        WorkSpaceAnalytics.trackSave();

        startPlaybackWithPermission();
    }

    void startCreateFilm() {
        WorkSpaceActivity.runWithWorkspace(this::createFilm);
    }

    /**
     * A project with no audio effect gets a no-music effect first, so the audio slot is always
     * filled. If the transcoder is already active, the progress screen opens. Otherwise the
     * notification is suppressed and the preview restarts.
     */
    void createFilm(WorkSpace workSpace) {
        if (workSpace.getEffect(EffectType.AUDIO) == null) {
            workSpace.setEffect(AudioEffectsManager.createNoMusicEffect());
            CurrentWorkSpace.runOnCurrent(w -> {});
        }

        if (VideoTranscoder.getInstance().isActive()) {
            startPlaybackWithPermission();
        } else {
            CreateVideoNotification.create().suppress();
            TaskExecutor.runNowOrPost(this::restartDelayedPlayback);
        }
    }

    /**
     * Pauses now and runs seekAndRestart 500 ms later.
     */
    void restartDelayedPlayback() {
        pausePlayback();
        TaskExecutor.postDelayedAndGetTask(this::seekAndRestart, 500L);
    }

    /**
     * Position sync runs first, and the preview restart is posted after it.
     */
    void seekAndRestart() {
        TaskExecutor.applyAndReturn(getPreviewController(), CreateFilmActivity::syncPlayerPosition);
        TaskExecutor.postAndGetTask(this::restartPreview);
    }

    private void restartPreview() {
        // Playback is disallowed before the start is scheduled.
        setPlaybackAllowed(false);
        scheduleStartPreview();
    }

    /**
     * The position is read before release, so the seek target is not lost. It is converted by
     * millisToSeconds and then applied with setSeekPosMs.
     */
    static void syncPlayerPosition(PreviewController pc) {
        long timeMicros = pc.getPositionUs();
        pc.release();
        pc.setSeekPosMs(ConvertUtils.millisToSeconds(timeMicros));
    }

    /**
     * The shared controller is reset before the request, and the progress screen opens whether
     * notification permission is granted or denied.
     */
    private void startPlaybackWithPermission() {
        PreviewController.getInstance().reset();
        PermissionManager.getInstance().requestNotificationPermission(this, new PermissionManager.PermissionCallback() {
            @Override
            public void onDenied(@NonNull List<String> permissions) {
                openProgress();
            }

            @Override
            public void onGranted() {
                openProgress();
            }
        });
    }

    private void openProgress() {
        ProgressActivity.launch(this);
    }

    void togglePlayback() {
        TaskExecutor.applyAndReturn(getPreviewController(), this::onPlayerStateChanged);
    }

    /**
     * When playing, the PAUSED observer is subscribed before pausePlayback is called so the state
     * event is not missed. When not playing, the controls update directly.
     */
    void onPlayerStateChanged(PreviewController pc) {
        if (pc.getState().isPlaying()) {
            // wait for the pause event before updating the controls
            AsyncLoader.observe(getClass(), PreviewController.StateChangedEvent.class, this::onPlaybackStateEvent)
                    .filter(CreateFilmActivity::isPaused)
                    .subscribe();

            pausePlayback();
        } else {
            postPlaybackUpdate();
        }
    }

    private static Boolean isPaused(PreviewController.StateChangedEvent e) {
        return e.getState() == PreviewState.PAUSED;
    }

    void onPlaybackStateEvent(PreviewController.StateChangedEvent stateChangedEvent) {
        postPlaybackUpdate();
    }

    private void postPlaybackUpdate() {
        // The playing state is read when the task runs, not when it is posted.
        TaskExecutor.runOffMainThread(() -> updateControls(getPreviewController().getState().isPlaying()));
    }

    void showMenu(WorkSpace workSpace) {
        // The title is updated once the rename dialog calls back.
        BottomMenuFactory.showRenameDialog(this, workSpace, () -> setTitleFromWorkSpace(workSpace));
    }

    private void setTitleFromWorkSpace(WorkSpace workSpace) {
        TaskExecutor.consumeIfNonNull(getSupportActionBar(), actionBar -> actionBar.setTitle(workSpace.getName()));
    }

    /**
     * A hidden workspace asks the user what to do. A visible one is kept visible and the screen
     * goes back.
     */
    void handleHiddenState(WorkSpace workSpace) {
        if (workSpace.isHidden()) {
            showErrorDialog();
        } else {
            hideFilmPanel();
            requestBack();
        }
    }

    /**
     * The positive button unhides the workspace and goes back. The negative button clears the
     * current workspace and goes back.
     */
    private void showErrorDialog() {
        new MaterialDialog.Builder(this)
                .title(2131886203)
                .content(2131886202)
                .positiveText(2131886201)
                .negativeText(2131886200)
                .positiveColor(ViewUtils.getThemeData(this, 2130968882))
                .negativeColor(ViewUtils.getThemeData(this, 2130968882))
                .onPositive(this::onDialogPositive)
                .onNegative(this::onDialogNegative)
                .autoDismiss(true)
                .cancelable(true)
                .show();
    }

    void onDialogPositive(MaterialDialog dialog, DialogAction which) {
        hideFilmPanel();
        requestBack();
    }

    void onDialogNegative(MaterialDialog dialog, DialogAction which) {
        clearWorkSpaceSelection();
        requestBack();
    }

    private void hideFilmPanel() {
        WorkSpaceActivity.runWithWorkspace(CreateFilmActivity::showWorkSpace);
    }

    /**
     * Clears the hidden flag before the empty runOnCurrent callback.
     */
    static void showWorkSpace(final WorkSpace workSpace) {
        workSpace.setHidden(false);
        CurrentWorkSpace.runOnCurrent(w -> {});
    }

    private void clearWorkSpaceSelection() {
        // Resets the current workspace without running any callback.
        CurrentWorkSpace.runAndReset(null);
    }

    @Override
    protected void onStopped(@NonNull PreviewState state) {
        // Only the FINISHED state records a retry, and it is recorded before the base class
        // handles the stop.
        if (state == PreviewState.FINISHED) {
            WorkSpaceAnalytics.trackRetry();
        }
        super.onStopped(state);
    }

    @Override
    public void finish() {
        // The current workspace is cleared before the activity finishes.
        CurrentWorkSpace.reset();

        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then the hidden-state check on the workspace.
        super.onBackPressed();
        WorkSpaceActivity.runWithWorkspace(this::handleHiddenState);
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(2131623937, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558430);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The progress scheduler starts and the notification is suppressed only for screens not
        // opened with resumeOnStart. Discard is tracked on every resume.
        if (!resumeOnStart) {
            ProgressNotifier.startScheduler();
            CreateVideoNotification.create().suppress();
        }

        WorkSpaceAnalytics.trackDiscard();
    }

    @Override
    protected void onDestroy() {
        // Marks the create-film tip as shown once, then clears the list stack and releases the
        // preview controller before the base teardown.
        if (!TipsPreferences.wasCreateFilmShown()) TipsPreferences.markCreateFilmShown();

        TaskExecutor.consumeIfNonNull(effectsListView, EffectsListView::clearStack);
        getPreviewController().release();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Playback is paused and the logo animation stopped before the base class stops.
        pausePlayback();
        logoView.stopAnimation();
        super.onStop();
    }
}
