/*
 * Runs one of several fixed actions on a stored target object, chosen by an integer kind, so a
 * single class can act as the runnable or completable handed to executors and reactive helpers.
 * Only run() behaves differently by kind. Each other CompletableEmitter method passes this task,
 * plus any argument, to one CompletableUtils helper, whatever the kind.
 * VideoTranscoder.scheduleTranscode, for example, builds one with kind 0 and posts it through
 * TaskExecutor.postToBackground; its run() then calls VideoTranscoder.runTranscode on the stored
 * transcoder.
 */
package com.talrivel.transcoder;

import android.net.Uri;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

import com.talrivel.video.activities.feedback.FeedbackActivity;
import com.talrivel.video.activities.format.SetVideoFormatActivity;
import com.talrivel.video.activities.format.SetVideoQualityActivity;
import com.talrivel.video.activities.launch.LaunchActivity;
import com.talrivel.video.activities.previewvideo.BaseVideoPreviewActivity;
import com.talrivel.video.controllers.PlaybackProgressTracker;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.factories.dafult.BaseFactory;
import com.talrivel.video.project.WorkSpaceManager;
import com.utils.CommonUtils;
import analytics.Analytics;
import com.talrivel.video.db.processors.HistoryInfoRepository;

import java.util.List;

/**
 * Both fields are final, so a task keeps the same kind and target for every call made on it.
 */
public final class CallbackTask implements CompletableEmitter {
  /**
   * Selects the action in run(): values 0 to 11 each map to a named call, and any other value,
   * negative ones included, falls to the default branch, which treats target as a Runnable.
   */
  public final int kind;
  /**
   * Object the chosen action works on. Its runtime type must match what run() casts it to for the
   * current kind, or the cast throws ClassCastException; for kind 10 it is a List and for kind 11
   * a Uri.
   */
  public final Object target;

