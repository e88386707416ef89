/*
 * Bundles the arguments for one of three deferred calls into a single Consumer, so a stream result
 * can be handed on later. The constructor used fixes kind, and accept casts the loosely typed
 * fields back to the types stored for that kind. It then passes them, with the received value, to
 * a static method in SuggestionCreator or SelectedMediaViewModel.
 */
package com.talrivel.video.controllers.suggestions;

import com.talrivel.video.activities.selected.ListCallbacks;
import com.talrivel.video.data.models.templates.SuggestionFlow;
import com.talrivel.video.fragments.selected.SelectedMediaViewModel;
import com.utils.CalendarDate;
import com.utils.DateRange;

import app.media.MediaItem;
import reactive.Consumer;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActionCallback implements Consumer {
    public final int kind;
    public final Object target;
    public final List items;
    public final Object context;
    public final Serializable state;
    public final Object callback;

    /**
     * Kind comes from the caller, and accept reads these field types only for 0 and 1; any other
     * value reaches the default branch, whose casts expect the second constructor's types.
     */
    public ActionCallback(SuggestionFlow suggestionFlow, DateRange dateRange, CalendarDate calendarDate, List list, Consumer consumer, int i) {
        this.kind = i;
        this.target = suggestionFlow;
        this.context = dateRange;
        this.state = calendarDate;
        this.items = list;
        this.callback = consumer;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                SuggestionCreator.groupFilesByRange((SuggestionFlow) this.target, (DateRange) this.context, (CalendarDate) this.state, this.items, (Consumer) this.callback, (List) obj);
                return;
            case 1:
                SuggestionCreator.groupFilesByRangeWithDate((SuggestionFlow) this.target, (DateRange) this.context, (CalendarDate) this.state, this.items, (Consumer) this.callback, (List) obj);
                return;
            default:
                // Here callback holds a MediaItem and context a ListCallbacks, as the second
                // constructor sets them, and the received value must be a ListCallbacks.
                SelectedMediaViewModel.scheduleItemSelection((SelectedMediaViewModel) this.target, this.items, (ListCallbacks) this.context, (AtomicInteger) this.state, (MediaItem) this.callback, (ListCallbacks) obj);
                return;
        }
    }

    public ActionCallback(ListCallbacks listCallbacks, SelectedMediaViewModel model, MediaItem mediaItem, List list, AtomicInteger atomicInteger) {
        this.kind = 2;
        this.target = model;
        this.items = list;
        this.context = listCallbacks;
        this.state = atomicInteger;
        this.callback = mediaItem;
    }
}
