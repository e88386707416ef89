/*
 * Holds a flow, a date range, an extra payload and a consumer until a file list arrives, then
 * forwards them all to a SuggestionCreator step chosen by kind. Kind 0 picks video and photo files
 * and kind 1 only video files. Kind 2, set only by the second constructor, calls handleFilesOrLoad
 * with a CalendarDate payload.
 */
package com.talrivel.video.controllers.suggestions;

import com.talrivel.video.data.models.templates.SuggestionFlow;
import com.utils.CalendarDate;
import com.utils.DateRange;

import reactive.Consumer;

import java.util.List;

public final class FlowResultCallback implements Consumer {
    public final int kind;
    public final Consumer callback;
    public final SuggestionFlow flow;
    public final DateRange range;
    public final Object payload;

    /**
     * Payload holds a List here, and accept reads it as a List only for kinds 0 and 1, while any
     * other kind casts it to CalendarDate.
     */
    public FlowResultCallback(SuggestionFlow suggestionFlow, DateRange dateRange, List list, Consumer consumer, int i) {
        this.kind = i;
        this.flow = suggestionFlow;
        this.range = dateRange;
        this.payload = list;
        this.callback = consumer;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                SuggestionCreator.pickVideoAndPhotoFiles(this.flow, this.range, (List) this.payload, this.callback, (List) obj);
                return;
            case 1:
                SuggestionCreator.pickVideoFiles(this.flow, this.range, (List) this.payload, this.callback, (List) obj);
                return;
            default:
                SuggestionCreator.handleFilesOrLoad(this.callback, this.flow, this.range, (CalendarDate) this.payload, (List) obj);
                return;
        }
    }

    public FlowResultCallback(SuggestionFlow suggestionFlow, DateRange dateRange, CalendarDate calendarDate, Consumer consumer) {
        this.kind = 2;
        this.callback = consumer;
        this.flow = suggestionFlow;
        this.range = dateRange;
        this.payload = calendarDate;
    }
}
