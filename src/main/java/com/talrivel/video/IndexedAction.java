/*
 * Wraps one static app action behind the CompletableEmitter interface, and the integer index fixed
 * at construction selects the action. Only run() varies by index: indices 0 to 12 each call a
 * distinct static method across folders, notifications, suggestions, network, thumbnails and
 * rating bar state, and any other value falls to a default. Every other override also switches on
 * index, but each of its branches, default included, makes the same CompletableUtils call with
 * this. Those methods therefore behave identically for all instances. AppInitializer builds index
 * 0 and hands it to TaskExecutor.runOffMainThread.
 */
package com.talrivel.video;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

import notifications.NotificationHelper;

import com.talrivel.video.activities.previewvideo.result.VideoPreviewActivity;
import com.talrivel.video.activities.progress.ProgressNotifier;
import com.talrivel.video.receivers.AppWakeupReceiver;
import com.talrivel.video.services.SuggestionsAlarmService;
import com.talrivel.video.utils.AppFolders;
import com.talrivel.video.utils.NetworkMonitor;
import com.talrivel.video.utils.ThumbnailCache;
import com.talrivel.video.views.ratingbar.RatingBarView;

// Runs one of several static app actions, chosen by index.
public final class IndexedAction implements CompletableEmitter {

    /**
     * Selects the branch in run(). It is public and final, so callers can read it but it cannot
     * change after construction. Values outside 0 to 12 are accepted without any check.
     */
    public final int index;

    /**
     * There is no validation: a negative or large index still builds a working instance whose
     * run() takes the default branch. For example, new IndexedAction(-1) and new IndexedAction(99)
     * both call RatingBarView.persistShowAgain.
     */
    public IndexedAction(int index) {
        this.index = index;
    }

    /**
     * Forwards the throwable together with this instance to CompletableUtils.reportError. The
     * index only chooses among branches that all make that same call, so error handling does not
     * depend on which action this instance runs.
     */
    @Override
    public final void onError(Throwable throwable) {
        switch (index) {
            case 0:
                CompletableUtils.reportError(this, throwable);
                break;
            case 1:
                CompletableUtils.reportError(this, throwable);
                break;
            case 2:
                CompletableUtils.reportError(this, throwable);
                break;
            case 3:
                CompletableUtils.reportError(this, throwable);
                break;
            case 4:
                CompletableUtils.reportError(this, throwable);
                break;
            case 5:
                CompletableUtils.reportError(this, throwable);
                break;
            case 6:
                CompletableUtils.reportError(this, throwable);
                break;
            case 7:
                CompletableUtils.reportError(this, throwable);
                break;
            case 8:
                CompletableUtils.reportError(this, throwable);
                break;
            case 9:
                CompletableUtils.reportError(this, throwable);
                break;
            case 10:
                CompletableUtils.reportError(this, throwable);
                break;
            case 11:
                CompletableUtils.reportError(this, throwable);
                break;
            case 12:
                CompletableUtils.reportError(this, throwable);
                break;
            default:
                CompletableUtils.reportError(this, throwable);
                break;
        }
    }

    /**
     * Every branch, default included, hands this instance to CompletableUtils.runAndComplete, so
     * dispose behaves the same whatever action the index selects. Nothing here changes index, so
     * the instance keeps selecting the same action afterwards.
     */
    @Override
    public final void dispose() {
        switch (index) {
            case 0:
                CompletableUtils.runAndComplete(this);
                break;
            case 1:
                CompletableUtils.runAndComplete(this);
                break;
            case 2:
                CompletableUtils.runAndComplete(this);
                break;
            case 3:
                CompletableUtils.runAndComplete(this);
                break;
            case 4:
                CompletableUtils.runAndComplete(this);
                break;
            case 5:
                CompletableUtils.runAndComplete(this);
                break;
            case 6:
                CompletableUtils.runAndComplete(this);
                break;
            case 7:
                CompletableUtils.runAndComplete(this);
                break;
            case 8:
                CompletableUtils.runAndComplete(this);
                break;
            case 9:
                CompletableUtils.runAndComplete(this);
                break;
            case 10:
                CompletableUtils.runAndComplete(this);
                break;
            case 11:
                CompletableUtils.runAndComplete(this);
                break;
            case 12:
                CompletableUtils.runAndComplete(this);
                break;
            default:
                CompletableUtils.runAndComplete(this);
                break;
        }
    }

