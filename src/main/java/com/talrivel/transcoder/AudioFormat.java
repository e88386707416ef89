package com.talrivel.transcoder;

import com.talrivel.transcoder.domain.TrackFormat;

/**
 * Format of an audio track; the audio counterpart of VideoFormat.
 */
public abstract class AudioFormat extends TrackFormat {
}
