/*
 * Walks files and directories recursively and gathers every regular file whose extension, as
 * FileUtils.getExtension returns it, is in the given set. It serves as its own FileFilter, so
 * directory listings return only subdirectories and matching files. Results build up in one list
 * that is kept across calls.
 */
package com.talrivel.video.controllers.media;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.CollectionUtils;
import com.utils.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ExtensionFileCollector implements FileFilter {
  private final HashSet<String> names;
  private final List<File> found;

  public ExtensionFileCollector(@NonNull String[] names) {
    // Duplicate extensions collapse in the set, and the check is an exact string lookup.
    this.names = new HashSet<>(CollectionUtils.asMutableList(names));
    this.found = new ArrayList<>(512);
  }

  private static boolean isDirectory(@NonNull File f) {
    return f.isDirectory();
  }

  private boolean matchesName(@NonNull File f) {
    final String extension = FileUtils.getExtension(f);
    return names.contains(extension);
  }

  @NonNull
  public List<File> collect(@Nullable File... files) {
    // listFiles returns null for an unreadable directory, so that branch ends here and leaves the
    // accumulated list unchanged.
    if (files == null) {
      return found;
    }
    for (File file : files) {
      if (isDirectory(file)) {
        collect(file.listFiles(this));
      } else if (file.isFile() && matchesName(file)) {
        found.add(file);
      }
    }
    return found;
  }

  @Override
  public boolean accept(@NonNull File pathname) {
    return isDirectory(pathname) || (pathname.isFile() && matchesName(pathname));
  }
}
