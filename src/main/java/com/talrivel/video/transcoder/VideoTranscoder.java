/*
 * Drives export of a workspace's segment track into its video file through a shared
 * VideoTranscoder2 session, and broadcasts which stage it is in. startConcat and startFastJoin
 * first cancel and reset any running job, set STARTING, then post a TranscodeJob carrying mode 0
 * or 1; runConcatStatic and runFastJoinStatic forward to the two runs. Both runs build segment
 * previews in parallel background tasks joined by a latch, move to TRANSCODE_VIDEO, and point the
 * session at the output file and thumbnail. They then feed the session segments, either one by one
 * with effects and audio, or as a single join of clips sharing one video format. The stage lives
 * in an atomic reference, and each change is posted as a TranscodeProgress; an interruption ends
 * in STOPPED and any other failure in ERROR.
 */
package com.talrivel.video.transcoder;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.preview.MediaTrackInfo;
import com.talrivel.preview.PreviewAsset;
import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.controllers.media.metadata.FrameExtractor;
import com.talrivel.video.core.BlankResources;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.core.processors.BeatSegmentBuilder;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.data.models.effects.EffectType;
import com.talrivel.video.data.models.effects.VolumeEffect;
import com.talrivel.video.loaders.ResourceLoader;
import com.talrivel.video.loaders.ResourceType;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.utils.BitmapUtils;
import com.talrivel.video.utils.BuildFlags;
import com.talrivel.video.utils.RatioUtils;
import com.talrivel.video.utils.ThumbnailCache;
import com.utils.AndroidUtils;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.FileUtils;
import com.utils.LocalFileUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.ScaleType;
import com.utils.UriUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.AwaitableTask;
import com.utils.executor.LazyValue;
import com.utils.executor.LruCache2;
import com.utils.executor.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class VideoTranscoder {
	
	private static final String TAG = Log.getClassTag(VideoTranscoder.class);
	
	/**
	 * Holds the one instance that getInstance returns, created on first access.
	 */
	private static final LazyValue<VideoTranscoder> instanceHolder = LazyValue.of(VideoTranscoder::new);
	
	/**
	 * Per-instance holder: the session is built from the app context on the first getSession.
	 * stopSession and resetSession pass it to suspendWith with stopTranscoders or release.
	 */
	private final LazyValue<VideoTranscoder2> sessionHolder = LazyValue.of(VideoTranscoder::newSession);
	
	@NonNull private static VideoTranscoder2 newSession() {
		return new VideoTranscoder2(AndroidUtils.getContext());
	}
	
	@NonNull
	private VideoTranscoder2 getSession() {
		return sessionHolder.get();
	}
	
	/**
	 * Starts at NONE. getAndSet in setStage reads the old stage and writes the new one in one
	 * atomic step, so a change is announced once even when the job thread and a caller set the
	 * same stage together.
	 */
	private final AtomicReference<TranscodeStage> stage = new AtomicReference<>(TranscodeStage.NONE);
	/**
	 * Task posted by the latest startConcat or startFastJoin. Both cancel paths cancel it and
	 * clear it to null, and isActive treats a null job as idle.
	 */
	private AwaitableTask job = null;
	
	/**
	 * Full export: previews; session setup with resolution and aspect ratio; output file, shaders
	 * and thumbnail; every segment and alternate audio segment; and finally the video format. Each
	 * awaitInterruptibly call is a checkpoint on the job's run state between steps.
	 */
	private void runConcat(SegmentTrack segmentTrack, WorkSpace workSpace, AwaitableTask runState) {
		try {
			// A missing or invalid track ends in ERROR before the session is touched.
			if (segmentTrack == null || !segmentTrack.isValid()) {
				setStage(TranscodeStage.ERROR);
				return;
			}
			setStage(TranscodeStage.PREPARE);
			// 1280 and 360 arrive in prepareAllSegments as imageCount and videoCount, where they
			// are used as the edge size of image and video previews, not as counts.
			prepareImages(segmentTrack, 1280, 360, workSpace.getVideoScaleType(), runState);
			
			// prepareImages returns only after every segment task has counted down its latch, so
			// the preview requests that setThumbnail depends on have all been made.
			runState.awaitInterruptibly();
			setStage(TranscodeStage.TRANSCODE_VIDEO);
			VideoTranscoder2 session = getSession();
			session.prepare();
			session.setResolution(workSpace.getVideoQualityEffect().getVideoResolution());
			session.setAspectRatio(workSpace.getVideoAspectRatio());
			
			runState.awaitInterruptibly();
			// The workspace is unhidden only when createDirectory reports success for its folder.
			if (FileUtils.createDirectory(workSpace.getFolder())) {
				workSpace.setHidden(false);
			}
			// The output file is set before any segment is added.
			session.runAfterTranscode(workSpace.getVideoFile());
			// Shaders are rebuilt and the last segment's effect applied before addSegment, which
			// reads hasShaders and getShaderGroup on each segment.
			BeatSegmentBuilder.rebuildAllShaders(segmentTrack.getSegments());
			BeatSegmentBuilder.applyLastSegmentEffect(segmentTrack.getSegments());
			setThumbnail(workSpace);
			runState.awaitInterruptibly();
			for (MediaSegment segment : segmentTrack.getSegments()) {
				// Each segment is added in track order, with its own source trim start and
				// duration.
				addSegment(session, segment, segment.getSourceStartUs(), segment.getSourceDurationUs());
			}
			runState.awaitInterruptibly();
			for (MediaSegment segment : segmentTrack.getAlternateSegments()) {
				// Alternate segments contribute only audio, placed at their timeline start with
				// their volume interpolator.
				session.addAudioSegment(segment.getMediaInfo().getUri(), segment.getSourceStartUs(), segment.getSourceDurationUs(), segment.getStartUs(), segment.getVolumeEffect().getInterpolator());
			}
			runState.awaitInterruptibly();
			CurrentWorkSpace.runOnCurrent(current -> {});
			// Called last, after every video and audio segment has been added.
			session.prepareVideoFormat();
		} catch (Throwable ex) {
			Log.error(TAG, ex);
			// An InterruptedException from a checkpoint or step ends in STOPPED, and any other
			// throwable ends in ERROR; nothing is rethrown to the job.
			if (ex instanceof InterruptedException) {
				setStage(TranscodeStage.STOPPED);
			} else {
				setStage(TranscodeStage.ERROR);
			}
		}
	}
	
	/**
	 * Shorter export that sets no resolution, aspect ratio, shaders or per-segment audio, and
	 * hands the whole segment list to joinSegments. Unlike runConcat it never sets PREPARE itself,
	 * though prepareSegment still posts PREPARE progress.
	 */
	private void runFastJoin(SegmentTrack segmentTrack, WorkSpace workSpace, AwaitableTask runState) {
		try {
			if (segmentTrack == null || !segmentTrack.isValid()) {
				setStage(TranscodeStage.ERROR);
				return;
			}
			// size reaches prepareImages as the video limit and count as the image limit, which
			// are the same values runConcat passes.
			int size = 360;
			int count = 1280;
			prepareImages(segmentTrack, count, size, workSpace.getVideoScaleType(), runState);
			
			runState.awaitInterruptibly();
			setStage(TranscodeStage.TRANSCODE_VIDEO);
			
			VideoTranscoder2 session = getSession();
			session.prepare();
			
			runState.awaitInterruptibly();
			if (FileUtils.createDirectory(workSpace.getFolder())) {
				workSpace.setHidden(false);
			}
			session.runAfterTranscode(workSpace.getVideoFile());
			
			setThumbnail(workSpace);
			CurrentWorkSpace.runOnCurrent(current -> {});
			runState.awaitInterruptibly();
			
			List<MediaSegment> segments = segmentTrack.getSegments();
			// findCommonFormat yields null when normal segments differ in mime, display size or
			// rotation, or when none has a video format. In that case nothing is joined and the
			// method returns with the stage left at TRANSCODE_VIDEO.
			MediaFormat videoFormat = findCommonFormat(segments);
			// audioFormat comes from the first normal segment whose audio track has a known mime
			// and a format; it may be null.
			MediaFormat audioFormat = findVideoFormat(segments);
			
			if (ObjectUtils.isNotNull(videoFormat)) {
				session.joinSegments(segments, videoFormat, audioFormat);
			}
		} catch (Throwable ex) {
			Log.error(TAG, ex);
			if (ex instanceof InterruptedException) {
				setStage(TranscodeStage.STOPPED);
			} else {
				setStage(TranscodeStage.ERROR);
			}
		}
	}
	
	/**
	 * Entry point for TranscodeJob mode 0, the concat run of a posted job.
	 */
	public static void runConcatStatic(VideoTranscoder owner, SegmentTrack segmentTrack, WorkSpace workSpace, AwaitableTask runState) {
		owner.runConcat(segmentTrack, workSpace, runState);
	}
	
	/**
	 * Entry point for TranscodeJob mode 1, the fast join run of a posted job.
	 */
	public static void runFastJoinStatic(VideoTranscoder owner, SegmentTrack segmentTrack, WorkSpace workSpace, AwaitableTask runState) {
		owner.runFastJoin(segmentTrack, workSpace, runState);
	}
	
	/**
	 * Entry point for MultiCallback kind 22, the supplier of the session holder.
	 */
	@NonNull public static VideoTranscoder2 session() {
		return newSession();
	}
	
	/**
	 * Entry points for CodecFunction kinds 3 and 4, the preview folder mappers of prepareAllSegments.
	 */
	public static File imagePreviewFile(int resolution, ScaleType scaleType) {
		return getImagePreviewFile(resolution, scaleType);
	}
	
	public static File videoPreviewFile(int resolution, ScaleType scaleType) {
		return getVideoPreviewFile(resolution, scaleType);
	}
	
	/**
	 * Entry point for TwoArgDispatcher kind 21, the thumbnail result consumer of setThumbnail.
	 */
	public static void applyTrackFilter(ThumbnailCache.BitmapResult result, VideoTranscoder2 session) {
		applyTrack(result, session);
	}
	
	/**
	 * Entry points for ActionDispatcher kinds 2 and 6: the workspace actions that runConcat and
	 * runFastJoin pass to CurrentWorkSpace.runOnCurrent, which do nothing with the workspace.
	 */
	public static void clearWorkSpace(WorkSpace workSpace) {
	}
	
	public static void releaseWorkSpace(WorkSpace workSpace) {
	}
	
	/**
	 * Entry points for TranscodeCompletable: kind 0 resets the session, kind 1 stops it.
	 */
	public static void resetStatic(VideoTranscoder owner) {
		owner.resetSession();
	}
	
	public static void stopFastJoin(VideoTranscoder owner) {
		owner.stopSession();
	}
	
	/**
	 * Entry points for FileConsumer: kind 0 builds a video frame preview, kind 1 an image preview.
	 */
	public static void buildVideoPreviewStatic(MediaSegment segment, int size, ScaleType cropType, File directory) {
		buildVideoPreview(segment, size, cropType, directory);
	}
	
	public static void buildImagePreviewStatic(MediaSegment segment, int size, ScaleType cropType, File directory) {
		buildImagePreview(segment, size, cropType, directory);
	}
	
	/**
	 * Entry point for ProcessRunnable kind 0.
	 */
	public static void writeImagePreview(MediaInfo mediaInfo, File targetFile, int resolution, ScaleType scaleType, MediaSegment segment) {
		writeImageFrame(mediaInfo, targetFile, resolution, scaleType, segment);
	}
	
	/**
	 * Entry point for SegmentCompletable, the background task of one segment's preview.
	 */
	public static void prepareSegmentStatic(AwaitableTask runState, MediaSegment segment, ScaleType scaleType, int videoCount, LruCache2<ScaleType, File> videoPreviewsDir, int imageCount, LruCache2<ScaleType, File> imagePreviewsDir, AtomicInteger counter, int count, CountDownLatch cdl) {
		prepareSegment(runState, segment, scaleType, videoCount, videoPreviewsDir, imageCount, imagePreviewsDir, counter, count, cdl);
	}
	
	private static File getImagePreviewFile(int resolution, ScaleType scaleType) {
		return ThumbnailCache.getSizeDir(resolution, scaleType);
	}
	
	/**
	 * Writes the preview with width and height both set to resolution, then records the file on
	 * the segment.
	 */
	private static void writeImageFrame(MediaInfo mediaInfo, File targetFile, int resolution, ScaleType scaleType, MediaSegment segmentData) {
		BitmapUtils.writePreview(mediaInfo.getUri(), targetFile, resolution, resolution, scaleType);
		setPreviewImage(segmentData, targetFile);
	}
	
	/**
	 * Requests a square frame at the segment's source start. The segment's preview is set inside
	 * the completion callback, not after the request call.
	 */
	static void createFramePreview(MediaInfo mediaInfo, File targetFile, int resolution, ScaleType scaleType, MediaSegment segmentData) {
		FrameExtractor.getInstance().requestPreview(mediaInfo, targetFile, segmentData.getSourceStartUs(), resolution, resolution, false, scaleType, (file, bitmap) -> {
			setPreviewFromBitmap(segmentData, file, bitmap);
		});
	}
	
	private static void setPreviewFromBitmap(MediaSegment segmentData, File targetFile, Bitmap bitmap) {
		setPreviewImage(segmentData, targetFile);
	}
	
	/**
	 * Same lookup as getImagePreviewFile, so image and video previews of equal size and scale type
	 * share one directory.
	 */
	private static File getVideoPreviewFile(int resolution, ScaleType scaleType) {
		return ThumbnailCache.getSizeDir(resolution, scaleType);
	}
	
	private static void setPreviewImage(MediaSegment segment, File imgFile) {
		segment.setPreviewImage(imgFile);
	}
	
	/**
	 * runState may be null here; it is passed unchanged to every segment task.
	 */
	public static void prepareImages(@NonNull SegmentTrack segmentTrack, int limitImageCount, int limitVideoCount, @NonNull ScaleType scaleType, @Nullable AwaitableTask runState) {
		TaskExecutor.traceRun(TAG, "prepareImages", () -> prepareAllSegments(limitImageCount, limitVideoCount, segmentTrack, runState, scaleType));
	}
	
	// Prepares the preview of every segment in the background and waits until all of them are done
	private static void prepareAllSegments(int imageCount, int videoCount, SegmentTrack segmentTrack, AwaitableTask runState, ScaleType scaleType) {
		// Each cache maps a scale type to its preview directory through ThumbnailCache.getSizeDir
		// at the given edge size, and is shared by all segment tasks of this call.
		LruCache2<ScaleType, File> imagePreviews = new LruCache2<>(cropType -> getImagePreviewFile(imageCount, cropType));
		LruCache2<ScaleType, File> videoPreviews = new LruCache2<>(cropType -> getVideoPreviewFile(videoCount, cropType));
		
		List<MediaSegment> mediaSegmentDataList = segmentTrack.getSegments();
		
		// An empty list logs and returns before any task is posted.
		if (CollectionUtils.isEmpty(mediaSegmentDataList)) {
			Log.error(TAG, "Video segments not found.");
			return;
		}
		
		int count = mediaSegmentDataList.size();
		AtomicInteger counter = new AtomicInteger(0);
		// One count per segment. prepareSegment counts down in its finally block, so a segment
		// that throws still releases the wait.
		CountDownLatch cdl = new CountDownLatch(count);
		for (MediaSegment segmentData : mediaSegmentDataList) {
			TaskExecutor.postToBackground(() -> prepareSegment(runState, segmentData, scaleType, videoCount, videoPreviews, imageCount, imagePreviews, counter, count, cdl));
		}
		try {
			// Blocks the job thread until every segment task finishes. An interruption is logged
			// and swallowed, so the caller goes on to its next checkpoint.
			cdl.await();
		} catch (InterruptedException e) {
			Log.error(TAG, e);
		}
	}
	
	/**
	 * Runs on a background thread, once per segment: it waits on runState, builds the preview that
	 * matches the media type, then reports progress.
	 */
	private static void prepareSegment(AwaitableTask runState, MediaSegment segmentData, ScaleType scaleType, int videoCount, LruCache2<ScaleType, File> videoPreviewsDir, int imageCount, LruCache2<ScaleType, File> imagePreviewsDir, AtomicInteger counter, int count, CountDownLatch cdl) {
		try {
			TaskExecutor.awaitTask(runState);
			// The segment's layout type turns the workspace scale type into the crop type, which
			// serves as both the cache key and the preview scale.
			ScaleType cropType = segmentData.getImageTransformEffect().getLayoutType().toScaleType(scaleType);
			MediaInfo mediaInfo = segmentData.getMediaInfo();
			// Only video and image sources get previews; any other media type goes straight to the
			// progress step.
			switch (mediaInfo.getMediaType()) {
				case VIDEO:
					// A size of zero or below disables previews of that kind.
					if (videoCount > 0) {
						TaskExecutor.consumeIfNonNull(videoPreviewsDir.get(cropType), file -> buildVideoPreview(segmentData, videoCount, cropType, file));
					}
					break;
				case IMAGE:
					if (imageCount > 0) {
						TaskExecutor.consumeIfNonNull(imagePreviewsDir.get(cropType), file -> buildImagePreview(segmentData, imageCount, cropType, file));
					}
					break;
			}
			// The shared counter counts finished segments in whatever order they finish. With 4
			// segments, the third to finish posts ratio(3, 4) under PREPARE.
			int currentProgress = counter.incrementAndGet();
			float ratio = RatioUtils.ratio(currentProgress, count);
			notifyProgress(TranscodeStage.PREPARE, ratio);
		} catch (Throwable e) {
			Log.error(TAG, e);
		} finally {
			cdl.countDown();
		}
	}
	
	private static void buildImagePreview(MediaSegment segment, int imageCount, ScaleType cropType, File segmentVideoPreviewDir) {
		prepareImagePreview(segment, segmentVideoPreviewDir, imageCount, cropType);
	}
	
	private static void prepareImagePreview(@NonNull MediaSegment segment, @NonNull File parentDirectory, int outputSize, @NonNull ScaleType scaleType) {
		MediaInfo mediaInfo = segment.getMediaInfo();
		// The webp file is named after the source file, so every image segment from the same
		// source writes the same file.
		String segmentName = MediaStoreHelper.getFileName(mediaInfo.getUri());
		File targetFile = BitmapUtils.webpFile(parentDirectory, segmentName);
		TaskExecutor.traceRun(TAG, Log.lazy("prepareImagePreview: ", targetFile), () -> writeImageFrame(mediaInfo, targetFile, outputSize, scaleType, segment));
	}
	
	private static String createVideoPreviewName(@NonNull MediaInfo mediaInfo, @NonNull MediaSegment segment) {
		String name = MediaStoreHelper.getFileName(mediaInfo.getUri());
		String filename = FileUtils.getNameWithoutExtension(name);
		// The trim start keeps frames from different points of one clip apart; for example,
		// clip.mp4 trimmed from 2000000 us gives clip_2000000.
		return filename + '_' + segment.getSourceStartUs();
	}
	
	private static void buildVideoPreview(MediaSegment segment, int videoCount, ScaleType cropType, File segmentVideoPreviewDir) {
		prepareVideoPreview(segment, segmentVideoPreviewDir, videoCount, cropType);
	}
	
	private static void prepareVideoPreview(@NonNull MediaSegment segment, @NonNull File parentDirectory, int outputSize, @NonNull ScaleType scaleType) {
		MediaInfo mediaInfo = segment.getMediaInfo();
		String fileName = createVideoPreviewName(mediaInfo, segment);
		File imageFile = BitmapUtils.webpFile(parentDirectory, fileName);
		TaskExecutor.traceRun(TAG, Log.lazy("prepareVideoPreview: ", imageFile), () -> createFramePreview(mediaInfo, imageFile, outputSize, scaleType, segment));
	}
	
	/**
	 * finally sets STOPPED even when stopTranscoders throws, and the exception still propagates.
	 */
	private void stopSession() {
		try {
			sessionHolder.suspendWith(VideoTranscoder2::stopTranscoders);
		} finally {
			setStage(TranscodeStage.STOPPED);
		}
	}
	
	/**
	 * Same pattern with release, ending in NONE; cancelCurrent calls it before each start.
	 */
	private void resetSession() {
		try {
			sessionHolder.suspendWith(VideoTranscoder2::release);
		} finally {
			setStage(TranscodeStage.NONE);
		}
	}
	
	/**
	 * Fast join is allowed only when no segment is an image, every segment runs at default speed,
	 * all normal segments share one video format, and the workspace resolution and aspect ratio
	 * match the dominant ones of its contents. Any failed check returns false and logs the reason.
	 */
	public static boolean canFastJoin(@NonNull WorkSpace workSpace) {
		List<MediaSegment> videoSegments = workSpace.getVideoSegments();
		// Returns at the first segment with a non-default speed or an image source.
		for (MediaSegment segment : videoSegments) {
			if (!segment.getSpeedEffect().isDefault()) {
				Log.warn(TAG, "Skip fast join: ", "has custom speed effect");
				return false;
			}
			if (segment.getMediaInfo().isImage()) {
				Log.warn(TAG, "Skip fast join: ", "has image");
				return false;
			}
		}
		// Also null when no normal segment yields a video format, which blocks fast join as well.
		MediaFormat videoFormat = findCommonFormat(videoSegments);
		if (ObjectUtils.isNull(videoFormat)) {
			Log.warn(TAG, "Skip fast join: ", "has different video format");
			return false;
		}
		ArrayList<Uri> resources = workSpace.getContents();
		if (MediaStoreHelper.getDominantResolution(resources) != workSpace.getVideoQualityEffect().getVideoResolution()) {
			Log.warn(TAG, "Skip fast join: ", "has custom resolution");
			return false;
		}
		if (MediaStoreHelper.getAspectRatioOf(resources) != workSpace.getVideoAspectRatio()) {
			Log.warn(TAG, "Skip fast join: ", "has custom output video format");
			return false;
		}
		Log.info(TAG, "Allow use fast join");
		return true;
	}
	
	/**
	 * Compares only mime type, display width, display height and rotation; other format keys do
	 * not affect the result.
	 */
	private static boolean sameFormat(@NonNull MediaFormat fisrtVideoFormat, @NonNull MediaFormat mediaFormat) {
		return ObjectUtils.equalsNullSafe(PreviewAsset.getMimeType(fisrtVideoFormat), PreviewAsset.getMimeType(mediaFormat)) &&
			ObjectUtils.equalsNullSafe(PreviewAsset.getDisplayWidth(fisrtVideoFormat), PreviewAsset.getDisplayWidth(mediaFormat)) &&
			ObjectUtils.equalsNullSafe(PreviewAsset.getDisplayHeight(fisrtVideoFormat), PreviewAsset.getDisplayHeight(mediaFormat)) &&
			ObjectUtils.equalsNullSafe(PreviewAsset.getRotationDegrees(fisrtVideoFormat), PreviewAsset.getRotationDegrees(mediaFormat));
	}
	
	@Deprecated
	public static final String PROGRESS_KEY = "progress";
	
	@NonNull
	public static VideoTranscoder getInstance() {
		return instanceHolder.get();
	}
	
	/**
	 * Video sources are added trimmed, with their speed interpolator. Images become a blank video
	 * resource of durationUs starting at 0, so startTrimUs is ignored for them.
	 */
	private static void addSegment(@NonNull VideoTranscoder2 session, @NonNull MediaSegment segment, long startTrimUs, long durationUs) throws IOException {
		MediaInfo mediaInfo = segment.getMediaInfo();
		switch (mediaInfo.getMediaType()) {
			case VIDEO:
				Uri uri = mediaInfo.getUri();
				session.addVideoSegment(uri, startTrimUs, durationUs, segment.getSpeedEffect().getInterpolator());
				// Audio is added only at default speed, so a sped-up or slowed clip contributes no
				// audio track here.
				if (segment.getSpeedEffect().isDefault()) {
					addVolumeTrack(session, segment, startTrimUs, durationUs);
				}
				break;
			case IMAGE:
				// An image segment is encoded from a blank video resource
				Uri blankUri = UriUtils.resourceUri(BlankResources.RESOURCE);
				session.addVideoSegment(ObjectUtils.requireNonNull(blankUri, "blankResourceUri"), 0L, durationUs, null);
				break;
		}
		// Shaders are added after the segment's video, together with its layout type.
		if (segment.hasShaders()) {
			session.addVideoEffect(segment.getShaderGroup(), segment.getImageTransformEffect().getLayoutType());
		}
	}
	
	private static void addVolumeTrack(@NonNull VideoTranscoder2 session, @NonNull MediaSegment segment, long startTrimUs, long durationUs) throws IOException {
		final VolumeEffect volume = segment.getVolumeEffect();
		// A volume of 0 or less adds no audio at all.
		if (volume.getVolume() > 0.0F) {
			final Uri sourceUri = segment.getMediaInfo().getUri();
			PreviewAsset asset = new PreviewAsset(sourceUri);
			try {
				if (asset.getAudioTrack().isKnownMime()) {
					session.addAudioSegment(sourceUri, startTrimUs, durationUs, segment.getStartUs(), volume.getInterpolator());
				} else {
					Log.warn(TAG, "Audio track not found for: ", sourceUri);
					final File resource = ResourceLoader.loadResource(AudioEffectsManager.getNoMusicUri(), ResourceType.AUDIO_RESOURCE);
					if (FileUtils.hasContent(resource)) {
						session.addAudioSegment(Uri.fromFile(resource), 0L, durationUs, segment.getStartUs(), volume.getInterpolator());
					}
				}
			} finally {
				// Runs after either branch, including when addAudioSegment throws.
				asset.observeTrackStates();
			}
			
		}
	}
	
	public static void notifyStage(@NonNull TranscodeStage stage) {
		// A stage change is announced with progress 0.
		notifyProgress(stage, 0.0F);
	}
	
	public static void notifyProgress(@NonNull TranscodeStage transcodeStage, float v) {
		AsyncLoader.post(new TranscodeProgress(transcodeStage, v));
	}
	
	/**
	 * Scans normal segments in order and returns the first audio track format with a known mime,
	 * or null. observeTrackStates runs in finally for each asset opened, including those skipped
	 * by continue.
	 */
	@Nullable private static MediaFormat findVideoFormat(@NonNull List<MediaSegment> segmentDataList) {
		MediaFormat mediaFormat = null;
		for (MediaSegment segmentData : segmentDataList) {
			if (!segmentData.getSegmentType().isNormal()) continue;
			MediaInfo sourceMediaInfo = segmentData.getMediaInfo();
			PreviewAsset mediaExtractor = new PreviewAsset(sourceMediaInfo.getUri());
			try {
				MediaTrackInfo audioTrack = mediaExtractor.getAudioTrack();
				if (!audioTrack.isKnownMime()) continue;
				MediaFormat otherFormat = audioTrack.getTrackFormat();
				if (!ObjectUtils.isNotNull(otherFormat)) continue;
				mediaFormat = otherFormat;
				break;
			} finally {
				mediaExtractor.observeTrackStates();
			}
		}
		return mediaFormat;
	}
	
	/**
	 * The first normal segment with a video format becomes the reference, and each later one must
	 * match it. For example, two 1920x1080 clips followed by a 1280x720 one give null. Segments
	 * without a format are skipped, so a single clip returns its own format.
	 */
	@Nullable private static MediaFormat findCommonFormat(@NonNull List<MediaSegment> segmentDataList) {
		MediaFormat firstVideoFormat = null;
		for (MediaSegment segmentData : segmentDataList) {
			if (!segmentData.getSegmentType().isNormal()) {
				continue;
			}
			MediaInfo sourceMediaInfo = segmentData.getMediaInfo();
			PreviewAsset mediaExtractor = new PreviewAsset(sourceMediaInfo.getUri());
			try {
				MediaFormat mediaFormat = mediaExtractor.getVideoTrack().getTrackFormat();
				if (!ObjectUtils.isNotNull(mediaFormat)) {
					continue;
				}
				if (!ObjectUtils.isNotNull(firstVideoFormat)) {
					firstVideoFormat = mediaFormat;
					continue;
				}
				if (!sameFormat(firstVideoFormat, mediaFormat)) {
					Log.warn(TAG, "Different media formats");
					Log.warn(TAG, "First segment: ", firstVideoFormat);
					Log.warn(TAG, "Other segment: ", mediaFormat);
					return null;
				}
			} finally {
				mediaExtractor.observeTrackStates();
			}
		}
		return firstVideoFormat;
	}
	
	private long getAudioDuration(@NonNull WorkSpace workSpace) throws IOException {
		if (BuildFlags.isFeatureEnabled() && !workSpace.hasNoMusicEffect()) {
			AudioEffect audioEffect = (AudioEffect) workSpace.getEffect(EffectType.AUDIO);
			if (audioEffect != null) {
				File file = ResourceLoader.loadResource(audioEffect.getAudioUri(), ResourceType.AUDIO_RESOURCE);
				MediaInfo mediaInfo = new MediaInfo(file);
				return ConvertUtils.secondsToMillis(mediaInfo.getDurationMs());
			}
		}
		return TimeUnit.MINUTES.toMicros(10L);
	}
	
	@NonNull
	public TranscodeStage getStage() {
		return stage.get();
	}
	
	/**
	 * Idle stages return false without looking at job; any other stage counts as active only while
	 * a job is set.
	 */
	public boolean isActive() {
		switch (getStage()) {
			case NONE:
			case COMPLETE:
			case ERROR:
			case STOPPED:
				return false;
			default:
				return ObjectUtils.isNotNull(job);
		}
	}
	
	/**
	 * Order matters: cancelCurrent resets to NONE, markStarting then announces STARTING, and only
	 * after that is the mode 1 job posted and stored.
	 */
	public void startFastJoin(@NonNull WorkSpace workSpace) {
		cancelCurrent();
		markStarting();
		SegmentTrack segmentTrack = workSpace.getMediaPlayInfo();
		job = TaskExecutor.postTask(new TranscodeJob(this, segmentTrack, workSpace, 1));
	}
	
	/**
	 * Stops the running job and ends in STOPPED. cancelCurrent, used before each start, cancels
	 * the job and resets to NONE instead. cancel moves the session work off the main thread;
	 * cancelCurrent resets on the calling thread, so the reset ends before the next start.
	 */
	public void cancel() {
		TaskExecutor.consumeIfNonNull(job, AwaitableTask::cancel);
		job = null;
		TaskExecutor.runOffMainThread(this::stopSession);
	}
	
	public void cancelCurrent() {
		TaskExecutor.consumeIfNonNull(job, AwaitableTask::cancel);
		job = null;
		resetSession();
	}
	
	public void markStarting() {
		setStage(TranscodeStage.STARTING);
	}
	
	/**
	 * Announces only real changes, so setting ERROR twice posts one TranscodeProgress.
	 */
	public void setStage(@NonNull TranscodeStage transcodeState) {
		if (stage.getAndSet(transcodeState) != transcodeState) notifyStage(transcodeState);
	}
	
	/**
	 * Same sequence as startFastJoin, with mode 0.
	 */
	public void startConcat(@NonNull WorkSpace workSpace) {
		cancelCurrent();
		markStarting();
		SegmentTrack segmentTrack = workSpace.getMediaPlayInfo();
		job = TaskExecutor.postTask(new TranscodeJob(this, segmentTrack, workSpace, 0));
	}
	
	private static void applyTrack(ThumbnailCache.BitmapResult s, VideoTranscoder2 videoTranscoder) {
		videoTranscoder.setThumbnailFile(s.file);
	}
	
	/**
	 * Prefers the preview file of the last non-blank video segment when it has content, and
	 * otherwise uses the workspace thumbnail URI; with neither, no thumbnail is requested.
	 */
	private static void setThumbnail(@NonNull WorkSpace workSpace) {
		SegmentTrack segmentTrack = workSpace.getMediaPlayInfo();
		if (ObjectUtils.isNull(segmentTrack)) {
			return;
		}
		
		MediaSegment segmentData = CollectionUtils.findLastMatch(segmentTrack.getSegments(), segment -> {
			MediaInfo mediaInfo = segment.getMediaInfo();
			return segment.isNotBlank() && mediaInfo.isVideo();
		});
		Uri uri = null;
		if (segmentData != null) {
			File previewFile = segmentData.getPreviewImage();
			if (previewFile != null && FileUtils.hasContent(previewFile)) {
				uri = Uri.fromFile(previewFile);
			}
		}
		if (uri == null) {
			uri = workSpace.getThumbnailUri();
		}
		if (uri != null) {
			Log.info(TAG, "Use thumbnail: ", uri);
			Uri targetUri = uri;
			// The observer is registered on the session before the request is made, and keeps only
			// results for this URI; applyTrack stores the result's file on the session.
			AsyncLoader.observe(getInstance().getSession(), ThumbnailCache.BitmapResult.class, VideoTranscoder::applyTrack).filter((s, videoTranscoder) -> {
				return UriUtils.sameUri(s.uri, targetUri);
			}).subscribe();
			ThumbnailCache.requestThumbnail(uri, 0L, 512, false, ScaleType.CENTER_CROP);
		}
	}
}
