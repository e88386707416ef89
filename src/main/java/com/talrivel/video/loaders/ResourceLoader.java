/*
 * Maps a source URI to a cache file in the workspace resource folder and fills that file by
 * copying or downloading, with the transport chosen by URI scheme. getResourceFile derives the
 * file name, and loadResource turns a failed downloadResource into an IOException. A shared
 * concurrent map marks the URIs being downloaded, so concurrent downloadResource calls for the
 * same URI run one at a time, and later callers return at once once the file has content.
 */
package com.talrivel.video.loaders;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.talrivel.video.data.managers.FirebaseManager;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.exeptions.HttpErrorException;
import com.talrivel.video.utils.AppFolders;
import com.talrivel.video.utils.FileDownloader;
import com.utils.FileUtils;
import com.utils.Log;
import com.utils.StreamUtils;
import com.utils.StringUtils;
import com.utils.executor.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceLoader
{
	private static final String TAG = Log.getClassTag(ResourceLoader.class);
	/**
	 * Holds an entry for each URI whose download is in progress; the value is the time in
	 * milliseconds when that download claimed it.
	 */
	private static final Map<Uri, Long> loadingTimes = new ConcurrentHashMap<>(16);

	public static @NonNull Uri getAudioUri(@NonNull Uri resourceUri)
	{
		return Uri.fromFile(getResourceFile(resourceUri, ResourceType.AUDIO_RESOURCE));
	}

	public static @NonNull File getResourceFile(@NonNull Uri uri, @NonNull ResourceType type)
	{
		// The file name depends only on the URI and the type: "clip.mp3" gives prefix + "_" +
		// abs(hashCode) + ".mp3", while a missing extension or one longer than four characters
		// such as "jpeg2" uses the type's default.
		String extension = FileUtils.getExtension(uri.getLastPathSegment());
		if(StringUtils.isEmpty(extension) || extension.length() > 4) {
			extension = type.getDefExt();
		}
		if(StringUtils.isNotEmpty(extension)) {
			extension = "." + extension;
		}
		String fileName = type.getPrefix() + "_" + Math.abs(uri.hashCode()) + extension;
		return WorkSpace.getResourceFile(fileName);
	}

	public static @NonNull Uri getResourceUri(@NonNull Uri uri, @NonNull ResourceType type)
	{
		return Uri.fromFile(getResourceFile(uri, type));
	}

	public static boolean isLocalUri(@NonNull  Uri uri)
	{
		// Only "android.resource" URIs and "file" URIs that StreamUtils treats as assets count as
		// local; any other scheme, including "content", returns false.
		String scheme = uri.getScheme();
		if(StringUtils.isNotEmpty(scheme)) {

			switch (scheme) {
				case "android.resource":
					return true;

				case "file":
					return StreamUtils.isAssetUri(uri);
			}
		}
		return false;
	}

	public static boolean isLocalFileExisting(@NonNull Uri data)
	{
		// A URI with an empty path returns false without touching the file system.
		return StringUtils.isNotEmpty(data.getPath()) && isNonEmptyFile(new File(data.getPath()));
	}

	/**
	 * An existing zero-byte file counts as missing.
	 */
	public static boolean isNonEmptyFile(@NonNull File file)
	{
		return FileUtils.fileExists(file) && FileUtils.getFileSize(file) > 0;
	}

	public static @NonNull File loadResource(@NonNull Uri srcUri, @NonNull ResourceType type) throws IOException
	{
		File file = getResourceFile(srcUri, type);
		// A false result becomes an IOException here, while HttpErrorException from
		// downloadResource passes through unchanged.
		if(!downloadResource(srcUri, file)) {
			throw new IOException("Loading fail from " + srcUri);
		}
		Log.info(TAG, "Resource loaded: ", srcUri);
		return file;
	}

	public static boolean downloadResource(@NonNull Uri srcUri, @NonNull File file) throws HttpErrorException
	{
		// Wait while another thread loads the same resource, then mark the URI as busy atomically.
		// The finally block below always clears the mark, on return and on exception.
		while (loadingTimes.putIfAbsent(srcUri, System.currentTimeMillis()) != null) {
			TaskExecutor.sleepOffUi(1000L);
		}

		// This check comes after the mark is taken, so a caller that waited on another thread's
		// download sees the finished file and skips downloading again.
		if(FileUtils.hasContent(file)) {
			// This return sits outside the try block, so the mark must be removed by hand here.
			loadingTimes.remove(srcUri);
			return true;
		}

		try {
			Log.info(TAG, "loadResource: ", srcUri);

			// If the resources folder cannot be created, false is returned and the finally block
			// still clears the mark.
			if(!FileUtils.createDirectory(AppFolders.getResourcesHolderFolder())) {
				return false;
			}

			String scheme = srcUri.getScheme();
			// A URI with no scheme skips the switch and reaches the final return false, after the
			// finally block has run.
			if(StringUtils.isNotEmpty(scheme)) {
				switch (scheme) {
					case "content":
					case "file":
					case "android.resource":
						return StreamUtils.copyUriToFile(srcUri, file);

					case "gs":
						return FirebaseManager.downloadFileBlocking(srcUri, file);

					case "http":
					case "https":
						return FileDownloader.downloadToFile(srcUri, file);

					default:
						Log.warn(TAG, "Unsupported scheme: ", scheme);
						return false;
				}
			}
		} finally {
			loadingTimes.remove(srcUri);
		}

		return false;
	}
}
