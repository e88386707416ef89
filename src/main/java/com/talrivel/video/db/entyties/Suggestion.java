/*
 * Realm-persisted suggestion holding a name, a flow id, a creation date, audio and thumbnail URIs
 * stored as strings, and an ordered list of media files. The public getters and setters convert
 * between Uri and String and always go through the realmGet$/realmSet$ accessors, which a managed
 * Realm proxy overrides to read and write the database instead of the plain fields. The
 * constructor fills in an empty contents list and the current date. sameAs compares two
 * suggestions by flow id, name and content identity rather than by every field.
 */
package com.talrivel.video.db.entyties;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.CollectionUtils;
import com.utils.StringUtils;
import com.utils.ToStringHelper;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.Keep;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_talrivel_video_db_entyties_SuggestionRealmProxyInterface;

import java.util.Date;
import java.util.List;

@Keep
public class Suggestion extends RealmObject implements com_talrivel_video_db_entyties_SuggestionRealmProxyInterface {

    /**
     * Stored as a string; getAudioUri turns a null or empty value into a null Uri.
     */
    private String audioUri;
    private String thumbnailUri;
    /**
     * setContents refills this list in place instead of replacing it.
     */
    private RealmList<MediaFile> contents;
    private String name;
    /**
     * Defaults to construction time, which is why getCreated is declared non-null.
     */
    private Date created;
    private String flowId;

    public Suggestion() {
        // Runs first, so that on a Realm proxy the default assignments below go through an
        // initialised proxy.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
        realmSet$contents(new RealmList<>());
        realmSet$created(new Date());
    }

    @Nullable
    public Uri getAudioUri() {
        return StringUtils.isNotEmpty(realmGet$audioUri()) ? Uri.parse(realmGet$audioUri()) : null;
    }

    public List<MediaFile> getContents() {
        return this.realmGet$contents();
    }

    @NonNull
    public Date getCreated() {
        return this.realmGet$created();
    }

    @Nullable
    public String getFlowId() {
        return this.realmGet$flowId();
    }

    public String getName() {
        return this.realmGet$name();
    }

    @NonNull
    public Uri getThumbnailUri() {
        // Parses without the empty check that getAudioUri uses, so a thumbnail URI is expected to
        // have been set first.
        return Uri.parse(this.realmGet$thumbnailUri());
    }

    /**
     * Accessor pairs like this one are overridden by a managed Realm proxy, which is why the
     * public methods call them instead of reading the fields.
     */
    @Override
    public RealmList realmGet$contents() {
        return this.contents;
    }

    @Override
    public Date realmGet$created() {
        return this.created;
    }

    @Override
    public String realmGet$flowId() {
        return this.flowId;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public String realmGet$audioUri() {
        return this.audioUri;
    }

    @Override
    public String realmGet$thumbnailUri() {
        return this.thumbnailUri;
    }

    @Override
    public void realmSet$audioUri(String audioUri) {
        this.audioUri = audioUri;
    }

    @Override
    public void realmSet$contents(RealmList contents) {
        this.contents = contents;
    }

    @Override
    public void realmSet$thumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    @Override
    public void realmSet$created(Date created) {
        this.created = created;
    }

    @Override
    public void realmSet$flowId(String flowId) {
        this.flowId = flowId;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    public boolean sameAs(@NonNull Suggestion suggestion) {
        // Short-circuits from cheap to costly checks: flow id, then name, then content count, then
        // a combined hash of the contents; created, audioUri and thumbnailUri are ignored. E.g.
        // two suggestions with the same flow and name and three files each are the same only if
        // their hashes also match.
        return StringUtils.equalsNullSafe(this.realmGet$flowId(), suggestion.realmGet$flowId()) && StringUtils.equalsNullSafe(this.realmGet$name(), suggestion.realmGet$name()) && CollectionUtils.sizeOrZero(this.realmGet$contents()) == CollectionUtils.sizeOrZero(suggestion.realmGet$contents()) && CollectionUtils.combinedHash(this.realmGet$contents()) == CollectionUtils.combinedHash(suggestion.realmGet$contents());
    }

    public void setAudioUri(@NonNull Uri uri) {
        this.realmSet$audioUri(uri.toString());
    }

    public void setContents(@NonNull List<MediaFile> list) {
        // Fills the existing RealmList in place rather than swapping it out; passing getContents()
        // itself would clear the source first and leave the list empty.
        this.realmGet$contents().clear();
        this.realmGet$contents().addAll(list);
    }

    public void setCreated(@NonNull Date created) {
        this.realmSet$created(created);
    }

    public void setFlowId(String flowId) {
        this.realmSet$flowId(flowId);
    }

    public void setName(String name) {
        this.realmSet$name(name);
    }

    public void setThumbnailUri(@NonNull Uri uri) {
        this.realmSet$thumbnailUri(uri.toString());
    }

    @Override
    @NonNull
    public String toString() {
        // Reports only the number of content files, not the files themselves.
        return ToStringHelper.ofClass(Suggestion.class).add("created", this.realmGet$created()).add("flowId", this.realmGet$flowId()).add("name", this.realmGet$name()).add("audioUri", this.realmGet$audioUri()).add("thumbnailUri", this.realmGet$thumbnailUri()).add("contentsCount", CollectionUtils.sizeOrZero(this.realmGet$contents())).toString();
    }
}
