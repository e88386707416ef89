/*
 * Immutable Suggestion query object: queryList hands the stored suggestion and the incoming
 * RealmQuery to SuggestionStore, using queryFlowCreated when mode is 0 and queryFlowName for any
 * other mode.
 */
package com.talrivel.video.db.processors;

import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.utils.RealmListQuery;

import io.realm.RealmQuery;
import io.realm.RealmResults;

public final class SuggestionFilter implements RealmListQuery {
    public final int mode;
    public final Suggestion suggestion;

    public SuggestionFilter(Suggestion suggestion, int mode) {
        this.mode = mode;
        this.suggestion = suggestion;
    }

    @Override
    public final RealmResults queryList(RealmQuery rq) {
        int mode = this.mode;
        Suggestion entity = this.suggestion;
        if (mode != 0) {
            return SuggestionStore.queryFlowName(entity, rq);
        }
        return SuggestionStore.queryFlowCreated(entity, rq);
    }
}
