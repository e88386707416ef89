/*
 * Packs a kind code and up to four captured values into one object that can act as a consumer, a
 * Realm list query, a single emitter and a Realm transaction. Each callback forwards to a static
 * helper, casting the captured values to that helper's parameter types. Only queryList reads kind.
 * Every other callback reads the slots in one fixed layout, so the creator must fill the slots to
 * match the role the object will play. Otherwise the casts throw ClassCastException when the
 * callback runs.
 */
package com.talrivel.video.activities.filters;

import reactive.CallableTask;
import reactive.SingleEmitter;
import reactive.SingleUtils;

import tasks.TaskChain;

import android.net.Uri;

import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.preview.PreviewEffectController;
import com.talrivel.video.services.MediaScanner;
import com.talrivel.video.utils.RealmHelper;
import com.talrivel.video.utils.RealmListQuery;
import com.talrivel.video.utils.RealmModelCallback;
import com.talrivel.video.utils.RealmSingleQuery;
import com.utils.LocationType;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class CallbackDispatcher implements com.utils.CollectionUtils.Consumer, RealmListQuery, SingleEmitter, Realm.Transaction {
    /**
     * Read only by queryList, where it picks between the two query shapes; the other callbacks
     * ignore it.
     */
    public final int kind;
    /**
     * The slots are untyped and their meaning depends on which callback fires. For example,
     * execute reads first as a model Class and fourth as an AtomicBoolean, while queryList with
     * kind 1 reads a mime String, two Dates and a folder String.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public CallbackDispatcher(int i, Object obj, Object obj2, Object obj3, Object obj4) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final void onError(Throwable th) {
        SingleUtils.failWith(this, th);
    }

    @Override
    public final void onNotify(TaskChain executorHelperTasks) {
        // Slot layout for this role is a media file, a map, a list and an AtomicInteger counter;
        // the task chain comes from the caller.
        MediaScanner.loadFileMetaDataTask((MediaFile) this.first, (Map) this.second, (List) this.third, (AtomicInteger) this.fourth, executorHelperTasks);
    }

    @Override
    public final RealmResults queryList(RealmQuery realmQuery) {
        int i = this.kind;
        Object fourthValue = this.fourth;
        Object thirdValue = this.third;
        Object secondValue = this.second;
        Object firstValue = this.first;
        // Kind 1 selects the mime, date and folder lookup. Every other value, including 0, falls
        // to the date and location lookup, which reads the slots as two Dates, a LocationType and
        // a String.
        switch (i) {
            case 1:
                return MediaFileRepository.findByMimeDateAndFolder((String) firstValue, (Date) secondValue, (Date) thirdValue, (String) fourthValue, realmQuery);
            default:
                return MediaFileRepository.findByDateAndLocation((Date) firstValue, (Date) secondValue, (LocationType) thirdValue, (String) fourthValue, realmQuery);
        }
    }

    @Override
    public final void subscribe(CallableTask callableTask) {
        SingleUtils.runCallable(this, callableTask);
    }

    @Override
    public final void execute(Realm realm) {
        // Slot layout for the transaction role is model Class, single query, model callback and
        // AtomicBoolean, with the open Realm passed in by the transaction.
        RealmHelper.applyFirstMatch((Class) this.first, (RealmSingleQuery) this.second, (RealmModelCallback) this.third, (AtomicBoolean) this.fourth, realm);
    }

    @Override
    public final void empty() {
        SingleUtils.succeedEmpty(this);
    }

    @Override
    public final void onStart() {
        SingleUtils.succeedNone(this);
    }

    @Override
    public final void accept2(Object obj) {
        // The effect comes from the consumed argument, not from a slot. The four slots supply the
        // activity, uri, player state and progress event.
        ListEffectsActivity.handlePlayerState((ListEffectsActivity) this.first, (Uri) this.second, (PreviewEffectController.EffectPlayerState) this.third, (PreviewEffectController.ProgressEvent) this.fourth, (IBaseEffect) obj);
    }

    @Override
    public final void of(Object obj) {
        SingleUtils.succeedWith(this, obj);
    }
}
