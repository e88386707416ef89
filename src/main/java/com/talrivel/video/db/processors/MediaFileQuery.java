package com.talrivel.video.db.processors;

import com.utils.CollectionUtils;
import com.utils.LocationType;
import com.talrivel.video.utils.RealmListQuery;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import android.net.Uri;

import java.io.File;
import java.util.Date;

/**
 * One object serves MediaFileRepository's list queries and its deleter, chosen by kind. 3 queries by
 * date range and location type, 27 by Uri and 28 by file; accept2 deletes each id it is given from
 * the Realm in first. The slots must be filled the way the kind reads them.
 */
public final class MediaFileQuery implements RealmListQuery, CollectionUtils.Consumer {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public MediaFileQuery(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final RealmResults queryList(RealmQuery realmQuery) {
        switch (this.kind) {
            case 3:
                return MediaFileRepository.findByDateAndLocationType((Date) this.first, (Date) this.second, (LocationType) this.third, realmQuery);
            case 27:
                return MediaFileRepository.findByUri((Uri) this.first, realmQuery);
            default:
                return MediaFileRepository.findByFile((File) this.first, realmQuery);
        }
    }

    @Override
    public final void accept2(Object item) {
        MediaFileRepository.deleteByRealmId((Realm) this.first, (Integer) item);
    }
}
