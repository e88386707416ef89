/*
 * Realm entity for one media file, keyed by an int derived from the file's name and size, and
 * storing its URI string, size, MIME type, creation date and a linked flag. It owns an optional
 * AddInfo for highlights and a MetaData that is filled lazily, from MetaDataManager's cache for
 * video, image and audio types. Highlights are added and removed inside Realm transactions that
 * copy the changed objects back into the database. Equality and hashing use only name and path, so
 * two objects with different ids or sizes can still be equal.
 */
package com.talrivel.video.db.entyties;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.controllers.media.metadata.MetaDataManager;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.utils.RealmHelper;
import com.utils.FileUtils;
import com.utils.ObjectUtils;
import com.utils.StringUtils;
import com.utils.ToStringHelper;
import com.utils.UriUtils;
import com.utils.executor.TaskExecutor;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_talrivel_video_db_entyties_MediaFileRealmProxyInterface;
import io.realm.internal.Keep;
import io.realm.internal.RealmObjectProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Keep
public class MediaFile extends RealmObject implements MediaEntity, com_talrivel_video_db_entyties_MediaFileRealmProxyInterface {

    /**
     * Set from getFileId when built from a File; copyToRealmOrUpdate uses it to find an existing
     * row.
     */
    @PrimaryKey
    private int id;
    private String name;
    /**
     * Holds a URI string, not a plain file path; getUri parses it.
     */
    private String path;
    private long size;
    private String mimeType;
    private Date creationDate;
    private AddInfo addInfo;
    private MetaData metaData;
    private boolean linked;

    public MediaFile() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public MediaFile(@NonNull File file) {
        // The path is a file: URI string and the creation date comes from the file's last-modified
        // time.
        this(getFileId(file.getName(), file.length()),
            file.getName(),
            Uri.fromFile(file).toString(),
            file.length(),
            FileUtils.getMimeType(file),
            new Date(file.lastModified()));
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        // Must follow the chained constructor, because readMetaData picks its source from the MIME
        // type set there.
        setMetaData(readMetaData());
    }

