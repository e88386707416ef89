/*
 * Routes an upstream Flowable through one RxSchedulers helper, picked by the int fixed at
 * construction: either io-to-main-thread scheduling, or error logging through doOnError.
 */
package app.rx;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableTransformer;

import org.reactivestreams.Publisher;

public final class FlowableSchedulerTransformer implements FlowableTransformer {

    /** 0 selects scheduleFlowable, any other value selects mapFlowable. */
    public final int variant;

    public FlowableSchedulerTransformer(int variant) {
        this.variant = variant;
    }

    @Override
    public final Publisher apply(Flowable upstream) {
        // Negative values and every other nonzero variant take the default branch.
        switch (variant) {
            case 0:
                return RxSchedulers.scheduleFlowable(upstream);
            default:
                return RxSchedulers.mapFlowable(upstream);
        }
    }
}
