/*
 * Realm entity recording one history entry: an item id, an item type, a last time in milliseconds
 * and a count. The count column exists from schema version 4 on, and the table has no primary key,
 * so several rows can share the same id. incCount and updateTime return the object itself so they
 * can be chained, for example info.incCount().updateTime().
 */
package com.talrivel.video.db.entyties;

import io.realm.RealmObject;
import io.realm.com_talrivel_video_db_entyties_HistoryInfoRealmProxyInterface;
import io.realm.internal.Keep;
import io.realm.internal.RealmObjectProxy;

@Keep
public class HistoryInfo extends RealmObject implements com_talrivel_video_db_entyties_HistoryInfoRealmProxyInterface {
    
    private int id;
    private int itemType;
    private long timeMs;
    private int count;
    
    @SuppressWarnings("unused")
    public HistoryInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    
    @SuppressWarnings("WeakerAccess")
    public HistoryInfo(int id, int itemType, long timeMs) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$itemType(itemType);
        realmSet$timeMs(timeMs);
    }
    @SuppressWarnings("unused")
    public HistoryInfo(int id, int itemType, long timeMs, int count) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$itemType(itemType);
        realmSet$timeMs(timeMs);
        realmSet$count(count);
    }
    
    @SuppressWarnings("unused")
    public int getCount() {
        return realmGet$count();
    }
    
    @SuppressWarnings("unused")
    public void setCount(int count) {
        realmSet$count(count);
    }
    
    public int getId() {
        return realmGet$id();
    }
    
    @SuppressWarnings("unused")
    public void setId(int id) {
        realmSet$id(id);
    }
    
    public int getItemType() {
        return realmGet$itemType();
    }
    
    @SuppressWarnings("unused")
    public void setItemType(int itemType) {
        realmSet$itemType(itemType);
    }
    
    public long getTimeMs() {
        return realmGet$timeMs();
    }
    
    @SuppressWarnings("unused")
    public void setTimeMs(long timeMs) {
        realmSet$timeMs(timeMs);
    }
    
    /**
     * Reads then writes the count, so a row at 3 becomes 4; on a managed object this must run
     * inside a write transaction, as Realm rejects changes to managed objects outside one.
     */
    public HistoryInfo incCount() {
        setCount(getCount() + 1);
        return this;
    }
    
    public HistoryInfo updateTime() {
        // Stamps the current wall-clock time in milliseconds since the epoch.
        setTimeMs(System.currentTimeMillis());
        return this;
    }

    /**
     * The realmGet$/realmSet$ methods are the accessors a managed proxy subclass overrides to
     * reach the database; the public getters and setters call them instead of the fields for that
     * reason.
     */
    @Override
    public int realmGet$count() {
        return this.count;
    }

    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public int realmGet$itemType() {
        return this.itemType;
    }

    @Override
    public long realmGet$timeMs() {
        return this.timeMs;
    }

    @Override
    public void realmSet$count(int count) {
        this.count = count;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$itemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public void realmSet$timeMs(long timeMs) {
        this.timeMs = timeMs;
    }
}
