/*
 * Wraps one of three no-argument calls on target in a CompletableEmitter, with run() choosing the
 * call by kind and casting target only then. Kind 0 opens duration settings and kind 1 opens
 * format settings on an EffectsItemListener. Any other kind treats target as a
 * SharedElementExitListener and shows the panels after the transition. The remaining emitter
 * methods hand this to the same CompletableUtils helper in every arm, so they behave alike for all
 * kinds.
 */
package com.talrivel.video.activities.previewsegment.created;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class CreateFilmTask implements CompletableEmitter {

    // Selects which action run() performs
    public final int kind;
    /**
     * The object run() calls into. Its expected type follows kind, and a mismatch shows up as
     * ClassCastException only when run() executes.
     */
    public final Object target;

    /**
     * Stores both values without checks. A null target is accepted here and fails with
     * NullPointerException inside run(), at the method call.
     */
    public CreateFilmTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onError(Throwable error) {
        // Every arm calls CompletableUtils.reportError(this, error), so kind has no effect on
        // error handling.
        switch (kind) {
            case 0:
                CompletableUtils.reportError(this,error);
                break;
            case 1:
                CompletableUtils.reportError(this,error);
                break;
            default:
                CompletableUtils.reportError(this,error);
                break;
        }
    }

    @Override
    public void dispose() {
        switch (kind) {
            case 0:
                CompletableUtils.runAndComplete(this);
                break;
            case 1:
                CompletableUtils.runAndComplete(this);
                break;
            default:
                CompletableUtils.runAndComplete(this);
                break;
        }
    }

    @Override
    public CompletableEmitter andThen(CompletableEmitter other) {
        // Forwards to CompletableUtils.onErrorResume; the CompletableUtils.andThen helper is
        // reached through orElse instead.
        switch (kind) {
            case 0:
                return CompletableUtils.onErrorResume(this,other);
            case 1:
                return CompletableUtils.onErrorResume(this,other);
            default:
                return CompletableUtils.onErrorResume(this,other);
        }
    }

    @Override
    public CompletableEmitter onErrorConsume(Consumer other) {
        switch (kind) {
            case 0:
                return CompletableUtils.onErrorHandle(this,other);
            case 1:
                return CompletableUtils.onErrorHandle(this,other);
            default:
                return CompletableUtils.onErrorHandle(this,other);
        }
    }

    @Override
    public CompletableEmitter orElse(CompletableEmitter other) {
        switch (kind) {
            case 0:
                return CompletableUtils.andThen(this,other);
            case 1:
                return CompletableUtils.andThen(this,other);
            default:
                return CompletableUtils.andThen(this,other);
        }
    }

    @Override
    public void finish() {
        switch (kind) {
            case 0:
                CompletableUtils.subscribeStart(this);
                break;
            case 1:
                CompletableUtils.subscribeStart(this);
                break;
            default:
                CompletableUtils.subscribeStart(this);
                break;
        }
    }

    @Override
    public void start() {
        switch (kind) {
            case 0:
                CompletableUtils.subscribeEmpty(this);
                break;
            case 1:
                CompletableUtils.subscribeEmpty(this);
                break;
            default:
                CompletableUtils.subscribeEmpty(this);
                break;
        }
    }

    @Override
    public void onComplete() {
        switch (kind) {
            case 0:
                CompletableUtils.subscribeNoop(this);
                break;
            case 1:
                CompletableUtils.subscribeNoop(this);
                break;
            default:
                CompletableUtils.subscribeNoop(this);
                break;
        }
    }

    @Override
    public void run() {
        // Kinds 0 and 1 need an EffectsItemListener target. The default branch takes every other
        // kind and needs a SharedElementExitListener.
        switch (kind) {
            case 0:
                ((CreateFilmActivity.EffectsItemListener) target).openDurationSettings();
                break;
            case 1:
                ((CreateFilmActivity.EffectsItemListener) target).openFormatSettings();
                break;
            default:
                ((CreateFilmActivity.SharedElementExitListener) target).showPanelsAfterTransition();
                break;
        }
    }
}
