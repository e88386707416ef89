package com.utils;

import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import reactive.Consumer;

/**
 * Static helpers for local files. Most methods report failure by returning false or an empty
 * string and only log, so callers must check the returned values.
 */
public class FileUtils {
    private static final String TAG = Log.getClassTag(FileUtils.class);
    /**
     * Any of these characters is replaced by '_' in sanitizeFileName. This set is wider than
     * FileNameGenerator.INVALID_CHARS because it also covers control characters, '`' and '~'.
     */
    private static final Set<Character> INVALID_FILENAME_CHARS = CollectionUtils.toHashSet(new Character[]{'/', '\n', '\r',
            '\t', '\0', '\f', '`', '?', '*', '\\', '<', '>', '|', '\"', ':', '~'});

    public interface FileMatcher {
        boolean accept(@NonNull File file);
    }

    /**
     * Checking the hidden status of a file.
     * @param file The detecting file
     * @return true if the file is hidden, otherwise false.
     */
    public static boolean isHidden(@NonNull File file) {
        // A leading dot counts as hidden on every platform, whatever File.isHidden reports. For
        // example, ".nomedia" is hidden.
        return file.isHidden() || file.getName().startsWith(".");
    }

    /**
     * Checking the hidden status of a file by detecting the hidden name.
     * @param file The detecting file
     * @return true if the file name is hidden, otherwise false.
     */
    private static boolean hasHiddenName(@NonNull File file) {
        return file.isHidden() || file.getName().startsWith(".");
    }

    /**
     * Return the file name without the extension.
     * If the name is a dot file like ".nomedia", no change is made.
     * @param fileName The input file name.
     * @return The file name without the extension.
     */
    @NonNull
    public static String getNameWithoutExtension(@NonNull String fileName) {
        if (StringUtils.isNotEmpty(fileName)) {
            int index = fileName.lastIndexOf(".");
            // Only the last dot is used, and index > 0 keeps dot files whole. "archive.tar.gz"
            // gives "archive.tar", ".nomedia" stays ".nomedia", and "a." gives "a".
            return index > 0 ? fileName.substring(0, index) : fileName;
        }
        return "";
    }

    /**
     * Move file from "tempFile" to "file".
     * @param tempFile The temp file
     * @param file The result file
     * @return true if the move is successful, otherwise false.
     */
    public static boolean moveFile(@NonNull File tempFile, @NonNull File file) {
        // An empty or missing temp file leaves the target untouched and returns false.
        if (hasContent(tempFile)) {
            // The existing target is removed first so that renameTo never has to overwrite it.
            if (fileExists(file)) {
                deleteFile(file);
            }
            return tempFile.renameTo(file);
        }
        return false;
    }

    /**
     * Change the hidden status of a file.
     * @return A new file if the file status is changed, otherwise the same file.
     */
    @NonNull
    public static File setHidden(@NonNull File file, boolean hidden) {
        if (isHidden(file) != hidden) {
            // Hiding prefixes a dot, and unhiding strips exactly one leading character. For
            // example, "clip.mp4" and ".clip.mp4" map to each other.
            String name = hidden ? "." + file.getName() : file.getName().substring(1);
            File newFile = new File(file.getParent(), name);
            // The new path is returned even when the file is absent or the rename fails. The
            // failure is only logged.
            if (file.exists() && !file.renameTo(newFile)) {
                Log.error(TAG, "Change hidden status fail for ", file);
            }
            return newFile;
        }
        return file;
    }

    @NonNull
    public static File replaceExtension(@NonNull File file, @NonNull String extension) {
        String filename = getNameWithoutExtension(file.getName());
        return new File(file.getParentFile(), filename + "." + extension);
    }

    /**
     * Is file existed and non-empty.
     * @param file The detecting file.
     * @return true if the file exists and non-empty, otherwise false.
     */
    public static boolean hasContent(@Nullable File file) {
        // File.length() is 0 for a missing file, so missing and zero-byte files both give false
        // here.
        return getFileSize(file) > 0L;
    }

