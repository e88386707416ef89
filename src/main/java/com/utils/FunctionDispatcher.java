/*
 * One Function implementation whose selector chooses the static helper that apply calls. This lets
 * caches such as classCache (selector 0, forName) and nameCache (selector 1, getClassName) in
 * ClassUtils share one class.
 */
package com.utils;

import logging.LogEntry;
import reactive.Function;

public final class FunctionDispatcher implements Function {

    public final int selector;

    public FunctionDispatcher(final int selector) {
        this.selector = selector;
    }

    @Override
    public final Object apply(final Object t) {
        final int selector = this.selector;
        // Any selector outside 0 to 7 falls through to findByName. The argument is cast to the
        // type the chosen helper takes, so a mismatched argument throws ClassCastException.
        switch (selector) {
            case 0:
                return ClassUtils.forName((String) t);
            case 1:
                return ClassUtils.getClassName((Class) t);
            case 2:
                return ConvertUtils.formatSeconds((Integer) t);
            case 3:
                return Log.checkToStringOverride((Class) t);
            case 4:
                return Log.checkWritePermission((LogEntry) t);
            case 5:
                return ResourceUtils.loadById((Integer) t);
            case 6:
                return ResourceUtils.loadByName((String) t);
            case 7:
                return ResourceUtils.findById((Integer) t);
            default:
                return ResourceUtils.findByName((String) t);
        }
    }
}
