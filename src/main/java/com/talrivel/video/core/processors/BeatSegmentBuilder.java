/*
 * Turns audio beat times into timed media segments for a beat-synced video, then reworks those
 * segments when beats, length or cover art change. buildSegments measures the beats into
 * back-to-back intervals, shuffles them, gives them first to media that have highlights and then
 * to any media that still has room, and turns each media's beats into MediaSegments whose source
 * offsets are snapped to sync frames. The result is sorted by start time and gets an end logo and
 * an optional first blank segment. The other public methods work in place on lists the caller
 * owns: they rebuild each segment's shader chain, close gaps, refit segments to new beats, trim or
 * pad a SegmentTrack to a length, or swap the last long segment's media for a rendered cover
 * image. No state is kept between calls; randomness comes from a new Random or a shuffle on each
 * call.
 */
package com.talrivel.video.core.processors;

import static com.utils.ConvertUtils.millisToSeconds;
import static com.utils.ConvertUtils.millisToSecondsFloat;
import static com.utils.ConvertUtils.nanosToMillis;
import static com.utils.ConvertUtils.secondsToMillis;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.ConditionVariable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

import app.media2.MediaInfoLoader;

import com.galravex.shader.BlurShader;
import com.galravex.shader.ColorLevelsShader;
import com.galravex.shader.ConveyorEffect;
import com.galravex.shader.FlashEffect;
import com.galravex.shader.GlShader;
import com.galravex.shader.GlShaderGroup;
import com.galravex.shader.GrayShader;
import com.galravex.shader.NoopShader;
import com.galravex.shader.SelectionFilter;
import com.galravex.shader.SepiaShader;
import com.galravex.shader.ToneCurveShader;
import com.galravex.shader.TransformShader;
import com.galravex.shader.VignetteShader;
import com.talrivel.preview.MediaTrackInfo;
import com.talrivel.preview.PreviewAsset;
import com.talrivel.video.controllers.media.SegmentUtils;
import com.talrivel.video.core.CoreAssets;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.SegmentDurations;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.core.SpecialSegmentSet;
import com.talrivel.video.core.exceptions.VideoMakerException;
import com.talrivel.video.data.models.custom.SegmentType;
import com.talrivel.video.data.models.effects.Beats;
import com.talrivel.video.data.models.effects.GlImageOverlayShader;
import com.talrivel.video.data.models.effects.GlImageShader;
import com.talrivel.video.data.models.effects.ImageTransformEffect;
import com.talrivel.video.data.models.effects.ShaderEffect;
import com.talrivel.video.data.models.effects.ShaderType;
import com.talrivel.video.data.models.templates.TimeList;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.utils.BitmapUtils;
import com.talrivel.video.utils.ThumbnailCache;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.ExtendedMatrix;
import com.utils.AndroidUtils;
import com.utils.LayoutType;
import com.utils.LocalFileUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.Resolution;
import com.utils.ScaleType;
import com.utils.UriUtils;
import com.utils.VideoAspectRatio;
import com.utils.audio.AudioChunk;
import com.utils.audio.SoundFile;
import com.utils.executor.AsyncLoader;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;
import com.utils.ViewUtils;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class BeatSegmentBuilder {
    private static final String TAG = Log.getClassTag(BeatSegmentBuilder.class);

    /**
     * trimToDuration and addFlashEffects pass this through secondsToMillis and compare it with
     * segment and tail durations. It sets the smallest room a trimmed last segment may keep, and
     * the distance a flash peak must keep from either edge of its segment.
     */
    private static final long MARGIN_MS = 200L;
    /**
     * Only beats at least this long reach the third pass of findMediaForBeat, which looks for
     * videos of at least MIN_LONG_VIDEO_MS.
     */
    private static final long LONG_BEAT_MS = 5_000L;
    private static final long LONG_VIDEO_MS = 10_000L;
    /**
     * In the first pass of findMediaForBeat, videos shorter than this are skipped, so very short
     * clips only get beats through the later passes or findNearestMedia.
     */
    private static final long MIN_VIDEO_MS = 3_000L;
    /**
     * Used together with LONG_BEAT_MS: a long beat may only fall back to a video whose full
     * duration is at least this.
     */
    private static final long MIN_LONG_VIDEO_MS = 10_000L;
    /**
     * Both fitBitmap and fitLogoBitmap pass this to BitmapUtils.createAspectFrame, so the cover
     * placeholder and the real thumbnail are framed at the same scale.
     */
    private static final float SCALE_RATIO = 0.55f;
    private static final float BEAT_RATIO = 0.20f;

    // создаем пустой медиасегмент заданной длительности
    @Nullable
    private static MediaSegment createEmptySegment(long startMs, long durationMs) {
        // Returns null when MediaInfoLoader yields no base info; callers such as trimToDuration
        // must then skip the padding. The millisecond bounds become float seconds for
        // MeasuredBeat, so startMs 4000 and durationMs 1500 give a beat from 4.0 to 5.5 seconds,
        // read from the start of the source.
        MediaInfo baseInfo = MediaInfoLoader.loadVideoInfo();
        if (baseInfo != null) {
            float start = ConvertUtils.millisToSecondsFloat(startMs);
            float end = ConvertUtils.millisToSecondsFloat(startMs + durationMs);
            MeasuredBeat measuredBeat = new MeasuredBeat(start, end);
            MediaSegment segment = new MediaSegment(baseInfo, measuredBeat);
            segment.setSegmentType(SegmentType.EMPTY);
            segment.setSourceStartUs(0L);
            return segment;
        }
        return null;
    }

    // заменяем первый короткий сегмент на пустой
    private static void insertFirstBlankSegment(@NonNull List<MediaSegment> segments, @NonNull MediaInfo baseInfo) {
        // Only the first element is examined, and it is replaced rather than pushed aside, so list
        // size and timing stay the same. A first beat of 0.0 to 1.4 seconds becomes a FIRST_BLANK
        // segment showing baseInfo over that same span; one of 0.0 to 2.5 seconds is kept. An
        // empty list is left alone.
        MediaSegment oldSegment = CollectionUtils.firstOrNull(segments);
        if (oldSegment != null) {
            MeasuredBeat measuredBeat = oldSegment.getMeasuredBeat();
            if (measuredBeat.getDuration() < 2.0f) {
                MediaSegment segment = new MediaSegment(baseInfo, measuredBeat);
                segment.setSegmentType(SegmentType.FIRST_BLANK);
                segment.setSourceStartUs(0L);
                segments.set(0, segment);
            }
        }
    }

    // возвращает GlShader по типу шейдера c настройками переданными в ShaderEffect
    @NonNull
    private static GlShader createShader(@NonNull ShaderEffect shaderEffect) {
        // Only the shader type is read; any other settings a ShaderEffect carries are not applied
        // here. SHARPEN maps to SelectionFilter. Any type without a case, including NONE, logs a
        // warning and yields NoopShader, so the result is never null. addEffectShader filters out
        // NONE before it gets here.
        GlShader shader;
        switch (shaderEffect.getShaderType()) {
            case SEPIA: {
                shader = new SepiaShader();
                break;
            }
            case GRAY: {
                shader = new GrayShader();
                break;
            }
            case BLUR: {
                shader = new BlurShader();
                break;
            }
            case SHARPEN: {
                shader = new SelectionFilter();
                break;
            }
            case VIGNETTE: {
                shader = new VignetteShader();
                break;
            }
            case TONE_CURVE: {
                shader = new ToneCurveShader();
                break;
            }
            case FLASH: {
                shader = new FlashEffect();
                break;
            }
            case TRANSFORM: {
                shader = new TransformShader();
                break;
            }
            default: {
                Log.warn(TAG, "Unknown shader type: ", shaderEffect.getShaderType());
                shader = new NoopShader();
                break;
            }
        }
        return shader;
    }

    // добавляем шейдер для видео сегментов
    private static void addVideoShader(@NonNull MediaSegment segment) {
        // Only video media get a ColorLevelsShader, limited to the segment's beat window in
        // milliseconds; images get nothing here. rebuildShaders calls this first, so for videos
        // this shader comes before the layout group and the effects.
        MediaInfo mediaInfo = segment.getMediaInfo();
        if (mediaInfo.isVideo()) {
            ColorLevelsShader shader = new ColorLevelsShader();
            MeasuredBeat measuredBeat = segment.getMeasuredBeat();
            shader.setTimeStart(measuredBeat.getStartMs());
            shader.setTimeEnd(measuredBeat.getEndMs());
            segment.addShader(shader);
        }
    }

    // добавляем произвольный шейдер для сегмента
    @Nullable
    private static GlShader addEffectShader(@NonNull MediaSegment segment, @NonNull ShaderEffect shaderEffect) {
        // NONE returns null and adds nothing. Any other type gets a new shader limited to the beat
        // window and appended to the segment. The shader is returned so addFlashEffects can move
        // its start to an audio peak.
        GlShader shader = null;
        if (shaderEffect.getShaderType() != ShaderType.NONE) {
            shader = createShader(shaderEffect);
            MeasuredBeat measuredBeat = segment.getMeasuredBeat();
            shader.setTimeStart(measuredBeat.getStartMs());
            shader.setTimeEnd(measuredBeat.getEndMs());
            segment.addShader(shader);
        }
        return shader;
    }

    // добавляем шейдеры для изображений с возможностью последующего изменения аспекта
    private static void addImageShaders(@NonNull MediaSegment segment) {
        // Images and videos each get one MOSAIC group holding two parts: a CONVEYOR chain that
        // fills the whole frame, and a second shader placed as the segment's ImageTransformEffect
        // says. Media that is neither image nor video gets no group.
        MediaInfo mediaInfo = segment.getMediaInfo();

        // создаем шейдер который растягивает изображение на весь экран
        if (mediaInfo.isImage()) {
            // The fill copy has no transform matrix and FILL layout, so it stretches the picture
            // over the whole frame.
            GlImageShader fillShader = new GlImageShader(mediaInfo.getUri());
            fillShader.setLayoutType(LayoutType.FILL);
            fillShader.setTransformMatrix(null);

            // Placed after fillShader in the conveyor group below, so it runs right after the fill
            // in that chain.
            ConveyorEffect resetViewport = new ConveyorEffect();

            // добавляем последовательно в набор шейдеров
            GlShaderGroup stretchShader = new GlShaderGroup(GlShaderGroup.GroupType.CONVEYOR);
            stretchShader.addShader(fillShader);
            stretchShader.addShader(resetViewport);

            // отдельно создаем шейдер со смещением и масштабом для изображения
            GlImageShader imageShader = new GlImageShader(mediaInfo.getUri());
            // A non-default transform supplies both matrix and layout. The default case means no
            // matrix with CUSTOM layout, so an untouched image is laid out without any offset or
            // scale.
            ImageTransformEffect imageTransform = segment.getImageTransformEffect();
            if (!imageTransform.isDefault()) {
                imageShader.setTransformMatrix(imageTransform.getTransformMatrix());
                imageShader.setLayoutType(imageTransform.getLayoutType());
            } else {
                imageShader.setTransformMatrix(null);
                imageShader.setLayoutType(LayoutType.CUSTOM);
            }

            // объединяем два шейдера по разным областям экрана
            GlShaderGroup shaderGroup = new GlShaderGroup(GlShaderGroup.GroupType.MOSAIC);
            shaderGroup.addShader(stretchShader);
            shaderGroup.addShader(imageShader);

            // устанавливаем время для применения данной группы шейдеров
            MeasuredBeat measuredBeat = segment.getMeasuredBeat();
            shaderGroup.setTimeStart(measuredBeat.getStartMs());
            shaderGroup.setTimeEnd(measuredBeat.getEndMs());

            segment.addShader(shaderGroup);
        } else if (mediaInfo.isVideo()) {
            // создаем шейдер который растягивает изображение на весь экран
            Resolution maxResolution = mediaInfo.getMetaData().getResolution();
            // Unlike the image branch, the video branch takes only the layout type from
            // ImageTransformEffect, not its matrix. Both transforms target the source resolution
            // from the media metadata.
            ImageTransformEffect imageTransform = segment.getImageTransformEffect();
            MeasuredBeat measuredBeat = segment.getMeasuredBeat();

            TransformShader fillShader = new TransformShader();
            fillShader.setLayoutType(LayoutType.FILL);
            fillShader.setTargetResolution(maxResolution);

            ConveyorEffect resetViewport = new ConveyorEffect();

            // добавляем последовательно в набор шейдеров
            GlShaderGroup stretchShader = new GlShaderGroup(GlShaderGroup.GroupType.CONVEYOR);
            stretchShader.addShader(fillShader);
            stretchShader.addShader(resetViewport);

            // отдельно создаем шейдер с раскладкой для изображения
            TransformShader imageShader = new TransformShader();
            imageShader.setLayoutType(imageTransform.getLayoutType());
            imageShader.setTargetResolution(maxResolution);

            // объединяем два шейдера по разным областям экрана
            GlShaderGroup shaderGroup = new GlShaderGroup(GlShaderGroup.GroupType.MOSAIC);
            shaderGroup.addShader(stretchShader);
            shaderGroup.addShader(imageShader);

            shaderGroup.setTimeStart(measuredBeat.getStartMs());
            shaderGroup.setTimeEnd(measuredBeat.getEndMs());

            segment.addShader(shaderGroup);
        }
    }

    // Entry points for the lambda classes (SegmentListConsumer, SwitchFunction, ThumbnailMapper,
    // BitmapCropTask, ArgConsumer, ValueMapper).
    public static void appendLogo(List<MediaSegment> segments, MediaInfo baseInfo) {
        // Replaces a short first segment with a FIRST_BLANK one through insertFirstBlankSegment;
        // it adds no logo shader.
        insertFirstBlankSegment(segments, baseInfo);
    }

    public static boolean isVideoPublic(MediaSegment segment) {
        // Same test as isVideoSegment; applyVolumeToRandomSegments filters with both.
        return isVideo2(segment);
    }

    public static boolean hasDurationOverTwoSec(MediaSegment segment) {
        // True only when millisToSeconds of the segment's getDurationUs value is strictly above
        // 2000, so a value of exactly 2000 does not count.
        return hasLongDuration(segment);
    }

    public static boolean isVideoSegmentPublic(MediaSegment segment) {
        return isVideoSegment(segment);
    }

    public static Bitmap cropBitmap(Bitmap srcBitmap, int ratioWidth, int ratioHeight, VideoAspectRatio aspectRatio) {
        // cropBitmap and prepareBitmap make the same createAspectFrame call, with the same
        // SCALE_RATIO.
        return fitBitmap(srcBitmap, ratioWidth, ratioHeight, aspectRatio);
    }

    public static Bitmap prepareBitmap(Bitmap srcBitmap, int ratioWidth, int ratioHeight, VideoAspectRatio aspectRatio) {
        return fitLogoBitmap(srcBitmap, ratioWidth, ratioHeight, aspectRatio);
    }

    public static MediaSegment assignSegmentIndex(AtomicInteger adjusted, MediaSegment segment) {
        // Sets the segment's volume to 0.5 and increments the shared counter; it writes no index
        // to the segment.
        return setVolume2(adjusted, segment);
    }

    public static void saveSegmentImage(MediaSegment segment, File bitmapFile, Bitmap resultBitmap) {
        // Reorders the arguments for writeBitmapSegment, which also replaces the segment's media
        // with the saved image.
        writeBitmapSegment(bitmapFile, segment, resultBitmap);
    }

    public static Uri getFirstUri(List<MediaSegment> segments) {
        // Sorts the given list in place before taking its first element.
        return firstSegmentUri(segments);
    }

    public static Uri buildTimeUriPublic(MediaSegment segment) {
        // Each call picks a new random point inside the segment, so repeated calls give different
        // URIs.
        return getRandomFrameUri(segment);
    }

    private static boolean isVideoSegment(@NonNull MediaSegment segment) {
        // Pure media-type test used as an Rx filter and as a method reference.
        return segment.getMediaInfo().isVideo();
    }

    private static boolean hasLongDuration(@NonNull MediaSegment segment) {
        // applyCoverImage uses this to pick the last segment that is long enough to carry the
        // cover image.
        return ConvertUtils.millisToSeconds(segment.getDurationUs()) > 2000L;
    }

    // добавляем картинку-аватарку к последнему сегменту
    public static void applyCoverImage(@NonNull List<MediaSegment> segments, @Nullable Uri coverUri, @NonNull VideoAspectRatio aspectRatio, @DrawableRes int width, @DrawableRes int height) {
        // если картинка не задана - ничего не делаем
        if (coverUri == null || width == 0) return;
        // находим последний сегмент с достаточно длительной продолжительностью
        MediaSegment lastSegment = CollectionUtils.findLastMatch(segments, BeatSegmentBuilder::hasLongDuration);
        // Without a segment that passes hasLongDuration, nothing is rendered or waited on.
        // Otherwise two async paths both write into the same cache file. One draws a black
        // placeholder, saves it and points lastSegment's media at that file at once. The other
        // frames the requested thumbnail of coverUri and overwrites the file. The caller's thread
        // waits only for the second path.
        if (lastSegment != null) {
            // Serves both as the key under which the observer is registered with AsyncLoader and
            // as the handle this thread blocks on. The observer opens it through the done argument
            // once the thumbnail has been framed.
            ConditionVariable bitmapCreated = new ConditionVariable();
            ScaleType scaleType = aspectRatio.toScaleType();
            // The file path depends on both coverUri and the scale type taken from the aspect
            // ratio, so each aspect ratio gets its own cached cover file.
            File bitmapFile = ThumbnailCache.getLogoFile(coverUri, scaleType);
            int bitmapResolution = ThumbnailCache.DEFAULT_RESOLUTION.getSize();
            // The square placeholder is as large as the default thumbnail resolution and is erased
            // to black before framing. writeBitmapSegment then saves it and switches lastSegment
            // to an IMAGE MediaInfo for the file.
            BitmapUtils.runAndDeliver(() -> createBlankBitmap(bitmapResolution), bitmap -> {
                // заливаем картинку черным цветом
                bitmap.eraseColor(Color.BLACK);
                BitmapUtils.runAndDeliver(() -> fitBitmap(bitmap, width, height, aspectRatio), resultBitmap -> writeBitmapSegment(bitmapFile, lastSegment, resultBitmap));
            });

            // подписываемся на получение кадра для картинки
            AsyncLoader.observe(bitmapCreated, ThumbnailCache.BitmapResult.class, (logoFrame, done) -> {
                // Runs when the thumbnail result arrives. It frames the frame, saves it over the
                // same file without touching the segment, releases the waiting thread and
                // unregisters itself.
                Bitmap srcBitmap = logoFrame.getBitmap();
                BitmapUtils.runAndDeliver(() -> fitLogoBitmap(srcBitmap, width, height, aspectRatio), resultBitmap -> saveBitmapFile(bitmapFile, resultBitmap));
                done.open();
                AsyncLoader.unregister(bitmapCreated);
            });
            // Asks for the frame at time 0 of coverUri, at the same size and scale type as the
            // placeholder.
            ThumbnailCache.requestThumbnail(coverUri, 0L, bitmapResolution, false, scaleType);
            // ожидаем выполнения операций в асинхронных потоках, но не более 10 секунд
            bitmapCreated.block(10000L);
            // Unregistering again after the wait covers the timeout case, in which the observer
            // never ran and never removed itself.
            AsyncLoader.unregister(bitmapCreated);
        }
    }

    // накладываем логотип на сегмент
    public static void addLogoOverlay(@NonNull MediaSegment segment) {
        // FIRST_LOGO segments never get the overlay.
        if (segment.getSegmentType() == SegmentType.FIRST_LOGO) return;

        // requireNonNull throws, tagged "logoUri", when the END_LOGO asset has no URI. The overlay
        // is scaled to half size and starts at the segment's beat start with a duration of 100.
        Uri logoPreview = ObjectUtils.requireNonNull(UriUtils.assetUri(CoreAssets.Logos.END_LOGO), "logoUri");
        GlImageOverlayShader overlay = new GlImageOverlayShader(logoPreview);
        ExtendedMatrix imageTransformMatrix = new ExtendedMatrix();
        imageTransformMatrix.scaleBy(0.5f);
        overlay.setTransformMatrix(imageTransformMatrix);
        overlay.setTimeStart(segment.getMeasuredBeat().getStartMs());
        overlay.setTimeDuration(100L);
        segment.addShader(overlay);
    }

    // добавляет логотип к первому сегменту
    public static void applyLastSegmentEffect(@NonNull List<MediaSegment> segments) {
        // An empty list yields null and consumeIfNonNull skips the call. If the first segment is
        // FIRST_LOGO, addLogoOverlay returns without adding anything.
        MediaSegment segment = CollectionUtils.firstOrNull(segments);
        TaskExecutor.consumeIfNonNull(segment, BeatSegmentBuilder::addLogoOverlay);
    }

    // перестраивает шейдеры для MediaSegment
    private static void rebuildShaders(@NonNull MediaSegment mediaSegment) {
        // Existing shaders are released first, so calling this again replaces the chain instead of
        // stacking a second copy. The order is color levels (video only), then the layout group,
        // then each ShaderEffect in list order. A video segment with effects [SEPIA, NONE] ends up
        // with ColorLevels, the MOSAIC group, then Sepia.
        mediaSegment.releaseShaders();
        addVideoShader(mediaSegment);
        addImageShaders(mediaSegment);
        List<ShaderEffect> shaderEffects = mediaSegment.getShaderEffects();
        for (ShaderEffect shaderEffect : shaderEffects) {
            addEffectShader(mediaSegment, shaderEffect);
        }
    }

    public static void appendEndLogoSegment(@NonNull List<MediaSegment> segments, @NonNull MediaInfo logoVideoInfo) {
        // The end logo starts exactly where the last segment's beat ends and lasts the logo
        // media's length. A last beat ending at 12.5 seconds and a 3000 ms logo give 12.5 to 15.5
        // seconds. An empty list gets no logo.
        MediaSegment lastSegment = CollectionUtils.lastOrNull(segments);
        if (lastSegment != null) {
            float startLogoSec = lastSegment.getMeasuredBeat().getEnd();
            float endLogoSec = startLogoSec + ConvertUtils.millisToSecondsFloat(logoVideoInfo.getDurationMs());
            MeasuredBeat measuredBeat = new MeasuredBeat(startLogoSec, endLogoSec);
            MediaSegment segment = new MediaSegment(logoVideoInfo, measuredBeat);
            segment.setSegmentType(SegmentType.END_LOGO);
            segment.setSourceStartUs(0L);
            segments.add(segment);
        }
    }

    /**
     * Shaders have to be rebuilt before the logo overlay is added, because rebuildShaders releases
     * every shader on the segment, and an overlay added earlier would be dropped.
     */
    public static void processSegments(@NonNull List<MediaSegment> measuredSegments, @NonNull List<MediaSegment> resultSegments) {
        // перестраиваем шейдеры для полученных сегментов
        rebuildAllShaders(measuredSegments);

        // добавляем логотип к первому сегменту
        applyLastSegmentEffect(measuredSegments);

        // Each segment's volume effect gets its length from nanosToMillis of getDurationUs before
        // the random volume pass below changes some volumes.
        for (MediaSegment measuredSegment : measuredSegments) {
            measuredSegment.getVolumeEffect().setDuration(ConvertUtils.nanosToMillis(measuredSegment.getDurationUs()));
        }
        // Runs last, so only volumes change here and the shaders set above are left alone.
        BeatSegmentBuilder.applyVolumeToRandomSegments(measuredSegments);
    }

    /**
     * Works only in a test build. It decodes the soundtrack, then gives each DEFAULT segment at
     * most one FlashEffect at its strongest audio peak that keeps a margin from both edges.
     */
    private static void addFlashEffects(@NonNull List<MediaSegment> resultSegments, @NonNull List<MediaSegment> measuredSegments) {
        // вспышка добавляется только в тестовой сборке
        if (!AndroidUtils.isTestBuildCached()) return;

        // Needs both lists to be non-empty: the last result segment sets how far to decode, and
        // the first measured segment's media is used as the audio source.
        MediaSegment lastSegment = CollectionUtils.lastOrNull(resultSegments);
        if (ObjectUtils.isNull(lastSegment)) return;
        MediaSegment audioSegment = CollectionUtils.firstOrNull(measuredSegments);
        if (ObjectUtils.isNull(audioSegment)) return;

        MediaInfo audioInfo = audioSegment.getMediaInfo();
        // Starts closed; both onSuccess and onFail open it, so the block below returns once
        // decoding ends either way. onProgress does nothing.
        ConditionVariable conditionVariable = new ConditionVariable(false);
        SoundFile soundFile = SoundFile.getCached(audioInfo.getUri());
        soundFile.decodeInBackground(0L, lastSegment.getEndUs(), new SoundFile.ProgressListener() {
            @Override
            public void onProgress(@NonNull SoundFile soundFile, @NonNull SoundFile.ProgressType type, long currentMs, long totalMs) {

            }

            @Override
            public void onSuccess(@NonNull SoundFile soundFile, @NonNull SoundFile.ProgressType type) {
                conditionVariable.open();
            }

            @Override
            public void onFail(@NonNull SoundFile soundFile, @NonNull SoundFile.ProgressType type, @NonNull Throwable e) {
                conditionVariable.open();
            }
        });
        // Blocks the calling thread with no timeout until the decode callback fires.
        conditionVariable.block();

        for (MediaSegment segment : resultSegments) {
            if (segment.getSegmentType() != SegmentType.DEFAULT) {
                // эффекты добавляем только на обычные сегменты
                continue;
            }

            // A segment that already has a FlashEffect is skipped, so running this again does not
            // add a second flash.
            GlShaderGroup segmentEffects = segment.getShaderGroup();
            GlShader existingFlash = segmentEffects.findShaderByClass(FlashEffect.class);
            if (ObjectUtils.isNotNull(existingFlash)) {
                Log.warn(TAG, "Flash effect already exists");
                continue;
            }

            Log.info(TAG, "Try find beats for segment: ", segment);
            // Takes the audio frames inside the segment whose level is above 1.5, then sorts them
            // by variance, highest first, through compareByPowerDesc.
            List<AudioChunk> powerBeats = soundFile.getFramesAboveInRange(segment.getStartUs(), segment.getEndUs(), 1.5f);
            if (!CollectionUtils.isEmpty(powerBeats)) {
                // сортируем пики по убыванию мощности
                Collections.sort(powerBeats, BeatSegmentBuilder::compareByPowerDesc);
                // находим ТОП пиков, количество определяем по длительности сегмента
                int maxBeats = (int) (ConvertUtils.millisToSeconds(segment.getDurationUs()) / 500L);
                // At most maxBeats candidates are kept: millisToSeconds of the segment duration
                // divided by 500, truncated. A value of 2600 keeps the top 5 peaks; anything below
                // 500 keeps none.
                List<AudioChunk> flashChunks = CollectionUtils.subListCopy(powerBeats, 0, maxBeats);
                Log.info(TAG, "Found top beats: ", flashChunks);
                long startUs = segment.getStartUs();
                // Only peaks strictly inside the segment, after trimming the margin from both
                // ends, are accepted. Candidates are checked strongest first.
                long minStart = startUs + ConvertUtils.secondsToMillis(MARGIN_MS);
                long maxStart = segment.getEndUs() - ConvertUtils.secondsToMillis(MARGIN_MS);
                for (AudioChunk flashChunk : flashChunks) {
                    long flashPts = flashChunk.getPts();
                    if (flashPts > minStart && flashPts < maxStart) {
                        Log.info(TAG, "Use beat for flash effect: ", flashChunk);
                        // FLASH is never NONE, so addEffectShader returns a shader. Its start then
                        // moves from the beat start to the peak time, and the break limits each
                        // segment to a single flash.
                        TaskExecutor.consumeIfNonNull(BeatSegmentBuilder.addEffectShader(segment, new ShaderEffect(ShaderType.FLASH)), shader -> BeatSegmentBuilder.setShaderStart(flashPts, shader));
                        break;
                    }
                }
            }
        }
    }

    public static void setShaderStart(long flashPts, GlShader shader) {
        // Replaces the start that addEffectShader set from the beat, using millisToSeconds of the
        // peak's pts; the end stays at the beat end.
        shader.setTimeStart(ConvertUtils.millisToSeconds(flashPts));
    }

    private static int compareByPowerDesc(AudioChunk o1, AudioChunk o2) {
        // Negating the comparison sorts higher variance first.
        return -Float.compare(o1.getVariance(), o2.getVariance());
    }

    // вспомогательная функция для перестроения всех шейдеров Media сегментов
    public static void rebuildAllShaders(@NonNull List<MediaSegment> measuredSegments) {
        // Each segment is rebuilt on its own, so a shared list of segments can be rebuilt in one
        // pass.
        for (MediaSegment segment : measuredSegments) {
            rebuildShaders(segment);
        }
    }

    // выравнивает начало каждого сегмента по концу предыдущего
    public static void fixBeatGaps(@NonNull List<MediaSegment> segments) {
        // Null or empty lists return right away, and a single segment needs no change.
        if (CollectionUtils.isEmpty(segments)) return;
        // Each start is compared with the previous segment's already-corrected end, so fixes carry
        // forward along the list. The comparison is exact float inequality, so both gaps and
        // overlaps are closed. [0–2, 2.3–4] becomes [0–2, 2–4], and [0–2, 1.8–4] also becomes
        // [0–2, 2–4].
        for (int i = 1; i < segments.size(); i++) {
            MediaSegment curSegment = segments.get(i);
            MeasuredBeat curBeat = curSegment.getMeasuredBeat();
            MediaSegment prevSegment = segments.get(i - 1);
            MeasuredBeat prevBeat = prevSegment.getMeasuredBeat();
            if (curBeat.getStart() != prevBeat.getEnd()) {
                curSegment.setMeasuredBeat(new MeasuredBeat(prevBeat.getEnd(), curBeat.getEnd()));
            }
        }
    }

    /**
     * Обрезает или дополняет трек до указанной длительности.
     *
     * @param maxDurationSec допустимая длительность трека
     */
    public static void trimToDuration(@NonNull SegmentTrack segmentTrack, long maxDurationSec) {
        // Special segments are taken out together with their start and end tail durations, and
        // only the regular segments are trimmed or padded. The specials are then added back, and
        // the end logo is moved to follow the new last segment. The list is written back to the
        // track at the end.
        List<MediaSegment> allSegments = segmentTrack.getSegments();
        SpecialSegmentSet specialSegmentSet = SpecialSegmentSet.ofSegmentsRemovingSpecials(allSegments);
        // The end tail and start tail are time reserved for the special segments; the regular
        // segments must fit in the remaining time.
        long endTailUs = specialSegmentSet.getEndDurationUs();
        long startTailUs = specialSegmentSet.getStartDurationUs();
        long marginUs = secondsToMillis(MARGIN_MS);
        // если на обычные сегменты не остается места - очищаем трек
        boolean clearAll = secondsToMillis(maxDurationSec) < endTailUs + startTailUs + marginUs;
        if (!clearAll) {
            long totalDurationUs = 0;
            int exceedIndex = -1;
            // Keeps a running total of all segment durations. exceedIndex records the first
            // segment at which the total plus both tails reaches the limit; the loop still runs to
            // the end so the full total is known.
            for (int i = 0; i < allSegments.size(); i++) {
                MediaSegment segment = allSegments.get(i);
                long segmentDurationUs = segment.getDurationUs();
                totalDurationUs += segmentDurationUs;
                if (exceedIndex < 0) {
                    // позиция на конкретном сегменте в который попала граница
                    long currentEndUs = totalDurationUs + endTailUs + startTailUs;
                    if (currentEndUs >= secondsToMillis(maxDurationSec)) {
                        exceedIndex = i;
                    }
                }
            }
            // если общая длительность уже совпадает с требуемой - ничего не делаем
            if (secondsToMillis(maxDurationSec) == totalDurationUs + endTailUs + startTailUs) return;

            // если требуется обрезать
            if (exceedIndex >= 0) {
                // обрезаем до сегмента где пересекается граница
                CollectionUtils.truncate(allSegments, exceedIndex + 1);
                // The list now ends at the segment that crosses the limit. The check below
                // measures how much of it falls inside the limit after the start tail.
                MediaSegment lastSegment = allSegments.get(exceedIndex);
                // если сегмент получился очень маленьким, удаляем его
                if (secondsToMillis(maxDurationSec) - startTailUs - lastSegment.getStartUs() < marginUs) {
                    // If too little of the crossing segment would stay, it is dropped and the
                    // previous segment is cut instead. If it is the only regular segment, the
                    // whole track is marked for clearing.
                    if (exceedIndex > 0) {
                        CollectionUtils.truncate(allSegments, exceedIndex);
                        lastSegment = allSegments.get(exceedIndex - 1);
                    } else {
                        // одиноко стоящий фрагмент совсем маленький - удаляем весь трек
                        clearAll = true;
                    }
                }
                // устанавливаем новые границы сегмента
                lastSegment.setMeasuredBeat(new MeasuredBeat(lastSegment.getMeasuredBeat().getStart(), nanosToMillis(secondsToMillis(maxDurationSec) - startTailUs)));
            } else if (!allSegments.isEmpty()) {
                // требуется еще докинуть сегментов
                MediaSegment lastSegment = allSegments.get(allSegments.size() - 1);
                // Padding path: every regular segment ends before the limit. An EMPTY segment is
                // added from the last beat's end to the limit minus the start tail.
                long alreadyFilledMs = lastSegment.getMeasuredBeat().getEndUs();
                long remainDurationMs = secondsToMillis(maxDurationSec) - startTailUs - alreadyFilledMs;
                // createEmptySegment can return null when no base video info loads; then no
                // padding is added.
                MediaSegment segment = createEmptySegment(millisToSeconds(alreadyFilledMs), millisToSeconds(remainDurationMs));
                if (segment != null) {
                    // If the padding segment is longer than its base media, the speed rate is set
                    // below 1 so the media stretches to fill it. A media length half the segment's
                    // duration gives a rate of 0.5.
                    long mediaDurationMs = secondsToMillis(segment.getMediaInfo().getDurationMs());
                    if (segment.getDurationUs() > mediaDurationMs) {
                        segment.getSpeedEffect().setSpeedRate(((float) mediaDurationMs) / segment.getDurationUs());
                    }
                    allSegments.add(segment);
                }
            }
        }
        // Clearing removes only the regular segments; the specials taken out earlier are still
        // added back on the next line.
        if (clearAll) {
            allSegments.clear();
        }
        specialSegmentSet.addSpecialSegmentsTo(allSegments);

        if (!clearAll) {
            // перестраиваем концовку
            SpecialSegmentSet newSpecialSegmentSet = SpecialSegmentSet.ofEndLogo(allSegments);
            // The end logo is collected again from the rebuilt list and shifted to start at the
            // end time of the current last element, then added back. This keeps it right after the
            // trimmed or padded content.
            if (allSegments.size() > 0 && newSpecialSegmentSet.getSegmentCount() > 0) {
                MediaSegment lastSegment = allSegments.get(allSegments.size() - 1);
                long startTailUs2 = lastSegment.getEndUs();
                newSpecialSegmentSet.shiftEndLogo(startTailUs2);
            }
            newSpecialSegmentSet.addSpecialSegmentsTo(allSegments);
        }

        segmentTrack.setSegments(allSegments);
    }

    public static void applyVolumeToRandomSegments(@NonNull List<MediaSegment> measuredSegments) {
        // maxIndices is a percent chance, worked out as floor(35% of all segments) divided by the
        // number of video segments, times 100. With 20 segments and 10 of them video: 7 / 10 × 100
        // = 70. With no videos the float division gives Infinity, which casts to Integer.MAX_VALUE
        // and passes every draw, or NaN when the list is empty, which casts to 0.
        AtomicInteger adjusted = new AtomicInteger();
        int maxIndices = (int) ((int) (measuredSegments.size() * 0.35f) / ((float) Observable.fromIterable(measuredSegments).filter(BeatSegmentBuilder::isVideoSegment).filter(BeatSegmentBuilder::isVideo2).toList().blockingGet().size()) * 100);
        Random random = new Random();
        // Only segments whose isEmpty is true are considered. Each passes its own draw from 1 to
        // 100 when the draw is at most maxIndices, and every segment that passes gets volume 0.5.
        // blockingGet runs the pipeline on the calling thread; the list it returns and the counter
        // are only side products.
        Observable.fromIterable(measuredSegments)
            .filter(MediaSegment::isEmpty)
            .filter(segment -> randomPass(random, 100, 1, maxIndices, segment))
            .map(segment -> setVolume2(adjusted, segment))
            .toList().blockingGet();
    }

    private static boolean isVideo2(MediaSegment segment) {
        return segment.getMediaInfo().isVideo();
    }

    private static boolean randomPass(Random random, int max, int i, int maxIndices, MediaSegment segment) {
        // nextInt(max + 1 - i) + i is uniform over i..max inclusive, which is 1..100 for the
        // arguments used here.
        return random.nextInt(max + 1 - i) + i <= maxIndices;
    }

    private static MediaSegment setVolume2(AtomicInteger adjusted, MediaSegment segment) {
        // The segment is changed in place and returned as it is, so it fits an Rx map step.
        segment.getVolumeEffect().setVolume(0.5f);
        adjusted.getAndIncrement();
        return segment;
    }

    // распределяем биты по медиафайлам и формируем сегменты
    @NonNull
    public static List<MediaSegment> buildSegments(@NonNull List<MediaInfo> mediaInfos, @NonNull Beats beats, long beatOffset, long maxDurationMs, @NonNull SpecialSegmentSet specialSegmentSet) {
        // The time to fill is the smaller of the summed preview durations and maxDurationMs, minus
        // the end logo's length if there is one. With media summing to 40000 ms, a 30000 ms limit
        // and a 3000 ms logo, beats are measured up to 27000 ms.
        long maxDuration = minDuration(mediaInfos, maxDurationMs);

        MediaInfo firstLogoInfo = specialSegmentSet.getInfo(SegmentType.FIRST_LOGO);
        MediaInfo firstBlankInfo = specialSegmentSet.getInfo(SegmentType.FIRST_BLANK);
        MediaInfo endLogoInfo = specialSegmentSet.getInfo(SegmentType.END_LOGO);

        // уменьшаем общий размер видео зарезервировав место для концовки
        if (endLogoInfo != null) {
            maxDuration -= endLogoInfo.getDurationMs();
        }
        List<MeasuredBeatTracker> measuredTrackers = wrapMediaInfos(mediaInfos);
        // measureBeats applies no count limit, so the number of beats depends only on the beat
        // data, the offset and the duration.
        List<MeasuredBeat> measuredBeats = measureBeats(beats, beatOffset, maxDuration);

        // перемешиваем биты чтобы сделать итоговую последовательность с эффектом рандома
        List<MeasuredBeat> shuffledBeats = new ArrayList<>(measuredBeats);
        // Beats are shuffled so that media is handed out in random order. The highlight pass and
        // then the general pass each remove the beats they place from shuffledBeats, so any beats
        // left over could not be placed.
        Collections.shuffle(shuffledBeats);

        // сначала назначаем биты для сегментов с признаком highlights
        assignHighlightBeats(measuredTrackers, shuffledBeats);
        // и дополняем битами остальные сегменты
        assignMediaToBeats(measuredTrackers, shuffledBeats);
        if (!CollectionUtils.isEmpty(shuffledBeats)) {
            Log.error(TAG, "Not found segments for all beats: ", shuffledBeats);
        }
        List<MediaSegment> segments = new ArrayList<>(64);
        // Trackers that got no beats are skipped. Each other tracker yields its segments in the
        // order its beats were assigned.
        for (MeasuredBeatTracker tracker : measuredTrackers) {
            List<MeasuredBeat> trackBeats = tracker.getMeasuredBeats();
            if (!trackBeats.isEmpty()) {
                Log.info(TAG, "Add media: ", tracker);
                segments.addAll(makeVideoSegments(tracker.getMediaInfo(), trackBeats));
            } else {
                Log.info(TAG, "Skip media: ", tracker);
            }
        }
        // Sorting by beat start puts the segments in timeline order. It must come before the end
        // logo is appended and before the first-segment check.
        Collections.sort(segments, BeatSegmentBuilder::compareByStart);
        TaskExecutor.consumeIfNonNull(endLogoInfo, logoInfo -> BeatSegmentBuilder.appendEndLogoSegment(segments, logoInfo));

        // A blank first segment is only considered when the first beat time is above 0. Even then
        // it only replaces a first segment shorter than 2 seconds.
        if (beats.getData().getFirst() > 0) {
            TaskExecutor.consumeIfNonNull(firstBlankInfo, blankInfo -> BeatSegmentBuilder.insertFirstBlankSegment(segments, blankInfo));
        }

        return segments;
    }

    @NonNull
    public static List<Float> getBeatsUntil(@NonNull Beats beats, long durationMs) {
        // Beat times are taken in order and the scan stops at the first one above the limit, so
        // the result is only complete for ascending data. With durationMs 2500 and [0.5, 1.2, 2.5,
        // 3.1], the result is [0.5, 1.2, 2.5]. The negated comparison also stops the scan at a
        // NaN.
        float durationSec = durationMs / 1000.0f;
        List<Float> result = new ArrayList<>();
        for (Float timeSec : beats.getData()) {
            if (!(timeSec <= durationSec)) {
                break;
            }
            result.add(timeSec);
        }
        return result;
    }

    private static int compareByStart(MediaSegment o1, MediaSegment o2) {
        // Orders by beat start in seconds, ascending.
        return Float.compare(o1.getMeasuredBeat().getStart(), o2.getMeasuredBeat().getStart());
    }

    public static boolean refitSegmentBeats(@NonNull List<MediaSegment> currentSegments, @NonNull Beats newBeats, long beatOffsetMs, long maxDurationMs) {
        // When a FIRST_LOGO segment exists and the first segment starts exactly where it ends,
        // extendBeatStart stretches that segment back over the logo's span before the new beats
        // are measured.
        SpecialSegmentSet specialSegmentSet = SpecialSegmentSet.ofFirstLogo(currentSegments);
        TaskExecutor.ifBothPresent(specialSegmentSet.getSegment(SegmentType.FIRST_LOGO), CollectionUtils.firstOrNull(currentSegments), BeatSegmentBuilder::extendBeatStart);

        // Measuring with the current segment count forces the peaks path, which halves the longest
        // beats until the count is reached. If there are still too few beats, the method returns
        // false without changing any segment; the stretch above has already been applied.
        long durationLimitMs = minDuration(CollectionUtils.mapList(currentSegments, MediaSegment::getMediaInfo), maxDurationMs);
        int newSegmentsCount = currentSegments.size();
        List<MeasuredBeat> measuredBeats = measureBeatsWithCount(newBeats, beatOffsetMs, durationLimitMs, newSegmentsCount);
        if (measuredBeats.size() < newSegmentsCount) {
            return false;
        }
        // дополняем существующие сегменты
        for (int i = 0; i < currentSegments.size(); i++) {
            // Each segment takes the beat at the same index. The checks below keep its source
            // window inside its media, trying the cheapest option first.
            MediaSegment segment = currentSegments.get(i);
            MeasuredBeat currentMeasuredBeat = segment.getMeasuredBeat();
            MeasuredBeat newMeasuredBeat = measuredBeats.get(i);
            // A new beat that is no longer than the current one always fits inside the source
            // window already in use.
            if (newMeasuredBeat.getDuration() <= currentMeasuredBeat.getDuration()) {
                // если с новым бит сегмент становится короче, то все ок
                segment.setMeasuredBeat(newMeasuredBeat);
                continue;
            }

            // иначе надо постараться запихнуть в него новый бит
            long startMs = millisToSeconds(segment.getSourceStartUs());
            // First check: does the new length still fit from the current source start? With a
            // source start of 4000 ms, 10000 ms of media and a 5000 ms beat, 9000 ≤ 10000, so the
            // beat is taken unchanged.
            long totalMs = segment.getMediaInfo().getDurationMs();

            long requiredUs = newMeasuredBeat.getDurationUs();

            // сначала пробуем оставить прежнее начало во фрагменте
            long minRequiredDurationUs = startMs + newMeasuredBeat.getDurationMs();
            if (minRequiredDurationUs <= totalMs) {
                // если успешно, используем его
                segment.setMeasuredBeat(newMeasuredBeat);
                continue;
            }

            // иначе надо попробовать взять с более раннего фрагмента
            long maxDuration = totalMs;
            // Second check: move the source start back so the beat ends at the media's end.
            // Starting at 8000 ms with a 5000 ms beat in 10000 ms of media, the source start
            // becomes 5000 ms, in microseconds.
            if (newMeasuredBeat.getDurationMs() <= maxDuration) {
                segment.setSourceStartUs(secondsToMillis(maxDuration) - requiredUs);
                segment.setMeasuredBeat(newMeasuredBeat);
                continue;
            }

            // иначе укорачиваем сегмент до длительности медиа
            segment.setSourceStartUs(0);
            long endMs = newMeasuredBeat.getStartMs() + maxDuration;
            MeasuredBeat shortBeat = new MeasuredBeat(newMeasuredBeat.getStart(), millisToSecondsFloat(endMs));
            segment.setMeasuredBeat(shortBeat);
            // и переводим смещение на следующий сегмент
            if (i < currentSegments.size() - 1) {
                // The next beat's start is pulled back to the cut end so no gap opens. That
                // changed beat is what the next loop pass reads, so a beat from 15.0 to 18.0
                // becomes 13.0 to 18.0.
                MeasuredBeat nextBeat = measuredBeats.get(i + 1);
                MeasuredBeat changedNextBeat = new MeasuredBeat(millisToSecondsFloat(endMs), nextBeat.getEnd());
                measuredBeats.set(i + 1, changedNextBeat);
                Log.debug(TAG, "Changed beat: " + changedNextBeat + " instead of " + newMeasuredBeat);
            }
        }

        return true;
    }

    /**
     * Готовит объекты сегментов для проведения последующих расчетов под конкретный источник видео.
     */
    @NonNull
    public static List<MeasuredBeatTracker> wrapMediaInfos(@NonNull List<MediaInfo> mediaInfos) {
        // Makes one tracker per media, in the same order. Each starts with no beats; the
        // assignment passes fill them later.
        List<MeasuredBeatTracker> result = new ArrayList<>(mediaInfos.size());
        for (MediaInfo info : mediaInfos) {
            result.add(new MeasuredBeatTracker(info));
        }
        return result;
    }

    @NonNull
    public static List<MediaSegment> buildSegmentsChecked(@NonNull List<MediaInfo> mediaInfos, @NonNull Beats beats, long beatOffset, long maxDurationMs, @NonNull SpecialSegmentSet specialSegmentSet) throws VideoMakerException {
        // Only empty beat data is rejected before building. buildSegments reads the first beat
        // time, so it must not be called with an empty list.
        if (CollectionUtils.isEmpty(beats.getData())) {
            throw new VideoMakerException("AudioBeats is empty");
        }
        return BeatSegmentBuilder.buildSegments(mediaInfos, beats, beatOffset, maxDurationMs, specialSegmentSet);
    }

    @NonNull
    public static List<MeasuredBeat> measureBeats(@NonNull Beats beats, long beatOffsetMs, long durationLimitMs) {
        // -1 means no count limit. With a zero offset this selects splitBeatsByLimit.
        return measureBeatsWithCount(beats, beatOffsetMs, durationLimitMs, -1);
    }

    @NonNull
    public static List<MeasuredBeat> measureBeatsWithCount(@NonNull Beats beats, long beatOffsetMs, long durationLimitMs, int beatsLimit) {
        // Only a zero offset with no count limit uses the simple split. Any offset, or any
        // required count, goes through splitBeatsByPeaks, which can skip a first beat that lies
        // too close to the offset and can split beats.
        if (beatOffsetMs == 0 && beatsLimit < 0) {
            return splitBeatsByLimit(beats, durationLimitMs);
        }
        return splitBeatsByPeaks(beats, beatOffsetMs, durationLimitMs, beatsLimit);
    }

    @Nullable
    public static Uri getFirstSegmentUri(@NonNull SegmentTrack segmentTrack) {
        // Gives the random-frame URI of the earliest segment, after firstSegmentUri has sorted the
        // track's own list.
        return TaskExecutor.mapNullable(segmentTrack.getSegments(), BeatSegmentBuilder::firstSegmentUri);
    }

    @Nullable
    private static Uri firstSegmentUri(List<MediaSegment> segments) {
        // The caller's list is sorted in place, so the track's order changes as a side effect. An
        // empty list yields null.
        SegmentUtils.sortSegments(segments);
        MediaSegment mediaSegment = CollectionUtils.firstOrNull(segments);
        return TaskExecutor.mapNullable(mediaSegment, BeatSegmentBuilder::getRandomFrameUri);
    }

    // адрес случайного кадра в пределах сегмента
    private static Uri getRandomFrameUri(MediaSegment segment) {
        // Adds a "time" parameter equal to the source start plus a random 0 to 99 percent of the
        // duration. With a start of 2000 and a duration of 4000, the value is 2000 plus a multiple
        // of 40, from 2000 to 5960.
        long startMs = millisToSeconds(segment.getSourceStartUs());
        long offsetMs = (long) (millisToSeconds(segment.getDurationUs()) / 100.0 * new Random().nextInt(100));
        return UriUtils.appendParam(segment.getMediaInfo().getUri(), "time", String.valueOf(startMs + offsetMs));
    }

    // построение бит с учетом смещения и требуемого количества
    @NonNull
    private static List<MeasuredBeat> splitBeatsByPeaks(@NonNull Beats beats, long beatOffsetMs, long durationLimitMs, int beatsLimit) {
        // Builds back-to-back intervals that start at 0, using beat times minus the offset.
        @NonNull TimeList beatsData = beats.getData();
        // разбиваем бит по локальным пикам
        int initialCapacity = beatsData.size();
        List<MeasuredBeat> measuredBeats = new ArrayList<>(initialCapacity);
        if (!beatsData.isEmpty()) {
            float durationLimitSec = millisToSecondsFloat(durationLimitMs);
            float beatOffsetSec = millisToSecondsFloat(beatOffsetMs);
            float beatStart = Math.max(0.0f, beatOffsetSec);
            boolean isFirst = beatOffsetSec > 0.0f;
            int prevIndex = -1;
            for (int i = 0; i < beatsData.size(); i++) {
                Float timeSp = beatsData.get(i);
                float timeSec = timeSp;
                // Beats at or before the offset are skipped. beatStart stays at the offset until
                // the first beat is accepted, so a skipped beat's time is merged into the first
                // interval.
                if (timeSec <= beatStart || timeSec < beatOffsetSec) {
                    prevIndex = i;
                    continue;
                }
                if (isFirst) {
                    // The first beat after a positive offset is dropped when its distance from the
                    // offset is under 0.75 of its gap to the previous beat. Offset 1.0 with beats
                    // [0.8, 1.1, 1.6, 2.4]: 1.1 is dropped (0.1 < 0.225), 1.6 is kept (0.6 ≥
                    // 0.375), giving [0–0.6, 0.6–1.4].
                    float distance = timeSec - beatOffsetSec;
                    float prevDistance = prevIndex >= 0 ? timeSec - beatsData.get(prevIndex) : timeSec;
                    // первый бит слишком близко к смещению - пропускаем его
                    if (distance < prevDistance * 0.75f) {
                        prevIndex = i;
                        continue;
                    }
                    isFirst = false;
                }
                float startSec = beatStart - beatOffsetSec;
                float endSec = timeSec - beatOffsetSec;
                // The last interval is clamped to the limit and ends the scan, so no interval runs
                // past durationLimitSec.
                endSec = Math.min(endSec, durationLimitSec);
                measuredBeats.add(new MeasuredBeat(startSec, endSec));
                if (endSec >= durationLimitSec) {
                    break;
                }
                beatStart = timeSec;
            }
        }

        // разбиваем самый большой бит пока не достигнем нужного количества
        int prevSize = -1;
        // With beatsLimit at -1 this loop never runs. Otherwise it repeats while the list is still
        // growing and below the limit, and stops when a round adds nothing, for example with an
        // empty list.
        while (measuredBeats.size() != prevSize && measuredBeats.size() < beatsLimit) {
            prevSize = measuredBeats.size();
            int remainSize = beatsLimit - measuredBeats.size();
            // Up to the missing count of the longest beats are taken from a sorted copy, as the
            // existing note says, so each round can close the whole shortfall.
            List<MeasuredBeat> longBeats = CollectionUtils.take(CollectionUtils.sortList(CollectionUtils.copyList(measuredBeats), BeatSegmentBuilder::compareByLength, true), remainSize);
            for (MeasuredBeat beat : longBeats) {
                int index = measuredBeats.indexOf(beat);
                // Each chosen beat is halved: the second half replaces it and the first half is
                // inserted in front of it, so time order is kept. [0–4, 4–5] with a limit of 3
                // becomes [0–2, 2–4, 4–5].
                MeasuredBeat firstBeat = new MeasuredBeat(beat.getStart(), (beat.getStart() + beat.getEnd()) / 2.0f);
                MeasuredBeat secondBeat = new MeasuredBeat(firstBeat.getEnd(), beat.getEnd());
                measuredBeats.set(index, secondBeat);
                measuredBeats.add(index, firstBeat);
            }
        }
        return measuredBeats;
    }

    private static int compareByLength(MeasuredBeat o1, MeasuredBeat o2) {
        // Compares by end minus start, shortest first.
        return Float.compare(o1.getEnd() - o1.getStart(), o2.getEnd() - o2.getStart());
    }

    @NonNull
    private static List<MeasuredBeat> splitBeatsByLimit(@NonNull Beats beats, long durationLimitMs) {
        // Intervals run from 0 to each beat time in turn. Times not above the previous accepted
        // one are skipped, so duplicates and times at 0 add nothing.
        AbstractCollection<Float> beatsData = beats.getData();
        List<MeasuredBeat> measuredBeats = new ArrayList<>(beatsData.size());
        if (!beatsData.isEmpty()) {
            float prevTimeSec = 0.0f;
            float durationLimitSec = millisToSecondsFloat(durationLimitMs);
            for (float timeSec : beatsData) {
                if (timeSec > prevTimeSec) {
                    // Intervals are clamped at the limit and the scan stops there. Beats [0.0,
                    // 0.5, 0.5, 1.2, 3.0] with 2000 ms give [0–0.5, 0.5–1.2, 1.2–2.0].
                    measuredBeats.add(new MeasuredBeat(prevTimeSec, Math.min(timeSec, durationLimitSec)));
                    if (timeSec >= durationLimitSec) {
                        break;
                    }
                    prevTimeSec = timeSec;
                }
            }
        }
        return measuredBeats;
    }

    @NonNull
    private static List<MediaSegment> makeVideoSegments(@NonNull MediaInfo mediaInfo, @NonNull List<MeasuredBeat> measuredBeats) {
        // An empty beat list logs an error and returns a new empty list, so buildSegments only
        // adds nothing.
        if (CollectionUtils.isEmpty(measuredBeats)) {
            Log.error(TAG, "makeVideoSegments fail: measuredBeats is empty");
            return new ArrayList<>();
        }
        List<MediaSegment> result = new ArrayList<>(measuredBeats.size());
        // загоняем в ленивую обертку
        LazyValue<PreviewAsset> lazyPreview = LazyValue.of(() -> createPreviewGrabber(mediaInfo));
        // With highlights, beats are matched to highlight times in order. Once the times run out,
        // later beats fall back to random offsets.
        boolean supportsHighlights = mediaInfo.getMediaFile().hasHighlights();
        Iterator<Long> highlightsIterator = null;
        if (supportsHighlights) {
            highlightsIterator = mediaInfo.getMediaFile().getHighlights().iterator();
        }

        try {
            // формируем сегменты, распределяя их по равным срезам медиа
            int beatsCount = measuredBeats.size();
            // The media is cut into equal slices, one per beat, and the slice start moves on after
            // every beat, including non-video ones. 12000 ms of media with 4 beats gives slices
            // starting at 0, 3000, 6000 and 9000.
            long mediaDurationMs = mediaInfo.getDurationMs();
            long sliceDurationMs = mediaDurationMs / beatsCount;
            long sliceStartMs = 0;
            for (MeasuredBeat beat : measuredBeats) {
                MediaSegment segment = new MediaSegment(mediaInfo, beat);
                if (mediaInfo.isVideo() && lazyPreview.get().isVideoReady()) {
                    // вычисляем смещение в рамках среза
                    long beatDurationMs = beat.getDurationMs();
                    long sliceEndMs = sliceStartMs + sliceDurationMs;
                    long bestStartMs;
                    if (supportsHighlights && highlightsIterator.hasNext()) {
                        // A highlight-based start centers the beat on the highlight time and is
                        // clamped at 0, so it can fall outside the current slice.
                        bestStartMs = highlightsIterator.next() - (beatDurationMs / 2);
                        bestStartMs = Math.max(bestStartMs, 0);
                    } else {
                        // Without a highlight, randomOffset picks a start inside the slice that
                        // leaves a beat-length margin where possible.
                        bestStartMs = sliceStartMs + randomOffset(sliceDurationMs, beatDurationMs);
                    }

                    // The latest allowed start is the point from which the beat still ends at the
                    // slice end. The chosen start is clamped to it after both are converted with
                    // secondsToMillis.
                    long startLimitMs = secondsToMillis(sliceEndMs - beatDurationMs);

                    long startBitOffsetMs = secondsToMillis(bestStartMs);
                    startBitOffsetMs = Math.min(startBitOffsetMs, startLimitMs);

                    MediaTrackInfo track = lazyPreview.get().getVideoTrack();
                    // The start is snapped to the closest sync sample when that lies before the
                    // limit; otherwise the previous sync sample is used, which may lie earlier in
                    // the media.
                    long nextIntraOffsetUs = track.getSampleTimeAt(startBitOffsetMs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    if (nextIntraOffsetUs < startLimitMs) {
                        startBitOffsetMs = nextIntraOffsetUs;
                    } else {
                        long prevIntraOffsetUs = track.getSampleTimeAt(startBitOffsetMs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        startBitOffsetMs = prevIntraOffsetUs;
                    }
                    segment.setSourceStartUs(startBitOffsetMs);

                    // A segment that fails checkSegment is only logged and is still added.
                    if (!segment.checkSegment()) {
                        Log.error(TAG, "Bad segment: ", segment);
                    }
                }
                result.add(segment);
                sliceStartMs += sliceDurationMs;
            }
        } finally {
            // Runs in finally, so it happens even when an exception leaves the loop; for
            // image-only media it gets a value that was never computed.
            lazyPreview.suspendWith(PreviewAsset::observeTrackStates);
        }
        return result;
    }

    @NonNull
    private static List<MeasuredBeatTracker> filterHighlightCandidates(@NonNull List<MeasuredBeatTracker> trackers) {
        // A LinkedList is used because assignHighlightBeats removes trackers from the result while
        // it runs.
        List<MeasuredBeatTracker> result = new LinkedList<>();
        for (MeasuredBeatTracker tracker : trackers) {
            if (tracker.getMediaInfo().getMediaFile().hasHighlights()) {
                result.add(tracker);
            }
        }
        return result;
    }

    @Nullable
    private static MeasuredBeatTracker findHighlightCandidate(@NonNull List<MeasuredBeatTracker> trackers) {
        // Returns the first tracker, in list order, that still has more highlights than beats. The
        // list is shuffled first, so which media gets a beat varies.
        for (MeasuredBeatTracker tracker : trackers) {
            MediaFile mediaFile = tracker.getMediaInfo().getMediaFile();
            List<MeasuredBeat> beats = tracker.getMeasuredBeats();
            if (mediaFile.getHighlights().size() > beats.size()) {
                return tracker;
            }
        }
        return null;
    }

    private static void assignHighlightBeats(@NonNull List<MeasuredBeatTracker> segments, @NonNull List<MeasuredBeat> measuredBeats) {
        // Beats go out round-robin: a tracker that takes a beat leaves the round. When the round
        // is empty, a new shuffled round is built. The loop stops once no tracker has a spare
        // highlight.
        List<MeasuredBeatTracker> highlightCandidates = filterHighlightCandidates(segments);
        if (CollectionUtils.isEmpty(highlightCandidates)) {
            Log.info(TAG, "Not found segments with highlights");
            return;
        }
        Collections.shuffle(highlightCandidates);
        // итерируемся по копии, т.к. исходный список изменяется в цикле
        List<MeasuredBeat> measuredBeatsCopy = new ArrayList<>(measuredBeats);
        // The loop runs over a copy because each placed beat is removed from the shared list,
        // which assignMediaToBeats then works through.
        for (MeasuredBeat beat : measuredBeatsCopy) {
            MeasuredBeatTracker tracker = findHighlightCandidate(highlightCandidates);
            if (tracker == null) {
                highlightCandidates = filterHighlightCandidates(segments);
                Collections.shuffle(highlightCandidates);
                tracker = findHighlightCandidate(highlightCandidates);
                if (tracker == null) {
                    break;
                }
            }
            tracker.addBeat(beat);
            highlightCandidates.remove(tracker);
            measuredBeats.remove(beat);
        }
    }

    @Nullable
    private static MeasuredBeatTracker findMediaForBeat(@NonNull List<MeasuredBeatTracker> trackers, @NonNull MeasuredBeat beat) {
        // Four passes in priority order; each returns the first match in the shuffled order. A
        // video needs at least MIN_VIDEO_MS and room in its preview length. An image that has no
        // beats yet needs room in its preview length. A long beat may go to a long video, judged
        // by its full length. Any image with room comes last.
        long beatDurationMs = beat.getDurationMs();
        // находим любое видео в соответствии с длительностью бит
        for (MeasuredBeatTracker tracker : trackers) {
            MediaInfo mediaInfo = tracker.getMediaInfo();
            if (mediaInfo.isVideo()) {
                if (mediaInfo.getDurationMs() >= MIN_VIDEO_MS && tracker.totalDurationMs() + beatDurationMs < mediaInfo.getPreviewDurationMs()) {
                    return tracker;
                }
            }
        }

        // назначаем изображение, которому еще не достались биты
        for (MeasuredBeatTracker tracker : trackers) {
            MediaInfo mediaInfo = tracker.getMediaInfo();
            if (mediaInfo.isImage()) {
                if (tracker.getMeasuredBeats().isEmpty() && beatDurationMs < mediaInfo.getPreviewDurationMs()) {
                    return tracker;
                }
            }
        }

        // для длинного бита ищем длинное видео, в которое он еще помещается
        if (beatDurationMs >= LONG_BEAT_MS) {
            // Example: a 6000 ms beat when every video's preview budget is used up. A 20000 ms
            // video with 12000 ms already assigned is picked here, because 12000 + 6000 < 20000.
            for (MeasuredBeatTracker tracker : trackers) {
                MediaInfo mediaInfo = tracker.getMediaInfo();
                if (mediaInfo.isVideo()) {
                    if (mediaInfo.getDurationMs() >= MIN_LONG_VIDEO_MS && tracker.totalDurationMs() + beatDurationMs < mediaInfo.getDurationMs()) {
                        return tracker;
                    }
                }
            }
        }

        // дополняем любыми изображениями
        for (MeasuredBeatTracker tracker : trackers) {
            MediaInfo mediaInfo = tracker.getMediaInfo();
            if (mediaInfo.isImage()) {
                if (tracker.totalDurationMs() + beatDurationMs < mediaInfo.getPreviewDurationMs()) {
                    return tracker;
                }
            }
        }
        return null;
    }

    @Nullable
    private static MeasuredBeatTracker findNearestMedia(@NonNull List<MeasuredBeatTracker> trackers, @NonNull MeasuredBeat beat) {
        // Fallback when findMediaForBeat finds nothing. It takes the first video with room in its
        // full length, or else the first image with no length check, whichever comes first in the
        // shuffled order.
        long beatDurationMs = beat.getDurationMs();
        // находим нечто ближайшее с длительностью бит
        for (MeasuredBeatTracker tracker : trackers) {
            MediaInfo mediaInfo = tracker.getMediaInfo();
            if (mediaInfo.isVideo()) {
                long mediaDurationMs = mediaInfo.getDurationMs();
                if (tracker.totalDurationMs() + beatDurationMs < mediaDurationMs) {
                    return tracker;
                }
            } else if (mediaInfo.isImage()) {
                return tracker;
            }
        }
        return null;
    }

    private static void assignMediaToBeats(@NonNull List<MeasuredBeatTracker> segments, @NonNull List<MeasuredBeat> measuredBeats) {
        // A tracker takes at most one beat per round and is then removed from the round. When
        // nothing fits, a new round is shuffled from all trackers, then findNearestMedia is tried.
        MeasuredBeatTracker tracker;
        List<MeasuredBeatTracker> shuffledSegments = new LinkedList<>(segments);
        Collections.shuffle(shuffledSegments);
        // итерируемся по копии, т.к. исходный список изменяется в цикле
        List<MeasuredBeat> measuredBeatsCopy = new ArrayList<>(measuredBeats);
        for (MeasuredBeat measuredBeat : measuredBeatsCopy) {
            tracker = findMediaForBeat(shuffledSegments, measuredBeat);
            if (tracker == null) {
                // если не смогли распределить так пробуем перемешать
                shuffledSegments = new LinkedList<>(segments);
                Collections.shuffle(shuffledSegments);
                tracker = findMediaForBeat(shuffledSegments, measuredBeat);
                if (tracker == null) {
                    Log.warn(TAG, "Use nearest media for beat: ", measuredBeat);
                    // If even the fallback fails, the loop stops and the remaining beats stay in
                    // measuredBeats; buildSegments logs them.
                    tracker = findNearestMedia(shuffledSegments, measuredBeat);
                    if (tracker == null) {
                        Log.error(TAG, "Not found media for beat: ", measuredBeat);
                        break;
                    }
                }
            }
            tracker.addBeat(measuredBeat);
            shuffledSegments.remove(tracker);
            measuredBeats.remove(measuredBeat);
        }
    }

    public static void extendBeatStart(MediaSegment prevSegment, MediaSegment segment) {
        // The check uses exact millisecond equality. When it holds, the segment spans from the
        // previous segment's start to its own end, overlapping it. prev 0–1.5 and seg 1.5–3 make
        // seg 0–3.
        if (segment.getMeasuredBeat().getStartMs() == prevSegment.getMeasuredBeat().getEndMs()) {
            // растягиваем бит сегмента на начало предыдущего
            segment.setMeasuredBeat(new MeasuredBeat(prevSegment.getMeasuredBeat().getStart(), segment.getMeasuredBeat().getEnd()));
        }
    }

    private static long randomLong(long maxLong) {
        // Gives 0 to maxLong − 1. maxLong must be positive and fit in an int; randomOffset only
        // calls it with a positive value.
        return new Random().nextInt((int) maxLong);
    }

    private static long randomOffset(long mediaDurationMs, long beatDurationMs) {
        // Keeps a beat-length margin at both ends of the span: the result lies in [beat, span −
        // beat). A 3000 ms slice with an 800 ms beat gives 800 to 2199. When the span is too short
        // for two margins, the middle of the span is returned.
        long maxRandomMs = mediaDurationMs - beatDurationMs * 2;
        return (maxRandomMs > 0) ? beatDurationMs + randomLong(maxRandomMs) : mediaDurationMs / 2;
    }

    public static long minDuration(@NonNull List<MediaInfo> mediaInfos, long maxDurationMs) {
        // The sum of the media preview durations caps the requested length, so the video never
        // asks for more material than the previews cover.
        return Math.min(SegmentDurations.sumPreviewDurationMs(mediaInfos), maxDurationMs);
    }

    // создаем пустую квадратную картинку
    public static Bitmap createBlankBitmap(int bitmapSize) {
        // Square bitmap in RGB_565, which has no alpha channel. applyCoverImage fills it with
        // black before framing.
        return Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.RGB_565);
    }

    private static PreviewAsset createPreviewGrabber(@NonNull MediaInfo mediaInfo) {
        // The video track is probed right after construction, before makeVideoSegments asks
        // whether video is ready and reads the track.
        PreviewAsset previewAsset = new PreviewAsset(mediaInfo.getUri());
        previewAsset.probeVideoTrack();
        return previewAsset;
    }

    private static Bitmap fitBitmap(Bitmap srcBitmap, int ratioWidth, int ratioHeight, VideoAspectRatio aspectRatio) {
        // Both integers are passed to ViewUtils.getDrawable, matching the @DrawableRes parameters
        // in applyCoverImage.
        return BitmapUtils.createAspectFrame(srcBitmap, ViewUtils.getDrawable(ratioWidth), ViewUtils.getDrawable(ratioHeight), aspectRatio, SCALE_RATIO);
    }

    private static Bitmap fitLogoBitmap(Bitmap srcBitmap, int ratioWidth, int ratioHeight, VideoAspectRatio aspectRatio) {
        // Same call as fitBitmap, including SCALE_RATIO.
        return BitmapUtils.createAspectFrame(srcBitmap, ViewUtils.getDrawable(ratioWidth), ViewUtils.getDrawable(ratioHeight), aspectRatio, SCALE_RATIO);
    }

    private static void writeBitmapSegment(File bitmapFile, MediaSegment segment, Bitmap resultBitmap) {
        // The old file is deleted before saving. The segment's media is then replaced by an IMAGE
        // MediaInfo for the file, so a later shader rebuild takes the image branch.
        LocalFileUtils.deleteFile(bitmapFile);
        BitmapUtils.saveBitmapSafely(resultBitmap, bitmapFile);
        MediaInfo mediaInfo = new MediaInfo(MediaInfo.MediaType.IMAGE, bitmapFile);
        segment.setMediaInfo(mediaInfo);
    }

    public static void saveBitmapFile(File bitmapFile, Bitmap resultBitmap) {
        // Same save as writeBitmapSegment but leaves the segment untouched; the thumbnail path
        // uses it to overwrite the placeholder file.
        LocalFileUtils.deleteFile(bitmapFile);
        BitmapUtils.saveBitmapSafely(resultBitmap, bitmapFile);
    }
}
