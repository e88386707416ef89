/*
 * Query and persistence helpers for MediaFile rows in Realm. The public list and lookup methods
 * pass a query object (MediaFileQuery, MediaTask or CallbackDispatcher) to RealmHelper. The find*
 * methods that take a RealmQuery add conditions to it: file name and parent path, id, URI string,
 * MIME pattern, creation-date range, folder pattern, and location fields under metaData. The two
 * date-filtered listings exclude linked rows and come back newest first. MediaQueryBuilder
 * collects an optional MIME type, date range and path mask before fetch, and deletions run against
 * a caller's Realm or inside a transaction on a newly opened one.
 */
package com.talrivel.video.db.processors;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.controllers.location.GeoLocation;
import com.talrivel.video.core.RealmSegmentRemover;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.MetaData;
import com.talrivel.video.utils.RealmHelper;
import com.utils.CollectionUtils;
import com.utils.LocationType;
import com.utils.StringUtils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaFileRepository {
    private static final String ID_FIELD = "id";
    private static final String CREATION_DATE_FIELD = "creationDate";
    private static final String MIME_TYPE_FIELD = "mimeType";
    private static final String NAME_FIELD = "name";
    private static final String PATH_FIELD = "path";
    private static final String ADD_INFO_FIELD = "addInfo";
    private static final String CUSTOM_FOLDER_HASH_FIELD = "addInfo.customFolderHash";
    private static final String LINKED_FIELD = "linked";
    /**
     * Dotted names such as metaData.city reach into the linked MetaData object within a query.
     */
    private static final String META_DATA_FIELD = "metaData";

    /**
     * Mutable builder: the MIME type is fixed at construction, the other filters stay null until
     * set, and fetch can be called repeatedly with the current values.
     */
    public static class MediaQueryBuilder {
        @Nullable
        private Date start = null;
        @Nullable
        private Date end = null;
        @Nullable
        private final String mimeType;
        @Nullable
        private String pathPattern = null;

        public MediaQueryBuilder(@Nullable String mimeType) {
            this.mimeType = mimeType;
        }

        @NonNull
        public List<MediaFile> fetch() {
            // Any filter that was never set is forwarded to listMediaFiles as null.
            return listMediaFiles(this.mimeType, this.start, this.end, this.pathPattern);
        }

        @NonNull
        public MediaQueryBuilder setDateRange(@NonNull Date start, @NonNull Date end) {
            this.start = start;
            this.end = end;
            return this;
        }

        @NonNull
        public MediaQueryBuilder setPathFilter(@NonNull String mask) {
            this.pathPattern = mask;
            return this;
        }
    }

    private static RealmResults filterByFile(File file, RealmQuery rq) {
        // Matches a row only when both the file name and its parent directory are equal; e.g.
        // /sdcard/DCIM/a.mp4 needs name a.mp4 and path /sdcard/DCIM.
        return rq.equalTo(NAME_FIELD, file.getName())
                .equalTo(PATH_FIELD, file.getParent())
                .findAll();
    }

    public static RealmResults findByFile(File file, RealmQuery rq) {
        return filterByFile(file, rq);
    }

    private static RealmResults filterById(int mediaId, RealmQuery rq) {
        return rq.equalTo(ID_FIELD, mediaId)
                .findAll();
    }

    public static RealmResults findAllById(int mediaId, RealmQuery rq) {
        return filterById(mediaId, rq);
    }

    private static RealmResults filterByUri(Uri uri, RealmQuery rq) {
        // Compares the path column with the full URI string, so a content URI matches only rows
        // that stored that exact string.
        return rq.equalTo(PATH_FIELD, uri.toString())
                .findAll();
    }

    public static RealmResults findByUri(Uri uri, RealmQuery rq) {
        return filterByUri(uri, rq);
    }

    private static RealmResults filterByMediaIdQuery(int mediaId, RealmQuery rq) {
        // Builds the same query as filterById.
        return rq.equalTo(ID_FIELD, mediaId)
                .findAll();
    }

    public static RealmResults findByMediaId(int mediaId, RealmQuery rq) {
        return filterByMediaIdQuery(mediaId, rq);
    }

    private static RealmResults filterByDateAndLocationType(Date start, Date end, LocationType locationType, RealmQuery rq) {
        // The helpers mutate rq in place, because Realm query methods return the same query, which
        // is why their results are not reassigned.
        applyDateRange(rq, CREATION_DATE_FIELD, start, end);
        String fieldName = META_DATA_FIELD + "." + locationFieldName(locationType);
        // Skips rows with a null or empty value in the chosen location field and keeps one row per
        // distinct value, giving one entry per place, city, area or country.
        rq.isNotNull(fieldName)
                .isNotEmpty(fieldName)
                .distinct(fieldName);
        return rq.findAll();
    }

    public static RealmResults findByDateAndLocationType(Date start, Date end, LocationType locationType, RealmQuery rq) {
        return filterByDateAndLocationType(start, end, locationType, rq);
    }

    private static RealmResults filterByDateAndLocation(Date start, Date end, LocationType locationType, String location, RealmQuery rq) {
        applyDateRange(rq, CREATION_DATE_FIELD, start, end);
        applyLocationFilter(rq, locationType, location);
        // Linked rows are excluded before the newest-first sort.
        rq.equalTo(LINKED_FIELD, Boolean.FALSE);
        return rq.sort(CREATION_DATE_FIELD, Sort.DESCENDING)
                .findAll();
    }

    public static RealmResults findByDateAndLocation(Date start, Date end, LocationType locationType, String location, RealmQuery rq) {
        return filterByDateAndLocation(start, end, locationType, location, rq);
    }

    private static RealmResults filterByMimeDateAndFolder(String mimeType, Date start, Date end, String folderFilter, RealmQuery rq) {
        applyMimeFilter(rq, mimeType);
        applyDateRange(rq, CREATION_DATE_FIELD, start, end);
        applyPathFilter(rq, folderFilter);
        rq.equalTo(LINKED_FIELD, Boolean.FALSE);
        return rq.sort(CREATION_DATE_FIELD, Sort.DESCENDING)
                .findAll();
    }

    public static RealmResults findByMimeDateAndFolder(String mimeType, Date start, Date end, String folderFilter, RealmQuery rq) {
        return filterByMimeDateAndFolder(mimeType, start, end, folderFilter, rq);
    }

    private static <T> void applyDateRange(@NonNull RealmQuery<T> rq, @NonNull String fieldName, @Nullable Date start, @Nullable Date end) {
        // Adds no bound when both dates are null; otherwise each non-null date becomes an
        // inclusive bound, e.g. a start alone yields fieldName >= start.
        if (start != null || end != null) {
            if (start != null && end != null) {
                rq.greaterThanOrEqualTo(fieldName, start).lessThanOrEqualTo(fieldName, end);
            } else if (start != null) {
                rq.greaterThanOrEqualTo(fieldName, start);
            } else {
                rq.lessThanOrEqualTo(fieldName, end);
            }
        }
    }

    private static <T> void applyLocationFilter(@NonNull RealmQuery<T> rq, @NonNull LocationType locationType, @Nullable String locationValue) {
        String key = META_DATA_FIELD + "." + locationFieldName(locationType);
        // A non-empty value is used as a like pattern, so * and ? act as wildcards; an empty or
        // null value only requires the field to be non-empty.
        if (StringUtils.isNotEmpty(locationValue)) {
            rq.like(key, locationValue);
        } else {
            rq.isNotEmpty(key);
        }
    }

    private static <T> void applyMimeFilter(@NonNull RealmQuery<T> rq, @Nullable String mimeType) {
        if (StringUtils.isNotEmpty(mimeType)) {
            rq.like(MIME_TYPE_FIELD, mimeType);
        }
    }

    private static <T> void applyPathFilter(@NonNull RealmQuery<T> rq, @Nullable String pathFilter) {
        if (StringUtils.isNotEmpty(pathFilter)) {
            // Wraps the filter in wildcards so it matches anywhere in the path, e.g. "DCIM"
            // becomes "*DCIM*".
            rq.like(PATH_FIELD, "*" + pathFilter + "*");
        }
    }

    @NonNull
    private static String locationFieldName(@NonNull LocationType locationType) {
        // Maps a LocationType to its MetaData column name; any other value yields an empty string.
        switch (locationType) {
            case ADMIN_AREA:
                return "adminArea";
            case CITY:
                return "city";
            case COUNTRY:
                return "country";
            case PLACE:
                return "placeName";
            default:
                return "";
        }
    }

    @NonNull
    public static List<GeoLocation> listLocations(@Nullable Date start, @Nullable Date end, @NonNull LocationType locationType) {
        List<MediaFile> mediaFiles = RealmHelper.queryListCopy(MediaFile.class, new MediaFileQuery(3, start, end, locationType));
        List<GeoLocation> locations = new ArrayList<>(mediaFiles.size());
        for (MediaFile mediaFile : mediaFiles) {
            MetaData metaData = mediaFile.getMetaData();
            GeoLocation loc = new GeoLocation();
            // Falls through so that every broader location level is filled as well
            switch (locationType) {
                case PLACE:
                    loc.setLocationName(LocationType.PLACE, metaData.getPlaceName());
                case CITY:
                    loc.setLocationName(LocationType.CITY, metaData.getCity());
                case ADMIN_AREA:
                    loc.setLocationName(LocationType.ADMIN_AREA, metaData.getAdminArea());
                case COUNTRY:
                    loc.setLocationName(LocationType.COUNTRY, metaData.getCountry());
                break;
            }
            // A type outside the four cases still adds a GeoLocation, with no names set.
            locations.add(loc);
        }
        return locations;
    }

    @Nullable
    private static MediaFile findManagedById(@NonNull Realm realm, int mediaId) {
        // Queries through the caller's Realm, so the result stays managed and can be deleted from
        // that Realm.
        return (MediaFile) CollectionUtils.firstOrNull(RealmHelper.queryWithRealm(realm, MediaFile.class, new com.talrivel.video.activities.selected.MediaTask(mediaId, 4)));
    }

    @Nullable
    public static MediaFile findMediaById(int mediaId) {
        // The lookups by id, URI and file return the first match, or null when there is none.
        return (MediaFile) CollectionUtils.firstOrNull(RealmHelper.queryListCopy(MediaFile.class, new com.talrivel.video.activities.selected.MediaTask(mediaId, 3)));
    }

    @Nullable
    public static MediaFile findMediaByUri(@NonNull Uri uri) {
        return (MediaFile) CollectionUtils.firstOrNull(RealmHelper.queryListCopy(MediaFile.class, new MediaFileQuery(27, uri, null, null)));
    }

    @Nullable
    public static MediaFile findMediaByFile(@NonNull File file) {
        return (MediaFile) CollectionUtils.firstOrNull(RealmHelper.queryListCopy(MediaFile.class, new MediaFileQuery(28, file, null, null)));
    }

    @NonNull
    public static List<MediaFile> listMediaFiles(@Nullable String mimeType, @Nullable Date start, @Nullable Date end, @Nullable String folder) {
        return RealmHelper.queryListCopy(MediaFile.class, new com.talrivel.video.activities.filters.CallbackDispatcher(1, mimeType, start, end, folder));
    }

    @NonNull
    public static List<MediaFile> listMediaByDateLocation(@Nullable Date start, @Nullable Date end, @NonNull LocationType locationType, @Nullable String location) {
        return RealmHelper.queryListCopy(MediaFile.class, new com.talrivel.video.activities.filters.CallbackDispatcher(2, start, end, locationType, location));
    }

    public static boolean hasMediaFiles() {
        return RealmHelper.countAll(MediaFile.class) > 0L;
    }

    public static void saveMediaFile(@NonNull MediaFile mediaFile) {
        RealmHelper.insertModel(mediaFile);
    }

    public static void saveMediaFiles(@NonNull List<MediaFile> mediaFiles) {
        RealmHelper.insertCollection(mediaFiles);
    }

    public static void deleteByIds(@NonNull List<Integer> mediaIds) {
        // An empty id list returns without opening a Realm; otherwise try-with-resources closes
        // the Realm after the transaction.
        if (CollectionUtils.isNotEmpty(mediaIds)) {
            try (Realm realm = RealmHelper.openRealm()) {
                realm.executeTransaction(new RealmSegmentRemover(mediaIds));
            }
        }
    }

    public static MediaQueryBuilder imageQuery() {
        return new MediaQueryBuilder("image/*");
    }

    public static MediaQueryBuilder videoQuery() {
        return new MediaQueryBuilder("video/*");
    }

    public static MediaQueryBuilder allMediaQuery() {
        return new MediaQueryBuilder(null);
    }

    public static void deleteByRealmId(Realm realm, Integer realmId) {
        deleteById(realm, realmId);
    }

    private static void deleteById(Realm realm, Integer realmId) {
        // Does nothing when the id is not found; deleteFromRealm requires the caller to be inside
        // a write transaction on this Realm.
        MediaFile mediaFile = findManagedById(realm, realmId);
        if (mediaFile != null) {
            mediaFile.deleteFromRealm();
        }
    }

    public static void deleteMediaFiles(List list, Realm realm) {
        deleteAllFromRealm(list, realm);
    }

    private static void deleteAllFromRealm(List list, Realm realm) {
        // Applies MediaFileQuery kind 29, bound to the given Realm, to each element of the list.
        CollectionUtils.forEach(list, new MediaFileQuery(29, realm, null, null));
    }
}
