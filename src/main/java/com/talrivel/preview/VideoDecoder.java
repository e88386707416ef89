/*
 * Configures video decoding under a limit of two decoder permits shared by all instances, and
 * offers a copy of the format scaled so its shorter side is at most 480 pixels. canConfigure takes
 * a permit before configuration, and onDecoderReleased gives it back. Both run under a lock on
 * lockAcquired, so each instance holds at most one permit.
 */
package com.talrivel.preview;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.utils.MediaFormatCopier;
import com.utils.executor.LazyValue;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoDecoder extends MediaDecoder {

    /**
     * Shared by all instances, so at most two VideoDecoder objects can hold a permit at once.
     */
    private static final Semaphore DECODER_SEMAPHORE = new Semaphore(2);

    private final AtomicBoolean lockAcquired = new AtomicBoolean(false);

    private static final int MAX_DIMENSION = 480;

    private final LazyValue<MediaFormat> formatLoader = new LazyValue<>(
            new ResultCallable(this, 2));

    public VideoDecoder(@NonNull MediaFormat format) {
        super(format);
    }

    private MediaFormat computeScaledFormat() {
        MediaFormat originalFormat = getFormat();
        // Works on a copy so the source format keeps its original size.
        MediaFormat scaledFormat = MediaFormatCopier.copyFormat(originalFormat);

        int width = originalFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = originalFormat.getInteger(MediaFormat.KEY_HEIGHT);

        int shorterSide = Math.min(width, height);
        if (shorterSide > MAX_DIMENSION) {
            float scaleFactor = MAX_DIMENSION / (float) Math.min(width, height);
            if (scaleFactor < 1.0f) {
                // Scales by the shorter side and clears the low bit to keep sizes even: 1280x720
                // gives a factor of 480/720, so the width of 853 becomes 852 and the height is
                // 480.
                width = ((int) (width * scaleFactor)) & ~1;
                height = ((int) (height * scaleFactor)) & ~1;
            }
            scaledFormat.setInteger(MediaFormat.KEY_WIDTH, width);
            scaledFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
        }

        return scaledFormat;
    }

    // Static accessor for the private format scaling.
    public static MediaFormat computeScaledFormatOf(VideoDecoder decoder) {
        return decoder.computeScaledFormat();
    }

    public boolean configureWithSurface(@NonNull SurfaceWrapper surfaceHolder,
                                        @NonNull PreviewDecoder ctx) {
        return tryConfigure(surfaceHolder.getSurface(), ctx);
    }

    @Override
    protected boolean canConfigure() {
        synchronized (lockAcquired) {
            if (!lockAcquired.get()) {
                try {
                    // Waits up to 1500 ms for a permit; a timeout or an interrupt reports that
                    // configuration cannot proceed.
                    if (DECODER_SEMAPHORE.tryAcquire(1, 1500, TimeUnit.MILLISECONDS)) {
                        lockAcquired.set(true);
                        logVerbose("acquireLock: ", DECODER_SEMAPHORE);
                        return true;
                    } else {
                        return false;
                    }
                } catch (InterruptedException e) {
                    return false;
                }
            } else {
                // An instance that already holds a permit is refused rather than taking a second
                // one.
                logVerbose("isLockAcquired");
                return false;
            }
        }
    }

    @Override
    @NonNull
    public MediaFormat getInputFormat() {
        return formatLoader.get();
    }

    @Override
    protected void onDecoderReleased() {
        synchronized (lockAcquired) {
            // Returns the permit only if this instance took one, so repeated release calls cannot
            // raise the count above two.
            if (lockAcquired.get()) {
                DECODER_SEMAPHORE.release();
                lockAcquired.set(false);
                logVerbose("releaseLock: ", DECODER_SEMAPHORE);
            } else {
                logVerbose("Skip releaseLock: ", DECODER_SEMAPHORE);
            }
        }
    }
}
