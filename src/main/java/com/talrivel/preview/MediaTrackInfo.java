/*
 * Describes one video or audio track of the media at a URI. A MediaExtractor is opened from the
 * URI, and the first track whose MIME starts with the type's base prefix is selected. That track's
 * format feeds the duration, the MIME type, the AudioTrack and the codec built for it. These
 * values are held in LazyValue holders filled through TrackCallable kinds 0 to 5. The public
 * static wrappers give the callable and function classes access to the private loaders.
 */
package com.talrivel.preview;

import static android.media.AudioFormat.CHANNEL_OUT_MONO;
import static android.media.AudioFormat.CHANNEL_OUT_STEREO;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.AndroidUtils;
import com.utils.Log;
import com.utils.StringUtils;
import com.utils.ConvertUtils;
import com.utils.UriUtils;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

import java.io.IOException;
import java.util.Locale;

public class MediaTrackInfo {
	private static final String LOG_TAG = Log.getClassTag(MediaTrackInfo.class);
	private static final String UNKNOWN_MIME = "unknown";
	/**
	 * invalidateCache suspends the extractor, format, MIME and duration holders, but leaves
	 * hasVideo and hasAudio as they are.
	 */
	private final LazyValue<MediaExtractor> extractor = LazyValue.of(new TrackCallable(this, 0));
	private final LazyValue<MediaFormat> trackFormat = LazyValue.of(new TrackCallable(this, 1));
	private final LazyValue<Long> durationUs = LazyValue.of(new TrackCallable(this, 2));
	private final LazyValue<String> mimeType = LazyValue.of(new TrackCallable(this, 3));
	private final LazyValue<Boolean> hasVideo = LazyValue.of(new TrackCallable(this, 4));
	private final LazyValue<Boolean> hasAudio = LazyValue.of(new TrackCallable(this, 5));
	private final Uri uri;
	private final TrackType trackType;

	MediaTrackInfo(@NonNull Uri uri, @NonNull TrackType trackType) {
		this.uri = uri;
		this.trackType = trackType;
	}

