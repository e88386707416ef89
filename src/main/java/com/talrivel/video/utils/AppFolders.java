/*
 * Resolves the app's storage locations as File objects and prepares them on disk. Root, data, temp
 * and shared folders come from LazyValue holders fed by MultiCallback instances. Resources and
 * google-files folders have both a holder and a build method, and the two give the same path. The
 * get*Folder methods only build paths and create nothing; createFolders is the call that makes
 * directories and writes no-media markers. Thumbnails, app and google-files paths are children of
 * getRootFolder, so they follow whatever the root holder yields.
 */
package com.talrivel.video.utils;

import android.os.Environment;

import androidx.annotation.NonNull;

import com.talrivel.video.project.MultiCallback;
import com.utils.AndroidUtils;
import com.utils.FileUtils;
import com.utils.executor.LazyValue;

import java.io.File;
import java.io.IOException;

public class AppFolders {

    private static final String APP_FOLDER_NAME = "MyShortFilms";
    private static final String THUMBNAILS_FOLDER_NAME = ".thumbnails";
    private static final String RESOURCES_FOLDER_NAME = ".resources";
    private static final String GOOGLE_FILES_FOLDER_NAME = ".google_files";

    /**
     * Root, data, temp and shared folders come from MultiCallback instances built with these
     * arguments; the matching getters read them only through get().
     */
    private static final LazyValue<File> rootFolderHolder = new LazyValue<>(new MultiCallback(26));
    private static final LazyValue<File> dataFolderHolder = new LazyValue<>(new MultiCallback(27));
    private static final LazyValue<File> tempFolderHolder = new LazyValue<>(new MultiCallback(28));
    private static final LazyValue<File> sharedFolderHolder = new LazyValue<>(new MultiCallback(29));
    /**
     * Same path as buildResourcesFolder: the .resources child of the internal cache dir, not of
     * the root folder.
     */
    private static final LazyValue<File> resourcesFolderHolder = new LazyValue<>(() -> new File(AndroidUtils.getContext().getCacheDir(), RESOURCES_FOLDER_NAME));
    private static final LazyValue<File> googleFilesFolderHolder = new LazyValue<>(() -> new File(getRootFolder(), GOOGLE_FILES_FOLDER_NAME));

    public static File getExternalCacheFolder() {
        return buildExternalCacheFolder();
    }

    public static File getThumbnailsFolder() {
        return buildThumbnailsFolder();
    }

    public static File getDcimFolder() {
        return buildDcimFolder();
    }

    public static File getResourcesFolder() {
        return buildResourcesFolder();
    }

    public static File getGoogleFilesFolder() {
        return buildGoogleFilesFolder();
    }

    public static File getAppFolder() {
        return buildAppFolder();
    }

    /**
     * Handles only folders that already exist and creates none. For each of root, temp and the
     * google-files holder it calls FileUtils.createNoMediaFile, so a folder missing at call time
     * is skipped.
     */
    public static void deleteFolders() {
        if (getRootFolder().exists()) {
            FileUtils.createNoMediaFile(getRootFolder());
        }
        if (getTempFolder().exists()) {
            FileUtils.createNoMediaFile(getTempFolder());
        }
        if (getGoogleFilesHolderFolder().exists()) {
            FileUtils.createNoMediaFile(getGoogleFilesHolderFolder());
        }
    }

    public static void createFolders() throws IOException {
        // Root and temp are required: a false result from createDirectory aborts here with
        // IOException before any marker is written. Results for shared and resources are ignored,
        // so the method can return with those still missing.
        if (!FileUtils.createDirectory(getRootFolder())) throw new IOException("Can't create APP root folder");
        if (!FileUtils.createDirectory(getTempFolder())) throw new IOException("Can't create root folder");
        FileUtils.createDirectory(getSharedFolder());
        FileUtils.createDirectory(getResourcesHolderFolder());

        // create .nomedia  file
        FileUtils.createNoMediaFile(getRootFolder());
        FileUtils.createNoMediaFile(getTempFolder());
        FileUtils.createNoMediaFile(getSharedFolder());
        FileUtils.createNoMediaFile(getResourcesHolderFolder());
    }

    @NonNull
    public static File getRootFolder() {
        return rootFolderHolder.get();
    }

    @NonNull
    public static File getDataFolder() {
        return dataFolderHolder.get();
    }

    @NonNull
    public static File getGoogleFilesHolderFolder() {
        return googleFilesFolderHolder.get();
    }

    @NonNull
    public static File getResourcesHolderFolder() {
        return resourcesFolderHolder.get();
    }

    @NonNull
    public static File getTempFolder() {
        return tempFolderHolder.get();
    }

    @NonNull
    public static File getSharedFolder() {
        return sharedFolderHolder.get();
    }

    private static File buildExternalCacheFolder() {
        return new File(AndroidUtils.getContext().getExternalCacheDir(), AndroidUtils.getCachedAppName());
    }

    /**
     * Public DCIM directory plus an app-name child; like the other build methods it returns a
     * fresh path each call without creating it.
     */
    private static File buildDcimFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), AndroidUtils.getCachedAppName());
    }

    /**
     * MyShortFilms child of the root folder, so it moves if the root holder yields a different
     * path.
     */
    private static File buildAppFolder() {
        return new File(getRootFolder(), APP_FOLDER_NAME);
    }

    private static File buildThumbnailsFolder() {
        return new File(getRootFolder(), THUMBNAILS_FOLDER_NAME);
    }

    private static File buildResourcesFolder() {
        return new File(AndroidUtils.getContext().getCacheDir(), RESOURCES_FOLDER_NAME);
    }

    private static File buildGoogleFilesFolder() {
        return new File(getRootFolder(), GOOGLE_FILES_FOLDER_NAME);
    }
}
