package com.talrivel.preview;

import androidx.annotation.NonNull;

/**
 * Logging contract. getSourceIndex feeds the prefix of every message.
 */
public interface LogSource {

    @NonNull
    String getLogTag();

    void logWarning(@NonNull Object... msg);

    void logInfo(@NonNull Object... msg);

    void logVerbose(@NonNull Object... msg);

    void logDebug(@NonNull Object... msg);

    @NonNull
    Object getLogPrefix();

    void logError(@NonNull Throwable e);

    int getSourceIndex();
}
