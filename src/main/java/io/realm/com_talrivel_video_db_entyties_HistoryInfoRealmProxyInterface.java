package io.realm;

/**
 * The field accessors of HistoryInfo, as Realm's annotation processor generates them.
 */
public interface com_talrivel_video_db_entyties_HistoryInfoRealmProxyInterface {
    int realmGet$count();
    int realmGet$id();
    int realmGet$itemType();
    long realmGet$timeMs();
    void realmSet$count(int count);
    void realmSet$id(int id);
    void realmSet$itemType(int itemType);
    void realmSet$timeMs(long timeMs);
}
