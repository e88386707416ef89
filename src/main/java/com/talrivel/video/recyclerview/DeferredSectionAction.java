/*
 * Packages one section listener call (adapter, listener, view, position) as a
 * reactive.CompletableEmitter, so it can be handed to a task runner and performed later in run().
 * In this document WorkSpaceItemAdapter builds it with mode 0 for taps and mode 1 for long presses
 * and passes it to TaskExecutor.postAndGetTask. Modes 2 and above route to
 * SuggestionsSection.SuggestionAdapter instead. Only run() depends on mode: every other emitter
 * method takes the same call in all branches and delegates to reactive.CompletableUtils with this
 * instance.
 */
package com.talrivel.video.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.views.sectioned.Section;

public final class DeferredSectionAction implements reactive.CompletableEmitter {
    /**
     * Selects the run() target: 0 and 1 go to WorkSpaceItemAdapter, while 2 and any other value go
     * to SuggestionAdapter.
     */
    public final int mode;
    public final RecyclerView.Adapter adapter;
    /**
     * The cast in run() depends on mode: 0 and default need Section.OnSectionClickListener, and 1
     * and 2 need Section.SectionLongClickListener. A wrong type is only detected when run()
     * executes, not at construction.
     */
    public final Object payload; //OnSectionClickListener or SectionLongClickListener
    public final View view;
    public final int position;

    public DeferredSectionAction(RecyclerView.Adapter adapter, Object payload, View view, int position, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.payload = payload;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void run() {
        // Mode 0 ends in OnSectionClickListener.onSectionClick through dispatchHeaderLongClick and
        // notifyHeaderClick. Mode 1 ends in onSectionItemLongClick through dispatchItemClick and
        // notifyItemClick. Both pass the outer WorkSpaceListAdapter as the section argument.
        switch (this.mode) {
            case 0:
                WorkSpaceListAdapter.WorkSpaceItemAdapter.dispatchHeaderLongClick(
                        this.position,
                        this.view,
                        (WorkSpaceListAdapter.WorkSpaceItemAdapter) this.adapter,
                        (Section.OnSectionClickListener) this.payload);
                return;
            case 1:
                WorkSpaceListAdapter.WorkSpaceItemAdapter.dispatchItemClick(
                        this.position,
                        this.view,
                        (WorkSpaceListAdapter.WorkSpaceItemAdapter) this.adapter,
                        (Section.SectionLongClickListener) this.payload);
                return;
            case 2:
                SuggestionsSection.SuggestionAdapter.invokeItemLongClick(
                        this.position,
                        this.view,
                        (SuggestionsSection.SuggestionAdapter) this.adapter,
                        (Section.SectionLongClickListener) this.payload);
                return;
            default:
                SuggestionsSection.SuggestionAdapter.invokeDeferredClick(
                        this.position,
                        this.view,
                        (SuggestionsSection.SuggestionAdapter) this.adapter,
                        (Section.OnSectionClickListener) this.payload);
        }
    }

    @Override
    public final reactive.CompletableEmitter andThen(reactive.CompletableEmitter completable) {
        // All four branches are identical, so behaviour for a single mode needs its own branch
        // body here and in each method below. This method reaches CompletableUtils.onErrorResume;
        // CompletableUtils.andThen is reached through orElse.
        switch (this.mode) {
            case 0:
                return reactive.CompletableUtils.onErrorResume(this, completable);
            case 1:
                return reactive.CompletableUtils.onErrorResume(this, completable);
            case 2:
                return reactive.CompletableUtils.onErrorResume(this, completable);
            default:
                return reactive.CompletableUtils.onErrorResume(this, completable);
        }
    }

    /**
     * finish goes to subscribeStart, start to subscribeEmpty, and onComplete to subscribeNoop.
     * These pairings are fixed for every mode.
     */
    @Override
    public final void finish() {
        switch (mode) {
            case 0:
                reactive.CompletableUtils.subscribeStart(this);
                return;
            case 1:
                reactive.CompletableUtils.subscribeStart(this);
                return;
            case 2:
                reactive.CompletableUtils.subscribeStart(this);
                return;
            default:
                reactive.CompletableUtils.subscribeStart(this);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        // Hands the throwable unchanged to CompletableUtils.reportError together with this action,
        // whatever the mode.
        switch (mode) {
            case 0:
                reactive.CompletableUtils.reportError(this, throwable);
                break;
            case 1:
                reactive.CompletableUtils.reportError(this, throwable);
                break;
            case 2:
                reactive.CompletableUtils.reportError(this, throwable);
                break;
            default:
                reactive.CompletableUtils.reportError(this, throwable);
                break;
        }
    }


    @Override
    public final void dispose() {
        // Delegates to CompletableUtils.runAndComplete with this action, the same call for every
        // mode.
        switch (mode) {
            case 0:
                reactive.CompletableUtils.runAndComplete(this);
                break;
            case 1:
                reactive.CompletableUtils.runAndComplete(this);
                break;
            case 2:
                reactive.CompletableUtils.runAndComplete(this);
                break;
            default:
                reactive.CompletableUtils.runAndComplete(this);
                break;
        }
    }

    @Override
    public final reactive.CompletableEmitter onErrorConsume(reactive.Consumer action) {
        // Wraps this action with CompletableUtils.onErrorHandle, which receives the given Consumer
        // as its second argument.
        switch (mode) {
            case 0:
                return reactive.CompletableUtils.onErrorHandle(this, action);
            case 1:
                return reactive.CompletableUtils.onErrorHandle(this, action);
            case 2:
                return reactive.CompletableUtils.onErrorHandle(this, action);
            default:
                return reactive.CompletableUtils.onErrorHandle(this, action);
        }
    }

    @Override
    public final reactive.CompletableEmitter orElse(reactive.CompletableEmitter completable) {
        // Delegates to CompletableUtils.andThen, so orElse and andThen on this type reach
        // different helpers.
        switch (mode) {
            case 0:
                return reactive.CompletableUtils.andThen(this, completable);
            case 1:
                return reactive.CompletableUtils.andThen(this, completable);
            case 2:
                return reactive.CompletableUtils.andThen(this, completable);
            default:
                return reactive.CompletableUtils.andThen(this, completable);
        }
    }

    @Override
    public final void start() {
        switch (mode) {
            case 0:
                reactive.CompletableUtils.subscribeEmpty(this);
                break;
            case 1:
                reactive.CompletableUtils.subscribeEmpty(this);
                break;
            case 2:
                reactive.CompletableUtils.subscribeEmpty(this);
                break;
            default:
                reactive.CompletableUtils.subscribeEmpty(this);
                break;
        }
    }

    @Override
    public final void onComplete() {
        switch (mode) {
            case 0:
                reactive.CompletableUtils.subscribeNoop(this);
                break;
            case 1:
                reactive.CompletableUtils.subscribeNoop(this);
                break;
            case 2:
                reactive.CompletableUtils.subscribeNoop(this);
                break;
            default:
                reactive.CompletableUtils.subscribeNoop(this);
                break;
        }
    }
}
