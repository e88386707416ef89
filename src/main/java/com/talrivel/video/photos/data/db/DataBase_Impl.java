/*
 * Implements DataBase for Room. createOpenHelper wires up a RoomOpenHelper whose delegate creates,
 * drops and validates the three tables and forwards lifecycle events to registered callbacks. The
 * SQLite file is then opened through the configured helper factory. createInvalidationTracker
 * tells Room which tables to watch, so observers such as the album paging source are invalidated
 * on change. Each DAO getter lazily creates one shared instance and hands it this database for its
 * statements and transactions. clearAllTables empties every table, then checkpoints and compacts
 * the file.
 */
package com.talrivel.video.photos.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DataBase_Impl extends DataBase {
    // Volatile, so a DAO published inside the synchronized block is seen fully built by threads
    // that read the field without locking; the same holds for the next two fields.
    private volatile AlbumDao _albumDao;

    private volatile MediaItemDao _pageTokenDao;

    private volatile MediaItemDao2 _mediaItemDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 here matches version = 1 in @Database. The first string passed after this delegate
        // is the same identity value that createAllTables() writes into room_master_table.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            // RoomOpenHelper calls this when the database is created, and again after
            // dropAllTables during a destructive migration.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These column lists must agree with the TableInfo checks in onValidateSchema(), otherwise
                // validation reports an Expected/Found mismatch.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AlbumEntity` (`id` TEXT NOT NULL, `name` TEXT, `imageUrl` TEXT, `countItems` INTEGER NOT NULL, `lastTimeUpdated` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PageTokenEntity` (`albumId` TEXT NOT NULL, `nextKey` TEXT, PRIMARY KEY(`albumId`))");
                // The composite key (id, albumId) lets the same media id be stored once per album.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaItemEntity` (`id` TEXT NOT NULL, `albumId` TEXT NOT NULL, `name` TEXT, `mimeType` TEXT, `imageUrl` TEXT, `imagePath` TEXT, `lastTimeUpdated` INTEGER NOT NULL, `mediaFileLink` INTEGER, `indexInResponse` INTEGER NOT NULL, `creationTime` INTEGER, `width` INTEGER, `height` INTEGER, PRIMARY KEY(`id`, `albumId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on id 42 keeps a single master row, overwriting any value
                // stored earlier; RoomOpenHelper reads it back on each open.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '72fc6755ce4d5bcef873abc7faabee21')");
            }

            // Runs during a destructive migration. It drops every entity table so createAllTables
            // can rebuild them, then tells each callback that data was discarded.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `AlbumEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `PageTokenEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `MediaItemEntity`");
                // Elements of mCallbacks are cast to RoomDatabase.Callback; a null mCallbacks skips the loop.
                if (DataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = DataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) DataBase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            // Forwards creation to each registered RoomDatabase.Callback.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (DataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = DataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) DataBase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set before any callback runs, so a
                // callback that queries or writes gets an open database whose tables are already
                // tracked.
                DataBase_Impl.this.mDatabase = _db;
                DataBase_Impl.this.internalInitInvalidationTracker(_db);
                if (DataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = DataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) DataBase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS sync triggers before a migration; the empty shadow-table map in
                // createInvalidationTracker shows that no table here is an FTS table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Builds the expected description of each table and compares it with the one read from
            // the file, one table at a time. The first mismatch is returned with both descriptions
            // in its message; the result is valid only if all three tables match.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsAlbumEntity = new HashMap<String, TableInfo.Column>(5);
                // Arguments are column name, SQL type, NOT NULL flag, position in the primary key
                // (0 for none), default value, and 1 for a column defined by an entity.
                _columnsAlbumEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsAlbumEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsAlbumEntity.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
                _columnsAlbumEntity.put("countItems", new TableInfo.Column("countItems", "INTEGER", true, 0, null, 1));
                _columnsAlbumEntity.put("lastTimeUpdated", new TableInfo.Column("lastTimeUpdated", "INTEGER", true, 0, null, 1));
                // No foreign keys or indices are expected for this table, so both sets are empty.
                final HashSet<TableInfo.ForeignKey> _foreignKeysAlbumEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAlbumEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAlbumEntity = new TableInfo("AlbumEntity", _columnsAlbumEntity, _foreignKeysAlbumEntity, _indicesAlbumEntity);
                final TableInfo _existingAlbumEntity = TableInfo.read(_db, "AlbumEntity");
                if (!_infoAlbumEntity.equals(_existingAlbumEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "AlbumEntity(com.talrivel.video.photos.data.db.AlbumEntity).\n"
                            + " Expected:\n" + _infoAlbumEntity + "\n"
                            + " Found:\n" + _existingAlbumEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsPageTokenEntity = new HashMap<String, TableInfo.Column>(2);
                _columnsPageTokenEntity.put("albumId", new TableInfo.Column("albumId", "TEXT", true, 1, null, 1));
                _columnsPageTokenEntity.put("nextKey", new TableInfo.Column("nextKey", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPageTokenEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPageTokenEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPageTokenEntity = new TableInfo("PageTokenEntity", _columnsPageTokenEntity, _foreignKeysPageTokenEntity, _indicesPageTokenEntity);
                final TableInfo _existingPageTokenEntity = TableInfo.read(_db, "PageTokenEntity");
                if (!_infoPageTokenEntity.equals(_existingPageTokenEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "PageTokenEntity(com.talrivel.video.photos.data.db.PageTokenEntity).\n"
                            + " Expected:\n" + _infoPageTokenEntity + "\n"
                            + " Found:\n" + _existingPageTokenEntity);
                }
                // creationTime, width and height have no field in MediaItemEntity itself; they
                // come from the embedded MetaData.
                final HashMap<String, TableInfo.Column> _columnsMediaItemEntity = new HashMap<String, TableInfo.Column>(12);
                _columnsMediaItemEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                // Primary-key positions 1 and 2 give the key order (id, albumId), matching PRIMARY
                // KEY(`id`, `albumId`) in createAllTables.
                _columnsMediaItemEntity.put("albumId", new TableInfo.Column("albumId", "TEXT", true, 2, null, 1));
                _columnsMediaItemEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsMediaItemEntity.put("mimeType", new TableInfo.Column("mimeType", "TEXT", false, 0, null, 1));
                _columnsMediaItemEntity.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
                _columnsMediaItemEntity.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0, null, 1));
                _columnsMediaItemEntity.put("lastTimeUpdated", new TableInfo.Column("lastTimeUpdated", "INTEGER", true, 0, null, 1));
                _columnsMediaItemEntity.put("mediaFileLink", new TableInfo.Column("mediaFileLink", "INTEGER", false, 0, null, 1));
                _columnsMediaItemEntity.put("indexInResponse", new TableInfo.Column("indexInResponse", "INTEGER", true, 0, null, 1));
                _columnsMediaItemEntity.put("creationTime", new TableInfo.Column("creationTime", "INTEGER", false, 0, null, 1));
                _columnsMediaItemEntity.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
                _columnsMediaItemEntity.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMediaItemEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMediaItemEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMediaItemEntity = new TableInfo("MediaItemEntity", _columnsMediaItemEntity, _foreignKeysMediaItemEntity, _indicesMediaItemEntity);
                final TableInfo _existingMediaItemEntity = TableInfo.read(_db, "MediaItemEntity");
                if (!_infoMediaItemEntity.equals(_existingMediaItemEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "MediaItemEntity(com.talrivel.video.photos.data.db.MediaItemEntity).\n"
                            + " Expected:\n" + _infoMediaItemEntity + "\n"
                            + " Found:\n" + _existingMediaItemEntity);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "72fc6755ce4d5bcef873abc7faabee21", "438ce74e9b173f3150b47bad866c8c16");
        // The helper opens the file named in the Room configuration and routes create, open and
        // upgrade events to the RoomOpenHelper above; a null name gives an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // config.sqliteOpenHelperFactory decides which SQLite helper implementation actually opens
        // the file.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no FTS shadow tables and no views, so only the
        // three listed tables are observed.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AlbumEntity","PageTokenEntity","MediaItemEntity");
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread unless main-thread queries were allowed, since
        // deleting and vacuuming block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes commit together or, if one throws, roll back together.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `AlbumEntity`");
            _db.execSQL("DELETE FROM `PageTokenEntity`");
            _db.execSQL("DELETE FROM `MediaItemEntity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when an outer
            // transaction is still open, for example when clearAllTables is called within one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO class to the type converter classes it needs, so Room can check them
        // against the converters it was given; AlbumDao needs none.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AlbumDao.class, AlbumDaoImpl.getDependencies());
        _typeConvertersMap.put(MediaItemDao.class, MediaItemDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(MediaItemDao2.class, MediaItemDaoImpl2.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    // Double-checked locking: the unlocked read serves the common case, and the second check
    // inside synchronized(this) stops two threads from each building a DAO. The other two getters
    // use the same pattern.
    @Override
    public AlbumDao getAlbumDao() {
        if (_albumDao != null) {
            return _albumDao;
        } else {
            synchronized(this) {
                if(_albumDao == null) {
                    _albumDao = new AlbumDaoImpl(this);
                }
                return _albumDao;
            }
        }
    }

    @Override
    public MediaItemDao getPageTokenDao() {
        if (_pageTokenDao != null) {
            return _pageTokenDao;
        } else {
            synchronized(this) {
                if(_pageTokenDao == null) {
                    _pageTokenDao = new MediaItemDaoImpl(this);
                }
                return _pageTokenDao;
            }
        }
    }

    @Override
    public MediaItemDao2 getMediaItemDao() {
        if (_mediaItemDao != null) {
            return _mediaItemDao;
        } else {
            synchronized(this) {
                if(_mediaItemDao == null) {
                    _mediaItemDao = new MediaItemDaoImpl2(this);
                }
                return _mediaItemDao;
            }
        }
    }
}
