// Stand-in for androidx.paging:paging-rxjava3's PagingRx (not served): the pager's Flow given as a
// Flowable, collected in a coroutine while the Flowable is subscribed.
package androidx.paging.rxjava3;

import androidx.paging.Pager;
import androidx.paging.PagingData;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowCollector;

public final class PagingRx {

    private PagingRx() {
    }

    public static <Key, Value> Flowable<PagingData<Value>> getFlowable(Pager<Key, Value> pager) {
        return Flowable.create(emitter -> {
            FlowCollector<PagingData<Value>> collector = (value, continuation) -> {
                emitter.onNext(value);
                return Unit.INSTANCE;
            };
            Job job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getUnconfined(), CoroutineStart.DEFAULT,
                    (scope, continuation) -> pager.getFlow().collect(collector, continuation));
            emitter.setCancellable(() -> job.cancel(null));
        }, BackpressureStrategy.LATEST);
    }

    /** Keeps the latest page data for later subscribers while the scope lives. */
    public static <T> Flowable<PagingData<T>> cachedIn(Flowable<PagingData<T>> flowable, CoroutineScope scope) {
        return flowable.replay(1).autoConnect();
    }
}
