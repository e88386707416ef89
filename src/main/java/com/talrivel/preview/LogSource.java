/*
 * The default methods forward each call with this source to LogHelper, so an implementer only has
 * to supply getLogTag and getSourceIndex.
 */
package com.talrivel.preview;

import androidx.annotation.NonNull;

/**
 * Logging contract; the bodies are LogHelper's. getSourceIndex feeds the prefix of every message.
 */
public interface LogSource {

    @NonNull
    String getLogTag();

    default void logWarning(@NonNull Object... msg) {
        LogHelper.logWarning(this, msg);
    }

    default void logInfo(@NonNull Object... msg) {
        LogHelper.logInfo(this, msg);
    }

    default void logVerbose(@NonNull Object... msg) {
        LogHelper.logVerbose(this, msg);
    }

    default void logDebug(@NonNull Object... msg) {
        LogHelper.logDebug(this, msg);
    }

    @NonNull
    default Object getLogPrefix() {
        return LogHelper.getLogPrefix(this);
    }

    /**
     * Passes the throwable itself to LogHelper, not just its message.
     */
    default void logError(@NonNull Throwable e) {
        LogHelper.logError(this, e);
    }

    int getSourceIndex();
}
