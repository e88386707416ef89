/*
 * Realm entity holding per-file extras: a list of highlight times and a custom folder hash, keyed
 * by an int id. MediaFile links to it through its addInfo field, and the mediaFiles backlink lists
 * the files that point here. Getters and setters route through the realmGet$/realmSet$ accessors
 * so that a managed proxy subclass can read and write the database instead of the plain fields.
 */
package com.talrivel.video.db.entyties;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.CollectionUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_talrivel_video_db_entyties_AddInfoRealmProxyInterface;
import io.realm.internal.Keep;
import io.realm.internal.RealmObjectProxy;

import java.util.UUID;

@Keep
public class AddInfo extends RealmObject implements com_talrivel_video_db_entyties_AddInfoRealmProxyInterface {

    @PrimaryKey
    private int fileId;
    @Required
    private RealmList<Long> highlights;
    /**
     * Filled by Realm from MediaFile objects whose addInfo field refers to this object; nothing
     * stores it directly.
     */
    @LinkingObjects("addInfo")
    private RealmResults<MediaFile> mediaFiles;
    private long customFolderHash;

    public AddInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$mediaFiles(null);
        realmSet$highlights(new RealmList<>());
        // Gives a random id; MediaFile.addHighlight uses the other constructor so the id equals
        // the file's id.
        realmSet$fileId(getNextId());
    }

    public AddInfo(int id) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$mediaFiles(null);
        realmSet$highlights(new RealmList<>());
        realmSet$fileId(id);
    }

    @SuppressWarnings("unused")
    @Nullable
    private RealmResults<MediaFile> getMediaFiles() {
        return realmGet$mediaFiles();
    }

    private int getNextId() {
        // Random int taken from a fresh UUID's hash; it is unrelated to any MediaFile id.
        return UUID.randomUUID().hashCode();
    }

    @NonNull
    public AddInfo getCopy() {
        // A managed object yields a detached copy that can be used outside Realm transactions; an
        // unmanaged one returns the same instance, so changes to the result then change this
        // object.
        return isManaged() ? getRealm().copyFromRealm(this) : this;
    }

    public long getCustomFolderHash() {
        return realmGet$customFolderHash();
    }

    public @NonNull
    RealmList<Long> getHighlights() {
        return realmGet$highlights();
    }

    public boolean hasHighlights() {
        return CollectionUtils.isNotEmpty(getHighlights());
    }

    public @NonNull
    AddInfo setCustomFolderHash(long hash) {
        realmSet$customFolderHash(hash);
        return this;
    }

    @Override
    public long realmGet$customFolderHash() {
        return customFolderHash;
    }

    @Override
    public int realmGet$fileId() {
        return fileId;
    }

    @Override
    public RealmList realmGet$highlights() {
        return highlights;
    }

    @Override
    public RealmResults realmGet$mediaFiles() {
        return mediaFiles;
    }

    @Override
    public void realmSet$customFolderHash(long hash) {
        customFolderHash = hash;
    }

    @Override
    public void realmSet$fileId(int id) {
        fileId = id;
    }

    @Override
    public void realmSet$highlights(RealmList realmList) {
        highlights = realmList;
    }

    public void realmSet$mediaFiles(RealmResults realmResults) {
        mediaFiles = realmResults;
    }
}
