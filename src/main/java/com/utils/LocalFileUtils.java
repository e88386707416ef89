/*
 * Static helpers for local paths and files. String helpers split a name into a base, an optional "
 * (n)" copy suffix and an extension. Predicates test files and directories, and operations delete,
 * move, copy, read and write them. For copying without a name clash, listCopies gathers sibling
 * names that share the stripped base and extension, nextAvailableName picks the first free " (n)",
 * and copyFileAvoidingConflict then calls copyFile. moveFileAsync runs that copy through
 * TaskExecutor.postToBackground and hands the outcome to a callback through
 * TaskExecutor.runNowOrPost; the class keeps no instance state.
 */
package com.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.executor.TaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import reactive.BiConsumer;

/** Utility class for local file operations like copy, rename, move, etc. */
@Deprecated
public class LocalFileUtils {
    /**
     * Log tag passed to every Log call in this class.
     */
    private static final String TAG = "LocalFileUtils";

    private static final int RETRY_LIMIT = 4;

    /**
     * Characters that sanitizeFileName turns into '_'; boxed as Character so the array can feed
     * the list that builds the set below.
     */
    private static final Character[] ILLEGAL_CHARS =
            new Character[] {
                    '/', '\n', '\r', '\t', '\0', '\f', '`', '?', '*', '\\', '<', '>', '|', '\"', ':', '~'
            };
    /**
     * Built once at class load so each character lookup in sanitizeFileName is a constant-time set
     * check.
     */
    private static final HashSet<Character> ILLEGAL_CHAR_SET =
            new HashSet<>(CollectionUtils.asMutableList(ILLEGAL_CHARS));


    // ===================== 1. 基础工具方法 =====================

    /** 去掉路径末尾的斜杠 */
    @NonNull
    public static String trimTrailingSeparators(@Nullable String path) {
        // Both null and "" come back as "", so callers always get a non-null string.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Removes every trailing separator, not just one: "/a/b//" becomes "/a/b". The isEmpty
        // check stops the loop, so "///" ends as "".
        while (!TextUtils.isEmpty(path) && path.charAt(path.length() - 1) == File.separatorChar) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /** 去掉路径开头的斜杠 */
    @NonNull
    private static String trimLeadingSeparators(@NonNull String path) {
        // Same loop at the front: "//x" becomes "x", and a path of only separators becomes "".
        while (!TextUtils.isEmpty(path) && path.charAt(0) == File.separatorChar) {
            path = path.substring(1);
        }
        return path;
    }

    /** 拼接路径并处理斜杠 */
    @NonNull
    public static String joinPath(@NonNull String basePath, @NonNull String subPath) {
        // Leading separators are dropped from the sub path so "/a" joined with "/b" gives "/a/b"
        // and not "/a//b".
        String sub = trimLeadingSeparators(subPath);
        if (!TextUtils.isEmpty(sub)) {
            return withTrailingSeparator(basePath) + sub;
        } else {
            // A sub path that is empty or only separators yields the base alone without trailing
            // separators: joinPath("/a/", "/") gives "/a".
            return trimTrailingSeparators(basePath);
        }
    }

    /** 获取文件名（不含路径） */
    @NonNull
    public static String getFileName(@NonNull String path) {
        // Splits on a literal '/': "/a/b.txt" gives "b.txt", "/a/" gives "", and "" or a name with
        // no slash comes back unchanged.
        int lastSlash = StringUtils.isNotEmpty(path) ? path.lastIndexOf('/') : -1;
        if (lastSlash >= 0) {
            return path.substring(lastSlash + 1);
        }
        return path;
    }

    /** 获取父目录路径 */
    @NonNull
    public static String getParentPath(@NonNull String path) {
        return new File(path).getParent();
    }

    /** 获取父目录名称 */
    @NonNull
    public static String getParentName(@NonNull String path) {
        // Parent first, then its last segment: "/a/b/c.txt" gives parent "/a/b" and returns "b".
        return getFileName(getParentPath(path));
    }

    /** 生成下一个可用的复制文件名 */
    public static String nextAvailableName(@NonNull String origFileName,
                                           @NonNull List<String> content) {
        // An empty list means no existing name clashes, so the original name is returned
        // unchanged.
        if (content.size() != 0) {
            String baseName = stripCopySuffix(origFileName);
            // getCopyIndex gives -1 when there is no suffix, so number becomes 0 and is bumped to
            // 2: the first copy of "a.txt" is "a (2).txt". For "a (3).txt" the search starts at 4.
            int number = getCopyIndex(origFileName) + 1;
            if (number == 0) {
                number = 2;
            }
            // The dot is re-added only when an extension exists, so "README" yields "README (2)".
            String ext = getExtension(origFileName);
            if (!TextUtils.isEmpty(ext)) {
                ext = '.' + ext;
            }
            // Tries increasing numbers until one is absent from the list; the loop ends because
            // the list is finite. With ["a.txt", "a (2).txt"], "a (2).txt" is taken and "a
            // (3).txt" is returned.
            while (true) {
                String newName = baseName.concat(String.format(" (%d)", number)) + ext;
                if (!content.contains(newName)) {
                    return newName;
                }
                number++;
            }
        } else {
            return origFileName;
        }
    }

    /** 统计目录数量 */
    public static int countDirectories(@NonNull File[] files) {
        // The array must be non-null; only entries whose isDirectory is true are counted, so
        // missing paths add nothing.
        int count = 0;
        for (File f : files) {
            if (f.isDirectory()) {
                count++;
            }
        }
        return count;
    }

    /** 清理文件名中的非法字符 */
    @NonNull
    public static String sanitizeFileName(@NonNull String fileName) {
        // Replaces characters one for one, so the length is kept: "a/b:c" becomes "a_b_c".
        char[] chars = fileName.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (ILLEGAL_CHAR_SET.contains(chars[i])) {
                chars[i] = '_';
            }
        }
        return String.valueOf(chars);
    }

