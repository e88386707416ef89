/*
 * Routes log calls to logcat and, when file logging is on, to timestamped files in a .log folder
 * under the external cache directory. Each public level method goes through one of two log
 * overloads. These drop calls that the per-tag level map filters out, render the arguments with
 * objectToString, write to logcat at once, and post a file entry to a background handler thread
 * stamped with the call time. On that thread writeLine appends to a lazily opened file writer.
 * When no writer exists or a write fails, it appends to an in-memory builder instead, and flush
 * later copies the builder into a writer. Creating a writer schedules that flush and trims the
 * folder to the ten newest files.
 */
package com.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.LogEntry;
import com.utils.exceptions.StackException;
import com.utils.executor.AsyncLoader;
import com.utils.executor.LazyValue;
import com.utils.executor.LruCache2;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;


public class Log {
    private static final String TAG = "LOG";
    /**
     * Upper bound on files kept in the log folder; trimOldLogs deletes the oldest ones beyond it.
     */
    private static final int MAX_LOG_FILES = 10;

    static {
        //noinspection UseOfSystemOutOrSystemErr
        System.setOut(new NullPrintStream());
    }

    /**
     * Gates logcat output only; file output is controlled separately by fileLogEnabled, so either
     * can be on without the other. Volatile so a change made on one thread is seen by threads that
     * log.
     */
    private static volatile boolean enabled = true;
    /**
     * Starts as false; setFileLogEnabled replaces the value.
     */
    private static final LazyValue<Boolean> fileLogEnabled = LazyValue.of(() -> false);
    /**
     * Minimum level per tag, keyed by the interned tag; a tag with no entry lets every level
     * through.
     */
    private static final Map<String, Level> levelByTag = new ConcurrentHashMap<>(128);
    /**
     * Background handler, created on first use, on which file entries and log-folder trimming run
     * in the order they are posted.
     */
    private static final LazyValue<Handler> handlerCache = new LazyValue<>(Log::createLogHandler);
    /**
     * Holds file lines that could not be written to a writer, until flush copies them into one.
     */
    private static final LazyValue<StringBuilder> builderCache = new LazyValue<>(() -> new StringBuilder(1024));
    private static final LazyValue<ProviderInfo> fileLogPipeline = new LazyValue<>(Log::buildFileLogPipeline);
    /**
     * Resolves to null when storage permission is missing or the file cannot be opened, and
     * writeLine then falls back to the builder.
     */
    private static final LazyValue<OutputStreamWriter> writerCache = new LazyValue<>(Log::createFileWriter);
    /**
     * Caches per class whether toString is declared below Object and View, so the reflective
     * lookup runs once per class.
     */
    private static final LruCache2<Class<?>, Boolean> toStringOverrideCache = new LruCache2<>(Log::checkToStringOverride);
    /**
     * One formatter per thread, because SimpleDateFormat keeps mutable state and must not be
     * shared between threads.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormatCache = new ThreadLocal<SimpleDateFormat>() {
        @NonNull
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yy.MM.dd HH:mm:ss.SSS", Locale.ENGLISH);
        }
    };

    @NonNull
    private static String formatArgs(@NonNull Object[] args) {
        return joinArgs(args);
    }

    @NonNull
    public static String formatStackTrace(@NonNull List<StackTraceElement> elements) {
        StringBuilder builder = new StringBuilder(1024);
        for (StackTraceElement element : elements) {
            builder.append("\tat ")
                    .append(element.getClassName())
                    .append('.')
                    .append(element.getMethodName())
                    .append('(')
                    .append(element.getFileName())
                    .append(':')
                    .append(element.getLineNumber())
                    .append(")\n");
        }
        return builder.toString();
    }

    /**
     * Provides caller stack trace using internal exception
     */
    @NonNull
    public static String getCallerStackTrace(boolean callSites) {
        // The exception is created here, so its first frame is this method. Both the full filter
        // and the app-only filter keep that frame, which is why index 0 is removed next.
        List<StackTraceElement> elements = getStackTrace(new StackException(), callSites);
        elements.remove(0); // remove helper stack trace
        return formatStackTrace(elements);
    }

