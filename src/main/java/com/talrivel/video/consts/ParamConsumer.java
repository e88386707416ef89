/*
 * Receives a value that Param.writeTo's type-match chain has matched and forwards it to the Param
 * bridge chosen by kind, which writes it into the Bundle fixed at construction.
 */
package com.talrivel.video.consts;

import android.os.Bundle;

import com.talrivel.video.consts.EventParams.Param;
import com.utils.executor.ConditionBuilder;

public final class ParamConsumer implements ConditionBuilder.ValueConsumer {

    /**
     * Matches the order of the matchType calls in writeTo: 0 is String, 1 and 3 are Integer, 2 and
     * 4 are Float, 5 is Throwable.
     */
    public final int kind;
    public final Param param;
    public final Bundle bundle;

    public ParamConsumer(
            final Param param,
            final Bundle bundle,
            final int kind) {
        this.kind = kind;
        this.param = param;
        this.bundle = bundle;
    }

    @Override
    public final void accept(final Object value) {
        final Param param = this.param;
        final Bundle bundle = this.bundle;
        // Any kind outside 0 to 4 takes the Throwable branch. If the value's type does not fit the
        // cast for its kind, a ClassCastException is thrown.
        switch (kind) {
            case 0:
                Param.putString(param, bundle, (String) value);
                break;
            case 1:
                Param.putInt(param, bundle, (Integer) value);
                break;
            case 2:
                Param.putFloat(param, bundle, (Float) value);
                break;
            case 3:
                Param.putBoxedInt(param, bundle, (Integer) value);
                break;
            case 4:
                Param.putFloatValue(param, bundle, (Float) value);
                break;
            default:
                Param.putThrowable(param, bundle, (Throwable) value);
                break;
        }
    }
}
