/*
 * Defers one effect operation behind the CompletableEmitter interface: run() chooses by kind what
 * to do with the effect, and casts owner and effect to the types that action needs. Kinds 0 and 1
 * pass the effect as an IItemEffect to an EffectsItemListener; one applies it deferred and the
 * other applies it as an audio effect item. Any other kind passes it as a GroupEffect to a
 * CreateFilmActivity. The other emitter methods each hand this to one CompletableUtils helper,
 * identically for all kinds.
 */
package com.talrivel.video.activities.previewsegment.created;

import com.talrivel.video.data.models.effects.GroupEffect;
import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.IItemEffect;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class EffectTask implements CompletableEmitter {

    /**
     * Stored as IBaseEffect but narrowed in run(): to IItemEffect for kinds 0 and 1, and to
     * GroupEffect otherwise.
     */
    public final IBaseEffect effect;
    /**
     * Untyped because its class differs by kind: EffectsItemListener for kinds 0 and 1,
     * CreateFilmActivity for the rest.
     */
    public final Object owner;
    // Selects which action run() performs
    public final int kind;

    public EffectTask(Object owner, IBaseEffect effect, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.effect = effect;
    }

    @Override
    public void onError(Throwable error) {
        // Kind makes no difference here; each arm passes this and the error to
        // CompletableUtils.reportError.
        switch (kind) {
            case 0:
                CompletableUtils.reportError(this, error);
                break;
            case 1:
                CompletableUtils.reportError(this, error);
                break;
            default:
                CompletableUtils.reportError(this, error);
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
        switch (kind) {
            case 0:
                return CompletableUtils.onErrorResume(this, other);
            case 1:
                return CompletableUtils.onErrorResume(this, other);
            default:
                return CompletableUtils.onErrorResume(this, other);
        }
    }

    @Override
    public CompletableEmitter onErrorConsume(Consumer other) {
        switch (kind) {
            case 0:
                return CompletableUtils.onErrorHandle(this, other);
            case 1:
                return CompletableUtils.onErrorHandle(this, other);
            default:
                return CompletableUtils.onErrorHandle(this, other);
        }
    }

    @Override
    public CompletableEmitter orElse(CompletableEmitter other) {
        // orElse reaches CompletableUtils.andThen, while andThen above reaches onErrorResume.
        switch (kind) {
            case 0:
                return CompletableUtils.andThen(this, other);
            case 1:
                return CompletableUtils.andThen(this, other);
            default:
                return CompletableUtils.andThen(this, other);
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
        // Casts happen only now, so a kind paired with the wrong owner or effect type throws
        // ClassCastException here rather than at construction.
        switch (kind) {
            case 0:
                ((CreateFilmActivity.EffectsItemListener) owner).applyItemEffectDeferred((IItemEffect) effect);
                break;
            case 1:
                ((CreateFilmActivity.EffectsItemListener) owner).applyAudioEffectItem((IItemEffect) effect);
                break;
            default:
                ((CreateFilmActivity)owner).applyGroupEffectToList((GroupEffect) effect);
        }
    }
}