    @NonNull
    public static List<StackTraceElement> getFullStackTrace(@NonNull Throwable throwable) {
        // The throwable's own frames come first, followed by every frame of its cause, that
        // cause's cause and so on, flattened into one list with no separators.
        List<StackTraceElement> elements = CollectionUtils.asMutableList(throwable.getStackTrace());
        if (throwable.getCause() != null) {
            elements.addAll(getFullStackTrace(throwable.getCause()));
        }
        return elements;
    }

    /**
     * Writes the line and flushes at once, so it reaches the file without waiting for more output.
     * With no writer, or when the write throws, the line is kept in the builder so flush can copy
     * it into a later writer; an IOException also logs the error and resets the file logger first.
     */
    private static void writeLine(@NonNull String line) {
        OutputStreamWriter writer = getWriter();
        if (writer != null) {
            try {
                writer.write(line);
                writer.flush();
                return;
            } catch (IOException ioException) {
                error(TAG, ioException);
                resetFileLogger();
            }
        }
        getBuilder().append(line);
    }

    /**
     * Maps each level to the matching android.util.Log call; NONE has no case, so a NONE line
     * prints nothing.
     */
    private static void logToLogcat(@NonNull Level level, @NonNull String tag, @NonNull String message) {
        switch (level) {
            case VERBOSE:
                android.util.Log.v(tag, message);
                break;
            case DEBUG:
                android.util.Log.d(tag, message);
                break;
            case INFO:
                android.util.Log.i(tag, message);
                break;
            case WARN:
                android.util.Log.w(tag, message);
                break;
            case ERROR:
                android.util.Log.e(tag, message);
                break;
        }
    }

    @NonNull
    private static StringBuilder getBuilder() {
        return builderCache.get();
    }

    /**
     * Starts a dedicated thread with its own looper; work posted to the returned handler runs
     * there, off the calling thread.
     */
    static Handler createLogHandler() {
        HandlerThread thread = new HandlerThread("LogHandlerThread");
        thread.start();
        return new Handler(thread.getLooper());
    }

    @NonNull
    private static File getLogDir() {
        // Folder named .log inside the app's external cache directory, created on each call if it
        // does not exist.
        File dir = new File(AndroidUtils.getContext().getExternalCacheDir(), ".log");
        FileUtils.createDirectory(dir);
        return dir;
    }

