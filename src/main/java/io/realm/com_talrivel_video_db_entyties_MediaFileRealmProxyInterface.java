/*
 * Read and write access to a stored media file's own fields (identity, location, name, type, size,
 * creation date, link flag) and to its two linked objects, MetaData and AddInfo. Every field has
 * one getter and one setter of the same type, and the link objects are exchanged whole rather than
 * field by field.
 */
package io.realm;

import com.talrivel.video.db.entyties.AddInfo;
import com.talrivel.video.db.entyties.MetaData;
import java.util.Date;

/**
 * The field accessors of MediaFile, as Realm's annotation processor generates them.
 */
public interface com_talrivel_video_db_entyties_MediaFileRealmProxyInterface {
    AddInfo realmGet$addInfo();
    Date realmGet$creationDate();
    int realmGet$id();
    boolean realmGet$linked();
    MetaData realmGet$metaData();
    String realmGet$mimeType();
    String realmGet$name();
    String realmGet$path();
    long realmGet$size();
    void realmSet$addInfo(AddInfo addInfo);
    void realmSet$creationDate(Date creationDate);
    void realmSet$id(int id);
    void realmSet$linked(boolean linked);
    void realmSet$metaData(MetaData metaData);
    void realmSet$mimeType(String mimeType);
    void realmSet$name(String name);
    void realmSet$path(String path);
    void realmSet$size(long size);
}
