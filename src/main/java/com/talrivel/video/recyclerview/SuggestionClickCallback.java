/*
 * Captures one suggestion's adapter, view and position. When given a listener, it passes the
 * listener to the adapter's helper that hands the actual callback to TaskExecutor.
 */
package com.talrivel.video.recyclerview;

import android.view.View;

import com.talrivel.video.views.sectioned.Section;

import reactive.Consumer;

public final class SuggestionClickCallback implements Consumer {
    public final View v;
    public final int position;
    public final int callbackType;
    public final SuggestionsSection.SuggestionAdapter adapter;

    public SuggestionClickCallback(SuggestionsSection.SuggestionAdapter adapter, View v, int position, int callbackType) {
        this.callbackType = callbackType;
        this.adapter = adapter;
        this.v = v;
        this.position = position;
    }

    // callbackType 0 handles a long click, any other value a click
    @Override
    public final void accept(Object object) {
        // Default returns right after the click call; case 0 has no body, so it leaves the switch
        // and reaches the long-click call below. The argument must be the listener type matching
        // callbackType, or the cast throws.
        switch (this.callbackType) {
            default: {
                SuggestionsSection.SuggestionAdapter.invokeItemClick(this.position, this.v, this.adapter, (Section.OnSectionClickListener)object);
                return;
            }
            case 0: 
        }
        SuggestionsSection.SuggestionAdapter.invokeItemLongClick(this.position, this.v, this.adapter, (Section.SectionLongClickListener)object);
    }
}
