/*
 * Reads and writes HistoryInfo rows, each keyed by an id plus an item type. Type 0 tracks audio
 * effects, with the id taken from the effect's hashCode, and type 1 tracks social apps, with the
 * id taken from SocialAppType.getId. The public entry points hand a query object to RealmHelper;
 * QueryFilter calls back into the static RealmQuery helpers here to add the id and itemType
 * conditions. Effect rows are seeded from a resource id array and are inserted with the current
 * time when missing or zero-timed. Social rows are created on first access with a count of 1.
 */
package com.talrivel.video.db.processors;

import reactive.Consumer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.social.SocialAppType;
import com.talrivel.video.db.entyties.HistoryInfo;
import com.talrivel.video.utils.RealmHelper;
import com.utils.CollectionUtils;
import com.utils.ResourceUtils;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class HistoryInfoRepository {
    /**
     * Realm field names used by every query in this class.
     */
    private static final String ID_KEY = "id";
    private static final String ITEM_TYPE_KEY = "itemType";
    public static final int TYPE_EFFECT = 0;
    public static final int TYPE_SOCIAL = 1;

    /**
     * The public wrappers below delegate unchanged to private helpers; QueryFilter reaches the
     * id/type queries through them.
     */
    public static RealmResults findAllByIdAndType(int id, int itemType, RealmQuery rq) {
        return queryByIdAndType(id, itemType, rq);
    }

    public static RealmResults findAllByIdAndTypeAlt(int id, int itemType, RealmQuery rq) {
        return queryByIdAndTypeAlt(id, itemType, rq);
    }

    public static HistoryInfo findByIdAndType(int id, int itemType, RealmQuery rq) {
        return findFirstByIdAndType(id, itemType, rq);
    }

    public static HistoryInfo createInfo(Integer id) {
        return newInfoForId(id);
    }

    public static void touch(HistoryInfo info) {
        incrementAndUpdateTime(info);
    }

    public static RealmResults findSortedByItemType(int itemType, String[] fields, Sort[] directions, Long limit, RealmQuery rq) {
        return buildSortedResults(itemType, fields, directions, limit, rq);
    }

    public static long countByItemType(int itemType, RealmQuery rq) {
        return countByItemTypeQuery(itemType, rq);
    }

    private static HistoryInfo newInfoForId(Integer id) {
        // Uses the three-argument constructor with itemType 0 (TYPE_EFFECT) and 1 in the position
        // where saveEffectInfoIfNew passes the current time.
        return new HistoryInfo(id, 0, 1L);
    }

    private static HistoryInfo findFirstByIdAndType(int id, int itemType, RealmQuery rq) {
        // Both conditions must match; Realm's findFirst returns null when no row has this id and
        // type.
        return (HistoryInfo)rq.equalTo(ID_KEY, id).equalTo(ITEM_TYPE_KEY, itemType).findFirst();
    }

    private static long countByItemTypeQuery(int itemType, RealmQuery rq) {
        return rq.equalTo(ITEM_TYPE_KEY, itemType).count();
    }

    private static void incrementAndUpdateTime(HistoryInfo info) {
        // incCount returns the info, so updateTime runs on the same object; if the object is
        // managed, Realm requires a write transaction for both changes.
        info.incCount().updateTime();
    }

    private static RealmResults queryByIdAndTypeAlt(int id, int itemType, RealmQuery rq) {
        // Uses the same conditions as queryByIdAndType; QueryFilter picks this one for any
        // non-zero mode.
        return rq.equalTo(ID_KEY, id).equalTo(ITEM_TYPE_KEY, itemType).findAll();
    }

    private static RealmResults buildSortedResults(int itemType, String[] fields, Sort[] orders, Long limit, RealmQuery rq) {
        RealmQuery q = rq.equalTo(ITEM_TYPE_KEY, itemType);
        // Sorting is applied only when both arrays are non-empty and equally long; e.g. one field
        // with two directions is left unsorted.
        if (!CollectionUtils.isEmptyArray(fields) && !CollectionUtils.isEmptyArray(orders) && fields.length == orders.length) {
            q = q.sort(fields, orders);
        }
        // A null limit returns all matches, while a limit of 5 caps the result at five rows.
        if (limit != null) {
            q = q.limit((long)limit);
        }
        return q.findAll();
    }

    private static RealmResults queryByIdAndType(int id, int itemType, RealmQuery rq) {
        return rq.equalTo(ID_KEY, id).equalTo(ITEM_TYPE_KEY, itemType).findAll();
    }

    public static long getEffectTimeMs(@NonNull AudioEffect audioEffect) {
        // The effect's hashCode is the row id, so effects with equal hashCodes share one row; the
        // method returns 0 when no row exists.
        HistoryInfo info = findEffectInfo(audioEffect.hashCode(), TYPE_EFFECT);
        return info != null ? info.getTimeMs() : 0L;
    }

    @Nullable
    public static HistoryInfo findInfo(int id, int itemType) {
        // Mode 0 makes QueryFilter use findAllByIdAndType; the first match is returned, and null
        // means there was no match.
        List<HistoryInfo> list = RealmHelper.queryListAutoClose(HistoryInfo.class, new QueryFilter(id, itemType, 0));
        return list.isEmpty() ? null : list.get(0);
    }

    @Nullable
    public static HistoryInfo findEffectInfo(int id, int itemType) {
        // Mode 1 makes QueryFilter use findAllByIdAndTypeAlt.
        List<HistoryInfo> list = RealmHelper.queryListCopy(HistoryInfo.class, new QueryFilter(id, itemType, 1));
        return list.isEmpty() ? null : list.get(0);
    }

    @NonNull
    public static List<HistoryInfo> listSortedInfos(int itemType, @Nullable String[] fields, @Nullable Sort[] directions, @Nullable Long limit) {
        return RealmHelper.queryListCopy(HistoryInfo.class, new HistorySortQuery(itemType, fields, directions, limit));
    }

    public static long countInfo(int itemType) {
        return RealmHelper.countWhere(HistoryInfo.class, new com.talrivel.video.activities.selected.MediaTask(itemType, 2));
    }

    public static void loadInfoAsync(int id, int itemType, @NonNull Consumer<HistoryInfo> onResult, @Nullable Runnable onNotFound) {
        // onResult receives the found row; onNotFound may be null, and recordSocialAppAccess uses
        // it to insert the first row.
        RealmHelper.executeOrElse(HistoryInfo.class, new QueryFilter(id, itemType, 2), onResult::accept, onNotFound);
    }

    // Inserts an effect entry for every id of the resource array.
    public static void removeUnlistedInfos() {
        // Reads the int array, boxes it into a list and maps each id through DispatchAdapter kind
        // 0 (createInfo), then inserts all rows in one bulk call.
        List<HistoryInfo> infos = CollectionUtils.mapList(CollectionUtils.intsToList(ResourceUtils.getResources().getIntArray(com.talrivel.video.core.R.array.history_ids)), new DispatchAdapter(0));
        RealmHelper.insertCollection(infos);
    }

    public static void saveEffectInfoIfNew(@NonNull AudioEffect audioEffect) {
        final int itemType = TYPE_EFFECT;
        // The id is the effect's hashCode, matching the lookup in getEffectTimeMs.
        int id = audioEffect.hashCode();
        HistoryInfo info = findEffectInfo(id, itemType);
        // A row whose time is non-zero is left untouched; a new row is inserted only when there is
        // no row or its time is 0.
        if (info == null || info.getTimeMs() == 0) {
            RealmHelper.insertModel(new HistoryInfo(id, itemType, System.currentTimeMillis()));
        }
    }

    public static void recordSocialAppAccess(@NonNull SocialAppType type) {
        final int itemType = TYPE_SOCIAL;
        int id = type.getId();
        // An existing row is passed to CleanupDispatcher kind 13; a missing row takes the
        // not-found path and is created by insertNewInfo.
        loadInfoAsync(id, itemType, new com.talrivel.video.activities.previewvideo.CleanupDispatcher(13), () -> insertNewInfo(id));
    }

    private static void insertNewInfo(int id) {
        int HISTORY_COUNT_INITIAL = 1;
        // Uses the four-argument constructor with the current time and an initial count of 1, so
        // the first access counts once.
        RealmHelper.insertModel(new HistoryInfo(id, TYPE_SOCIAL, System.currentTimeMillis(), HISTORY_COUNT_INITIAL));
    }
}
