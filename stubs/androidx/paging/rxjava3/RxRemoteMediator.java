// Stand-in for androidx.paging:paging-rxjava3's RxRemoteMediator (not served): a RemoteMediator whose
// load and initialize are given as RxJava Singles. The served paging-common runs it; the suspend
// calls wait for the Single without blocking.
package androidx.paging.rxjava3;

import androidx.paging.LoadType;
import androidx.paging.PagingState;
import androidx.paging.RemoteMediator;

import io.reactivex.rxjava3.core.Single;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class RxRemoteMediator<Key, Value> extends RemoteMediator<Key, Value> {

    public abstract Single<MediatorResult> loadSingle(LoadType loadType, PagingState<Key, Value> state);

    /** Refreshes on start unless a subclass decides otherwise. */
    public Single<InitializeAction> initializeSingle() {
        return Single.just(InitializeAction.LAUNCH_INITIAL_REFRESH);
    }

    @Override
    public final Object load(LoadType loadType, PagingState<Key, Value> state, Continuation<? super MediatorResult> continuation) {
        return await(loadSingle(loadType, state), continuation);
    }

    @Override
    public final Object initialize(Continuation<? super InitializeAction> continuation) {
        return await(initializeSingle(), continuation);
    }

    /** The value at once when the Single has it already, else suspends until it arrives. */
    private static <T> Object await(Single<T> single, Continuation<? super T> continuation) {
        SafeContinuation<T> result = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
        single.subscribe(result::resumeWith, error -> result.resumeWith(ResultKt.createFailure(error)));
        return result.getOrThrow();
    }
}
