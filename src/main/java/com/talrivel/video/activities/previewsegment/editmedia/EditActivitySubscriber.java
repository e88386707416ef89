/*
 * Implements CompletableEmitter for a BaseEditVideoActivity by forwarding each lifecycle and
 * chaining method to a CompletableUtils helper, passing itself as the emitter. Only run() depends
 * on switchId, where it picks which activity method does the work. In every other method all
 * labels share one body, so the id changes nothing there.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

import androidx.annotation.NonNull;

public final class EditActivitySubscriber implements CompletableEmitter
{
    public final BaseEditVideoActivity activity;

    public EditActivitySubscriber(@NonNull BaseEditVideoActivity activity, int switchId)
    {
        this.switchId = switchId;
        this.activity = activity;
    }

    @Override
    public void onError(@NonNull Throwable throwable)
    {
        switch (switchId)
        {
            case BIND_SEGMENT:
            case INIT_CONTROLLERS:
            default:
                CompletableUtils.reportError(this, throwable);
                return;
        }
    }

    @Override
    public void dispose()
    {
        switch (switchId)
        {
            case BIND_SEGMENT:
            case INIT_CONTROLLERS:
            default:
                CompletableUtils.runAndComplete(this);
                return;
        }
    }

    @Override
    public CompletableEmitter andThen(CompletableEmitter other)
    {
        switch (switchId)
        {
            case BIND_SEGMENT:
            case INIT_CONTROLLERS:
            default:
                return CompletableUtils.onErrorResume(this, other);
        }
    }

    @Override
    public CompletableEmitter onErrorConsume(Consumer consumer)
    {
        switch (switchId)
        {
            case BIND_SEGMENT:
            case INIT_CONTROLLERS:
            default:
                return CompletableUtils.onErrorHandle(this, consumer);
        }
    }

    @Override
    public CompletableEmitter orElse(CompletableEmitter other)
    {
        switch (switchId)
        {
            case BIND_SEGMENT:
            case INIT_CONTROLLERS:
            default:
                return CompletableUtils.andThen(this, other);
        }
    }

    @Override
    public void finish()
    {
        switch (switchId)
        {
            case BIND_SEGMENT:
            case INIT_CONTROLLERS:
            default:
                CompletableUtils.subscribeStart(this);
                return;
        }
    }

    @Override
    public void start()
    {
        switch (switchId)
        {
            case BIND_SEGMENT:
            case INIT_CONTROLLERS:
            default:
                CompletableUtils.subscribeEmpty(this);
                return;
        }
    }

    @Override
    public void onComplete()
    {
        switch (switchId)
        {
            case BIND_SEGMENT:
            case INIT_CONTROLLERS:
            default:
                CompletableUtils.subscribeNoop(this);
                return;
        }
    }

    @Override
    public void run()
    {
        // Id 0 applies the current segment, id 1 starts the playback timer, and any other id
        // updates the time labels.
        switch (switchId)
        {
            case BIND_SEGMENT:
                activity.applyCurrentSegment();
                return;
            case INIT_CONTROLLERS:
                activity.startPlaybackTimer();
                return;
            default:
                activity.updateTimeLabels();
                return;
        }
    }

    public final int switchId;

    private static final int BIND_SEGMENT = 0;
    private static final int INIT_CONTROLLERS = 1;
}