  /**
   * Arguments come target first and kind second; VideoTranscoder passes (this, 0).
   */
  public CallbackTask(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * Every case and the default pass this task and the throwable to CompletableUtils.reportError,
   * so the outcome does not depend on kind.
   */
  @Override
  public final void onError(Throwable throwable) {
    int kind = this.kind;
    switch (kind) {
      case 0: CompletableUtils.reportError(this, throwable); return;
      case 1: CompletableUtils.reportError(this, throwable); return;
      case 2: CompletableUtils.reportError(this, throwable); return;
      case 3: CompletableUtils.reportError(this, throwable); return;
      case 4: CompletableUtils.reportError(this, throwable); return;
      case 5: CompletableUtils.reportError(this, throwable); return;
      case 6: CompletableUtils.reportError(this, throwable); return;
      case 7: CompletableUtils.reportError(this, throwable); return;
      case 8: CompletableUtils.reportError(this, throwable); return;
      case 9: CompletableUtils.reportError(this, throwable); return;
      case 10: CompletableUtils.reportError(this, throwable); return;
      case 11: CompletableUtils.reportError(this, throwable); return;
      default: CompletableUtils.reportError(this, throwable); return;
    }
  }

  /**
   * All branches hand this task to CompletableUtils.runAndComplete; kind is read but changes
   * nothing.
   */
  @Override
  public final void dispose() {
    int kind = this.kind;
    switch (kind) {
      case 0: CompletableUtils.runAndComplete(this); return;
      case 1: CompletableUtils.runAndComplete(this); return;
      case 2: CompletableUtils.runAndComplete(this); return;
      case 3: CompletableUtils.runAndComplete(this); return;
      case 4: CompletableUtils.runAndComplete(this); return;
      case 5: CompletableUtils.runAndComplete(this); return;
      case 6: CompletableUtils.runAndComplete(this); return;
      case 7: CompletableUtils.runAndComplete(this); return;
      case 8: CompletableUtils.runAndComplete(this); return;
      case 9: CompletableUtils.runAndComplete(this); return;
      case 10: CompletableUtils.runAndComplete(this); return;
      case 11: CompletableUtils.runAndComplete(this); return;
      default: CompletableUtils.runAndComplete(this); return;
    }
  }

  /**
   * Returns whatever CompletableUtils.onErrorResume builds from this task and the given
   * completable, the same call for each kind.
   */
  @Override
  public final CompletableEmitter andThen(CompletableEmitter completable) {
    int kind = this.kind;
    switch (kind) {
      case 0: return CompletableUtils.onErrorResume(this, completable);
      case 1: return CompletableUtils.onErrorResume(this, completable);
      case 2: return CompletableUtils.onErrorResume(this, completable);
      case 3: return CompletableUtils.onErrorResume(this, completable);
      case 4: return CompletableUtils.onErrorResume(this, completable);
      case 5: return CompletableUtils.onErrorResume(this, completable);
      case 6: return CompletableUtils.onErrorResume(this, completable);
      case 7: return CompletableUtils.onErrorResume(this, completable);
      case 8: return CompletableUtils.onErrorResume(this, completable);
      case 9: return CompletableUtils.onErrorResume(this, completable);
      case 10: return CompletableUtils.onErrorResume(this, completable);
      case 11: return CompletableUtils.onErrorResume(this, completable);
      default: return CompletableUtils.onErrorResume(this, completable);
    }
  }

  /**
   * Passes this task and the consumer to CompletableUtils.onErrorHandle and returns its result,
   * identical for every kind.
   */
  @Override
  public final CompletableEmitter onErrorConsume(Consumer consumer) {
    int kind = this.kind;
    switch (kind) {
      case 0: return CompletableUtils.onErrorHandle(this, consumer);
      case 1: return CompletableUtils.onErrorHandle(this, consumer);
      case 2: return CompletableUtils.onErrorHandle(this, consumer);
      case 3: return CompletableUtils.onErrorHandle(this, consumer);
      case 4: return CompletableUtils.onErrorHandle(this, consumer);
      case 5: return CompletableUtils.onErrorHandle(this, consumer);
      case 6: return CompletableUtils.onErrorHandle(this, consumer);
      case 7: return CompletableUtils.onErrorHandle(this, consumer);
      case 8: return CompletableUtils.onErrorHandle(this, consumer);
      case 9: return CompletableUtils.onErrorHandle(this, consumer);
      case 10: return CompletableUtils.onErrorHandle(this, consumer);
      case 11: return CompletableUtils.onErrorHandle(this, consumer);
      default: return CompletableUtils.onErrorHandle(this, consumer);
    }
  }

  /**
   * Delegates to CompletableUtils.andThen with this task first and the argument second, for each
   * kind.
   */
  @Override
  public final CompletableEmitter orElse(CompletableEmitter completable) {
    int kind = this.kind;
    switch (kind) {
      case 0: return CompletableUtils.andThen(this, completable);
      case 1: return CompletableUtils.andThen(this, completable);
      case 2: return CompletableUtils.andThen(this, completable);
      case 3: return CompletableUtils.andThen(this, completable);
      case 4: return CompletableUtils.andThen(this, completable);
      case 5: return CompletableUtils.andThen(this, completable);
      case 6: return CompletableUtils.andThen(this, completable);
      case 7: return CompletableUtils.andThen(this, completable);
      case 8: return CompletableUtils.andThen(this, completable);
      case 9: return CompletableUtils.andThen(this, completable);
      case 10: return CompletableUtils.andThen(this, completable);
      case 11: return CompletableUtils.andThen(this, completable);
      default: return CompletableUtils.andThen(this, completable);
    }
  }

  /**
   * Calls CompletableUtils.subscribeStart on this task in every branch.
   */
  @Override
  public final void finish() {
    int kind = this.kind;
    switch (kind) {
      case 0: CompletableUtils.subscribeStart(this); return;
      case 1: CompletableUtils.subscribeStart(this); return;
      case 2: CompletableUtils.subscribeStart(this); return;
      case 3: CompletableUtils.subscribeStart(this); return;
      case 4: CompletableUtils.subscribeStart(this); return;
      case 5: CompletableUtils.subscribeStart(this); return;
      case 6: CompletableUtils.subscribeStart(this); return;
      case 7: CompletableUtils.subscribeStart(this); return;
      case 8: CompletableUtils.subscribeStart(this); return;
      case 9: CompletableUtils.subscribeStart(this); return;
      case 10: CompletableUtils.subscribeStart(this); return;
      case 11: CompletableUtils.subscribeStart(this); return;
      default: CompletableUtils.subscribeStart(this); return;
    }
  }

  /**
   * Calls CompletableUtils.subscribeEmpty on this task in every branch.
   */
  @Override
  public final void start() {
    int kind = this.kind;
    switch (kind) {
      case 0: CompletableUtils.subscribeEmpty(this); return;
      case 1: CompletableUtils.subscribeEmpty(this); return;
      case 2: CompletableUtils.subscribeEmpty(this); return;
      case 3: CompletableUtils.subscribeEmpty(this); return;
      case 4: CompletableUtils.subscribeEmpty(this); return;
      case 5: CompletableUtils.subscribeEmpty(this); return;
      case 6: CompletableUtils.subscribeEmpty(this); return;
      case 7: CompletableUtils.subscribeEmpty(this); return;
      case 8: CompletableUtils.subscribeEmpty(this); return;
      case 9: CompletableUtils.subscribeEmpty(this); return;
      case 10: CompletableUtils.subscribeEmpty(this); return;
      case 11: CompletableUtils.subscribeEmpty(this); return;
      default: CompletableUtils.subscribeEmpty(this); return;
    }
  }

  /**
   * Calls CompletableUtils.subscribeNoop on this task in every branch.
   */
  @Override
  public final void onComplete() {
    int kind = this.kind;
    switch (kind) {
      case 0: CompletableUtils.subscribeNoop(this); return;
      case 1: CompletableUtils.subscribeNoop(this); return;
      case 2: CompletableUtils.subscribeNoop(this); return;
      case 3: CompletableUtils.subscribeNoop(this); return;
      case 4: CompletableUtils.subscribeNoop(this); return;
      case 5: CompletableUtils.subscribeNoop(this); return;
      case 6: CompletableUtils.subscribeNoop(this); return;
      case 7: CompletableUtils.subscribeNoop(this); return;
      case 8: CompletableUtils.subscribeNoop(this); return;
      case 9: CompletableUtils.subscribeNoop(this); return;
      case 10: CompletableUtils.subscribeNoop(this); return;
      case 11: CompletableUtils.subscribeNoop(this); return;
      default: CompletableUtils.subscribeNoop(this); return;
    }
  }

  /**
   * Reads target once and dispatches on kind to exactly one call, then returns. No call receives
   * kind, so the pairing matters: a FeedbackActivity target only works with kind 1, and the same
   * object under another kind is cast to a different type.
   */
  @Override
  public final void run() {
    int kind = this.kind;
    Object target = this.target;
    switch (kind) {
      // Kind 0 ends in VideoTranscoder.transcode(), which returns at once if the transcoder's
      // source or pipeline is null. A task that runs after releaseResources() has cleared them
      // therefore does nothing.
      case 0: VideoTranscoder.runTranscode((VideoTranscoder) target); return;
      case 1: ((FeedbackActivity) target).finish(); return;
      case 2: SetVideoFormatActivity.callFinishWithResult((SetVideoFormatActivity) target); return;
      case 3: SetVideoQualityActivity.finishWithResult((SetVideoQualityActivity) target); return;
      case 4: LaunchActivity.animateLogo((LaunchActivity) target); return;
      case 5: BaseVideoPreviewActivity.callSuperFinishFor((BaseVideoPreviewActivity) target); return;
      case 6: ((PlaybackProgressTracker) target).startTimer(); return;
      case 7: BaseFactory.deliver((BaseFactory) target); return;
      case 8: Analytics.logEvent((Analytics) target); return;
      // Here the target is an AudioEffect, passed as an argument to a static repository method
      // rather than used as the receiver.
      case 9: HistoryInfoRepository.saveEffectInfoIfNew((AudioEffect) target); return;
      // Target must be a List here; the cast is raw, so element types are not checked at this
      // point.
      case 10: WorkSpaceManager.deleteAll((List) target); return;
      case 11: CommonUtils.openUri((Uri) target); return;
      // Default path: target must implement Runnable, which lets this class wrap any other
      // runnable.
      default: ((Runnable) target).run(); return;
    }
  }
}
