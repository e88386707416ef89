package com.talrivel.transcoder;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.domain.MediaFormatType;
import com.talrivel.transcoder.domain.MediaSource;

/**
 * Class for source media input file representation.
 *
 */
public class MediaFile2 {

	/**
	 * Media source describing input stream parameters.
	 */
	private final MediaSource mediaSource;

	/**
	 * Construct new media file wrapping the given media source.
	 *
	 * @param mediaSource
	 * - Media source.
	 */
	public MediaFile2(@NonNull final MediaSource mediaSource) {
		// Stores the given source as is. Every getter reads from it on each call.
		this.mediaSource = mediaSource;
	}

	/**
	 * Return audio format data from current media source.
	 *
	 * @return Audio format info.
	 */
	public AudioFormat getAudioFormat() {
		// The cast assumes the audio track format is an AudioFormat. Any other type throws
		// ClassCastException.
		return (AudioFormat) mediaSource.getTrackFormat(MediaFormatType.AUDIO);
	}

	/**
	 * Return media duration.
	 *
	 * @return Duration.
	 */
	public long getDuration() {
		return this.mediaSource.getOutputSegmentStart();
	}

	/**
	 * Return full path to the source file.
	 *
	 * @return File full path on disk.
	 */
	public String getPath() {
		return this.mediaSource.getSourcePath();
	}

	/**
	 * Return media source object.
	 *
	 * @return Media source.
	 */
	@NonNull
	public MediaSource getMediaSource() {
		return this.mediaSource;
	}

	/**
	 * Return selected track value of the media source.
	 *
	 * @return Selected track value.
	 */
	public int getOrientation() {
		return this.mediaSource.getSelectedTrack();
	}

	/**
	 * Return source media uri.
	 *
	 * @return Uri object to target media file.
	 */
	public Uri getUri() {
		return mediaSource.getUri();
	}

	/**
	 * Return current video format wrapper.
	 *
	 * @return Video format wrapper.
	 */
	public VideoFormat getVideoFormat() {
		// Same assumption for the video track, which must be a VideoFormat.
		return (VideoFormat) mediaSource.getTrackFormat(MediaFormatType.VIDEO);
	}

	/**
	 * Start the media source.
	 */
	public void start() {
		this.mediaSource.start();
	}

	@Override
	@NonNull
	public String toString() {
		// Produces MediaFile{mediaSource=...}, using the source's own toString().
		return "MediaFile{" +
						"mediaSource=" + mediaSource +
						"}";
	}
}