    /** 获取文件扩展名（不含点） */
    @NonNull
    public static String getExtension(@NonNull String fileName) {
        int lastDot = StringUtils.isNotEmpty(fileName) ? fileName.lastIndexOf('.') : -1;
        // lastDot > 0 makes a leading-dot name such as ".bashrc" have no extension. "a.tar.gz"
        // gives "gz" and "a." gives "".
        return lastDot > 0 ? fileName.substring(lastDot + 1) : "";
    }

    /** 获取文件的扩展名（不含.） */
    @NonNull
    public static String getFileExtension(@NonNull File file) {
        // Works on the name only, so dots in directory names do not affect the result.
        return getExtension(file.getName());
    }

    /** 检查文件扩展名是否在指定列表中（列表为空时视为匹配） */
    public static boolean matchesNames(@NonNull File file, @Nullable String[] extensions) {
        // A null or empty extension array matches every file; otherwise the extension, without its
        // dot, must be in the array.
        return CollectionUtils.isEmptyArray(extensions) || CollectionUtils.arrayContains(extensions, getFileExtension(file));
    }

    /** 计算目录下子文件/目录的数量（过滤隐藏文件） */
    public static int countVisibleChildren(@NonNull File dir, boolean excludeFiles) {
        // Hidden entries are always skipped. With excludeFiles set, only directories count.
        // listFiles returns null for a non-directory or an I/O error, which gives 0.
        File[] files =
                dir.listFiles(
                        file -> !file.isHidden() && (!excludeFiles || file.isDirectory())
                );
        return files != null ? files.length : 0;
    }

    /** 将目录与子名称拼接为文件路径 */
    @NonNull
    public static String getChildPath(@NonNull File dir, @NonNull String childName) {
        return new File(dir, childName).getPath();
    }

