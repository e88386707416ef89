/*
 * Packs a deferred call and up to three arguments into one CompletableEmitter. run() reads kind,
 * casts first, second and third to the parameter types that kind's callee expects, and makes a
 * single call. Every other emitter method behaves the same for all kinds, because each of its
 * switch arms, default included, passes this to the same CompletableUtils helper. The general
 * constructor accepts any kind, and the two typed constructors fix kind to 1 and 2 and fill the
 * slots run() reads for those kinds. Nothing is cast at construction, so a slot of the wrong type
 * fails only inside run().
 */
package com.talrivel.video.activities.previewsegment.created;

import android.os.Bundle;

import analytics.Analytics;

import com.talrivel.preview.PreviewView;
import com.talrivel.video.activities.previewsegment.timeline.BaseTimelineActivity;
import com.talrivel.video.activities.previewsegment.timeline.TimelineActivity;
import com.talrivel.video.activities.previewvideo.result.AppChooserReceiver;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.data.loaders.RatingBarLoader;
import com.talrivel.video.data.loaders.SettingsSource;
import com.talrivel.video.data.loaders.TemplateLoader;
import com.talrivel.video.data.models.effects.Beats;
import com.talrivel.video.data.models.social.SocialAppType;
import com.talrivel.video.lifecycle.LifecycleTaskQueue;
import com.talrivel.video.loaders.AsyncDataLoader;
import com.talrivel.video.loaders.LoaderCallback;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.utils.audio.SoundFile;

import java.util.List;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;
import reactive.SingleEmitter;

public final class ActionRouter implements CompletableEmitter {
    /**
     * Untyped slots whose types depend on kind. In kind 1 run() calls a method on first, and in
     * kind 4 on second. Every other kind passes all three slots to a static method in an order
     * that differs from slot order; for example, kind 3 passes second, first, third.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    // Selects which callback run() forwards to
    public final int kind;

    /**
     * General form: the holder argument goes into second, first stays in first, and the last
     * parameter goes into third, which is how run() reads them. For example, new
     * ActionRouter(workSpace, 0, contents, done) makes run() call
     * CreateFilmActivity.appendContents(workSpace, contents, done).
     */
    public ActionRouter(Object holder, int kind, Object first, Object second) {
        this.kind = kind;
        this.second = holder;
        this.first = first;
        this.third = second;
    }

    /**
     * Fixed to kind 1: run() will call activity.loadWaveform(workSpace, message), and message is
     * passed on without a cast.
     */
    public ActionRouter(BaseTimelineActivity activity, WorkSpace workSpace, Object message) {
        kind = 1;
        this.first = activity;
        this.second = workSpace;
        this.third = message;
    }

    /**
     * Fixed to kind 2: the adapter goes into third and the workspace into second. run() then calls
     * TimelineActivity.refreshThumbnails(activity, timeline, workSpace), with the arguments back
     * in constructor order.
     */
    public ActionRouter(TimelineActivity activity, BaseTimelineThumbnailAdapter timeline, WorkSpace workSpace) {
        kind = 2;
        this.first = activity;
        this.third = timeline;
        this.second = workSpace;
    }

    @Override
    public void onError(Throwable error) {
        // Every arm, default included, calls CompletableUtils.reportError(this, error), so kind
        // has no effect on error handling.
        switch (kind) {
            case 0:
                CompletableUtils.reportError(this, error);
                break;
            case 1:
                CompletableUtils.reportError(this, error);
                break;
            case 2:
                CompletableUtils.reportError(this, error);
                break;
            case 3:
                CompletableUtils.reportError(this, error);
                break;
            case 6:
                CompletableUtils.reportError(this, error);
                break;
            case 5:
                CompletableUtils.reportError(this, error);
                break;
            case 4:
                CompletableUtils.reportError(this, error);
                break;
            case 7:
                CompletableUtils.reportError(this, error);
                break;
            case 8:
                CompletableUtils.reportError(this, error);
                break;
            case 9:
                CompletableUtils.reportError(this, error);
                break;
            default:
                CompletableUtils.reportError(this, error);
                break;

        }
    }

