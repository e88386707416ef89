/*
 * Defers a SuggestionCreator call until a file list arrives, keeping the flow and the downstream
 * consumer. The constructor's argument order picks the target: consumer first gives kind 0, which
 * forwards to deliverFoundFiles, and flow first gives kind 1, which forwards to
 * createSuggestionFromFlow.
 */
package com.talrivel.video.controllers.suggestions;

import com.talrivel.video.data.models.templates.SuggestionFlow;

import reactive.Consumer;

import java.util.List;

public final class FlowCallback implements Consumer {
    public final int kind;
    public final Consumer callback;
    public final SuggestionFlow flow;

    public FlowCallback(Consumer consumer, SuggestionFlow suggestionFlow) {
        this.kind = 0;
        this.callback = consumer;
        this.flow = suggestionFlow;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                SuggestionCreator.deliverFoundFiles(this.flow, this.callback, (List) obj);
                return;
            default:
                SuggestionCreator.createSuggestionFromFlow(this.flow, this.callback, (List) obj);
                return;
        }
    }

    public FlowCallback(SuggestionFlow suggestionFlow, Consumer consumer) {
        this.kind = 1;
        this.flow = suggestionFlow;
        this.callback = consumer;
    }
}