	/**
	 * Builds a 16-bit PCM stream: mono for one channel, stereo otherwise. bpf is the number of
	 * bytes per frame. The buffer is the minimum size rounded down to whole frames, times four.
	 * Example: stereo with a minimum of 7,002 bytes gives bpf 4, then 1,750 frames × 4 = 7,000
	 * frames, which is 28,000 bytes. Any failure, such as a missing key, is logged and returns
	 * null.
	 */
	private static AudioTrack createAudioTrack(MediaFormat format) {
		try {
			int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			int encoding = AudioFormat.ENCODING_PCM_16BIT;
			int channel = channelCount == 1 ? CHANNEL_OUT_MONO : CHANNEL_OUT_STEREO;
			int minSize = AudioTrack.getMinBufferSize(sampleRate, channel, encoding);
			int bpf = channelCount * (encoding == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2);
			int bufSize = (minSize / bpf) * 4;
			return new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, encoding, bufSize * bpf, AudioTrack.MODE_STREAM);
		} catch (Throwable e) {
			Log.error(LOG_TAG, "Bad mediaFormat: ", format);
			Log.error(LOG_TAG, e);
			return null;
		}
	}

	/**
	 * Returns null when the track is neither video nor audio.
	 */
	private MediaDecoder createTrackDecoder(MediaFormat format) {
		if (isVideo()) {
			return new VideoDecoder(format);
		} else if (isAudio()) {
			return new AudioRenderer(format);
		} else {
			return null;
		}
	}

	private static String getMime(MediaFormat format) {
		return format.getString(MediaFormat.KEY_MIME);
	}

	/**
	 * Returns the time of the sample the extractor lands on after the seek; depending on seekMode,
	 * this can differ from endPTS.
	 */
	private static Long seekSampleTime(long endPTS, int seekMode, MediaExtractor extractor, MediaFormat format) {
		extractor.seekTo(endPTS, seekMode);
		return extractor.getSampleTime();
	}

	/**
	 * The first track whose MIME starts with the prefix wins; returns -1 when no track matches.
	 */
	private static int findTrackIndex(@NonNull MediaExtractor extractor, @NonNull String mimePrefix) {
		int numTracks = extractor.getTrackCount();
		for (int i = 0; i < numTracks; ++i) {
			MediaFormat format = extractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);
			if (StringUtils.startsWithNullSafe(mime, mimePrefix)) {
				Log.info(LOG_TAG, "Extractor selected track ", i, " (", mime, "): ", format);
				return i;
			}
		}
		return -1;
	}

	/**
	 * Selecting the track is needed because MediaExtractor only yields samples from selected
	 * tracks, and InputTask reads from it.
	 */
	@Nullable
	private static MediaFormat selectTrackFormat(@NonNull MediaExtractor extractor, @NonNull String mimePrefix) {
		int trackIndex = findTrackIndex(extractor, mimePrefix);
		if (trackIndex >= 0) {
			extractor.selectTrack(trackIndex);
			return extractor.getTrackFormat(trackIndex);
		}
		return null;
	}

	public static Boolean isVideoMimeOf(MediaTrackInfo call) {
		return call.isVideoMime();
	}

	public static MediaFormat getFormat(MediaTrackInfo call) {
		return call.loadTrackFormat();
	}

	public static String getMimeOf(MediaFormat format) {
		return getMime(format);
	}

	public static String loadMimeTypeOf(MediaTrackInfo call) {
		return call.loadMimeType();
	}

	public static Long frameDurationOf(MediaTrackInfo trackInfo, MediaFormat format) {
		return trackInfo.getFrameDuration(format);
	}

	public static AudioTrack buildAudioTrack(MediaFormat format) {
		return createAudioTrack(format);
	}

	public static MediaFormat lazyTrackFormatOf(MediaTrackInfo call, MediaExtractor extractor) {
		return call.lazyTrackFormat(extractor);
	}

	public static Long loadDurationOf(MediaTrackInfo call) {
		return call.loadDurationUs();
	}

	public static MediaExtractor extractorOf(MediaTrackInfo call) {
		return call.createExtractor();
	}

	public static Boolean isAudioMimeOf(MediaTrackInfo call) {
		return call.isAudioMime();
	}

	public static MediaDecoder trackDecoderOf(MediaTrackInfo trackInfo, MediaFormat format) {
		return trackInfo.createTrackDecoder(format);
	}

	/**
	 * File URIs are opened by path, and other URIs through the app context. On IOException the
	 * extractor is released and null is returned, which is why getExtractor() is nullable.
	 */
	private MediaExtractor createExtractor() {
		MediaExtractor extractor = new MediaExtractor();

		try {
			if (UriUtils.isFileUri(getUri())) {
				extractor.setDataSource(getUri().getPath());
			} else {
				extractor.setDataSource(AndroidUtils.getContext(), getUri(), null);
			}

			return extractor;
		} catch (IOException e) {
			Log.error(LOG_TAG, e);
			extractor.release();
			return null;
		}
	}

	private MediaFormat findTrackFormat(MediaExtractor extractor) {
		return selectTrackFormat(extractor, getTrackType().getBaseMimeType());
	}

	private MediaFormat lazyTrackFormat(MediaExtractor extractor) {
		return TaskExecutor.callSafely(() -> findTrackFormat(extractor));
	}

	private MediaFormat loadTrackFormat() {
		return (MediaFormat) TaskExecutor.mapNullable(getExtractor(), new TrackFunction(this, 2));
	}

	private Boolean isAudioMime() {
		return StringUtils.startsWithIgnoreCase(getMimeType(), TrackType.AUDIO.getBaseMimeType());
	}

	/**
	 * Divides one second, as given by ConvertUtils.floatToNanos(1f), by the frame rate using
	 * integer division. Returns 0 when the track is not video, when the format has no frame rate,
	 * or when fps is not positive.
	 */
	private Long getFrameDuration(MediaFormat format) {
		if (isVideo() && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
			int fps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
			if (fps > 0) {
				return ConvertUtils.floatToNanos(1f) / fps;
			}
		}
		return 0L;
	}

	private Long loadDurationUs() {
		return TaskExecutor.mapOrDefault(getTrackFormat(), new TrackFunction(this, 0), 0L);
	}

	/**
	 * Without a format, the MIME falls back to the base type plus "unknown", for example
	 * "video/unknown", which isKnownMime() reports as false.
	 */
	private String loadMimeType() {
		return TaskExecutor.mapOrDefault(getTrackFormat(), new SwitchFunction(5), getTrackType().getBaseMimeType() + UNKNOWN_MIME);
	}

	/**
	 * Unlike the other three holders, the extractor is suspended with OpcodeDispatcher(12) rather
	 * than a plain suspend.
	 */
	public void invalidateCache() {
		trackFormat.suspend();
		mimeType.suspend();
		durationUs.suspend();
		extractor.suspendWith(new OpcodeDispatcher(12));
	}

	/**
	 * Falls back to -1 when the extractor or format is missing. Otherwise it seeks the extractor
	 * returned by getExtractor(), the same one InputTask reads from.
	 */
	public long getSampleTimeAt(long ptsUs, int seekMode) {
		return TaskExecutor.combineOrDefault(getExtractor(), getTrackFormat(), (extractor, format) -> seekSampleTime(ptsUs, seekMode, extractor, format),
		                        -1L);
	}

	/**
	 * SwitchFunction kind 6 has no case of its own, so it falls to the default branch, which
	 * builds the AudioTrack from the format.
	 */
	@Nullable
	AudioTrack getAudioTrack() {
		return (AudioTrack) TaskExecutor.mapNullable(getTrackFormat(), new SwitchFunction(6));
	}

	@Nullable
	MediaDecoder getTrackDecoder() {
		return (MediaDecoder) TaskExecutor.mapNullable(getTrackFormat(), new TrackFunction(this, 1));
	}

	private Boolean isVideoMime() {
		return StringUtils.startsWithIgnoreCase(getMimeType(), TrackType.VIDEO.getBaseMimeType());
	}

	/**
	 * Returns false for any MIME ending in "unknown", including the fallback.
	 */
	public boolean isKnownMime() {
		return !StringUtils.endsWith(getMimeType(), UNKNOWN_MIME);
	}

	public long getDurationUs() {
		return durationUs.get();
	}

	@Nullable
	public MediaExtractor getExtractor() {
		return extractor.get();
	}

	@Nullable
	public MediaFormat getTrackFormat() {
		return trackFormat.get();
	}

	@NonNull
	public String getMimeType() {
		return mimeType.get();
	}

	@NonNull
	public Uri getUri() {
		return uri;
	}

	@NonNull
	public TrackType getTrackType() {
		return trackType;
	}

	public boolean isAudio() {
		return hasAudio.get();
	}

	public boolean isVideo() {
		return hasVideo.get();
	}

	public enum TrackType {
		VIDEO, AUDIO;

		/**
		 * Returns "video/" or "audio/", built from the lowercased constant name.
		 */
		@NonNull
		public String getBaseMimeType() {
			return name().toLowerCase(Locale.ROOT) + "/";
		}
	}
}
