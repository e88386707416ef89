/*
 * Packs one of twenty-two two-argument actions into a single CompletableEmitter object. The
 * constructor stores a target, an argument and a selector. Later, run casts both values to the
 * types its branch expects and hands them to a static helper, or to an instance method for one
 * branch. Every other emitter method ignores the selector and forwards this object to a
 * CompletableUtils helper, so instances differ only in what run does. Callers must pair each
 * selector with matching target and argument types, because nothing checks them before run.
 */
package com.talrivel.video.activities;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;
import reactive.SingleEmitter;

import runnableutils.Chain;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivel.video.activities.previewsegment.editmedia.EditImageActivity;
import com.talrivel.video.activities.previewvideo.result.VideoPreviewActivity;
import com.talrivel.video.activities.selected.HeaderItemListener;
import com.talrivel.video.activities.selected.SelectedFilesFragmentActivity;
import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.controllers.PlaybackProgressTracker;
import com.talrivel.video.controllers.VideoPlayerController;
import com.talrivel.video.core.BeatInfo;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.social.SocialAppType;
import com.talrivel.video.lifecycle.LifecycleTaskQueue;
import com.talrivel.video.menus.BottomMenuFactory;
import com.talrivel.video.permissions.PermissionManager;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.preview.PreviewEffectController;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;
import com.talrivel.video.utils.ImageLoader;
import com.talrivel.video.views.timeline.WaveformLoader;
import com.utils.animations.ViewAnimations;
import com.utils.audio.SoundFile;
import com.utils.ViewUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