    @Override
    public void dispose() {
        // Every arm hands this to CompletableUtils.runAndComplete, whatever kind holds.
        switch (kind) {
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
            case 6:
                CompletableUtils.runAndComplete(this);
                break;
            case 5:
                CompletableUtils.runAndComplete(this);
                break;
            case 4:
                CompletableUtils.runAndComplete(this);
                break;
            case 7:
                CompletableUtils.runAndComplete(this);
                break;
            case 8:
                CompletableUtils.runAndComplete(this);
                break;
            case 9:
                CompletableUtils.runAndComplete(this) ;
                break;
            default:
                CompletableUtils.runAndComplete(this) ;
                break;
        }
    }

    @Override
    public CompletableEmitter andThen(CompletableEmitter other) {
        // The helper reached here is CompletableUtils.onErrorResume; CompletableUtils.andThen is
        // reached through orElse instead.
        switch (kind) {
            case 0:
                return CompletableUtils.onErrorResume(this, other);
            case 1:
                return CompletableUtils.onErrorResume(this, other);
            case 2:
                return CompletableUtils.onErrorResume(this, other);
            case 3:
                return CompletableUtils.onErrorResume(this, other);
            case 6:
                return CompletableUtils.onErrorResume(this, other);
            case 5:
                return CompletableUtils.onErrorResume(this, other);
            case 4:
                return CompletableUtils.onErrorResume(this, other);
            case 7:
                return CompletableUtils.onErrorResume(this, other);
            case 8:
                return CompletableUtils.onErrorResume(this, other);
            case 9:
                return CompletableUtils.onErrorResume(this, other);
            default:
                return CompletableUtils.onErrorResume(this, other);
        }
    }

    @Override
    public CompletableEmitter onErrorConsume(Consumer other) {
        // Returns CompletableUtils.onErrorHandle(this, other) for every kind, with the consumer
        // passed through untouched.
        switch (kind) {
            case 0:
                return CompletableUtils.onErrorHandle(this, other);
            case 1:
                return CompletableUtils.onErrorHandle(this, other);
            case 2:
                return CompletableUtils.onErrorHandle(this, other);
            case 3:
                return CompletableUtils.onErrorHandle(this, other);
            case 6:
                return CompletableUtils.onErrorHandle(this, other);
            case 5:
                return CompletableUtils.onErrorHandle(this, other);
            case 4:
                return CompletableUtils.onErrorHandle(this, other);
            case 7:
                return CompletableUtils.onErrorHandle(this, other);
            case 8:
                return CompletableUtils.onErrorHandle(this, other);
            case 9:
                return CompletableUtils.onErrorHandle(this, other);
            default:
                return CompletableUtils.onErrorHandle(this, other);
        }
    }

    @Override
    public CompletableEmitter orElse(CompletableEmitter other) {
        // Returns CompletableUtils.andThen(this, other) for every kind.
        switch (kind) {
            case 0:
                return CompletableUtils.andThen(this, other);
            case 1:
                return CompletableUtils.andThen(this, other);
            case 2:
                return CompletableUtils.andThen(this, other);
            case 3:
                return CompletableUtils.andThen(this, other);
            case 6:
                return CompletableUtils.andThen(this, other);
            case 5:
                return CompletableUtils.andThen(this, other);
            case 4:
                return CompletableUtils.andThen(this, other);
            case 7:
                return CompletableUtils.andThen(this, other);
            case 8:
                return CompletableUtils.andThen(this, other);
            case 9:
                return CompletableUtils.andThen(this, other);
            default:
                return CompletableUtils.andThen(this, other);
        }
    }

    @Override
    public void finish() {
        // Forwards this to CompletableUtils.subscribeStart for every kind.
        switch (kind) {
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
            case 6:
                CompletableUtils.subscribeStart(this);
                break;
            case 5:
                CompletableUtils.subscribeStart(this);
                break;
            case 4:
                CompletableUtils.subscribeStart(this);
                break;
            case 7:
                CompletableUtils.subscribeStart(this);
                break;
            case 8:
                CompletableUtils.subscribeStart(this);
                break;
            case 9:
                CompletableUtils.subscribeStart(this) ;
                break;
            default:
                CompletableUtils.subscribeStart(this) ;
                break;
        }
    }

    @Override
    public void start() {
        // Forwards this to CompletableUtils.subscribeEmpty for every kind.
        switch (kind) {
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
            case 6:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 5:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 4:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 7:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 8:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 9:
                CompletableUtils.subscribeEmpty(this) ;
                break;
            default:
                CompletableUtils.subscribeEmpty(this) ;
                break;
        }
    }

