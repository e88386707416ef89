/*
 * Central entry point for media metadata. Requests are keyed by MetaDataSource and served from a
 * synchronized LRU cache of up to 1024 entries, whose miss loader dispatches by media type to the
 * image, video or audio reader. It also routes thumbnail requests: it resolves the URI to a
 * MediaFile, writes image previews directly and sends video previews to FrameExtractor. Async
 * loading posts a task that completes a SingleEmitter.
 */
package com.talrivel.video.controllers.media.metadata;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.MetaData;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.utils.BitmapUtils;
import com.utils.Log;
import com.utils.ScaleType;
import com.utils.executor.LruCache2;
import com.utils.executor.TaskExecutor;

import java.io.File;

import reactive.SingleEmitter;

public class MetaDataManager {
	private static final String TAG = Log.getClassTag(MetaDataManager.class);

	/**
	 * On a miss the loader ExtractorMapper(1) calls getMetaData, so every cached lookup below can
	 * end in extractMetaData.
	 */
	private static final LruCache2<MetaDataSource, MetaData> CACHE = new LruCache2<MetaDataSource, MetaData>(1024, new ExtractorMapper(1)).setSynchronized(true);


	public static void loadMetaData(MediaFile file, SingleEmitter emitter) {
		emitMetaData(file, emitter);
	}

	public static MetaData getMetaData(MetaDataSource src) {
		return extractMetaData(src);
	}

	/**
	 * If the URI resolves to no MediaFile, the request is logged and dropped and the callback is
	 * never invoked. For images, position and availableInCache go unused, and size is passed as
	 * both width and height.
	 */
	public static void generateThumbnail(@NonNull Uri uri, @NonNull File file, long position, int size, boolean availableInCache, @NonNull ScaleType scaleType, @Nullable FrameExtractor.PreviewCallback callback) {
		MediaFile mediaFile = findMediaFile(uri);

		if (mediaFile == null) {
			Log.warn(TAG, "MediaFile not found: ", uri);
			return;
		}

		final MediaInfo.MediaType mediaType = MediaInfo.getMediaType(mediaFile.getMimeType());

		// Media types other than IMAGE and VIDEO match no case, so nothing is written and the
		// callback is not invoked.
		switch (mediaType) {
			case IMAGE:
				BitmapUtils.writePreviewWithCallback(uri, file, size, size, scaleType, callback);
				break;
			case VIDEO:
				generateVideoThumbnail(new MediaInfo(mediaFile), file, position, size, availableInCache, scaleType, callback);
				break;
		}
	}

	private static void generateVideoThumbnail(@NonNull MediaInfo mediaInfo, @NonNull File file, long position, int size, boolean availableInCache, @NonNull ScaleType scaleType, @Nullable FrameExtractor.PreviewCallback callback) {
		FrameExtractor.getInstance().requestPreview(mediaInfo, file, position, size, size, availableInCache, scaleType, callback);
	}

	@Nullable
	private static MediaFile findMediaFile(@NonNull Uri uri) {
		// The repository is checked first, and the MediaStore cache only when the repository has
		// no match.
		MediaFile mediaFile = MediaFileRepository.findMediaByUri(uri);

		if (mediaFile == null) {
			mediaFile = MediaStoreHelper.getCachedMediaFile(uri);
		}

		return mediaFile;
	}

	/**
	 * Any Throwable from the cache lookup or the extraction, including the IllegalStateException
	 * for unsupported types, is logged and passed to onError instead of escaping to the task
	 * thread.
	 */
	private static void emitMetaData(MediaFile mediaFile, SingleEmitter emitter) {
		try {
			final MetaData data = getCachedMetaData(mediaFile);
			emitter.of(data);
		} catch (Throwable error) {
			Log.warn(TAG, error);
			emitter.onError(error);
		}
	}

	private static MetaData extractMetaData(MetaDataSource src) {
		final MetaData data;

		// IMAGE goes to the EXIF reader, VIDEO to FrameExtractor and AUDIO to AudioMetadataReader;
		// any other media type throws, and the cache loader passes that exception to the caller.
		switch (src.getMediaType()) {
			case IMAGE:
				data = ImageMetaDataExtractor.getInstance().extract(src);
				break;
			case VIDEO:
				data = FrameExtractor.getInstance().extract(src);
				break;
			case AUDIO:
				data = AudioMetadataReader.getInstance().extract(src);
				break;
			default:
				throw new IllegalStateException("File not supported: " + src);
		}

		return data;
	}

	@NonNull
	public static MetaData getCachedMetaDataFor(@NonNull MediaInfo mediaInfo) {
		MetaDataSource src = new MetaDataSource(mediaInfo.getUri(), mediaInfo.getMimeType());
		return CACHE.get(src);
	}

	@NonNull
	public static MetaData getCachedMetaData(@NonNull MediaFile mediaFile) {
		MetaDataSource src = new MetaDataSource(mediaFile);
		return CACHE.get(src);
	}

	/**
	 * The key uses the file's URI and the MIME type FileUtils reports for it, so the reader chosen
	 * depends on that MIME type.
	 */
	@NonNull
	public static MetaData getCachedMetaDataForFile(@NonNull File file) {
		MetaDataSource src = new MetaDataSource(file);
		return CACHE.get(src);
	}

	/**
	 * Returns at once; the emitter is completed later on a background thread.
	 */
	public static void loadMetaDataAsync(@NonNull final MediaFile mediaFile, @NonNull final SingleEmitter<MetaData> callback) {
		final MediaFileMetaDataTask task = new MediaFileMetaDataTask(mediaFile, callback);
		TaskExecutor.postToBackground(task);
	}

	/**
	 * Only FrameExtractor is released here; entries already in the metadata cache stay.
	 */
	public static void releaseResources() {
		FrameExtractor.getInstance().release();
	}
}
