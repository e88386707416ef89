/*
 * Static entry points for Realm reads and writes. Each opens the default Realm through openRealm
 * and closes it with try-with-resources before returning. ModelTransaction and
 * CollectionTransaction call back into the copy* helpers with the Realm of the running
 * transaction, and every copy* path ends in realm.insertOrUpdate. Reads either return unmanaged
 * copies that outlive the Realm (queryListCopy) or live results bound to a Realm the caller keeps
 * open (queryWithRealm).
 */
package com.talrivel.video.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.activities.filters.CallbackDispatcher;
import com.talrivel.video.db.RealmManager;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RealmHelper {

    /**
     * The flag is created here, handed to the CallbackDispatcher that runs inside a synchronous
     * transaction, and read only after the Realm is closed. noResult then runs outside any
     * transaction, and only when the flag is still false and noResult is non-null.
     */
    public static <T extends RealmModel> void executeOrElse(@NonNull Class<T> clazz, @NonNull RealmSingleQuery<T> queryFun, @NonNull RealmModelCallback<T> hasResult, @Nullable Runnable noResult) {
        final AtomicBoolean hasAny = new AtomicBoolean(false);
        try (Realm realm = openRealm()) {
            realm.executeTransaction(new CallbackDispatcher(4, clazz, queryFun, hasResult, hasAny));
        }
        if (!hasAny.get() && noResult != null) {
            noResult.run();
        }
    }

    public static void deleteWhere(Class clazz, RealmListQuery query, Realm outRealm) {
        deleteResults(clazz, query, outRealm);
    }

    /**
     * The four copy* wrappers need a Realm already inside a write transaction, because
     * insertOrUpdate throws otherwise; ModelTransaction and CollectionTransaction supply one.
     */
    public static void copyCollectionToRealm(Collection collection, Realm outRealm) {
        writeCollection(collection, outRealm);
    }

    public static void applyFirstMatch(Class clazz, RealmSingleQuery query, RealmModelCallback callback, AtomicBoolean matchFound, Realm outRealm) {
        applyFirstMatchOnRealm(clazz, query, callback, matchFound, outRealm);
    }

    public static void copyModelToRealm(RealmModel model, Realm outRealm) {
        writeModelOnRealm(model, outRealm);
    }

    public static void copyModelInTransaction(RealmModel model, Realm realm) {
        writeModel(model, realm);
    }

    public static void copyCollectionInTransaction(Collection collection, Realm realm) {
        writeCollectionOnRealm(collection, realm);
    }

    @NonNull
    private static <T extends RealmModel> List<T> copyResultsFromRealm(@NonNull Realm realm, @NonNull RealmResults<T> items) {
        // copyFromRealm detaches each object, so the returned list stays readable after
        // queryListCopy closes the Realm; an empty result gives an empty list.
        List<T> result = new ArrayList<>(items.size());
        for (T item : items) {
            result.add(realm.copyFromRealm(item));
        }
        return result;
    }

    public static void executeTransaction(@NonNull Realm.Transaction transaction) {
        try (Realm realm = openRealm()) {
            realm.executeTransaction(transaction);
        }
    }

    public static void executeTransactionAsync(@NonNull Realm.Transaction transaction) {
        // Schedules the transaction and returns without waiting for it to run.
        try (Realm realm = openRealm()) {
            realm.executeTransactionAsync(transaction);
        }
    }

    public static <T extends RealmModel> long countAll(@NonNull Class<T> clazz) {
        try (Realm realm = openRealm()) {
            // The count is computed before the Realm closes, so only a long leaves the block.
            return realm.where(clazz)
                    .count();
        }
    }

    public static <T extends RealmModel> long countWhere(@NonNull Class<T> clazz,
                                                         @NonNull RealmCountFunction<T> queryFun) {
        try (Realm realm = openRealm()) {
            RealmQuery<T> query = realm.where(clazz);
            return queryFun.count(query);
        }
    }

    @NonNull
    public static Realm openRealm() {
        // Every helper here opens its Realm through this method, so RealmManager.ensureOpen() always
        // runs first.
        RealmManager.ensureOpen();
        return Realm.getDefaultInstance();
    }

    // вставка единственной записи
    public static <T extends RealmModel> void insertModel(@NonNull T obj) {
        try (Realm realm = openRealm()) {
            // Synchronous; kind 1 sends the model down ModelTransaction's default branch, which
            // still writes with insertOrUpdate.
            realm.executeTransaction(new ModelTransaction(obj, 1));
        }
    }

    // вставка списка или коллекции
    public static <T extends RealmModel> void insertCollection(@NonNull Collection<T> collection) {
        try (Realm realm = openRealm()) {
            realm.executeTransaction(new CollectionTransaction(collection, 1));
        }
    }

    public static <T extends RealmModel> void insertOrUpdateModel(@NonNull T obj) {
        try (Realm realm = openRealm()) {
            // Kind 0 with executeTransactionAsync, so the method returns before the model is
            // written.
            realm.executeTransactionAsync(new ModelTransaction(obj, 0));
        }
    }

    public static <T extends RealmModel> void insertOrUpdateCollection(@NonNull Collection<T> collection) {
        try (Realm realm = openRealm()) {
            realm.executeTransactionAsync(new CollectionTransaction(collection, 0));
        }
    }

    private static void writeModel(RealmModel model, Realm realm) {
        realm.insertOrUpdate(model);
    }

    private static void writeCollection(Collection collection, Realm realm) {
        realm.insertOrUpdate(collection);
    }

    private static void writeModelOnRealm(RealmModel model, Realm realm) {
        realm.insertOrUpdate(model);
    }

    private static void writeCollectionOnRealm(Collection collection, Realm realm) {
        realm.insertOrUpdate(collection);
    }

    private static void deleteResults(Class clazz, RealmListQuery query, Realm outRealm) {
        // deleteAllFromRealm needs an active write transaction on outRealm, so deleteWhere is
        // meant for code already inside one.
        RealmQuery realmQuery = outRealm.where(clazz);
        RealmResults results = query.queryList(realmQuery);
        results.deleteAllFromRealm();
    }

    /**
     * When queryFirst returns null, neither the callback runs nor the flag changes, so the flag
     * can only move from false to true.
     */
    private static void applyFirstMatchOnRealm(Class clazz, RealmSingleQuery query, RealmModelCallback callback, AtomicBoolean matchFound, Realm outRealm) {
        final RealmQuery realmQuery = outRealm.where(clazz);
        final RealmModel object = query.queryFirst(realmQuery);
        if (object != null) {
            callback.accept(object);
            matchFound.set(true);
        }
    }

    @NonNull
    public static <T extends RealmModel> List<T> queryWithRealm(@NonNull Realm realm,
                                                                @NonNull Class<T> clazz,
                                                                @NonNull RealmListQuery<T> queryFun) {
        // Returns the live RealmResults of the caller's Realm; unlike queryListCopy's result, they
        // are usable only while that Realm stays open.
        RealmQuery<T> query = realm.where(clazz);
        return queryFun.queryList(query);
    }

    @NonNull
    public static <T extends RealmModel> List<T> queryListAutoClose(@NonNull Class<T> clazz, @NonNull RealmListQuery<T> queryFunction) {
        return queryListCopy(clazz, queryFunction);
    }

    @NonNull
    public static <T extends RealmModel> List<T> queryListCopy(@NonNull Class<T> clazz, @NonNull RealmListQuery<T> queryFunction) {
        try (Realm realm = openRealm()) {
            final RealmQuery<T> query = realm.where(clazz);
            final RealmResults<T> results = queryFunction.queryList(query);
            return copyResultsFromRealm(realm, results);
        }
    }

    public static <T extends RealmModel> void deleteAll(@NonNull Class<T> clazz, @NonNull RealmListQuery<T> queryFun) {
        try (Realm realm = openRealm()) {
            // Runs synchronously; the RealmTransaction built with kind 28 receives the class and
            // query.
            realm.executeTransaction(new RealmTransaction(clazz, queryFun, 28));
        }
    }
}
