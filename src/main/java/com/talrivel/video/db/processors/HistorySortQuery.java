/*
 * Adapts a history sort request to RealmListQuery. The constructor captures the item type, the
 * matching field and direction arrays and a limit. queryList hands these, with the caller's
 * RealmQuery, to HistoryInfoRepository.findSortedByItemType.
 */
package com.talrivel.video.db.processors;

import com.talrivel.video.utils.RealmListQuery;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * The history rows of one item type, sorted by the given fields and cut to limit.
 */
public final class HistorySortQuery implements RealmListQuery {
    public final int itemType;
    public final String[] fields;
    /**
     * Read by index together with fields, so the two arrays are passed on as a pair.
     */
    public final Sort[] directions;
    /**
     * Boxed, so it may be null; findSortedByItemType decides what a null limit does.
     */
    public final Long limit;

    public HistorySortQuery(int itemType, String[] fields, Sort[] directions, Long limit) {
        this.itemType = itemType;
        this.fields = fields;
        this.directions = directions;
        this.limit = limit;
    }

    @Override
    public final RealmResults queryList(RealmQuery realmQuery) {
        return HistoryInfoRepository.findSortedByItemType(this.itemType, this.fields, this.directions, this.limit, realmQuery);
    }
}