    @Override
    public void onComplete() {
        // Forwards this to CompletableUtils.subscribeNoop for every kind.
        switch (kind) {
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
            case 6:
                CompletableUtils.subscribeNoop(this);
                break;
            case 5:
                CompletableUtils.subscribeNoop(this);
                break;
            case 4:
                CompletableUtils.subscribeNoop(this);
                break;
            case 7:
                CompletableUtils.subscribeNoop(this);
                break;
            case 8:
                CompletableUtils.subscribeNoop(this);
                break;
            case 9:
                CompletableUtils.subscribeNoop(this) ;
                break;
            default:
                CompletableUtils.subscribeNoop(this) ;
                break;
        }
    }

    @Override
    public void run() {
        // This switch is the only place where kind changes behaviour. Cases are listed 3, 6, 5, 4,
        // but a switch matches by value, so the order has no effect, and any kind outside 0 to 9
        // falls to the default preview call. The casts happen here, so a slot holding the wrong
        // type throws ClassCastException when run() executes. A null slot passes every cast and
        // reaches the callee as null.
        switch (kind) {
            case 0:
                // Kind 0: second is the WorkSpace, first the contents List and third the Consumer.
                // The list is passed as a raw List, so its element type is not checked here.
                CreateFilmActivity.appendContents((WorkSpace) second, (List) first, (Consumer) third);
                break;
            // Kind 1 is the only call made on first: the BaseTimelineActivity loads the waveform
            // for the WorkSpace in second, and third goes through as a plain Object.
            case 1:
                ((BaseTimelineActivity) first).loadWaveform((WorkSpace) second, third);
                break;
            case 2:
                // Kind 2 puts the slots back in the order activity, adapter, workspace, matching
                // the typed constructor that stored the adapter in third.
                TimelineActivity.refreshThumbnails((TimelineActivity) first, (BaseTimelineThumbnailAdapter) third, (WorkSpace) second);
                break;
            case 3:
                // Kind 3: second is the SocialAppType, and first and third are the two Strings,
                // passed in that order.
                AppChooserReceiver.share((SocialAppType) second, (String) first, (String) third);
                break;
            case 6:
                // Kind 6 hands the Beats object, the SoundFile and a SingleEmitter to
                // Beats.runBeatDetection, so third has to be a SingleEmitter rather than a
                // CompletableEmitter.
                Beats.runBeatDetection((Beats) second, (SoundFile) first, (SingleEmitter) third);
                break;
            case 5:
                // Kind 5: second is the RatingBarLoader, first the SettingsSource and third a
                // String, passed to the static start method.
                RatingBarLoader.start((RatingBarLoader) second, (SettingsSource) first, (String) third);
                break;
            // Kind 4 takes the same first and third types as kind 5, but calls startSettingsLoad
            // on the TemplateLoader in second instead of a static method.
            case 4:
                ((TemplateLoader) second).startSettingsLoad((SettingsSource) first, (String) third);
                break;
            case 7:
                // Kind 7: first and third must both be CompletableEmitters, and they go with the
                // LifecycleTaskQueue in second to postWhenResumed.
                LifecycleTaskQueue.postWhenResumed((LifecycleTaskQueue)(second), (CompletableEmitter)(first), (CompletableEmitter)(third));
                break;
            case 8:
                // Kind 8: first carries the LoaderCallback and third the Throwable, and both go
                // with the AsyncDataLoader in second to reportErrorDirect.
                AsyncDataLoader.reportErrorDirect((AsyncDataLoader)(second), (LoaderCallback)(first), (Throwable)(third));
                break;
            case 9:
                // Kind 9: second is the Analytics instance, first a String and third an Android
                // Bundle. A null Bundle passes the cast unchanged.
                Analytics.logEvent((Analytics)(second), (String)(first), (Bundle)(third));
                break;
            // Default covers every kind not listed above, including negative values: second is the
            // PreviewController, first the PreviewView and third the SegmentTrack.
            default:
                final PreviewController controller= (PreviewController)(second);
                final  PreviewView preview =(PreviewView)(first);
              // The call passes track, view, controller, which is the slot order third, first,
              // second. No break follows, which has no effect because this is the last arm.
              PreviewController.prepareWithViewOf((SegmentTrack) third,preview,controller);
        }
    }
}
