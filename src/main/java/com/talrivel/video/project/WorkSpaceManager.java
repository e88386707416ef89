/*
 * Stores, loads, lists and removes workspaces, each kept as gzip-compressed Gson JSON in a .ws
 * file inside its own folder under the app temp folder. Most saves run off the main thread and
 * pass through writeToFile under one static lock. After a save or removal the workspace is posted
 * to AsyncLoader, wrapped in a WorkSpaceHolder. New and duplicated workspaces start hidden, and
 * listWorkSpaces later drops the hidden or draft ones that have no contents, the ones flagged as
 * deleted, and any .ws file that fails to load. Transcode progress is subscribed once, when the
 * class loads, and a COMPLETE stage triggers analytics tracking.
 */
package com.talrivel.video.project;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.controllers.media.ExtensionFileCollector;
import com.talrivel.video.controllers.suggestions.SuggestionCreator;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.data.models.effects.IEffect;
import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.project.exeptions.ReadWorkSpaceException;
import com.talrivel.video.project.exeptions.WriteWorkSpaceException;
import com.talrivel.transcoder.CallbackTask;
import com.talrivel.video.activities.SwitchingObserver;
import com.talrivel.video.preview.PreviewActionConsumer;
import com.talrivel.video.transcoder.TranscodeProgress;
import com.talrivel.video.transcoder.TranscodeStage;
import com.talrivel.video.utils.AppFolders;
import com.talrivel.video.utils.NetworkMonitor;
import com.talrivel.video.utils.ThumbnailCache;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.FileUtils;
import com.utils.Log;
import com.utils.StreamUtils;
import com.utils.StringUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;
import com.utils.executor.TaskMarker;
import reactive.SingleEmitter;
import tasks.TaskChain;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WorkSpaceManager {
    private static final String tag = Log.getClassTag(WorkSpaceManager.class);
    /**
     * Held for the whole of writeToFile, so two writes through it never interleave.
     */
    private static final Object lock = new Object();

    /**
     * Subscribes to TranscodeProgress events once, at class load; the returned object also serves
     * as the monitor for makeVisible.
     */
    private static final ProviderInfo transcodeCallback = AsyncLoader.subscribe(TranscodeProgress.class, new PreviewActionConsumer(19));

    public static void show(WorkSpace ws) {
        makeVisible(ws);
    }

    @NonNull
    public static WorkSpace loadWorkSpace(@NonNull File wsFile) throws ReadWorkSpaceException {
        // A file without the ws extension goes straight to the exception below, as does a file
        // whose content reads as empty.
        if (isWorkSpaceFile(wsFile)) {
            try {
                String content = StreamUtils.readGzipFile(wsFile);
                if (StringUtils.isNotEmpty(content)) {
                    return deserialize(content);
                }

            } catch (Throwable e) {
                // Any failure while reading or parsing, runtime errors from Gson included, is
                // logged here and turned into the ReadWorkSpaceException below.
                Log.error(tag, e);
            }
        }
        throw new ReadWorkSpaceException("Error read work space by path: " + wsFile);
    }

    public static void runInBackground(@NonNull WorkSpace ws, @Nullable Runnable onComplete) {
        TaskExecutor.runOffMainThread(new SwitchingObserver(ws, onComplete, 17));
    }

    /**
     * Runs on the caller's thread, unlike writeSafely and saveAsync.
     */
    public static void saveWithCallback(WorkSpace workspace, SingleEmitter onComplete) {
        saveWithCallbackNow(workspace, onComplete);
    }

    private static void makeVisible(WorkSpace ws) {
        synchronized (transcodeCallback) {
            // Only a hidden workspace is changed and written back; the thumbnail cleanup is
            // scheduled on every call.
            if (ws.isHidden()) {
                ws.setHidden(false);

                writeSafely(ws, new WorkSpaceCallback(1));
            }

            ThumbnailCache.scheduleCleanup();
        }
    }

    private static void removeWorkSpace(@NonNull WorkSpace ws) {
        if (ws.getFolder().exists()) {
            Log.info(tag, "Remove workspace: ", ws);

            // The flag is set on the in-memory object only, since the .ws file goes away with the
            // folder.
            ws.setDeleted(true);
            FileUtils.deleteRecursively(ws.getFolder());
        }
    }

    public static void deleteAll(List list) {
        removeEach(list);
    }

    public static void saveAsync(WorkSpace ws) {
        scheduleWrite(ws);
    }

    public static void removeAndRun(WorkSpace ws, Runnable onComplete) {
        removeAndRunLater(ws, onComplete);
    }

    public static void onRecordEvent(TaskChain task) {
        ignoreRecordEvent(task);
    }

    public static void onTranscodeStage(TranscodeProgress event) {
        handleTranscodeStage(event);
    }

    public static void onEncodeEvent(TaskChain task) {
        ignoreEncodeEvent(task);
    }

    public static void remove(WorkSpace ws) {
        removeWorkSpace(ws);
    }

    public static void renameWorkSpace(@NonNull WorkSpace workSpace, @NonNull String newName) {
        // The new name is sanitized first and compared null-safely, so a name that sanitizes to
        // the current one changes nothing and writes nothing.
        String filename = FileUtils.sanitizeFileName(newName);
        if (!StringUtils.equalsNullSafe(filename, workSpace.getName())) {
            // Captured before setName, so the move below takes the path from before the rename and
            // moves the file to whatever getVideoFile returns afterward.
            File videoFile = workSpace.getVideoFile();
            workSpace.setName(filename);

            if (FileUtils.fileExists(videoFile)) {
                FileUtils.moveFile(videoFile, workSpace.getVideoFile());
            }

            WorkSpaceManager.writeSafely(workSpace, new WorkSpaceCallback(0));
        }
    }

    static void writeSafely(@NonNull WorkSpace workSpace, @NonNull SingleEmitter<WorkSpace> callbackTask) {
        Log.info(tag, "safeWrite");
        TaskExecutor.runOffMainThread(new SwitchingObserver(workSpace, callbackTask, 16));
    }

    @NonNull
    private static String serialize(@NonNull WorkSpace workSpace) {
        return ConvertUtils.getGson().toJson(workSpace);
    }

    @NonNull
    private static WorkSpace deserialize(@NonNull String content) {
        return ConvertUtils.getGson().fromJson(content, WorkSpace.class);
    }

    /**
     * Makes a deep copy through a JSON round trip, so any field Gson skips, such as a transient
     * one, comes back at its default value.
     */
    @NonNull
    public static WorkSpace copyWorkSpace(@NonNull WorkSpace ws) {
        return deserialize(serialize(ws));
    }

    private static void scheduleWrite(@NonNull WorkSpace ws) {
        TaskExecutor.runOffMainThread(new WorkSpaceTask(1, ws));
    }

    private static void writeToFile(@NonNull WorkSpace workSpace) throws WriteWorkSpaceException {
        synchronized (lock) {
            try {
                AppFolders.createFolders();

                // The file is written only when both createDirectory and createFileIfMissing
                // return true; otherwise the method returns without writing and without an error.
                if (FileUtils.createDirectory(workSpace.getFolder())) {
                    File wsFile = workSpace.getWsFile();

                    if (FileUtils.createFileIfMissing(wsFile)) {
                        StreamUtils.writeGzipFile(wsFile, serialize(workSpace));
                    }
                }
            } catch (IOException e) {
                // The IOException is logged and rethrown wrapped, with the original kept as the
                // cause.
                Log.error(tag, e);
                throw new WriteWorkSpaceException(e.getMessage(), e);
            }
        }
    }

    private static void saveWithCallbackNow(WorkSpace workspace, SingleEmitter onComplete) {
        try {
            // The file is written before persist posts the workspace; if the write fails, persist
            // is skipped and the failure goes to onError instead of of.
            writeToFile(workspace);
            persist(workspace);
            onComplete.of(workspace);
        } catch (WriteWorkSpaceException e) {
            Log.error(tag, e);

            onComplete.onError(e);
        }
    }

    @NonNull
    public static WorkSpace duplicateHidden(@NonNull WorkSpace ws, @NonNull String flowName) {
        // Marked hidden, so listWorkSpaces keeps it only while it has contents, until makeVisible
        // clears the flag.
        WorkSpace workSpace = WorkSpaceFactory.copyWorkSpace(ws, flowName);
        workSpace.setHidden(true);
        return workSpace;
    }

    @NonNull
    public static WorkSpace createFromSuggestion(@NonNull Suggestion sug) {
        AudioEffect effect = SuggestionCreator.getAudioEffect(sug);
        // When the suggestion gives no effect a random one is picked; the first argument is true
        // when NetworkMonitor reports no connection.
        if (effect == null) {
            effect = AudioEffectsManager.getRandomAudioEffect(!NetworkMonitor.isConnected(), true);
        }
        // This goes through createFromUris, so the result starts hidden; the suggestion's type,
        // flow and name are then set on it.
        WorkSpace workSpace = createFromUris(CollectionUtils.mapList(sug.getContents(), new MultiCallback(2)), effect);

        workSpace.setCreatedType(WorkSpace.CreatedType.SUGGESTION);
        workSpace.setFlowId(sug.getFlowId());
        workSpace.setFlowName(sug.getName());
        workSpace.setName(sug.getName());

        return workSpace;
    }

    @NonNull
    public static WorkSpace createFromUris(@NonNull Collection<Uri> selection, IEffect... effects) {
        WorkSpace workSpace = WorkSpaceFactory.createWorkSpace(selection, effects);
        workSpace.setHidden(true);
        return workSpace;
    }

    public static void deleteWorkSpace(@NonNull WorkSpace ws) {
        FileUtils.deleteRecursively(ws.getFolder());
        persist(ws);
    }

    @NonNull
    public static List<WorkSpace> listWorkSpaces() {
        List<WorkSpace> result = new ArrayList<>();
        List<WorkSpace> removeItems = new ArrayList<>();

        File wsFolder = AppFolders.getTempFolder();
        ExtensionFileCollector fileCollector = new ExtensionFileCollector(new String[]{"ws"});
        List<File> folders = fileCollector.collect(wsFolder);
        for (File wsFile : folders) {
            try {
                WorkSpace workSpace = loadWorkSpace(wsFile);
                // Drafts and hidden workspaces are kept only while they have contents
                if (!workSpace.isDraft() && !workSpace.isHidden() || !CollectionUtils.isEmpty(workSpace.getContents())) {
                    // A workspace that passes the check above, for example a visible non-draft one
                    // even with no contents, is still not listed if its deleted flag is set.
                    if (workSpace.isDeleted()) {
                        Log.warn(tag, "Need remove workspace being previously deleted: ", wsFile.getParentFile());
                        removeItems.add(workSpace);
                    } else {
                        result.add(workSpace);
                    }
                } else {
                    // A hidden or draft workspace with empty contents ends up here.
                    Log.warn(tag, "Need remove empty workspace: ", wsFile.getParentFile());
                    removeItems.add(workSpace);
                }
            } catch (ReadWorkSpaceException e) {
                Log.warn(tag, "Delete bad workspace: ", wsFile.getParentFile());
                // An unreadable file's folder is deleted at once on the calling thread, while the
                // queued items are handed to a background task below.
                FileUtils.deleteRecursively(wsFile.getParentFile());
            }
        }
        // The background task is posted only when at least one workspace was queued.
        if (!removeItems.isEmpty()) {
            TaskExecutor.postToBackground(new CallbackTask(removeItems, 10));
        }
        return result;
    }

    @NonNull
    public static List<File> listWorkSpaceFiles() {
        File wsFolder = AppFolders.getTempFolder();
        ExtensionFileCollector fileCollector = new ExtensionFileCollector(new String[]{"ws"});
        List<File> folders = fileCollector.collect(wsFolder);
        return folders;
    }

    private static boolean hasVideo(@NonNull WorkSpace ws) {
        return FileUtils.fileExists(ws.getVideoFile());
    }

    public static boolean isWorkSpaceFile(@NonNull File wsFolder) {
        // Only the extension is checked, compared null-safely with ws.
        return StringUtils.equalsNullSafe(FileUtils.getExtension(wsFolder), "ws");
    }

    private static void ignoreEncodeEvent(TaskChain ignored) {
    }

    private static void ignoreRecordEvent(TaskChain ignored) {
    }

    private static void handleTranscodeStage(TranscodeProgress event) {
        // Only the COMPLETE stage is acted on; every other stage is ignored.
        if (event.getStage() == TranscodeStage.COMPLETE) {
            WorkSpaceAnalytics.trackSaved();
            WorkSpaceAnalytics.trackDownload();

            TaskExecutor.consumeIfNonNull(CurrentWorkSpace.current(), new PreviewActionConsumer(20));
        }
    }

    private static void removeEach(List removeItems) {
        CollectionUtils.forEach(removeItems, new MultiCallback(1));
    }

    private static void removeAndRunLater(WorkSpace ws, Runnable onComplete) {
        // The folder is removed and the callback handed off before the workspace is posted through
        // persist.
        removeWorkSpace(ws);
        TaskExecutor.consumeIfNonNull(onComplete, new PreviewActionConsumer(21));
        persist(ws);
    }

    public static void persist(@NonNull WorkSpace workSpace) {
        // Listeners get the same WorkSpace instance inside the holder, not a copy.
        AsyncLoader.post(new WorkSpaceHolder(workSpace));
    }

    /**
     * A wrapper that cannot be changed, posted through AsyncLoader after a workspace is saved or
     * removed.
     */
    public static class WorkSpaceHolder implements TaskMarker {
        private final WorkSpace workSpace;

        WorkSpaceHolder(@NonNull WorkSpace workSpace) {
            this.workSpace = workSpace;
        }

        @NonNull
        public WorkSpace getWorkSpace() {
            return workSpace;
        }
    }
}
