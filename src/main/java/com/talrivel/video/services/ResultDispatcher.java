/*
 * Consumer that routes the accepted object to one of four handlers chosen by a kind code, pairing
 * it with the stored payload.
 */
package com.talrivel.video.services;

import android.app.AlarmManager;

import com.talrivel.video.data.models.templates.SuggestionFlow;
import com.talrivel.video.data.models.templates.SuggestionFlows;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.MetaData;
import com.talrivel.video.db.entyties.Suggestion;
import com.utils.CalendarDate;

import reactive.Consumer;

public final class ResultDispatcher implements Consumer {
    public final int kind;
    public final Object payload;

    public ResultDispatcher(Object obj, int i) {
        this.kind = i;
        this.payload = obj;
    }

    @Override
    public final void accept(Object obj) {
        // Kind 0 attaches metadata to a media file, 1 checks a suggestion for its flow, 2 sets an
        // alarm for a date, and any other kind runs the all-flows check with a callback; the
        // payload and argument must have the matching types or the casts throw.
        switch (kind) {
            case 0:
                ((MediaFile) payload).setMetaData((MetaData) obj);
                return;
            case 1:
                SuggestionsAlarmService.checkSuggestionEntry((SuggestionFlow) payload, (Suggestion) obj);
                return;
            case 2:
                SuggestionsAlarmService.setSuggestionAlarm((CalendarDate) payload, (AlarmManager) obj);
                return;
            default:
                SuggestionsAlarmService.checkAllFlowsSync((Runnable) payload, (SuggestionFlows) obj);
                return;
        }
    }
}
