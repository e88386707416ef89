/*
 * Immutable HistoryInfo query object holding an id, an item type and a mode, which
 * HistoryInfoRepository hands to RealmHelper. queryFirst always uses the first-match lookup.
 * queryList picks between two id/type list queries by mode: 0 selects findAllByIdAndType, and any
 * other value selects findAllByIdAndTypeAlt. HistoryInfoRepository creates it with modes 0, 1 and
 * 2.
 */
package com.talrivel.video.db.processors;

import com.talrivel.video.utils.RealmListQuery;
import com.talrivel.video.utils.RealmSingleQuery;

import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public final class QueryFilter implements RealmListQuery, RealmSingleQuery {
    public final int id;
    public final int itemType;
    public final int mode;

    public QueryFilter(int id, int itemType, int mode) {
        this.mode = mode;
        this.id = id;
        this.itemType = itemType;
    }

    @Override
    public final RealmModel queryFirst(RealmQuery realmQuery) {
        return HistoryInfoRepository.findByIdAndType(this.id, this.itemType, realmQuery);
    }

    @Override
    public final RealmResults queryList(RealmQuery realmQuery) {
        int mode = this.mode;
        int itemType = this.itemType;
        int id = this.id;
        // Modes 1 and 2 both take this branch.
        if (mode != 0) {
            return HistoryInfoRepository.findAllByIdAndTypeAlt(id, itemType, realmQuery);
        }
        return HistoryInfoRepository.findAllByIdAndType(id, itemType, realmQuery);
    }
}
