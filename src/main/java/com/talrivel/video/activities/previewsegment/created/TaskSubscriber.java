/*
 * Wraps one CreateFilmActivity action as a CompletableEmitter so the action can run inside the
 * reactive completable helpers. Only run depends on index: 0 through 8 each call their own
 * activity method, and any other value calls startCreateFilm. Every other method hands this object
 * to a CompletableUtils helper and takes the same path for every index. Composing, completing or
 * disposing the emitter therefore never depends on which action it wraps.
 */
package com.talrivel.video.activities.previewsegment.created;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

// Runs the CreateFilmActivity task selected by index; the other members use the shared defaults.
public final class TaskSubscriber
  implements CompletableEmitter
{
  /**
   * Fixed at construction; every method switches on it, but only run gives a different outcome per
   * value.
   */
  public final int index;
  public final CreateFilmActivity activity;
  
  public TaskSubscriber(CreateFilmActivity paramCreateFilmActivity, int paramInt)
  {
    index = paramInt;
    activity = paramCreateFilmActivity;
  }
  
  @Override
  public final void finish()
  {
    // All ten branches call subscribeStart with this emitter. A new index added to run therefore
    // needs no case here, because the default branch already covers it.
    switch (index)
    {
    default: 
      CompletableUtils.subscribeStart(this);
      return;
    case 8: 
      CompletableUtils.subscribeStart(this);
      return;
    case 7: 
      CompletableUtils.subscribeStart(this);
      return;
    case 6: 
      CompletableUtils.subscribeStart(this);
      return;
    case 5: 
      CompletableUtils.subscribeStart(this);
      return;
    case 4: 
      CompletableUtils.subscribeStart(this);
      return;
    case 3: 
      CompletableUtils.subscribeStart(this);
      return;
    case 2: 
      CompletableUtils.subscribeStart(this);
      return;
    case 1: 
      CompletableUtils.subscribeStart(this);
      return;
    case 0: 
      CompletableUtils.subscribeStart(this);
      return;
    }
  }
  
  @Override
  public final void start()
  {
    // Every index takes the same path, passing this emitter to subscribeEmpty.
    switch (index)
    {
    default: 
      CompletableUtils.subscribeEmpty(this);
      return;
    case 8: 
      CompletableUtils.subscribeEmpty(this);
      return;
    case 7: 
      CompletableUtils.subscribeEmpty(this);
      return;
    case 6: 
      CompletableUtils.subscribeEmpty(this);
      return;
    case 5: 
      CompletableUtils.subscribeEmpty(this);
      return;
    case 4: 
      CompletableUtils.subscribeEmpty(this);
      return;
    case 3: 
      CompletableUtils.subscribeEmpty(this);
      return;
    case 2: 
      CompletableUtils.subscribeEmpty(this);
      return;
    case 1: 
      CompletableUtils.subscribeEmpty(this);
      return;
    case 0: 
      CompletableUtils.subscribeEmpty(this);
      return;
    }
  }
  
  @Override
  public final void onComplete()
  {
    // onComplete reaches subscribeNoop with this emitter for each index.
    switch (index)
    {
    default: 
      CompletableUtils.subscribeNoop(this);
      return;
    case 8: 
      CompletableUtils.subscribeNoop(this);
      return;
    case 7: 
      CompletableUtils.subscribeNoop(this);
      return;
    case 6: 
      CompletableUtils.subscribeNoop(this);
      return;
    case 5: 
      CompletableUtils.subscribeNoop(this);
      return;
    case 4: 
      CompletableUtils.subscribeNoop(this);
      return;
    case 3: 
      CompletableUtils.subscribeNoop(this);
      return;
    case 2: 
      CompletableUtils.subscribeNoop(this);
      return;
    case 1: 
      CompletableUtils.subscribeNoop(this);
      return;
    case 0: 
      CompletableUtils.subscribeNoop(this);
      return;
    }
  }
  
  @Override
  public final void onError(Throwable paramThrowable)
  {
    // The throwable is passed unchanged to reportError together with this emitter, for every
    // index.
    switch (index)
    {
    default: 
      CompletableUtils.reportError(this, paramThrowable);
      return;
    case 8: 
      CompletableUtils.reportError(this, paramThrowable);
      return;
    case 7: 
      CompletableUtils.reportError(this, paramThrowable);
      return;
    case 6: 
      CompletableUtils.reportError(this, paramThrowable);
      return;
    case 5: 
      CompletableUtils.reportError(this, paramThrowable);
      return;
    case 4: 
      CompletableUtils.reportError(this, paramThrowable);
      return;
    case 3: 
      CompletableUtils.reportError(this, paramThrowable);
      return;
    case 2: 
      CompletableUtils.reportError(this, paramThrowable);
      return;
    case 1: 
      CompletableUtils.reportError(this, paramThrowable);
      return;
    case 0: 
      CompletableUtils.reportError(this, paramThrowable);
      return;
    }
  }
  
  @Override
  public final void run()
  {
    // Each index maps to one activity method that takes no argument. For example, index 4 calls
    // seekAndRestart, while index 9 or any negative value falls to the default and calls
    // startCreateFilm.
    switch (index)
    {
    default: 
      activity.startCreateFilm();
      return;
    case 8: 
      activity.requestWorkSpaceSync();
      return;
    case 7: 
      activity.refreshPreview();
      return;
    case 6: 
      activity.requestStoragePermission();
      return;
    case 5: 
      activity.restartDelayedPlayback();
      return;
    case 4: 
      activity.seekAndRestart();
      return;
    case 3: 
      activity.updateTipsVisibility();
      return;
    case 2: 
      activity.reloadEffectsList();
      return;
    case 1: 
      activity.togglePlayback();
      return;
    case 0: 
      activity.editTimeline();
      return;
    }
  }
  
  @Override
  public final CompletableEmitter orElse(CompletableEmitter paramCompletableEmitter)
  {
    // orElse returns what CompletableUtils.andThen builds from this emitter and the argument,
    // whatever the index.
    switch (index)
    {
    default: 
      return CompletableUtils.andThen(this, paramCompletableEmitter);
    case 8: 
      return CompletableUtils.andThen(this, paramCompletableEmitter);
    case 7: 
      return CompletableUtils.andThen(this, paramCompletableEmitter);
    case 6: 
      return CompletableUtils.andThen(this, paramCompletableEmitter);
    case 5: 
      return CompletableUtils.andThen(this, paramCompletableEmitter);
    case 4: 
      return CompletableUtils.andThen(this, paramCompletableEmitter);
    case 3: 
      return CompletableUtils.andThen(this, paramCompletableEmitter);
    case 2: 
      return CompletableUtils.andThen(this, paramCompletableEmitter);
    case 1: 
      return CompletableUtils.andThen(this, paramCompletableEmitter);
    case 0: 
      return CompletableUtils.andThen(this, paramCompletableEmitter);
    }
  }
  
  @Override
  public final void dispose()
  {
    // dispose hands this emitter to runAndComplete, and the path is the same for every index.
    switch (index)
    {
    default: 
      CompletableUtils.runAndComplete(this);
      return;
    case 8: 
      CompletableUtils.runAndComplete(this);
      return;
    case 7: 
      CompletableUtils.runAndComplete(this);
      return;
    case 6: 
      CompletableUtils.runAndComplete(this);
      return;
    case 5: 
      CompletableUtils.runAndComplete(this);
      return;
    case 4: 
      CompletableUtils.runAndComplete(this);
      return;
    case 3: 
      CompletableUtils.runAndComplete(this);
      return;
    case 2: 
      CompletableUtils.runAndComplete(this);
      return;
    case 1: 
      CompletableUtils.runAndComplete(this);
      return;
    case 0: 
      CompletableUtils.runAndComplete(this);
      return;
    }
  }
  
  @Override
  public final CompletableEmitter onErrorConsume(Consumer paramConsumer)
  {
    // The consumer is passed on untouched with this emitter, and the returned emitter comes from
    // onErrorHandle.
    switch (index)
    {
    default: 
      return CompletableUtils.onErrorHandle(this, paramConsumer);
    case 8: 
      return CompletableUtils.onErrorHandle(this, paramConsumer);
    case 7: 
      return CompletableUtils.onErrorHandle(this, paramConsumer);
    case 6: 
      return CompletableUtils.onErrorHandle(this, paramConsumer);
    case 5: 
      return CompletableUtils.onErrorHandle(this, paramConsumer);
    case 4: 
      return CompletableUtils.onErrorHandle(this, paramConsumer);
    case 3: 
      return CompletableUtils.onErrorHandle(this, paramConsumer);
    case 2: 
      return CompletableUtils.onErrorHandle(this, paramConsumer);
    case 1: 
      return CompletableUtils.onErrorHandle(this, paramConsumer);
    case 0: 
      return CompletableUtils.onErrorHandle(this, paramConsumer);
    }
  }
  
  @Override
  public final CompletableEmitter andThen(CompletableEmitter paramCompletableEmitter)
  {
    // andThen returns the emitter built by CompletableUtils.onErrorResume, while orElse is the
    // method that uses CompletableUtils.andThen. The pairings are crossed by name, so check which
    // helper a caller expects before moving code between the two.
    switch (index)
    {
    default: 
      return CompletableUtils.onErrorResume(this, paramCompletableEmitter);
    case 8: 
      return CompletableUtils.onErrorResume(this, paramCompletableEmitter);
    case 7: 
      return CompletableUtils.onErrorResume(this, paramCompletableEmitter);
    case 6: 
      return CompletableUtils.onErrorResume(this, paramCompletableEmitter);
    case 5: 
      return CompletableUtils.onErrorResume(this, paramCompletableEmitter);
    case 4: 
      return CompletableUtils.onErrorResume(this, paramCompletableEmitter);
    case 3: 
      return CompletableUtils.onErrorResume(this, paramCompletableEmitter);
    case 2: 
      return CompletableUtils.onErrorResume(this, paramCompletableEmitter);
    case 1: 
      return CompletableUtils.onErrorResume(this, paramCompletableEmitter);
    case 0: 
      return CompletableUtils.onErrorResume(this, paramCompletableEmitter);
    }
  }
}
