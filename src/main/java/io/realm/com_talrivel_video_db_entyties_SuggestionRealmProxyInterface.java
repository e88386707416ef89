/*
 * Read and write access to a stored suggestion, each field with a matching getter and setter.
 * flowId and created together pick one suggestion out in the view link NotificationHelper builds
 * and parses.
 */
package io.realm;

import java.util.Date;

/**
 * The field accessors of Suggestion, as Realm's annotation processor generates them.
 */
public interface com_talrivel_video_db_entyties_SuggestionRealmProxyInterface {
    RealmList realmGet$contents();
    Date realmGet$created();
    String realmGet$flowId();
    String realmGet$name();
    String realmGet$audioUri();
    String realmGet$thumbnailUri();
    void realmSet$audioUri(String audioUri);
    void realmSet$contents(RealmList contents);
    void realmSet$thumbnailUri(String thumbnailUri);
    void realmSet$created(Date created);
    void realmSet$flowId(String flowId);
    void realmSet$name(String name);
}
