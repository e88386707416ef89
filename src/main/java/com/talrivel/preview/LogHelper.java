/*
 * Holds the static logging bodies that LogSource's default methods share. Each call sends the
 * source's tag, then its prefix, then the message parts wrapped by Log.lazy to one Log method.
 */
package com.talrivel.preview;

import androidx.annotation.NonNull;

import com.utils.Log;

public final class LogHelper {

    public static void logInfo(LogSource src, @NonNull Object... msg) {
        Log.debug(src.getLogTag(), src.getLogPrefix(), Log.lazy(msg));
    }

    public static void logError(LogSource src, @NonNull Throwable e) {
        // The prefix and the exception message form one lazy message, and the throwable itself is
        // passed as well.
        Log.error(src.getLogTag(), Log.lazy(src.getLogPrefix(), e.getMessage()), e);
    }

    public static void logWarning(LogSource src, @NonNull Object... msg) {
        Log.error(src.getLogTag(), src.getLogPrefix(), Log.lazy(msg));
    }

    public static void logDebug(LogSource src, @NonNull Object... msg) {
        Log.info(src.getLogTag(), src.getLogPrefix(), Log.lazy(msg));
    }

    @NonNull
    public static Object getLogPrefix(LogSource src) {
        // The prefix comes from the source index. For source 2 the parts are "[", 2 and "] ".
        return Log.lazy("[", src.getSourceIndex(), "] ");
    }

    public static void logVerbose(LogSource source, @NonNull Object... msg) {
        Log.warn(source.getLogTag(), source.getLogPrefix(), Log.lazy(msg));
    }
}