    /**
     * Returns whatever CompletableUtils.onErrorResume builds from this instance and the given
     * emitter. The result does not vary with index, and the given emitter is passed through
     * unchecked, so a null reaches onErrorResume as is.
     */
    @Override
    public final CompletableEmitter andThen(CompletableEmitter completable) {
        switch (index) {
            case 0:
                return CompletableUtils.onErrorResume(this, completable);
            case 1:
                return CompletableUtils.onErrorResume(this, completable);
            case 2:
                return CompletableUtils.onErrorResume(this, completable);
            case 3:
                return CompletableUtils.onErrorResume(this, completable);
            case 4:
                return CompletableUtils.onErrorResume(this, completable);
            case 5:
                return CompletableUtils.onErrorResume(this, completable);
            case 6:
                return CompletableUtils.onErrorResume(this, completable);
            case 7:
                return CompletableUtils.onErrorResume(this, completable);
            case 8:
                return CompletableUtils.onErrorResume(this, completable);
            case 9:
                return CompletableUtils.onErrorResume(this, completable);
            case 10:
                return CompletableUtils.onErrorResume(this, completable);
            case 11:
                return CompletableUtils.onErrorResume(this, completable);
            case 12:
                return CompletableUtils.onErrorResume(this, completable);
            default:
                return CompletableUtils.onErrorResume(this, completable);
        }
    }