// Runs one of several actions on target and argument, chosen by selector.
public final class SwitchingObserver implements CompletableEmitter {
	/**
	 * Picks the branch in run. Values 0 to 20 have their own case, and any other value, negative
	 * or larger, takes the default branch. The other methods switch on it too but make the same
	 * call for every value.
	 */
	public final int selector;
	/**
	 * Typed as Object so one class can carry every branch, and its real type depends on selector:
	 * for example a VideoPreviewActivity for 2 and 3, a File for 7, or a WorkSpace for 16 and 17.
	 */
	public final Object target;
	/**
	 * Second value for the chosen branch, cast only in run. For 5 it is passed on uncast, and for
	 * 7 and 8 it is itself a CompletableEmitter.
	 */
	public final Object argument;
	/**
	 * Takes target, then argument, then selector, which is the reverse of SwitchingRunnable, whose
	 * constructor puts the selector first. No casts or checks happen here, so a mismatched pair is
	 * caught only when run casts it.
	 */
	public SwitchingObserver(Object target, Object argument, int selector) {
		this.selector = selector;
		this.target = target;
		this.argument = argument;
	}
	/**
	 * Every case, default included, passes this emitter and the error to
	 * CompletableUtils.reportError, so the selector has no effect on error handling.
	 */
	@Override
	public final void onError(Throwable error) {
		switch (selector) {
			case 0: CompletableUtils.reportError(this, error); return;
			case 1: CompletableUtils.reportError(this, error); return;
			case 2: CompletableUtils.reportError(this, error); return;
			case 3: CompletableUtils.reportError(this, error); return;
			case 4: CompletableUtils.reportError(this, error); return;
			case 5: CompletableUtils.reportError(this, error); return;
			case 6: CompletableUtils.reportError(this, error); return;
			case 7: CompletableUtils.reportError(this, error); return;
			case 8: CompletableUtils.reportError(this, error); return;
			case 9: CompletableUtils.reportError(this, error); return;
			case 10: CompletableUtils.reportError(this, error); return;
			case 11: CompletableUtils.reportError(this, error); return;
			case 12: CompletableUtils.reportError(this, error); return;
			case 13: CompletableUtils.reportError(this, error); return;
			case 14: CompletableUtils.reportError(this, error); return;
			case 15: CompletableUtils.reportError(this, error); return;
			case 16: CompletableUtils.reportError(this, error); return;
			case 17: CompletableUtils.reportError(this, error); return;
			case 18: CompletableUtils.reportError(this, error); return;
			case 19: CompletableUtils.reportError(this, error); return;
			case 20: CompletableUtils.reportError(this, error); return;
			default: CompletableUtils.reportError(this, error); return;
		}
	}
	/**
	 * Every branch hands this object to CompletableUtils.runAndComplete, whatever the selector.
	 */
	@Override
	public final void dispose() {
		switch (selector) {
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
			case 12: CompletableUtils.runAndComplete(this); return;
			case 13: CompletableUtils.runAndComplete(this); return;
			case 14: CompletableUtils.runAndComplete(this); return;
			case 15: CompletableUtils.runAndComplete(this); return;
			case 16: CompletableUtils.runAndComplete(this); return;
			case 17: CompletableUtils.runAndComplete(this); return;
			case 18: CompletableUtils.runAndComplete(this); return;
			case 19: CompletableUtils.runAndComplete(this); return;
			case 20: CompletableUtils.runAndComplete(this); return;
			default: CompletableUtils.runAndComplete(this); return;
		}
	}
	/**
	 * Returns CompletableUtils.onErrorResume(this, other) for every selector; the helper named
	 * andThen is reached through orElse below instead.
	 */
	@Override
	public final CompletableEmitter andThen(CompletableEmitter other) {
		switch (selector) {
			case 0: return CompletableUtils.onErrorResume(this, other);
			case 1: return CompletableUtils.onErrorResume(this, other);
			case 2: return CompletableUtils.onErrorResume(this, other);
			case 3: return CompletableUtils.onErrorResume(this, other);
			case 4: return CompletableUtils.onErrorResume(this, other);
			case 5: return CompletableUtils.onErrorResume(this, other);
			case 6: return CompletableUtils.onErrorResume(this, other);
			case 7: return CompletableUtils.onErrorResume(this, other);
			case 8: return CompletableUtils.onErrorResume(this, other);
			case 9: return CompletableUtils.onErrorResume(this, other);
			case 10: return CompletableUtils.onErrorResume(this, other);
			case 11: return CompletableUtils.onErrorResume(this, other);
			case 12: return CompletableUtils.onErrorResume(this, other);
			case 13: return CompletableUtils.onErrorResume(this, other);
			case 14: return CompletableUtils.onErrorResume(this, other);
			case 15: return CompletableUtils.onErrorResume(this, other);
			case 16: return CompletableUtils.onErrorResume(this, other);
			case 17: return CompletableUtils.onErrorResume(this, other);
			case 18: return CompletableUtils.onErrorResume(this, other);
			case 19: return CompletableUtils.onErrorResume(this, other);
			case 20: return CompletableUtils.onErrorResume(this, other);
			default: return CompletableUtils.onErrorResume(this, other);
		}
	}
	/**
	 * Returns CompletableUtils.onErrorHandle(this, consumer) for every selector, giving that
	 * helper the consumer along with this emitter.
	 */
	@Override
	public final CompletableEmitter onErrorConsume(Consumer consumer) {
		switch (selector) {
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
			case 12: return CompletableUtils.onErrorHandle(this, consumer);
			case 13: return CompletableUtils.onErrorHandle(this, consumer);
			case 14: return CompletableUtils.onErrorHandle(this, consumer);
			case 15: return CompletableUtils.onErrorHandle(this, consumer);
			case 16: return CompletableUtils.onErrorHandle(this, consumer);
			case 17: return CompletableUtils.onErrorHandle(this, consumer);
			case 18: return CompletableUtils.onErrorHandle(this, consumer);
			case 19: return CompletableUtils.onErrorHandle(this, consumer);
			case 20: return CompletableUtils.onErrorHandle(this, consumer);
			default: return CompletableUtils.onErrorHandle(this, consumer);
		}
	}
	/**
	 * Returns CompletableUtils.andThen(this, other) for every selector, while the method named
	 * andThen above routes to onErrorResume.
	 */
	@Override
	public final CompletableEmitter orElse(CompletableEmitter other) {
		switch (selector) {
			case 0: return CompletableUtils.andThen(this, other);
			case 1: return CompletableUtils.andThen(this, other);
			case 2: return CompletableUtils.andThen(this, other);
			case 3: return CompletableUtils.andThen(this, other);
			case 4: return CompletableUtils.andThen(this, other);
			case 5: return CompletableUtils.andThen(this, other);
			case 6: return CompletableUtils.andThen(this, other);
			case 7: return CompletableUtils.andThen(this, other);
			case 8: return CompletableUtils.andThen(this, other);
			case 9: return CompletableUtils.andThen(this, other);
			case 10: return CompletableUtils.andThen(this, other);
			case 11: return CompletableUtils.andThen(this, other);
			case 12: return CompletableUtils.andThen(this, other);
			case 13: return CompletableUtils.andThen(this, other);
			case 14: return CompletableUtils.andThen(this, other);
			case 15: return CompletableUtils.andThen(this, other);
			case 16: return CompletableUtils.andThen(this, other);
			case 17: return CompletableUtils.andThen(this, other);
			case 18: return CompletableUtils.andThen(this, other);
			case 19: return CompletableUtils.andThen(this, other);
			case 20: return CompletableUtils.andThen(this, other);
			default: return CompletableUtils.andThen(this, other);
		}
	}
	/**
	 * Forwards this to CompletableUtils.subscribeStart in every branch. Start below uses
	 * subscribeEmpty, so the two methods are not interchangeable.
	 */
	@Override
	public final void finish() {
		switch (selector) {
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
			case 12: CompletableUtils.subscribeStart(this); return;
			case 13: CompletableUtils.subscribeStart(this); return;
			case 14: CompletableUtils.subscribeStart(this); return;
			case 15: CompletableUtils.subscribeStart(this); return;
			case 16: CompletableUtils.subscribeStart(this); return;
			case 17: CompletableUtils.subscribeStart(this); return;
			case 18: CompletableUtils.subscribeStart(this); return;
			case 19: CompletableUtils.subscribeStart(this); return;
			case 20: CompletableUtils.subscribeStart(this); return;
			default: CompletableUtils.subscribeStart(this); return;
		}
	}
	/**
	 * Forwards this to CompletableUtils.subscribeEmpty for every selector value.
	 */
	@Override
	public final void start() {
		switch (selector) {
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
			case 12: CompletableUtils.subscribeEmpty(this); return;
			case 13: CompletableUtils.subscribeEmpty(this); return;
			case 14: CompletableUtils.subscribeEmpty(this); return;
			case 15: CompletableUtils.subscribeEmpty(this); return;
			case 16: CompletableUtils.subscribeEmpty(this); return;
			case 17: CompletableUtils.subscribeEmpty(this); return;
			case 18: CompletableUtils.subscribeEmpty(this); return;
			case 19: CompletableUtils.subscribeEmpty(this); return;
			case 20: CompletableUtils.subscribeEmpty(this); return;
			default: CompletableUtils.subscribeEmpty(this); return;
		}
	}
	/**
	 * Forwards this to CompletableUtils.subscribeNoop for every selector value, so completion does
	 * not depend on which action run performs.
	 */
	@Override
	public final void onComplete() {
		switch (selector) {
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
			case 12: CompletableUtils.subscribeNoop(this); return;
			case 13: CompletableUtils.subscribeNoop(this); return;
			case 14: CompletableUtils.subscribeNoop(this); return;
			case 15: CompletableUtils.subscribeNoop(this); return;
			case 16: CompletableUtils.subscribeNoop(this); return;
			case 17: CompletableUtils.subscribeNoop(this); return;
			case 18: CompletableUtils.subscribeNoop(this); return;
			case 19: CompletableUtils.subscribeNoop(this); return;
			case 20: CompletableUtils.subscribeNoop(this); return;
			default: CompletableUtils.subscribeNoop(this); return;
		}
	}
	/**
	 * Casts target and argument to the types the selected case expects, passes both to one call
	 * and returns; nothing is returned or caught. A wrong type throws ClassCastException at the
	 * cast before that call runs, while a null passes every cast and reaches the call as null. For
	 * example, selector 3 with a VideoPreviewActivity and a File calls
	 * VideoPreviewActivity.callShareFileIntent(activity, file). Selector 25 falls to default and
	 * needs a View and a Runnable.
	 */
	@Override
	public final void run() {
		int selector = this.selector;
		Object argument = this.argument;
		Object target = this.target;
		switch (selector) {
			// ActivityResult is written with its full name because it is not imported, and the
			// target here is a Consumer, not an activity.
			case 0: BaseActivity.deliverResult((Consumer)target, (androidx.activity.result.ActivityResult)argument); return;
			// The target is an EditImageActivity, and the argument is a Runnable passed on to
			// startTransformAnimation.
			case 1: EditImageActivity.startTransformAnimation((EditImageActivity)target, (Runnable)argument); return;
			// Cases 2 and 3 share a VideoPreviewActivity target but differ in argument: a
			// SocialAppType here and a File in case 3.
			case 2: VideoPreviewActivity.callRecordAndFinishShare((VideoPreviewActivity)target, (SocialAppType)argument); return;
			case 3: VideoPreviewActivity.callShareFileIntent((VideoPreviewActivity)target, (File)argument); return;
			// The argument is cast to a raw List, so the cast does not check the element types.
			case 4: HeaderItemListener.onItemsChanged((HeaderItemListener)target, (List)argument); return;
			// This is the only instance call. A null target throws NullPointerException here, and
			// the argument goes to onOffsetChanged as a plain Object with no cast.
			case 5: ((SelectedFilesFragmentActivity)target).onOffsetChanged(argument); return;
			// The target is the tracker, and the argument is the VideoPlayerController handed to
			// it.
			case 6: PlaybackProgressTracker.checkProgressOn((PlaybackProgressTracker)target, (VideoPlayerController)argument); return;
			// The target here is a File, not the helper's owner, and the argument is an emitter;
			// both go to MediaStoreHelper.importFile.
			case 7: MediaStoreHelper.importFile((File)target, (CompletableEmitter)argument); return;
			// The argument emitter is handed to LifecycleTaskQueue.postTask together with the
			// queue held in target.
			case 8: LifecycleTaskQueue.postTask((LifecycleTaskQueue)target, (CompletableEmitter)argument); return;
			// Both values are Runnables, passed to Chain.chain in target, argument order.
			case 9: Chain.chain((Runnable)target, (Runnable)argument); return;
			// The target may be any Activity, not only one from this package, and the argument is
			// the WorkSpace given to BottomMenuFactory.deleteFilm.
			case 10: BottomMenuFactory.deleteFilm((Activity)target, (WorkSpace)argument); return;
			// The target is an AtomicBoolean rather than a manager, and the argument is a
			// PermissionManager.PermissionCallback.
			case 11: PermissionManager.requestPermissionsOnResume((AtomicBoolean)target, (PermissionManager.PermissionCallback)argument); return;
			// Cases 13 and 14 share a PreviewEffectController target; 13 takes a Uri and 14 takes
			// an AudioEffect.
			case 12: PreviewController.startAudioForBeatOf((PreviewController)target, (BeatInfo)argument); return;
			case 13: PreviewEffectController.resumeWithUriOf((PreviewEffectController)target, (Uri)argument); return;
			// As in case 0, the target is a Consumer; here the WorkSpace argument goes with it to
			// CurrentWorkSpace.dispatch.
			case 14: PreviewEffectController.prepareAudioOf((PreviewEffectController)target, (AudioEffect)argument); return;
			// Cases 16 and 17 both take a WorkSpace target; 16 pairs it with a SingleEmitter and
			// 17 with a Runnable.
			case 15: CurrentWorkSpace.dispatch((Consumer)target, (WorkSpace)argument); return;
			case 16: WorkSpaceManager.saveWithCallback((WorkSpace)target, (SingleEmitter)argument); return;
			// The ImageView target and BitmapDrawable argument go to
			// ImageLoader.setBackgroundDrawable.
			case 17: WorkSpaceManager.removeAndRun((WorkSpace)target, (Runnable)argument); return;
			// The target is the SoundFile, and the argument is the
			// WaveformLoader.WaveformCallback.
			case 18: ImageLoader.setBackgroundDrawable((ImageView)target, (BitmapDrawable)argument); return;
			// The argument is cast to CharSequence, so a String passes the cast.
			case 19: WaveformLoader.deliverFileInfo((SoundFile)target, (WaveformLoader.WaveformCallback)argument); return;
			case 20: ViewUtils.setTextSafe((TextView)target, (CharSequence)argument); return;
			// Any selector outside 0 to 20 lands here, so an unknown selector still casts to View
			// and Runnable and throws ClassCastException if the pair has other types.
			default: ViewAnimations.releasePressed((View)target, (Runnable)argument); return;
		}
	}
}