    @NonNull
    private static String formatTime(long time) {
        return dateFormatCache.get().format(new Date(time));
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Keeps a level when it is at or above the tag's minimum in enum order. Example: a tag set to
     * WARN (ordinal 3) drops DEBUG (1) and keeps ERROR (4); a tag set to NONE (5) drops every
     * level the public methods use.
     */
    private static boolean isLoggable(@NonNull String tag, @NonNull Level level) {
        Level minLevel = levelByTag.get(tag.intern());
        return minLevel == null || minLevel.ordinal() <= level.ordinal();
    }

    @NonNull
    private static Handler getHandler() {
        return handlerCache.get();
    }

    @Nullable
    private static OutputStreamWriter getWriter() {
        return writerCache.get();
    }

    private static boolean hasStoragePermission() {
        Context context = AndroidUtils.getContext();
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        return androidx.core.content.PermissionChecker.checkSelfPermission(context, permission) == androidx.core.content.PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Returns the configured tag, so callers can keep it and log under the same key.
     */
    @NonNull
    public static String setClassLevel(@NonNull Class<?> cls, @NonNull Level level) {
        String tag = ClassUtils.getCachedName(cls);
        setTagLevel(tag, level);
        return tag;
    }

    @NonNull
    public static String setObjectLevel(@NonNull Object obj, @NonNull Level level) {
        String tag = getObjectTag(obj);
        setTagLevel(tag, level);
        return tag;
    }

    @NonNull
    public static String getObjectTag(@NonNull Object obj) {
        if (obj.getClass() == String.class) {
            return (String) obj;
        }
        return StringUtils.concat(ClassUtils.getCachedName(obj.getClass()), "@", Integer.toHexString(obj.hashCode()));
    }

    @NonNull
    public static String getClassTag(@NonNull Class<?> cls) {
        return ClassUtils.getCachedName(cls);
    }

    /**
     * Checks run in a fixed order: null, String, arrays, Class, List, Map, then classes with their
     * own toString. Anything else falls back to its identity tag, so a class that inherits
     * toString from Object or View shows as name@hash.
     */
    @NonNull
    public static String objectToString(@Nullable Object obj) {
        if (obj == null) {
            return "null";
        }
        Class<?> cls = obj.getClass();
        if (cls == String.class) {
            return (String) obj;
        } else if (cls.isArray()) {
            // Primitive arrays are boxed element by element first, so an int[] holding 1 and 2
            // renders like an Object[] of two Integers.
            return arrayToString(toObjectArray(obj));
        } else if (obj instanceof Class<?>) {
            return getClassTag((Class<?>) obj);
        } else if (obj instanceof List<?>) {
            return listToString((List<?>) obj);
        } else if (obj instanceof Map<?, ?>) {
            return mapToString((Map<?, ?>) obj);
        } else if (toStringOverrideCache.get(cls)) {
            return obj.toString();
        } else {
            return getObjectTag(obj);
        }
    }

    /**
     * Object arrays are returned as they are; primitive arrays are copied through reflection,
     * boxing each element.
     */
    @NonNull
    private static Object[] toObjectArray(@NonNull Object array) {
        if (array instanceof Object[]) {
            return (Object[]) array;
        }
        int length = java.lang.reflect.Array.getLength(array);
        Object[] result = new Object[length];
        for (int i = 0; i < length; i++) {
            result[i] = java.lang.reflect.Array.get(array, i);
        }
        return result;
    }

    /**
     * True only when logcat output is on and the tag's minimum allows the level; file logging is
     * not taken into account.
     */
    public static boolean isLevelEnabled(@NonNull String tag, @NonNull Level level) {
        return enabled && isLoggable(tag, level);
    }

    public static boolean isFileLoggingEnabled() {
        return fileLogEnabled.get();
    }

    public static void setFileLogEnabled(boolean enabled) {
        fileLogEnabled.setValue(enabled);
    }

    /**
     * Subscribes to LogEntry objects with onFileLogDenied as the callback and checkWritePermission
     * passed to filter.
     */
    static ProviderInfo buildFileLogPipeline() {
        return AsyncLoader.subscribe(LogEntry.class, Log::onFileLogDenied)
                .filter(Log::checkWritePermission)
                .getRoot();
    }

    /**
     * Matches entries whose value equals the WRITE_EXTERNAL_STORAGE permission name.
     */
    static Boolean checkWritePermission(LogEntry logEntry) {
        return StringUtils.equalsNullSafe(logEntry.getValue(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void resetFileLogger() {
        fileLogPipeline.get().getRoot();
        // Suspends the cached writer, with flush passed to suspendWith.
        writerCache.suspendWith(Log::flush);
    }

    /**
     * Callback of the LogEntry subscription; it resets the file logger whatever the entry holds.
     */
    static void onFileLogDenied(@NonNull LogEntry entry) {
        resetFileLogger();
    }

    /**
     * Runs through writerCache when getWriter first needs a writer. Without storage permission it
     * logs an error and returns null. Otherwise it names a file after the current time to the
     * second, opens it for appending, schedules a flush of buffered lines into it and posts a trim
     * of old files.
     */
    @Nullable
    static OutputStreamWriter createFileWriter() {
        if (!hasStoragePermission()) {
            error(TAG, "No write storage permission");
            fileLogPipeline.get().getParent();
            return null;
        }

        // Create log file
        long time = System.currentTimeMillis();
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        File dir = getLogDir();
        // The pattern yyyyMMdd_HHmmss gives one name per second, so writers created within the
        // same second share a file; createNewFile then returns false and the warning below is
        // logged.
        File file = new File(dir, timeFormat.format(new Date(time)) + ".log");
        try {
            if (!file.createNewFile()) {
                warn(TAG, "Log file exists: ", file);
            }
            // Append mode keeps earlier content when the file already existed.
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file, true));
            warn(TAG, "Create log file: ", file);
            // Moves lines buffered while there was no writer into the new file.
            scheduleFlush(writer);
            notifyFileAdded(dir);
            return writer;
        } catch (IOException e) {
            // The message is wrapped in lazy, so it is only assembled if the ERROR line for this
            // tag is kept.
            error(TAG, lazy("Log failed: ", e.getMessage()), e);
        }
        return null;
    }

    private static void notifyFileAdded(@NonNull File dir) {
        // Trimming runs on the log handler thread, after any file entries already posted there.
        getHandler().post(() -> trimOldLogs(dir));
    }

    /**
     * Sorts by last-modified time, oldest first, and deletes from the front until ten remain; with
     * 13 files the three oldest go. A file that cannot be deleted now is marked for deletion at
     * JVM exit and is still dropped from the list. A null listing leaves the folder alone.
     */
    private static void trimOldLogs(File dir) {
        final File[] files = dir.listFiles();
        if (files != null && files.length > MAX_LOG_FILES) {
            List<File> list = CollectionUtils.asMutableList(files);
            Collections.sort(list, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));
            while (list.size() > MAX_LOG_FILES) {
                File fileToDelete = list.get(0);
                info(TAG, "Remove old log file: ", fileToDelete);
                if (!fileToDelete.delete()) {
                    fileToDelete.deleteOnExit();
                }
                list.remove(0);
            }
        }
    }

    private static void scheduleFlush(@NonNull OutputStreamWriter writer) {
        TaskExecutor.runSafely(() -> flush(writer));
    }

    public static void flushWriter(OutputStreamWriter writer) {
        flush(writer);
    }

    /**
     * Does nothing when the builder was never created. Otherwise it writes the builder's whole
     * content into the given writer, wraps an IOException in UncheckedIOException, then suspends
     * the builder cache.
     */
    private static void flush(OutputStreamWriter writer) {
        if (builderCache.isComputed()) {
            final StringBuilder builder = builderCache.get();
            try {
                writer.write(builder.toString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            builderCache.suspend();
        }
    }

    @NonNull
    private static <T> String listToString(@NonNull List<T> list) {
        // Each element is added with its index as the key; the multiline layout is used only for
        // more than one element.
        ToStringHelper builder = ToStringHelper.ofObject(list).setMultiline(list.size() > 1);
        int index = 0;
        for (T value : list) {
            builder.add(String.valueOf(index), value);
            index++;
        }
        return builder.toString();
    }

    @NonNull
    private static <K, V> String mapToString(@NonNull Map<K, V> map) {
        // Entries are added in the map's own iteration order, keyed by the map key.
        ToStringHelper builder = ToStringHelper.ofObject(map).setMultiline(map.size() > 1);
        for (Map.Entry<K, V> entry : map.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.toString();
    }

    @NonNull
    private static <T> String arrayToString(@NonNull T[] array) {
        // Arrays always render on one line, labelled by the array class, with values added without
        // keys.
        ToStringHelper builder = ToStringHelper.ofClass(array.getClass()).setMultiline(false);
        for (T value : array) {
            builder.add(value);
        }
        return builder.toString();
    }

    @NonNull
    public static String joinObjectName(@NonNull Object obj, @NonNull String name) {
        return StringUtils.join(".", getObjectTag(obj), name);
    }

    /**
     * Runs the task only while logcat output is enabled; file logging alone does not run it.
     */
    public static void runIfEnabled(@NonNull Task runnable) {
        if (isEnabled()) {
            runnable.run();
        }
    }

    /**
     * Concatenates the rendered arguments with no separator, so callers put spacing in the literal
     * parts: ("Save: ", "k", " = ", 5) gives "Save: k = 5". A null array gives "null", an empty
     * one an empty string, and a single argument is rendered directly without a builder.
     */
    @NonNull
    private static String joinArgs(@Nullable Object... args) {
        if (args == null) {
            return "null";
        }
        if (args.length == 0) {
            return "";
        } else if (args.length == 1) {
            return objectToString(args[0]);
        } else {
            StringBuilder builder = new StringBuilder(512);
            for (Object arg : args) {
                builder.append(objectToString(arg));
            }
            return builder.toString();
        }
    }

    @NonNull
    public static String formatThrowable(@NonNull Throwable throwable, boolean callSites) {
        return formatStackTrace(getStackTrace(throwable, callSites));
    }

    /**
     * Wraps arguments so they are rendered only when toString is called. Passed to a log method,
     * it reaches objectToString only after the level check passes; its class declares toString, so
     * that override is used and formatArgs renders the arguments then.
     */
    public static class LazyArgs {
        private final Object[] args;

        public LazyArgs(@NonNull Object... args) {
            this.args = args;
        }

        @Override
        @NonNull
        public String toString() {
            return formatArgs(args);
        }
    }

    /**
     * Defers the String.format(...) call until toString() is called
     */
    @NonNull
    public static LazyFormat lazyFormat(@NonNull String format, Object... args) {
        return new LazyFormat(format, args);
    }

    /**
     * String.format runs on every toString call and uses the default locale.
     */
    public static class LazyFormat {
        private final String format;
        private final Object[] args;

        public LazyFormat(@NonNull String format, Object... args) {
            this.format = format;
            this.args = args;
        }

        @Override
        @NonNull
        public String toString() {
            return String.format(format, args);
        }
    }

    @NonNull
    public static LazyArgs lazy(@NonNull Object... args) {
        return new LazyArgs(args);
    }

    public interface Task {

        void run();
    }

    /**
     * A class with no toString method found yields false, so it is shown by its identity tag.
     */
    static Boolean checkToStringOverride(Class<?> objClass) {
        try {
            // toString() counts only when it is declared below Object and View
            Class<?> declaringClass = ClassUtils.findMethod(objClass, "toString").getDeclaringClass();
            if (declaringClass == Object.class) {
                return false;
            }
            if (declaringClass == View.class) {
                return false;
            }
            return true; // Ok, if its not an Object or view
        } catch (NoSuchMethodException ignored) {
            return false;
        }
    }

    /**
     * A frame is kept unless its class name starts with android., com.android. or java.; other
     * packages such as javax. or kotlin. count as app frames.
     */
    static boolean isAppElement(StackTraceElement e) {
        final String className = e.getClassName();
        return !className.startsWith("android.")
                && !className.startsWith("com.android.")
                && !className.startsWith("java.");
    }

    @Nullable
    public static String getStackTraceText(@NonNull Throwable throwable) {
        return android.util.Log.getStackTraceString(throwable);
    }

    @NonNull
    public static List<String> getStackTraceLines(@NonNull Throwable throwable, boolean callSites) {
        return toStackLines(getStackTrace(throwable, callSites));
    }

    /**
     * callSites true keeps every frame of the cause chain; false keeps only app frames.
     */
    public static List<StackTraceElement> getStackTrace(@NonNull Throwable throwable, boolean callSites) {
        return callSites ? getFullStackTrace(throwable) : getAppStackTrace(throwable);
    }

    @NonNull
    public static List<StackTraceElement> getAppStackTrace(@NonNull Throwable throwable) {
        return CollectionUtils.filter(getFullStackTrace(throwable), Log::isAppElement);
    }

    @NonNull
    public static List<String> toStackLines(@NonNull List<StackTraceElement> elements) {
        List<String> lines = new ArrayList<>(elements.size());
        for (StackTraceElement element : elements) {
            lines.add(element.getMethodName() + "(" + LocalFileUtils.stripExtension(element.getFileName()) + ":" + element.getLineNumber() + ")");
        }
        return lines;
    }

    /**
     * Each file line holds the call time as yy.MM.dd HH:mm:ss.SSS, a space, the first letter of
     * the level, "/", the tag, ": " and the message, then a newline; WARN shows as W.
     */
    static void writeFileEntry(long time, Level level, String tag, String line) {
        String log = StringUtils.concat(formatTime(time), " ",
                String.valueOf(level.name().charAt(0)), "/",
                tag, ": ", line, "\n");
        writeLine(log);
    }

    /**
     * Same layout as writeFileEntry; when a throwable is given, a newline and its full cause-chain
     * trace follow the message. The trace is formatted here on the handler thread, not at the call
     * site.
     */
    static void writeFileEntryWithThrowable(long time, Level level, String tag, String line, Throwable throwable) {
        String log = StringUtils.concat(formatTime(time), " ",
                String.valueOf(level.name().charAt(0)), "/",
                tag, ": ", line, throwable != null ? "\n" : "", throwable != null ? formatThrowable(throwable, true) : "");
        writeLine(log);
    }

    public static void info(@NonNull String tag, Object... args) {
        log(Level.INFO, tag, args);
    }

    public static void debugIf(@NonNull String tag, boolean condition, Object... args) {
        if (condition) {
            debug(tag, args);
        }
    }

    public static void debug(@NonNull String tag, Object... args) {
        log(Level.DEBUG, tag, args);
    }

    public static void verbose(@NonNull String tag, @NonNull Object value, Throwable throwable) {
        log(Level.VERBOSE, tag, value, throwable);
    }

    /**
     * The throwable's message becomes the log text, and the throwable itself is appended as a
     * stack trace.
     */
    public static void error(@NonNull String tag, @NonNull Throwable throwable) {
        error(tag, throwable.getMessage(), throwable);
    }

    public static void verbose(@NonNull String tag, Object... args) {
        log(Level.VERBOSE, tag, args);
    }

    public static void warn(@NonNull String tag, Object... args) {
        log(Level.WARN, tag, args);
    }

    public static void info(@NonNull String tag, @NonNull Object value, Throwable throwable) {
        log(Level.INFO, tag, value, throwable);
    }

    public static void error(@NonNull String tag, Object... args) {
        log(Level.ERROR, tag, args);
    }

    public static void warn(@NonNull String tag, Throwable throwable) {
        warn(tag, throwable.getMessage(), throwable);
    }

    /**
     * Tags are interned here and in isLoggable, so both use the canonical string; a later call for
     * the same tag replaces its level.
     */
    public static void setTagLevel(@NonNull String tag, @NonNull Level level) {
        levelByTag.put(tag.intern(), level);
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void debug(@NonNull String tag, @NonNull Object value, Throwable throwable) {
        log(Level.DEBUG, tag, value, throwable);
    }

    public static void error(@NonNull String tag, @NonNull Object value, @NonNull Throwable throwable) {
        log(Level.ERROR, tag, value, throwable);
    }

    public static void warn(@NonNull String tag, @NonNull Object value, Throwable throwable) {
        log(Level.WARN, tag, value, throwable);
    }

    /**
     * The format is applied here, before log runs its level check.
     */
    public static void error(@NonNull String tag, @NonNull LazyFormat format, @NonNull Throwable throwable) {
        log(Level.ERROR, tag, format.toString(), throwable);
    }

    /**
     * Returns early when both outputs are off or the tag filters out the level. The logcat text
     * gets the full stack trace appended. The file entry is posted with the plain message and the
     * throwable, so that trace is built on the handler thread. The timestamp is taken at the call,
     * so file lines carry the call time even when the handler runs later.
     */
    private static void log(@NonNull Level level, @NonNull String tag, @Nullable Object value, @Nullable Throwable throwable) {
        if (!isEnabled() && !isFileLoggingEnabled()) {
            return;
        }
        if (!isLoggable(tag, level)) {
            return;
        }

        String line = joinArgs(value);
        if (isEnabled()) {
            String logcatLine = line;
            if (throwable != null) {
                logcatLine = StringUtils.concat(line, "\n", formatThrowable(throwable, true));
            }
            logToLogcat(level, tag, logcatLine);
        }
        if (isFileLoggingEnabled()) {
            long time = System.currentTimeMillis();
            // The lambda takes its own effectively final copy of the line without the stack trace.
            String fileLine = line;
            getHandler().post(() -> writeFileEntryWithThrowable(time, level, tag, fileLine, throwable));
        }
    }

    /**
     * Checks only the tag level before rendering; the enabled flags then decide separately whether
     * logcat and the file receive the line.
     */
    private static void log(@NonNull Level level, @NonNull String tag, @NonNull Object... args) {
        if (!isLoggable(tag, level)) {
            return;
        }

        String str = joinArgs(args);
        if (isEnabled()) {
            logToLogcat(level, tag, str);
        }
        if (isFileLoggingEnabled()) {
            long time = System.currentTimeMillis();
            // The rendered string is captured, so the file line matches what logcat got at call
            // time.
            getHandler().post(() -> writeFileEntry(time, level, tag, str));
        }
    }

    /**
     * Declaration order defines severity for isLoggable, so reordering the constants changes which
     * lines pass; NONE sits last, so a tag set to it blocks every level.
     */
    public enum Level {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR,
        NONE
    }
}