    public MediaFile(int id, @NonNull String name, @NonNull String path, long size, @NonNull String mimeType, @NonNull Date creationDate) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$name(name);
        realmSet$path(path);
        realmSet$size(size);
        realmSet$mimeType(mimeType);
        realmSet$creationDate(creationDate);
    }

    private static Boolean sameFileByNameAndPath(@NonNull MediaFile mf1, @NonNull MediaFile mf2) {
        return StringUtils.equalsNullSafe(mf1.realmGet$name(), mf2.realmGet$name()) &&
            StringUtils.equalsNullSafe(mf1.realmGet$path(), mf2.realmGet$path());
    }

    public static Boolean isSameFile(@NonNull MediaFile mediaFile1, @NonNull MediaFile mediaFile2) {
        return sameFileByNameAndPath(mediaFile1, mediaFile2);
    }

    public static int getFileId(@NonNull String name, long size) {
        // Hashes the name with the decimal size appended: name "clip.mp4" and size 2048 hash the
        // string "clip.mp42048". Different pairs that concatenate to the same text, such as ("x1",
        // 23) and ("x", 123), get the same id.
        return name.concat(String.valueOf(size)).hashCode();
    }

    /**
     * Entry point for callers already inside a write transaction with their own Realm.
     */
    public static void addHighlightInRealm(MediaFile mediaFile, long highlight, Realm realm) {
        mediaFile.addHighlight(highlight, realm);
    }

    private void addHighlight(long time, Realm realm) {
        AddInfo addInfo = getAddInfo();
        if (addInfo == null) {
            // The new AddInfo takes this file's id as its key, so it lines up with the owning
            // file.
            addInfo = new AddInfo(getId());
            setAddInfo(addInfo);
        }
        addInfo.getHighlights().add(time);
        // Writes this file and its object graph, including a newly created AddInfo, inserting or
        // updating by primary key; it needs an open write transaction on realm.
        realm.copyToRealmOrUpdate(this);
    }
    
    private @NonNull MetaData readMetaData() {
        // Other media types get an empty MetaData with zero sizes, duration and coordinates.
        switch (getMediaType()) {
            case VIDEO:
            case IMAGE:
            case AUDIO:
                return MetaDataManager.getCachedMetaData(this);
            default:
                return new MetaData();
        }
    }

    public void addHighlightAsync(long time, @Nullable Runnable onComplete) {
        RealmHelper.executeTransaction(realm -> {
            addHighlight(time, realm);
        });
        // onComplete is called after executeTransaction returns and is skipped when null.
        TaskExecutor.consumeIfNonNull(onComplete, Runnable::run);
    }

    public boolean checkExists() {
        return UriUtils.uriExists(getUri());
    }

    @Override
    public boolean equals(Object o) {
        // Compares name and path null-safely through sameFileByNameAndPath; id, size and the other
        // fields play no part, matching hashCode.
        return ObjectUtils.equalsWith(this, o, MediaFile::sameFileByNameAndPath);
    }

    @Nullable
    public AddInfo getAddInfo() {
        return realmGet$addInfo();
    }

    public Date getCreationDate() {
        return realmGet$creationDate();
    }

    @Override
    public long getDuration() {
        return getMetaData().getDurationMs();
    }

    public float getFrameRatio() {
        // Width over height, or 1.0 when height is 0 or less; 1920 by 1080 gives about 1.78.
        // Rotation is not applied.
        return getMetaData().getHeight() > 0 ? (float) getMetaData().getWidth() / getMetaData().getHeight() : 1.0f;
    }

    @NonNull
    public List<Long> getHighlights() {
        // The fallback is a new empty ArrayList, so adding to the result for a file without
        // AddInfo stores nothing.
        return TaskExecutor.mapOrDefault(getAddInfo(), AddInfo::getHighlights, new ArrayList<>());
    }

    public int getId() {
        return realmGet$id();
    }

    @NonNull
    public MediaInfo.MediaType getMediaType() {
        return MediaInfo.getMediaType(getMimeType());
    }

    public @NonNull
    MetaData getMetaData() {
        // Fills a missing MetaData on first access, so this getter does not return null.
        if (realmGet$metaData() == null) {
            setMetaData(readMetaData());
        }
        return realmGet$metaData();
    }

    @Override
    public String getMimeType() {
        return realmGet$mimeType();
    }

    @Override
    public String getName() {
        return realmGet$name();
    }

    public long getSize() {
        return realmGet$size();
    }

    @Override
    @NonNull
    public Uri getUri() {
        return Uri.parse(realmGet$path());
    }

    @Override
    public boolean hasHighlights() {
        return TaskExecutor.mapOrDefault(getAddInfo(), AddInfo::hasHighlights, Boolean.FALSE);
    }

    public boolean hasMetaData() {
        return ObjectUtils.isNotNull(realmGet$metaData());
    }

    @Override
    public int hashCode() {
        // Built only from name and path, the same fields equals compares, so equal files share a
        // hash.
        return ObjectUtils.hashInt(realmGet$name(), realmGet$path());
    }

    public boolean isLinked() {
        return realmGet$linked();
    }

    @Override
    public AddInfo realmGet$addInfo() {
        return this.addInfo;
    }

    @Override
    public Date realmGet$creationDate() {
        return this.creationDate;
    }

    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public boolean realmGet$linked() {
        return this.linked;
    }

    @Override
    public MetaData realmGet$metaData() {
        return this.metaData;
    }

    @Override
    public String realmGet$mimeType() {
        return this.mimeType;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public String realmGet$path() {
        return this.path;
    }

    @Override
    public long realmGet$size() {
        return this.size;
    }

    @Override
    public void realmSet$addInfo(AddInfo addInfo) {
        this.addInfo = addInfo;
    }

    @Override
    public void realmSet$creationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$linked(boolean linked) {
        this.linked = linked;
    }

    @Override
    public void realmSet$metaData(MetaData metaData) {
        this.metaData = metaData;
    }

    @Override
    public void realmSet$mimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }

    @Override
    public void realmSet$size(long size) {
        this.size = size;
    }

    /**
     * Removes at most one highlight: the first whose distance from time is within precision,
     * inclusive. With highlights [1000, 5000], time 5200 and precision 300, 5000 is removed; with
     * precision 100 nothing changes.
     */
    public void removeHighlightAsync(long time, long precision, @Nullable Runnable onComplete) {
        RealmHelper.executeTransaction(realm -> {
            final AddInfo addInfo = getAddInfo();
            // A file with no AddInfo has no highlights, so the transaction does nothing.
            if (addInfo == null) {
                return;
            }
            final List<Long> highlights = addInfo.getHighlights();
            for (int i = 0; i < highlights.size(); i++) {
                final Long highlight = highlights.get(i);
                if (highlight != null && Math.abs(highlight - time) <= precision) {
                    highlights.remove(i);
                    // Saves the shortened list and then returns at once, so the loop never
                    // continues over the shifted indices.
                    realm.copyToRealmOrUpdate(addInfo);
                    return;
                }
            }
        });
        TaskExecutor.consumeIfNonNull(onComplete, Runnable::run);
    }

    public void setAddInfo(@NonNull AddInfo addInfo) {
        realmSet$addInfo(addInfo);
    }

    public void setCreationDate(Date creationDate) {
        realmSet$creationDate(creationDate);
    }

    public void setLinked(boolean linked) {
        realmSet$linked(linked);
    }

    public void setMetaData(@NonNull MetaData metaData) {
        realmSet$metaData(metaData);
    }

    public void setMimeType(String mimeType) {
        realmSet$mimeType(mimeType);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setPath(String path) {
        realmSet$path(path);
    }

    @NonNull
    @Override
    public String toString() {
        return ToStringHelper.ofClass(MediaFile.class).add("name", realmGet$name())
            .add("path", realmGet$path())
            .add("metaData", realmGet$metaData())
            .toString();
    }

}
