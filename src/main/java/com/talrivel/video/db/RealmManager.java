/*
 * Configures and opens the app's Realm database and upgrades its schema. openRealm initialises
 * Realm with the application context, installs a default configuration at schema version 7 with
 * the nested Migration, and returns the default instance. getRealm calls openRealm directly, while
 * ensureOpen goes through a lazily evaluated holder whose supplier is the same method. When a
 * stored database has an older schema version, Realm calls Migration.migrate, which runs the
 * numbered steps in ascending order so each one builds on the tables the earlier ones left.
 */
package com.talrivel.video.db;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talrivel.video.db.entyties.AddInfo;
import com.talrivel.video.db.entyties.HistoryInfo;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.MetaData;
import com.utils.AndroidUtils;
import com.utils.Log;
import com.utils.executor.LazyValue;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class RealmManager {

    /**
     * Must equal the last step number in Migration.migrate, since Realm calls the migration to
     * bring an older stored file up to this value.
     */
    private static final long schemaVersion = 7;

    private static final String TAG = Log.getClassTag(RealmManager.class);
    @NonNull
    private final static LazyValue<Realm> realmHolder = new LazyValue<>(RealmManager::openRealm);

    @NonNull
    public static Realm getRealm() {
        // Calls openRealm directly each time, so every call reruns init before asking for the
        // default instance.
        return openRealm();
    }

    static String getTag() {
        return TAG;
    }

    public static void ensureOpen() {
        // Evaluating the holder runs openRealm; opening the file is when Realm runs any pending
        // migration.
        realmHolder.get();
    }

    private static void init(@NonNull Context context) {
        Realm.init(context);
        RealmConfiguration config = new RealmConfiguration.Builder()
            .schemaVersion(schemaVersion)
            .migration(new Migration())
            .allowWritesOnUiThread(true)
            .build();
        Realm.setDefaultConfiguration(config);
    }

    private static Realm openRealm() {
        init(AndroidUtils.getContext());
        return Realm.getDefaultInstance();
    }
    
    /**
     * schema and version are set at the start of each migrate call and read by every step helper,
     * so the helpers only work within that call.
     */
    static class Migration implements RealmMigration {
        
        private RealmSchema schema;
        private AtomicLong version;
            
        private <T extends RealmObject> RealmObjectSchema tableOf(@NonNull Class<T> type) {
            // Finds a table by the entity's simple class name, so renaming an entity class changes
            // the lookup.
            return schema.get(type.getSimpleName());
        }
        
        private boolean advanceVersion(int migrateToVersion) {
            // True only when the current version is exactly one below the target, which it then
            // becomes. From oldVersion 4, steps 1 to 4 are skipped and 5, 6 and 7 run in turn;
            // from 7 none run.
            return version.compareAndSet(migrateToVersion - 1, migrateToVersion);
        }
        
        private void createAddInfo() {
            schema.create("AddInfo")
                .addField("fileId", int.class, FieldAttribute.PRIMARY_KEY)
                .addRealmListField("highlights", long.class);
            
            // Needs the AddInfo table created just above to exist.
            tableOf(MediaFile.class).addRealmObjectField("addInfo", tableOf(AddInfo.class));
        }
        
        private void addCustomFolderHash() {
            tableOf(AddInfo.class).addField("customFolderHash", long.class);
        }
        
        private void createHistoryInfo() {
            schema.create("HistoryInfo")
                .addField("id", int.class)
                .addField("itemType", int.class)
                .addField("timeMs", long.class);
        }
        
        private void addCountToHistory() {
            tableOf(HistoryInfo.class).addField("count", int.class);
        }
        
        private void addMetaDataLocation() {
            tableOf(MetaData.class)
                .addField("country", String.class)
                .addField("adminArea", String.class)
                .addField("city", String.class)
                .addField("placeName", String.class);
        }
        
        private void addLinkedToMediaFile() {
            tableOf(MediaFile.class).addField("linked", boolean.class);
        }
        
        private void addCreationDateAndMimeType() {
            tableOf(MediaFile.class)
                .addField("creationDate", Date.class)
                .addField("mimeType", String.class);
            tableOf(MetaData.class)
                .removeField("creationDate")
                .removeField("mimeType");
        }
        

        @Override
        public void migrate(@NonNull DynamicRealm realm, long oldVersion, long newVersion) {
            Log.warn(TAG, "Update DB: ", oldVersion, " -> ", newVersion);
            schema = realm.getSchema();
            version = new AtomicLong(oldVersion);
            
            if (advanceVersion(1))
                createAddInfo();
            if (advanceVersion(2))
                addCustomFolderHash();
            if (advanceVersion(3))
                createHistoryInfo();
            if (advanceVersion(4))
                addCountToHistory();
            if (advanceVersion(5))
                addMetaDataLocation();
            if (advanceVersion(6))
                addLinkedToMediaFile();
            if (advanceVersion(7)) {
                addCreationDateAndMimeType();
                
                // drop the old suggestion table
                realm.delete("Suggestion");
            }
        }
    }
}
