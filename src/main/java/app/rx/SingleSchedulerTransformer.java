/*
 * Routes an upstream Single through one RxSchedulers helper, picked by the constructor's int:
 * error logging through doOnError, or io subscription with main-thread observation.
 */
package app.rx;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.SingleTransformer;

public final class SingleSchedulerTransformer implements SingleTransformer {

    /** 0 selects mapSingle, any other value selects scheduleSingle. */
    public final int variant;

    public SingleSchedulerTransformer(int variant) {
        this.variant = variant;
    }

    @Override
    public final SingleSource apply(Single upstream) {
        // RxSchedulers.singleMainTransformer passes 1 and lands in default, while
        // singleIoTransformer passes 0.
        switch (variant) {
            case 0:
                return RxSchedulers.mapSingle(upstream);
            default:
                return RxSchedulers.scheduleSingle(upstream);
        }
    }
}
