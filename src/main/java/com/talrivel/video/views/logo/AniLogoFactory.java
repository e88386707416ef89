/*
 * Builds the keyframe table for an animated logo: 24 frames in seven shape groups, each with an
 * offset and a frame count that converts to milliseconds at 30 ms per frame. framesFor returns one
 * shape's run of frames, and create scales offsets to the screen density. The density scale is a
 * static shared by every factory and frame, so the last create call sets it for all of them.
 */
package com.talrivel.video.views.logo;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AniLogoFactory {

    public enum Shape {JA, M1, M2, V1, V2, I, DEO};

    /**
     * One step of a shape's animation: an offset scaled from dp to pixels, a base frame count and
     * optional hold frames counted only in the extended duration.
     */
    public static class LogoFrame {

        private final Shape shape;
        private final float offset;
        private final int frameCount;
        private final int extraFrames;
        /**
         * Starts at 0 and changes only through setFrameIndex.
         */
        private int frameIndex;

        public LogoFrame(Shape shape, float offset, int frameCount) {
            this(shape, offset, frameCount, 0);
        }

        public LogoFrame(Shape shape, float offset, int frameCount, int extraFrames) {
            this.shape = shape;
            this.offset = offset;
            this.frameCount = frameCount;
            this.extraFrames = extraFrames;
        }

        public long getDurationMs() {
            // e.g. 20 frames give 20 * 30 * 1 = 600 ms.
            return frameCount * getFrameDurationMs() *  unitMultiplier;
        }

        public long getDuration(boolean extended) {
            return extended ? getExtendedDurationMs() : getDurationMs();
        }

        public int getFrameIndex() {
            return frameIndex;
        }

        public long getExtendedDurationMs() {
            // e.g. 20 frames plus 7 hold frames give 27 * 30 = 810 ms.
            return (frameCount + extraFrames) * getFrameDurationMs() *  unitMultiplier;
        }

        public Shape getShape() {
            return shape;
        }

        public float getOffsetPx() {
            // e.g. at 480 dpi the scale is 3, so an offset of 10.5 becomes 31.5 px; before create
            // runs the scale is 1.
            return offset * densityScale;
        }

        public void setFrameIndex(int frameIndex) {
            this.frameIndex = frameIndex;
        }
    }

    protected List<LogoFrame> frames;
    /**
     * Static, so applyDensity on any instance changes the pixel offsets of all frames.
     */
    protected static float densityScale = 1f;
    protected static final long frameMs = 30;
    protected static final long unitMultiplier = 1;

    public static long durationFor(boolean extended) {
        // Extended gives 30 * 10 = 300 ms; otherwise a single frame, 30 ms.
        return extended ? getFrameDurationMs() * defaultFrames : getFrameDurationMs();
    }

    public static long framesToMs(int frames) {
        return frames * getFrameDurationMs() * unitMultiplier;
    }

    public static long getFrameDurationMs() {
        return frameMs;
    }

    public AniLogoFactory() {
        // Frames of one shape sit next to each other, which framesFor relies on, and the last
        // frame of every group carries hold frames. The int constants used here are static, so
        // their later declaration is not a problem.
        frames = CollectionUtils.asMutableList(
                new LogoFrame(Shape.JA, -10.5f, 20),
                new LogoFrame(Shape.JA, 10.5f, 20, holdFrames),
                new LogoFrame(Shape.M1, -12.75f, 10),
                new LogoFrame(Shape.M1, 67f, 10),
                new LogoFrame(Shape.M1, -64f, 15),
                new LogoFrame(Shape.M1, 9.75f, shortFrames, holdFrames),
                new LogoFrame(Shape.M2, -22.25f, 8),
                new LogoFrame(Shape.M2, 63.5f, 10),
                new LogoFrame(Shape.M2, -41.25f, 22, holdFrames),
                new LogoFrame(Shape.V1, -34.5f, 12),
                new LogoFrame(Shape.V1, 64.75f, 8),
                new LogoFrame(Shape.V1, -61.175f, 15),
                new LogoFrame(Shape.V1, 30.925f, shortFrames, holdFrames),
                new LogoFrame(Shape.V2, 17f, 10),
                new LogoFrame(Shape.V2, -66f, 10),
                new LogoFrame(Shape.V2, 66.25f, 10),
                new LogoFrame(Shape.V2, -17.25f, 10, holdFrames),
                new LogoFrame(Shape.I, 5.25f, 4),
                new LogoFrame(Shape.I, -64.5f, 6),
                new LogoFrame(Shape.I, -2.75f, 5),
                new LogoFrame(Shape.I, 68.5f, 15),
                new LogoFrame(Shape.I, -6.5f, defaultFrames, holdFrames),
                new LogoFrame(Shape.DEO, 7f, 20),
                new LogoFrame(Shape.DEO, -7f, 20, holdFrames)
        );
    }

    protected static final int defaultFrames = 10;
    public static final int shortFrames = 5;
    public static final int longFrames = 15;
    protected static final int holdFrames = 7;

    public static AniLogoFactory create(@NonNull Context context) {
        AniLogoFactory factory = new AniLogoFactory();
        factory.applyDensity(context);
        return factory;
    }

    private void applyDensity(@NonNull Context context) {
        // densityDpi over the default of 160 dpi; e.g. 320 dpi gives 2.
        densityScale = (float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    @NonNull
    public List<AniLogoFactory.LogoFrame> framesFor(AniLogoFactory.Shape shape) {
        List<AniLogoFactory.LogoFrame> result = new ArrayList<>();
        // Collects the first contiguous run of matching frames and stops at the first other shape
        // after it, so a later run of the same shape would be ignored.
        for (int i = 0; i < frames.size(); i++) {
            if (frames.get(i).getShape() == shape) {
                result.add(frames.get(i));
            } else if (!result.isEmpty())
                break;
        }
        // Throws when no frame matches the shape.
        if (result.isEmpty())
            throw new IllegalArgumentException("Wrong shape " + shape.name());
        return result;
    }

    public int getFrameCount() {
        return frames.size();
    }
}
