package io.realm;

/**
 * The field accessors of AddInfo, as Realm's annotation processor generates them.
 */
public interface com_talrivel_video_db_entyties_AddInfoRealmProxyInterface {
    long realmGet$customFolderHash();
    int realmGet$fileId();
    RealmList realmGet$highlights();
    RealmResults realmGet$mediaFiles();
    void realmSet$customFolderHash(long hash);
    void realmSet$fileId(int id);
    void realmSet$highlights(RealmList realmList);
}