    /**
     * Delete all files in folder matched by file matcher.
     * The folder will not be deleted.
     * @param folder Clean files in this folder.
     * @param matcher To match the files.
     */
    public static void cleanFolder(@NonNull File folder, @NonNull FileMatcher matcher) {
        if (!folder.isDirectory()) {
            Log.warn(TAG, "cleanFolder fail. This is not a folder: ", folder);
            return;
        }
        // listFiles returns null on an I/O error, and then nothing is deleted.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are walked but never removed, even when they end up empty. Only regular
            // files accepted by the matcher are deleted.
            if (file.isDirectory()) {
                cleanFolder(file, matcher);
            } else if (file.isFile() && matcher.accept(file)) {
                deleteFile(file);
            }
        }
    }

    /**
     * Hands each direct child of folder to action; nothing happens when folder cannot be listed.
     */
    public static void forEachFile(@NonNull File folder, @NonNull Consumer<File> action) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            action.accept(file);
        }
    }

    /**
     * Prepare for an empty file. If the file is existed and non-empty, delete it and create a new file.
     * @param file The checking file
     * @return true if success, otherwise false.
     */
    public static boolean prepareEmptyFile(@NonNull File file) {
        if (fileExists(file)) {
            // An existing empty file is kept as is. A non-empty one is deleted and then created
            // again.
            if (getFileSize(file) == 0L) {
                return true;
            } else {
                // Clear the non-empty file.
                deleteFile(file);
            }
        }
        return createFileIfMissing(file);
    }

    /**
     * Create an empty file if the file is not existed.
     * @return true if the file is created or existed, otherwise false.
     */
    public static boolean createFileIfMissing(@NonNull File file) {
        // A path that already exists returns true even if it is a directory. An IOException, such
        // as a missing parent folder, gives false.
        if (!file.exists()) {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                Log.error(TAG, e);
                return false;
            }
        }
        return true;
    }

    /**
     * Create file if it isn't exist.
     * @param filePath The file path
     * @return true if the file is created or existed, otherwise false.
     */
    public static boolean createFile(@NonNull String filePath) {
        return createFileIfMissing(new File(filePath));
    }

    /**
     * Create directory if it does not exist.
     * @param file The directory path
     * @return true if the directory is created or existed, otherwise false.
     */
    public static boolean createDirectory(@NonNull File file) {
        if (!file.isDirectory()) {
            // mkdirs also creates missing parent folders. It returns false if the path exists as a
            // regular file.
            return file.mkdirs();
        }
        return true;
    }

    /**
     * Create folder if it isn't exist.
     * @param folderPath The file path
     * @return true if the folder is created or existed, otherwise false.
     */
    public static boolean createDirectory(@NonNull String folderPath) {
        return createDirectory(new File(folderPath));
    }

    /**
     * To create a sub-directory under the specified parent.
     */
    public static boolean createSubdirectory(@NonNull String parent, @NonNull String name) {
        return createDirectory(new StringBuilder().append(parent).append(File.separator).append(name).toString());
    }

    /**
     * Create the nomedia file if missing which stores in the specific directory name.
     * @param directory The specified directory
     */
    public static void createNoMediaFile(@NonNull File directory) {
        createFileIfMissing(new File(directory, ".nomedia"));
    }

    /**
     * Delete file.
     * @param file The deleting file.
     * @return true if the file is deleted, otherwise false.
     */
    public static boolean deleteFile(@NonNull File file) {
        // false also means the file was already absent, so false does not imply the file is still
        // there.
        if (file.exists()) {
            Log.warn(TAG, "Delete file: ", file);
            return file.delete();
        }
        return false;
    }

    /**
     * Delete file.
     * @param filePath The path of deleting file.
     * @return true if the file is deleted, otherwise false.
     */
    public static boolean deleteFile(@NonNull String filePath) {
        return deleteFile(new File(filePath));
    }

    /**
     * Delete the file or folder with nested files.
     * @param file The deleting file.
     */
    public static void deleteRecursively(@NonNull File file) {
        // Children are deleted first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        // If deletion fails, the entry is renamed to a dot name so it is hidden, and deleteOnExit
        // removes it when the JVM exits normally.
        if (!file.delete() && !hasHiddenName(file)) {
            // Turn the file to hidden status like ".*" if it is not allowed to be deleted.
            File result = new File(file.getParentFile(), "." + file.getName());
            if (file.renameTo(result)) {
                result.deleteOnExit();
            }
        }
    }

    /**
     * Checking same file or not.
     * @param file1 The file to compare with.
     * @return true if the two files are the same, otherwise false.
     */
    public static boolean isSameFile(@Nullable File file1, @Nullable File file2) {
        // Two nulls are the same file. File.equals compares path strings, not canonical paths, so
        // "a/../b" and "b" differ.
        return file1 == file2 || file1 != null && file1.equals(file2);
    }

    /*****************************************************************
                        Parsing the file name
    *****************************************************************/

    /**
     * @return The lower case file extension of a file.
     */
    @NonNull
    public static String getExtension(@NonNull File file) {
        return getExtension(file.getName());
    }

    /**
     * @return The lower case file extension of a file.
     */
    @NonNull
    public static String getExtension(@NonNull String fileName) {
        if (StringUtils.isNotEmpty(fileName)) {
            int index = fileName.lastIndexOf(".");
            if (index > 0) {
                // The extension is the text after the last dot. A dot-only-at-start name such as
                // ".nomedia" has no extension and gives "".
                return StringUtils.toLower(fileName.substring(index + 1));
            }
        }
        return "";
    }

    /**
     * @return The file name from full path.
     */
    @NonNull
    public static String getFileNameFromPath(@Nullable String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return "";
        } else {
            // Only '/' is treated as a separator. A path with no slash is returned whole, and a
            // trailing slash gives "".
            int index = filePath.lastIndexOf("/");
            return filePath.substring(index + 1);
        }
    }

    /**
     * @return The file size in bytes.
     */
    public static long getFileSize(@Nullable File file) {
        return file != null ? file.length() : 0L;
    }

    /*****************************************************************
                            Path
    *****************************************************************/

    /**
     * Joins a directory and a file name with the path separator.
     */
    public static String joinPaths(@NonNull String targetDir, @NonNull String fileName) {
        return new StringBuilder().append(targetDir).append(File.separator).append(fileName).toString();
    }

    /*****************************************************************
                            MIME Type
    *****************************************************************/

    /**
     * @param file The file.
     * @return The MIME Type.
     */
    @Nullable
    public static String getMimeType(@NonNull File file) {
        return getMimeType(file.getName());
    }

    /**
     * Return MIME Type of the specified file name.
     * @param fileName The specified file name.
     * @return The MIME Type.
     */
    @Nullable
    public static String getMimeType(@NonNull String fileName) {
        // getMimeTypeFromExtension returns null for an unknown or empty extension, so callers must
        // handle null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(fileName));
    }

    /*****************************************************************
                       Temporary file path
    *****************************************************************/

    @NonNull
    public static File getTempFile(@NonNull File file) {
        // The temp file is a sibling, so moveFile renames within one directory. For example,
        // "video.mp4" becomes "video.mp4.tmp".
        return new File(file.getPath() + ".tmp");
    }

    /*****************************************************************
                            Invalid file characters
    *****************************************************************/

    /**
     * @param filename The raw file name.
     * @return The file name replacing all invalid characters by '_'.
     */
    @NonNull
    public static String sanitizeFileName(@NonNull String filename) {
        boolean hasInvalid = false;
        char[] chars = filename.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            if (INVALID_FILENAME_CHARS.contains(chars[i])) {
                hasInvalid = true;
                chars[i] = '_';
            }
        }
        // The original instance is returned when nothing was replaced. For example, "a:b?.txt"
        // becomes "a_b_.txt".
        return hasInvalid ? String.valueOf(chars): filename;
    }

    /*****************************************************************
                            Basic File Operations
    *****************************************************************/

    /**
     * @param file The checking file.
     * @return true if the file exists, otherwise false.
     */
    public static boolean fileExists(@Nullable File file) {
        return file != null && file.exists();
    }

    /**
     * @param filePath The checking file path.
     * @return true if the file exists, otherwise false.
     */
    public static boolean fileExists(@Nullable String filePath) {
        // A null or empty path gives false without touching the disk.
        return StringUtils.isNotEmpty(filePath) ? fileExists(new File(filePath)) : false;
    }

    /**
     * @param targetDir The target directory to be determined.
     * @return true if the directory is a folder, otherwise false.
     */
    public static boolean isDirectory(@NonNull File targetDir) {
        return targetDir.isDirectory();
    }
}