    /**
     * Hands this instance and the consumer to CompletableUtils.onErrorHandle and returns its
     * result. The call is identical across all fourteen branches, which are thirteen cases plus
     * default.
     */
    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        switch (index) {
            case 0:
                return CompletableUtils.onErrorHandle(this, consumer);
            case 1:
                return CompletableUtils.onErrorHandle(this, consumer);
            case 2:
                return CompletableUtils.onErrorHandle(this, consumer);
            case 3:
                return CompletableUtils.onErrorHandle(this, consumer);
            case 4:
                return CompletableUtils.onErrorHandle(this, consumer);
            case 5:
                return CompletableUtils.onErrorHandle(this, consumer);
            case 6:
                return CompletableUtils.onErrorHandle(this, consumer);
            case 7:
                return CompletableUtils.onErrorHandle(this, consumer);
            case 8:
                return CompletableUtils.onErrorHandle(this, consumer);
            case 9:
                return CompletableUtils.onErrorHandle(this, consumer);
            case 10:
                return CompletableUtils.onErrorHandle(this, consumer);
            case 11:
                return CompletableUtils.onErrorHandle(this, consumer);
            case 12:
                return CompletableUtils.onErrorHandle(this, consumer);
            default:
                return CompletableUtils.onErrorHandle(this, consumer);
        }
    }

    /**
     * Delegates to CompletableUtils.andThen with this first and the given emitter second, and
     * returns what it builds. The call is the same for every index.
     */
    @Override
    public final CompletableEmitter orElse(CompletableEmitter completable) {
        switch (index) {
            case 0:
                return CompletableUtils.andThen(this, completable);
            case 1:
                return CompletableUtils.andThen(this, completable);
            case 2:
                return CompletableUtils.andThen(this, completable);
            case 3:
                return CompletableUtils.andThen(this, completable);
            case 4:
                return CompletableUtils.andThen(this, completable);
            case 5:
                return CompletableUtils.andThen(this, completable);
            case 6:
                return CompletableUtils.andThen(this, completable);
            case 7:
                return CompletableUtils.andThen(this, completable);
            case 8:
                return CompletableUtils.andThen(this, completable);
            case 9:
                return CompletableUtils.andThen(this, completable);
            case 10:
                return CompletableUtils.andThen(this, completable);
            case 11:
                return CompletableUtils.andThen(this, completable);
            case 12:
                return CompletableUtils.andThen(this, completable);
            default:
                return CompletableUtils.andThen(this, completable);
        }
    }

    /**
     * Calls CompletableUtils.subscribeStart on this instance for every index, so finish is not
     * tied to any particular action.
     */
    @Override
    public final void finish() {
        switch (index) {
            case 0:
                CompletableUtils.subscribeStart(this);
                break;
            case 1:
                CompletableUtils.subscribeStart(this);
                break;
            case 2:
                CompletableUtils.subscribeStart(this);
                break;
            case 3:
                CompletableUtils.subscribeStart(this);
                break;
            case 4:
                CompletableUtils.subscribeStart(this);
                break;
            case 5:
                CompletableUtils.subscribeStart(this);
                break;
            case 6:
                CompletableUtils.subscribeStart(this);
                break;
            case 7:
                CompletableUtils.subscribeStart(this);
                break;
            case 8:
                CompletableUtils.subscribeStart(this);
                break;
            case 9:
                CompletableUtils.subscribeStart(this);
                break;
            case 10:
                CompletableUtils.subscribeStart(this);
                break;
            case 11:
                CompletableUtils.subscribeStart(this);
                break;
            case 12:
                CompletableUtils.subscribeStart(this);
                break;
            default:
                CompletableUtils.subscribeStart(this);
                break;
        }
    }

    /**
     * Calls CompletableUtils.subscribeEmpty with this for every index.
     */
    @Override
    public final void start() {
        switch (index) {
            case 0:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 1:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 2:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 3:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 4:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 5:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 6:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 7:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 8:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 9:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 10:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 11:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 12:
                CompletableUtils.subscribeEmpty(this);
                break;
            default:
                CompletableUtils.subscribeEmpty(this);
                break;
        }
    }

    /**
     * Hands this to CompletableUtils.subscribeNoop regardless of index, so completion handling is
     * shared by all instances.
     */
    @Override
    public final void onComplete() {
        switch (index) {
            case 0:
                CompletableUtils.subscribeNoop(this);
                break;
            case 1:
                CompletableUtils.subscribeNoop(this);
                break;
            case 2:
                CompletableUtils.subscribeNoop(this);
                break;
            case 3:
                CompletableUtils.subscribeNoop(this);
                break;
            case 4:
                CompletableUtils.subscribeNoop(this);
                break;
            case 5:
                CompletableUtils.subscribeNoop(this);
                break;
            case 6:
                CompletableUtils.subscribeNoop(this);
                break;
            case 7:
                CompletableUtils.subscribeNoop(this);
                break;
            case 8:
                CompletableUtils.subscribeNoop(this);
                break;
            case 9:
                CompletableUtils.subscribeNoop(this);
                break;
            case 10:
                CompletableUtils.subscribeNoop(this);
                break;
            case 11:
                CompletableUtils.subscribeNoop(this);
                break;
            case 12:
                CompletableUtils.subscribeNoop(this);
                break;
            default:
                CompletableUtils.subscribeNoop(this);
                break;
        }
    }

    /**
     * This is the only method whose behaviour depends on index. Thirteen explicit cases each call
     * one static entry point and default catches everything else, so exactly one action runs per
     * call. Nothing is returned or caught here, so an exception thrown by the chosen action
     * propagates to the caller.
     */
    @Override
    public final void run() {
        switch (index) {
            case 0:
                // Index 0 is the instance AppInitializer queues at startup.
                AppFolders.deleteFolders();
                break;
            case 1:
                // Index 1 goes through a static method of VideoPreviewActivity, so no activity
                // instance is passed from here.
                VideoPreviewActivity.callShowGalleryMessage();
                break;
            // Indices 2 and 3 call NotificationHelper.update and ProgressNotifier.flush, each a
            // static call with no arguments.
            case 2:
                NotificationHelper.update();
                break;
            case 3:
                ProgressNotifier.flush();
                break;
            // Index 4 calls AppWakeupReceiver's check as a plain static method, with no Intent
            // supplied.
            case 4:
                AppWakeupReceiver.runWakeupCheck();
                break;
            // Indices 5, 6 and 7 all target SuggestionsAlarmService and differ only in which
            // static method runs: checkSuggestionsNow, startCheckSuggestionsIfIdle or
            // checkSuggestionFlowsAsync.
            case 5:
                SuggestionsAlarmService.checkSuggestionsNow();
                break;
            case 6:
                SuggestionsAlarmService.startCheckSuggestionsIfIdle();
                break;
            case 7:
                SuggestionsAlarmService.checkSuggestionFlowsAsync();
                break;
            // Indices 8 and 9 both target NetworkMonitor: 8 calls checkConnectivity and 9 calls
            // startMonitoring.
            case 8:
                NetworkMonitor.checkConnectivity();
                break;
            case 9:
                NetworkMonitor.startMonitoring();
                break;
            // Index 10 calls ThumbnailCache.runCleanup, while BaseActivity.finish uses a different
            // entry point of that class, reset.
            case 10:
                ThumbnailCache.runCleanup();
                break;
            // Indices 11, 12 and the default all target RatingBarView, calling persistState,
            // persistLikePage and persistShowAgain in turn.
            case 11:
                RatingBarView.persistState();
                break;
            case 12:
                RatingBarView.persistLikePage();
                break;
            // Catches every index not listed, negatives included, so an out-of-range value still
            // runs persistShowAgain instead of doing nothing or throwing.
            default:
                RatingBarView.persistShowAgain();
                break;
        }
    }

}
