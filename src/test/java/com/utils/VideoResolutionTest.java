package com.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The output frame of a format: the resolution is the short side, and the long side follows the
 * aspect ratio, cut down to a multiple of 8.
 */
public class VideoResolutionTest {

    @Test
    public void theShortSideIsTheResolutionAndTheLongSideFollowsTheRatio() {
        assertEquals(new Resolution(720, 720), VideoResolution.HD_720p.getVideoSize(VideoAspectRatio.ASPECT_RATIO_1x1));
        assertEquals(new Resolution(1280, 720), VideoResolution.HD_720p.getVideoSize(VideoAspectRatio.ASPECT_RATIO_16x9));
        assertEquals(new Resolution(720, 1280), VideoResolution.HD_720p.getVideoSize(VideoAspectRatio.ASPECT_RATIO_9x16));
    }

    @Test
    public void theLongSideIsCutToAMultipleOfEight() {
        // 480 x 16/9 = 853.3
        assertEquals(new Resolution(848, 480), VideoResolution.SD_480p.getVideoSize(VideoAspectRatio.ASPECT_RATIO_16x9));
    }
}