    /** 路径末尾追加文件分隔符（基于当前运行系统的File.separator） */
    @NonNull
    public static String withTrailingSeparator(@Nullable String path) {
        // Null or empty input returns just the separator, so joinPath("", "x") gives "/x" on
        // Android.
        if (TextUtils.isEmpty(path)) {
            return File.separator;
        }
        char last = path.charAt(path.length() - 1);
        return last == File.separatorChar ? path : path + File.separator;
    }

    /** 替换文件扩展名（保留原路径和文件名） */
    @NonNull
    public static String replaceExtension(
            @NonNull String fileName, @NonNull String newExtension) {
        // Only the last extension is replaced: "a.tar.gz" with "zip" gives "a.tar.zip", and "a"
        // with "png" gives "a.png".
        return stripExtension(fileName) + "." + newExtension;
    }

    /** 替换文件对象的扩展名 */
    @NonNull
    public static File appendExtension(@NonNull File file, @NonNull String extension) {
        // The absolute path is used, so the result is absolute even for a relative input.
        return new File(replaceExtension(file.getAbsolutePath(), extension));
    }

    /** 路径指向非空文件时返回该文件 */
    @Nullable
    public static File getExistingFile(@Nullable String path) {
        // isFile needs a regular file longer than 0 bytes, so an empty file yields null just like
        // a missing one.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (isFile(file)) {
                return file;
            }
        }
        return null;
    }

    /** 计算文件或目录总大小（安全模式） */
    public static long getSize(@NonNull File path) {
        // Recurses with getDirectorySize for directories. A missing path counts as 0, and a
        // SecurityException from length is also counted as 0.
        if (!path.exists()) {
            return 0L;
        } else if (path.isDirectory()) {
            return getDirectorySize(path);
        } else {
            try {
                return path.length();
            } catch (SecurityException e) {
                return 0L;
            }
        }
    }

    /** 获取去掉扩展名的路径 */
    @NonNull
    public static String stripExtension(@NonNull String path) {
        // lastDot > 0 keeps dot-prefixed names whole; "" and null both return "".
        if (StringUtils.isNotEmpty(path)) {
            int lastDot = path.lastIndexOf('.');
            return lastDot > 0 ? path.substring(0, lastDot) : path;
        }
        return "";
    }

    /** 获取去掉复制后缀的路径 */
    public static String stripCopySuffix(@NonNull String path) {
        // Example: "photo (2).jpg" becomes "photo (2)", the last " (" is at index 5, the suffix
        // "(2)" holds 2, and the result is "photo". The extension is dropped from every result.
        path = stripExtension(path);
        int lastLeftParen = path.lastIndexOf(" (");
        if (lastLeftParen > 0) {
            String suffix = path.substring(lastLeftParen + 1);
            // length > 2 requires at least one character between the parentheses, so "()" is left
            // alone.
            if (suffix.length() > 2 && suffix.startsWith("(") && suffix.endsWith(")")) {
                suffix = suffix.substring(1);
                // The suffix ends with ')', so this cut leaves only the text inside the
                // parentheses. Only a positive parsed number strips the suffix; "photo (0)" and
                // "photo (x)" stay unchanged.
                int rightParenIndex = suffix.lastIndexOf(")");
                suffix = suffix.substring(0, rightParenIndex);
                int copyNum = ConvertUtils.parseIntOrDefault(suffix, -1);
                if (copyNum > 0) {
                    path = path.substring(0, lastLeftParen);
                }
            }
        }
        return path;
    }

    /** 获取复制文件的序号（无则返回-1） */
    public static int getCopyIndex(@NonNull String fileName) {
        // The two names differ only when stripCopySuffix removed a positive " (n)", so every other
        // name returns -1.
        String baseName = stripExtension(fileName);
        String strippedName = stripCopySuffix(fileName);
        int number = -1;
        if (!StringUtils.equalsNullSafe(baseName, strippedName)) {
            // The +1 skips the space before "(": for "photo (12).jpg" the ending part is "(12)",
            // which parses to 12.
            String endingPart = stripExtension(fileName).substring(strippedName.length() + 1);
            if (endingPart.length() > 2 && endingPart.startsWith("(") && endingPart.endsWith(")")) {
                String numberPart = endingPart.substring(1, endingPart.length() - 1);
                int copyNum = ConvertUtils.parseIntOrDefault(numberPart, -1);
                if (copyNum > 0) {
                    number = copyNum;
                }
            }
        }
        return number;
    }


    // ===================== 2. 文件判断方法 =====================

    /** 判断是否是非空文件 */
    public static boolean isFile(@NonNull File file) {
        // Long.MAX_VALUE is the sentinel for "regular file with at least one byte".
        return isFileWithLength(file, Long.MAX_VALUE);
    }

    /** 判断是否是指定大小的文件 */
    public static boolean isFileWithLength(@NonNull File file, long expectedLength) {
        // There are three modes. A value of 0 or less only checks for a regular file.
        // Long.MAX_VALUE also needs a non-zero length. Any other value compares the exact length,
        // and File.length gives 0 for a missing path, so a positive expected length never matches
        // a missing file.
        if (expectedLength <= 0L) {
            return file.isFile();
        } else if (expectedLength == Long.MAX_VALUE) {
            return file.isFile() && file.length() > 0L;
        } else {
            return file.length() == expectedLength;
        }
    }

    /** 判断是否是非空文件 */
    public static boolean isNonEmptyFile(@Nullable String filePath) {
        return isFileWithLength(filePath, Long.MAX_VALUE);
    }

    /** 判断是否是指定大小的文件 */
    public static boolean isFileWithLength(@Nullable String filePath, long expectedLength) {
        // A null or empty path is false without touching the filesystem.
        if (!TextUtils.isEmpty(filePath)) {
            return isFileWithLength(new File(filePath), expectedLength);
        }
        return false;
    }

    /** 安全模式判断文件（捕获异常） */
    public static boolean isFileWithLengthSafe(@NonNull File file, long expectedLength) {
        // Catches runtime failures such as SecurityException from the File checks, logs them and
        // returns false.
        try {
            return isFileWithLength(file, expectedLength);
        } catch (Exception e) {
            Log.error(TAG, e.getMessage(), e);
            return false;
        }
    }

    /** 判断是否是目录 */
    public static boolean isExistingDirectory(@NonNull File path) {
        return path.exists() && path.isDirectory();
    }
    public static boolean isExistingDirectory(@Nullable String path) {
        if (!TextUtils.isEmpty(path)) {
            return isExistingDirectory(new File(path));
        }
        return false;
    }

    /** 判断文件是否隐藏（含以点开头的文件名） */
    public static boolean isHiddenFile(@NonNull File file) {
        // Counts a file as hidden either by File.isHidden or by a leading dot in its name.
        return file.isHidden() || file.getName().startsWith(".");
    }

    /** 判断文件是否为符号链接（规范路径与绝对路径不同） */
    public static boolean isSymbolicLink(@NonNull File file) throws IOException {
        // The parent is resolved canonically first, so links in ancestor directories do not count;
        // only the last path component can make the canonical and absolute paths differ.
        // getCanonicalFile may throw IOException.
        if (file.getParent() != null) {
            File canonicalDir = file.getParentFile().getCanonicalFile();
            file = new File(canonicalDir, file.getName());
        }
        return !file.getCanonicalFile().equals(file.getAbsoluteFile());
    }

    /** 判断目录是否非空（包含文件数/目录数阈值） */
    public static boolean isDirectoryWithCounts(@NonNull String path, int minDirs, int minFiles) {
        // Counts only direct children, with regular files and directories counted apart. The
        // result is true only if there is at least one child and both minimums are met: an empty
        // directory is false even with both minimums at 0, and 2 files with 0 directories pass
        // minDirs 0 and minFiles 1.
        File file = new File(path);
        if (isExistingDirectory(file)) {
            File[] files = file.listFiles();
            int dirCount = 0;
            int fileCount = 0;
            if (!CollectionUtils.isEmptyArray(files)) {
                for (File f : files) {
                    if (f.isFile()) {
                        fileCount++;
                    } else if (f.isDirectory()) {
                        dirCount++;
                    }
                }
            }
            return (fileCount > 0 || dirCount > 0)
                    && minFiles <= fileCount
                    && minDirs <= dirCount;
        } else {
            return false;
        }
    }

    /** 判断目录是否存在 */
    private static boolean existsAsDirectory(@NonNull File dir) {
        return dir.exists() && dir.isDirectory();
    }

    /** 判断目录是否为空（递归） */
    public static boolean isEmptyDirectoryTree(@NonNull File dir) {
        // True when the tree holds only directories. A missing path or a regular file also falls
        // through to true, as does a null listing.
        if (existsAsDirectory(dir)) {
            File[] files = dir.listFiles();
            if (files != null && files.length != 0) {
                for (File f : files) {
                    if (!f.isDirectory()) {
                        return false;
                    }
                    // Recurses into each subdirectory, so any regular file at any depth ends the
                    // walk with false.
                    if (!isEmptyDirectoryTree(f)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** 判断路径是否为空目录 */
    public static boolean isEmptyDirectory(@NonNull String path) {
        // An empty path is false, while a non-existent path reaches isEmptyDirectoryTree and is
        // true.
        if (!TextUtils.isEmpty(path)) {
            return isEmptyDirectoryTree(new File(path));
        }
        return false;
    }

    /** 从完整路径中提取文件名（不含扩展名） */
    @NonNull
    public static String getNameWithoutExtension(@NonNull String path) {
        // "/a/b.txt" gives "b.txt" and then "b".
        return stripExtension(getFileName(path));
    }

    /** 判断文件名是否为同一文件的副本（扩展名与去掉复制后缀的名称相同） */
    private static boolean matchesCopyName(
            String ext, String strippedName, @NonNull File dir, @NonNull String name) {
        // Example: with ext "jpg" and stripped name "photo", both "photo.jpg" and "photo (3).jpg"
        // match, but "photo (3).png" does not.
        return StringUtils.equalsNullSafe(getExtension(name), ext)
                && StringUtils.equalsNullSafe(stripCopySuffix(name), strippedName);
    }


    // ===================== 3. 文件操作方法 =====================

    /** 重命名文件 */
    public static boolean renameFile(@NonNull String src, @NonNull String dest) {
        File srcFile = new File(src);
        // The source must exist, and the destination's parent is created when missing.
        if (srcFile.exists()) {
            File destFile = new File(dest);
            if (destFile.getParentFile().exists() || destFile.getParentFile().mkdirs()) {
                // deleteDirectory removes an existing destination directory tree; for a regular
                // file or a missing path it does nothing and returns false, and its result is
                // ignored here.
                deleteDirectory(destFile);
                return srcFile.renameTo(destFile);
            }
        }
        return false;
    }

    /** 删除文件 */
    public static boolean deleteFile(@NonNull String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            return deleteFile(new File(filePath));
        }
        return false;
    }
    public static boolean deleteFile(@NonNull File file) {
        // Only regular files are deleted; directories return false and need deleteDirectory. The
        // warning is logged before the delete is tried.
        if (file.exists() && file.isFile()) {
            Log.warn(TAG, "Delete local file: ", file);
            return file.delete();
        }
        return false;
    }

    /** 删除目录及其下所有文件 */
    public static boolean deleteDirectory(@NonNull String directoryPath) {
        if (!TextUtils.isEmpty(directoryPath)) {
            File dir = new File(directoryPath);
            // Only a path that is an existing directory is passed on; anything else returns false.
            if (dir.isDirectory()) {
                return deleteDirectory(dir);
            }
        }
        return false;
    }
    public static boolean deleteDirectory(@NonNull File file) {
        // Works depth first because File.delete fails on a non-empty directory.
        if (!file.isDirectory() || !file.exists()) {
            return false;
        }
        boolean deleted = true;
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                // The non-short-circuit &= still tries every child after a failure, but the
                // directory itself is deleted only if every child was deleted.
                deleted &= f.isDirectory() ? deleteDirectory(f) : f.delete();
            }
        }
        return deleted && file.delete();
    }

    /** 删除多个文件 */
    public static boolean deleteFiles(@NonNull File[] files) {
        // Every entry is tried; a directory in the array counts as a failure because deleteFile
        // refuses it.
        boolean allDeleted = true;
        for (File file : files) {
            allDeleted &= deleteFile(file);
        }
        return allDeleted;
    }

    /** 创建子目录 */
    public static boolean createSubDirectory(@NonNull String parentPath, @NonNull String childPath) {
        // Creates a single level with mkdir. The parent must exist and be writable, and an
        // existing child returns false.
        if (!TextUtils.isEmpty(parentPath) && !TextUtils.isEmpty(childPath)) {
            File parentFile = new File(parentPath);
            if (parentFile.exists() && parentFile.canWrite()) {
                File childFile = new File(parentPath, childPath);
                if (!childFile.exists()) {
                    return childFile.mkdir();
                }
            }
        }
        return false;
    }

    /** 确保目录存在（不存在则创建） */
    public static boolean ensureDirectory(@NonNull String path) {
        return !TextUtils.isEmpty(path) && ensureDirectory(new File(path));
    }

    /** 确保目录存在（不存在则创建） */
    public static boolean ensureDirectory(@NonNull File directory) {
        // mkdirs also creates missing ancestors; it fails when any part of the path exists as a
        // regular file.
        return existsAsDirectory(directory) || directory.mkdirs();
    }

    /** 移动文件（目标已存在时可选择放弃） */
    public static boolean moveFile(@NonNull File src, @NonNull File dest, boolean overwrite) {
        // When the destination exists and overwrite is true, nothing is touched and false is
        // returned. Otherwise an existing regular file at the destination is deleted first.
        if (dest.exists()) {
            if (overwrite) {
                return false;
            }
            deleteFile(dest);
        }
        File destParent = dest.getParentFile();
        if (!destParent.exists() && !destParent.mkdirs()) {
            return false;
        }
        // renameTo only reports failure and does not copy; moveFileOrCopy adds a copy fallback.
        return src.renameTo(dest);
    }

    /** 同步移动文件（目标已存在时可选择放弃） */
    public static boolean moveFile(@NonNull String src, @NonNull String dest, boolean overwrite) {
        // Same steps as the File overload, applied to the given path strings.
        File destFile = new File(dest);
        if (destFile.exists()) {
            if (overwrite) {
                return false;
            }
            deleteFile(destFile);
        }
        File destParent = destFile.getParentFile();
        if (!destParent.exists() && !destParent.mkdirs()) {
            return false;
        }
        File srcFile = new File(src);
        return srcFile.renameTo(destFile);
    }

    /** 复制文件 */
    public static void copyFile(@NonNull File src, @NonNull File dst) throws IOException {
        // A missing source throws. When createNewFile returns false because the destination
        // exists, copying still goes ahead and copyBytes truncates it.
        if (!src.exists()) {
            throw new IOException("Source file not exists: " + src.getAbsolutePath());
        }
        if (!dst.createNewFile()) {
            Log.warn(TAG, "File already exists: ", dst);
        }
        // Uptime clock, used only for the elapsed time in the debug log.
        long startTime = SystemClock.uptimeMillis();
        copyBytes(src, dst);
        Log.debug(TAG, "Copy file finished: \"", dst, "\" time: ", SystemClock.uptimeMillis() - startTime, "ms");
    }

    /** 使用NIO FileChannel复制文件 */
    public static void copyFileNio(@NonNull File src, @NonNull File dst) throws IOException {
        // FileOutputStream truncates the destination. Try-with-resources closes both channels, and
        // transferFrom copies from position 0 up to the source size.
        try (FileChannel in = new FileInputStream(src).getChannel(); FileChannel out = new FileOutputStream(dst).getChannel();) {
            out.transferFrom(in, 0L, in.size());
        }
    }

    public static long getDirectorySize(@NonNull File dir) {
        // Sums direct children, recursing through getSize. Symbolic links and hidden entries are
        // skipped, and an IOException from isSymbolicLink skips that entry.
        if (!existsAsDirectory(dir)) {
            return 0L;
        } else {
            File[] files = dir.listFiles();
            if (files == null) {
                return 0L;
            }
            long totalSize = 0L;
            for (File file : files) {
                try {
                    if (!isSymbolicLink(file) && !file.isHidden()) {
                        totalSize += getSize(file);
                        // Once the running total wraps negative from overflow, the loop stops and
                        // that value is returned.
                        if (totalSize < 0L) {
                            break;
                        }
                    }
                } catch (IOException e) {
                    // 忽略异常
                }
            }
            return totalSize;
        }
    }

    /** Makes given directory including all it's parent directories. */
    public static boolean makeDirectories(@NonNull File file) {
        // If mkdirs fails, existence is checked again, so a directory made at the same moment
        // elsewhere still counts as success.
        if (!file.exists() && !file.mkdirs()) {
            return file.exists();
        }
        return true;
    }

    /** 复制目录内容 */
    @Keep
    public static void copyDirectoryContents(@NonNull String srcPath, @NonNull String dstPath) {
        File src = new File(srcPath);
        // A missing source is ignored without an error.
        if (!src.exists()) {
            return;
        } else {
            File dst = new File(dstPath);
            if (src.isDirectory()) {
                // For a directory source, the destination directory is reused or created; if that
                // fails, for example because a regular file sits there, its children are skipped.
                if ((dst.exists() && dst.isDirectory()) || dst.mkdirs()) {
                    String[] children = src.list();
                    if (children != null) {
                        for (String name : children) {
                            // joinPath keeps single separators between the parent paths and the
                            // child names when recursing.
                            String newSrcPath = joinPath(srcPath, name);
                            String newDstPath = joinPath(dstPath, name);
                            copyDirectoryContents(newSrcPath, newDstPath);
                        }
                    }
                }
            } else {
                // Errors while copying a single file are swallowed, so the walk goes on with the
                // remaining entries.
                try {
                    copyFile(src, dst);
                } catch (IOException e) {
                    // 忽略异常
                }
            }
        }
    }

    private static void copyBytes(@NonNull File src, @NonNull File dst) throws IOException {
        // Copies in 4 KB chunks; read returns -1 at end of file, which ends the loop. The output
        // stream truncates the destination.
        byte[] buffer = new byte[4096];
        try (FileInputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(dst);) {
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        }
    }

    /** 在后台复制文件（避免重名），完成后回调结果 */
    public static void moveFileAsync(@NonNull File src, @NonNull File dest, boolean overwrite, @Nullable BiConsumer<Boolean, File> callback) {
        // Returns at once; the copy runs on a background task. When overwrite is true the copy
        // takes a free " (n)" name.
        TaskExecutor.postToBackground(() -> copyAndNotify(src, dest, overwrite, callback));
    }

    static void copyAndNotify(File srcFile, File dstFile, boolean overwrite, BiConsumer<Boolean, File> callback) {
        // A null result means the copy failed.
        File result = copyFileAvoidingConflict(srcFile, dstFile, overwrite);
        if (callback != null) {
            TaskExecutor.runNowOrPost(() -> deliverCopyResult(callback, result != null, result, dstFile));
        }
    }

    /** 回调复制结果：成功时传回实际写入的文件，失败时传回目标文件 */
    static void deliverCopyResult(BiConsumer<Boolean, File> callback, boolean success, File result, File dstFile) {
        // On failure the callback gets the requested destination, so the caller can still tell
        // which target failed.
        callback.accept(success, success ? result : dstFile);
    }

    /** Copies a file, avoiding name conflict. */
    @Nullable
    public static File copyFileAvoidingConflict(@NonNull File srcFile,
                                                @NonNull File dstFile,
                                                boolean overwrite) {
        // makeDirectories' result is ignored; if the directory is still missing, copyFile throws,
        // which is logged and gives null. A destination with no parent also gives null.
        try {
            File dstDir = dstFile.getParentFile();
            if (dstDir != null) {
                makeDirectories(dstDir);
                // With overwrite true, "a.txt" next to an existing "a.txt" becomes "a (2).txt".
                // With overwrite false, an existing file is overwritten by copyFile.
                if (overwrite) {
                    final List<String> content = listCopies(dstDir, dstFile.getName());
                    String nextName = nextAvailableName(dstFile.getName(), content);
                    dstFile = new File(dstDir, nextName);
                }
                copyFile(srcFile, dstFile);
                return dstFile;
            }
            return null;
        } catch (IOException e) {
            Log.error(TAG, e.getMessage(), e);
            return null;
        }
    }

    /** Returns a list of the existing copies of given file. */
    @NonNull
    public static List<String> listCopies(@NonNull File directory,
                                          @NonNull String origFileName) {
        // ext and strippedName are computed once and captured by the filter. The original name
        // itself is included in the result when present.
        String ext = getExtension(origFileName);
        final String strippedName = stripCopySuffix(origFileName);
        String[] names;
        try {
            names = directory.list((File dir, String name) ->
                    matchesCopyName(ext, strippedName, dir, name));
        } catch (Exception e) {
            Log.error(TAG, e.getMessage(), e);
            names = null;
        }
        // directory.list gives null for a non-directory or an I/O error. Collections.emptyList
        // cannot be modified, so callers must not add to the result on that path.
        return names != null ? CollectionUtils.asMutableList(names) : Collections.emptyList();
    }

    /** Writes the given text to file at given path. */
    public static boolean writeStringToFile(@NonNull File dstFile, @NonNull String content) {
        try {
            // createNewFile needs an existing parent directory. The FileWriter with append false
            // truncates the file and writes it in the platform default charset.
            if (!dstFile.exists()) {
                if (!dstFile.createNewFile()) {
                    throw new IOException("Create file fail: " + dstFile.getPath());
                }
            }
            try (FileWriter writer = new FileWriter(dstFile, false)) {
                writer.write(content);
                writer.flush();
            }
            return true;
        } catch (IOException e) {
            Log.error(TAG, e);
            return false;
        }
    }

    /** Retrieves the content of given file as a string. */
    @Nullable
    public static String readFileToString(@NonNull File file, @NonNull Charset encoding) {
        try {
            // Closing the stream releases the file. The builder is sized from the byte length only
            // as a capacity hint. An empty file gives "", and any IOException is logged and gives
            // null.
            try (FileInputStream stream = new FileInputStream(file)) {
                final BufferedReader reader = new BufferedReader(new InputStreamReader(stream, encoding));
                StringBuilder sb = new StringBuilder((int) file.length());
                char[] buf = new char[8192];
                int read;
                while ((read = reader.read(buf, 0, buf.length)) > 0) {
                    sb.append(buf, 0, read);
                }
                return sb.toString();
            }
        } catch (IOException e) {
            Log.error(TAG, e);
        }
        return null;
    }

    /** 移动文件，重命名失败时复制后删除源文件 */
    public static void moveFileOrCopy(@NonNull File source,
                                      @NonNull File target) throws IOException {
        // Rename is tried first. If it fails, the file is copied and the source deleted; copyFile
        // needs the target's parent to exist, and if deleteFile fails the source stays in place.
        if (!source.exists()) {
            throw new IOException("Source file not exists: " + source.getAbsolutePath());
        }
        if (!source.renameTo(target)) {
            copyFile(source, target);
            deleteFile(source);
        }
    }
}
