package com.talrivel.transcoder;

import android.media.MediaFormat;

import com.talrivel.transcoder.domain.TrackFormat;
import com.utils.Resolution;

/**
 * Wrapper for video format playback parameters.
 *
 */
public abstract class VideoFormat extends TrackFormat {

	// AVC video MIME type.
	public static final String MIME_AVC = MediaFormat.MIMETYPE_VIDEO_AVC;

	private static final String KEY_BITRATE = MediaFormat.KEY_BIT_RATE;
	private static final String KEY_COLOR_FORMAT = MediaFormat.KEY_COLOR_FORMAT;
	private static final String KEY_FRAME_RATE = MediaFormat.KEY_FRAME_RATE;
	private static final String KEY_CAPTURE_RATE = MediaFormat.KEY_CAPTURE_RATE;
	private static final String KEY_I_FRAME_INTERVAL = MediaFormat.KEY_I_FRAME_INTERVAL;
	public static final String KEY_HEIGHT = MediaFormat.KEY_HEIGHT;
	public static final String KEY_WIDTH = MediaFormat.KEY_WIDTH;
	/**
	 * A plain string key, not a MediaFormat constant.
	 */
	public static final String KEY_ROTATION_DEGREES = "rotation-degrees";

	private static final float DEFAULT_RATIO = 1.0f;
	private static final float ZERO_RATIO = 0.0f;

	/**
	 * Zero means not yet computed. getFrameRateRatio() fills it on the first call.
	 */
	private float frameRateRatio = ZERO_RATIO;

	/** Video output size on screen, should be considered as rotation angle applied. */
	private int videoWidth;
	private int videoHeight;

	/** Video MIME type. */
	private String mimeType;

	@Override
	public long getDurationUs() {
		// Example: frame rate 30 and capture rate 120 give a ratio of 0.25, so 10,000,000 us
		// becomes 40,000,000 us.
		final float ratio = this.getFrameRateRatio();

		if (ratio == DEFAULT_RATIO) {
			return super.getDurationUs();
		} else {
			// Scale duration by frame rate and capture rate ratio.
			return (long) (super.getDurationUs() / ratio);
		}
	}

	/**
	 * Estimate output size by formula:
	 * width * height * effective capture rate / 100 * duration * 7
	 *
	 * @param byDuration - Target duration.
	 * @return Estimated size.
	 */
	public long estimateSize(final int byDuration) {
		// Example: 1280 x 720 at 30 fps for 10 gives 921600 * 30 / 100 * 10 * 7 = 19,353,600. The
		// integer division by 100 happens before the duration multiply.
		return ((long) (this.videoWidth * this.videoHeight)) * this.getEffectiveCaptureRate() / 100L * byDuration * 7L;
	}

	/**
	 * Return capture rate value.
	 *
	 * @return Video capture rate.
	 */
	public int getCaptureRate() {
		return this.getInt(KEY_CAPTURE_RATE);
	}

	/**
	 * Return capture rate value. If capture rate is absent, returned value
	 * will be equal to a frame rate value.
	 *
	 * @return Video capture rate or frame rate if it's absent.
	 */
	public int getEffectiveCaptureRate() {
		final int captureRate = this.getCaptureRate();

		// A capture rate of 0 falls back to the frame rate.
		if (captureRate == 0) return this.getFrameRate(); else return captureRate;
	}

	/**
	 * Calculate frame rate and capture rate ratio if needed, in other case
	 * return previously calculated value.
	 *
	 * @return Frame rate and capture rate ratio.
	 */
	public float getFrameRateRatio() {
		// Computed once and then cached, so later changes to the frame or capture rate do not
		// update it. A zero or negative rate gives 1, which leaves the duration unscaled.
		if (this.frameRateRatio == ZERO_RATIO) {
			final int frameRate = this.getFrameRate();
			final int captureRate = this.getCaptureRate();

			if (frameRate > 0 && captureRate > 0) {
				// Positive values, calculate ratio.
				this.frameRateRatio = (float) frameRate / captureRate;
			} else
				this.frameRateRatio = DEFAULT_RATIO;
		}

		return this.frameRateRatio;
	}

	/**
	 * Return video bitrate.
	 *
	 * @return Video bitrate.
	 */
	public long getBitrate() {
		return this.getLong(KEY_BITRATE);
	}

	/**
	 * Return video bitrate in Kbps.
	 *
	 * @return Video bitrate in Kbps.
	 */
	public int getBitrateKbps() {
		// Divides by 1024, so 2,048,000 gives 2000. setBitrateKbps(2000) gives back 2,048,000.
		return (int) (this.getBitrate() / 1024L);
	}

	/**
	 * Return MIME type used in current video format configuration.
	 *
	 * @return MIME type.
	 */
	public String getMimeType() {
		return this.mimeType;
	}

	/**
	 * Return video frame rate value.
	 *
	 * @return Video frame rate.
	 */
	public int getFrameRate() {
		return this.getInt(KEY_FRAME_RATE);
	}

	/**
	 * Return video frame size. Values contained in result object can be affected
	 * by rotation angle set with {@link #setSizeWithRotation(int, int, int)}
	 * method call.
	 *
	 * @return Target video frame size.
	 */
	public Resolution getResolution() {
		return new Resolution(this.videoWidth, this.videoHeight);
	}

	/**
	 * Return video i-frame interval value.
	 *
	 * @return Video i-frame interval.
	 */
	public int getIFrameInterval() {
		return this.getInt(KEY_I_FRAME_INTERVAL);
	}

	/**
	 * Set video color format used by encoder or decoder.
	 *
	 * @param value - Color format value.
	 */
	public void setColorFormat(final int value) {
		this.setInt(KEY_COLOR_FORMAT, value);
	}

	/**
	 * Setting bitrate value.
	 *
	 * @param value
	 * - Video bitrate value.
	 */
	public void setBitrate(final long value) {
		this.setInt(KEY_BITRATE, (int) value);
	}

	/**
	 * Setting bitrate value in Kbps.
	 *
	 * @param valueKbps
	 * - Video bitrate value in Kbps.
	 */
	public void setBitrateKbps(final int valueKbps) {
		this.setBitrate(valueKbps * 1024L);
	}

	/**
	 * Setting mime type value to be used.
	 *
	 * @param value
	 * - Wanted MIME type value.
	 */
	protected void setMimeType(final String value) {
		this.mimeType = value;
	}

	/**
	 * Set frame rate value.
	 *
	 * @param value - Video frame rate.
	 */
	public void setFrameRate(final int value) {
		this.setInt(KEY_FRAME_RATE, value);
	}

	/**
	 * Set keyframe interval.
	 *
	 * @param value
	 * - Keyframe interval.
	 */
	public void setIFrameInterval(final int value) {
		this.setInt(KEY_I_FRAME_INTERVAL, value);
	}

	/**
	 * Set video size depending to current rotation.
	 *
	 * @param width
	 * - Source video width.
	 * @param height
	 * - Source video height.
	 * @param rotation
	 * - Current rotation value.
	 */
	public void setSizeWithRotation(final int width, final int height, final int rotation) {

		// Only exactly 90 or 270 swaps the sides, so 1920 x 1080 at 90 becomes 1080 x 1920. Values
		// such as -90 or 450 keep the original order.
		final boolean videoRotation = rotation == 90 || rotation == 270;

		// adjusts video sizes according to rotation angle
		this.videoWidth  = videoRotation ? height : width;
		this.videoHeight = videoRotation ? width : height;
	}
}
