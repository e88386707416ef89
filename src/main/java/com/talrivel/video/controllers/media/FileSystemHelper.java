package com.talrivel.video.controllers.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.channels.MembershipKey;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.Set;

public final class FileSystemHelper {
  public static Path relativePath(String[] first) {
    // Joins the parts into a relative path, e.g. {"a", "b"} gives a/b.
    return Paths.get("", first);
  }

  public static Path parentPath(String[] first) {
    // Same join, rooted at the parent directory: {"a"} gives ../a.
    return Paths.get("..", first);
  }

  public static Path productNamePath(String[] first) {
    return Paths.get("/sys/class/dmi/id/product_name", first);
  }

  /**
   * Performs a ContentResolver.query() with a Bundle of query arguments.
   */
  public static Cursor queryWithArgs(ContentResolver contentResolver,
                                     Uri uri,
                                     String[] projection,
                                     Bundle queryArgs)
  {
    return contentResolver.query(uri, projection, queryArgs, null);
  }

  /**
   * Blocks datagrams from the given source address.
   */
  public static void blockAddress(MembershipKey key,
                                  InetAddress blockedAddress)
      throws IOException
  {
    key.block(blockedAddress);
  }

  /**
   * Sets POSIX file permissions on a file or a directory.
   */
  public static void setPermissions(Path target,
                                    EnumSet permissions)
      throws IOException
  {
    Files.setPosixFilePermissions(target, permissions);
  }

  /**
   * Walks the file tree to a depth of one, rethrowing any exception unchecked.
   */
  public static void walkTree(Path directory,
                              Set options,
                              FileVisitor visitor)
  {
    try {
      // Depth 1 reports the direct entries through visitFile and never descends into
      // subdirectories.
      Files.walkFileTree(directory, options, 1, visitor);
    } catch (Throwable exception) {
      throw rethrowUnchecked(exception);
    }
  }

  /**
   * Rethrows a checked exception without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(
      Throwable throwable) throws T
  {
    // The cast to T is erased, so the original checked exception propagates unwrapped; the
    // RuntimeException return type only lets callers write throw.
    throw (T) throwable;
  }
}
