/*
 * Mixes several audio sources into one AAC file and reports progress, success or failure to a
 * TranscodeListener. Callers add sources, set the target duration and the output file, then call
 * mixAll. mixAll decodes each source's range through a cache of SoundFile objects keyed by URI,
 * copies each range into a new output SoundFile at its trim position with its volume, and exports
 * the result. The cancelled flag is true while a mix runs; cancel clears it, so the next
 * checkCancelled inside mixAll throws and the run ends through the failure path. reset drops the
 * callback, the cache and the sources.
 */
package com.talrivel.video.transcoder;

import android.media.MediaFormat;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.transcoder.TranscodeListener;
import com.talrivel.video.activities.filters.TwoArgDispatcher;
import com.talrivel.video.data.models.effects.VolumeInterpolator;
import com.talrivel.video.fragments.selected.SelectedMapper;
import com.utils.CollectionUtils;
import com.utils.Log;
import com.utils.StringUtils;
import com.utils.audio.SoundFile;
import com.utils.executor.LruCache2;
import com.utils.executor.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioMixer {
	private static final String TAG = Log.getClassTag(AudioMixer.class);
	/**
	 * mixAll sorts this list in place twice, so insertion order is not kept after a run.
	 */
	private final List<AudioSource> sources = new ArrayList<>();
	private final LruCache2<Uri, SoundFile> fileCache = new LruCache2<>(new SelectedMapper(14))
			.setEvictionListener(new TwoArgDispatcher(20))
			.setSynchronized(false);

	/**
	 * mixAll sets this to true when it starts and back to false when it ends, and cancel also sets
	 * it to false. A second mixAll while it is true only logs a warning and returns.
	 */
	private final AtomicBoolean cancelled = new AtomicBoolean(false);
	private final MediaFormat format;

	/**
	 * reset sets this to null. After that, every progress and result notification is skipped,
	 * because each one goes through TaskExecutor.consumeIfNonNull.
	 */
	@Nullable
	private TranscodeListener callback;
	private long targetDuration;
	private File outputFile;

	public AudioMixer(@NonNull MediaFormat format, @NonNull TranscodeListener callback) {
		this.format = format;
		this.callback = callback;
	}

	private static void mixInto(@NonNull SoundFile source,
	                            @NonNull SoundFile target,
	                            @NonNull TimeRange sourceRange,
	                            @NonNull TimeRange targetRange,
	                            @NonNull AudioSource audioSource) throws IOException {

		source.copyRange(target,
				sourceRange.getStart(), sourceRange.getEnd(),
				targetRange.getStart(), targetRange.getEnd(),
				audioSource.getVolume());
	}

	// Throws once the mixing has been stopped via cancel()
	private void checkCancelled() throws InterruptedException {
		if (!cancelled.get()) throw new InterruptedException();
	}

	private static void reportProgress(float progress, TranscodeListener l) {l.onProgress(progress);}

	private static void reportError(Exception ex, TranscodeListener l) {l.onError(ex);}

	public void addSource(@NonNull AudioSource track) {sources.add(track);}

	public void reset() {
		callback = null;
		fileCache.clear();
		sources.clear();
	}

	public void setTargetDuration(long targetDuration) {this.targetDuration = targetDuration;}

	public void setOutputFile(@NonNull File file) {outputFile = file;}

	private void publishProgress(float v) {
		TaskExecutor.consumeIfNonNull(callback, listener -> reportProgress(v, listener));
	}

	private void notifyStarted() {TaskExecutor.consumeIfNonNull(callback, new ActionDispatcher(0));}

	/**
	 * A zero target duration returns without any callback. An empty source list reports success at
	 * once. Both paths clear the flag first, so a later call can start.
	 */
	public void mixAll() {
		if (!cancelled.compareAndSet(false, true)) {
			Log.warn(TAG, "Already started");
			return;
		}
		if (targetDuration == 0) {
			Log.error(TAG, "targetDuration == 0");
			cancelled.set(false);
			return;
		}
		if (CollectionUtils.isEmpty(sources)) {
			Log.warn(TAG, "Audio sources is empty");
			notifySuccess();
			cancelled.set(false);
			return;
		}
		SoundFile output = null;
		try {
			notifyStarted();

			SoundFile file;
			TimeRange src, dst;

			publishProgress(0);
			Collections.sort(sources, new SourceOrder(21));

			// Progress is split into three bands: decoding fills 0 to 0.3, mixing fills 0.3 to
			// 0.8, and export takes 0.8 to 1.0. With two sources, decoding reports 0.15 then 0.3,
			// and mixing reports 0.55 then 0.8.
			float maxLoadProgress = 0.3f;

			{
				float addProgress = maxLoadProgress / sources.size();
				float sum = 0;

				for (AudioSource s : sources) {
					this.checkCancelled();

					src = s.getRange();
					file = fileCache.get(s.getUri());
					// A source whose cached file has no format is neither decoded nor mixed, but
					// it still advances progress. A decode error is only logged, and the loop
					// moves on to the next source.
					if (file.getFormat() != null)
						try {
							file.decodeRange(src.start, src.end);
						} catch (SoundFile.AudioDecodeException e) {
							Log.error(TAG, e);
						}
					publishProgress(sum += addProgress);
				}
				publishProgress(maxLoadProgress);
			}

			Collections.sort(sources, new SourceOrder(22));

			float maxProgress = 0.8f;
			float maxMixProgress = maxProgress - maxLoadProgress;
			file = output = new SoundFile();
			file.setFormat(format);
			for (AudioSource s : sources) {
				this.checkCancelled();

				SoundFile dstFile = fileCache.get(s.getUri());
				if (dstFile.getFormat() != null) {
					src = s.getRange();
					dst = s.getTrimRange();
					// Each copy runs through TaskExecutor.traceCall with a MixCallable. A false
					// result becomes an IOException, which the catch below reports through
					// notifyFailure.
					if (!(Boolean) TaskExecutor.traceCall(TAG, Log.lazy("Mixing: ", s.getUri(), "; duration: ", src.getLength()), new MixCallable(file, dstFile, src, dst, s)))
						throw new IOException("Mixing failed with: " + s.getUri());
				}
				// maxLoadProgress is reused here as the running progress value. It starts at 0.3
				// and grows by 0.5 divided by the source count on each step.
				publishProgress(maxLoadProgress += (maxMixProgress / sources.size()));
			}

			publishProgress(0.8f);
			this.checkCancelled();
			file.exportAac(outputFile, 0, targetDuration);
			publishProgress(1.0f);

			notifySuccess();
		} catch (Exception e) {
			notifyFailure(e);
		} finally {
			if (output != null) output.release();
			cancelled.set(false);
		}
	}

	public static void onSoundFileRemoved(Uri key, SoundFile soundFile) {closeSoundFile(key, soundFile);}

	private static void closeSoundFile(Uri key, SoundFile soundFile) {soundFile.release();}

	/**
	 * Orders by URI path, with nulls handled by StringUtils.compareNullSafe, then by the start of
	 * the source range.
	 */
	private static int comparePathThenStart(AudioSource me, AudioSource other) {
		TimeRange rangeSrc = me.getRange();
		TimeRange rangeDst = other.getRange();

		int result = StringUtils.compareNullSafe(me.getUri().getPath(), other.getUri().getPath());
		if (result == 0) result = Long.compare(rangeSrc.getStart(), rangeDst.getStart());

		return result;
	}

	public static int compareByPath(AudioSource me, AudioSource other) {
		return comparePathThenStart(me, other);
	}

	/**
	 * Orders by trim start, ascending. On a tie the longer range comes first: trims 0–5000 and
	 * 0–2000 give -Long.compare(5000, 2000) = -1, so the 5000 one sorts ahead.
	 */
	private static int compareStartThenLength(AudioSource me, AudioSource other) {
		TimeRange mine = me.getTrimRange();
		TimeRange theirs = other.getTrimRange();
		int byStart = Long.compare(mine.getStart(), theirs.getStart());
		if (byStart != 0) return byStart;
		return -Long.compare(mine.getLength(), theirs.getLength());
	}

	public static int compareByStart(AudioSource me, AudioSource other) {
		return compareStartThenLength(me, other);
	}

	private void notifySuccess() {TaskExecutor.consumeIfNonNull(callback, new ActionDispatcher(1));}

	private void notifyFailure(@NonNull Exception e) {
		TaskExecutor.consumeIfNonNull(callback, new com.talrivel.transcoder.ErrorDispatchTask(e, 2));
	}

	public static void notifyError(Exception ex, TranscodeListener l) {reportError(ex, l);}

	public static Boolean mixOnExecutor(@NonNull SoundFile source,
	                                    @NonNull SoundFile target,
	                                    @NonNull TimeRange sourceRange,
	                                    @NonNull TimeRange targetRange,
	                                    @NonNull AudioSource audioSource) {
		return runMix(source, target, sourceRange, targetRange, audioSource);
	}

	/**
	 * The Boolean from TaskExecutor.runSafely is what MixCallable returns and what mixAll checks
	 * for false.
	 */
	private static Boolean runMix(SoundFile source, SoundFile target, TimeRange sourceRange, TimeRange targetRange, AudioSource audioSource) {
		return TaskExecutor.runSafely(new MixRunnable(source, target, sourceRange, targetRange, audioSource));
	}

	public static void mix(@NonNull SoundFile source, @NonNull SoundFile target, @NonNull TimeRange range, @NonNull TimeRange dstRange, @NonNull AudioSource audioSource) throws IOException {
		mixInto(source, target, range, dstRange, audioSource);
	}

	/**
	 * A running mixAll then throws InterruptedException at its next checkpoint, which is either
	 * the start of a source's step or the point just before export.
	 */
	public void cancel() {this.cancelled.set(false);}

	public static class AudioSource {
		private final Uri uri;
		private final TimeRange range;
		private final TimeRange trim;
		private final VolumeInterpolator volume;

		public AudioSource(@NonNull Uri uri, @NonNull TimeRange range, @NonNull TimeRange trim, @NonNull VolumeInterpolator volume) {
			this.uri = uri;
			this.range = range;
			this.trim = trim;
			this.volume = volume;
		}

		@NonNull
		public Uri getUri() {return uri;}

		@NonNull
		public TimeRange getRange() {return range;}

		@NonNull
		public TimeRange getTrimRange() {return trim;}

		@NonNull
		public VolumeInterpolator getVolume() {return volume;}
	}

	/**
	 * mixAll reads start and end directly for decodeRange. getLength is end minus start, so
	 * 1000–4000 gives 3000, and nothing checks the order of the two values.
	 */
	public static class TimeRange {
		long start;
		long end;

		public TimeRange(long start, long end) {
			this.start = start;
			this.end = end;
		}

		public long getLength() {return end - start;}

		public long getEnd() {return end;}

		public long getStart() {return start;}
	}
}
