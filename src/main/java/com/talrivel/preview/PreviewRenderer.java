/*
 * Renders the active video source into the GL surface through that source's shader group. Four
 * reusable SurfaceInfo slots are addressed by source index modulo the slot count. The decoder
 * listener fills the slots with video size, layout, shader group and activation as playback events
 * arrive. Work queued by postTask runs at the start of the next drawFrame. For an active slot,
 * drawFrame then latches the decoded image, sets up shaders once per raised ready flag, fits the
 * MVP matrix and draws the renderer's framebuffer texture into the target. The active index also
 * numbers every log prefix.
 */
package com.talrivel.preview;

import android.media.MediaFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravex.BaseRenderer;
import com.galravex.GlFramebuffer;
import com.galravex.MatrixHelper;
import com.galravex.shader.ColorLevelsShader;
import com.galravex.shader.GlShaderGroup;
import com.utils.LayoutType;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.Resolution;
import com.utils.ScaleType;
import com.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * The LogSource overrides below are final and go straight to LogHelper, so subclasses can't change
 * the logging path.
 */
class PreviewRenderer extends BaseRenderer implements LogSource {

    private final String logTag = Log.getObjectTag(this);
    /**
     * Only flushPendingRender consumes this flag. It clears the flag atomically, so one set gives
     * one requestRender. surfaceCreated resets it.
     */
    private final AtomicBoolean renderPending = new AtomicBoolean(false);
    /**
     * Guarded by its own monitor. The constructor fills it with four slots, and getSurface depends
     * on it being non-empty.
     */
    private final List<SurfaceInfo> surfaces = new ArrayList<>(8);
    /**
     * Index of the slot that drawFrame draws. It is atomic because drawFrame and getSourceIndex
     * read it while setActiveIndex writes it.
     */
    private final AtomicInteger activeIndex = new AtomicInteger(0);
    private final MatrixHelper mvpMatrix = new MatrixHelper();
    /**
     * Texture transform of the latest latched frame. updateFrameTexture fills it, and it is handed
     * to the shader group and to ColorLevelsShader.
     */
    private final float[] stMatrix = new float[16];

    /**
     * Offscreen framebuffer whose texture drawShaders draws. surfaceCreated recreates it and
     * surfaceChanged resizes it.
     */
    private GlFramebuffer frame;
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    /**
     * Null from surfaceCreated until the next surfaceChanged brings a size.
     */
    private Resolution surfaceResolution;

    private VideoTrackDecoder player;
    /**
     * Queued work, drained in order by runPendingTasks and guarded by its own monitor.
     */
    private final List<Runnable> pendingTasks = new LinkedList<>();

    PreviewRenderer() {
        createSurfaces();
    }

    // Static accessors for the dispatchers of this package.
    static void runReleaseSurfaces(PreviewRenderer renderer) {
        renderer.releaseSurfaces();
    }

    static void postDetachAllSurfaces(PreviewRenderer renderer) {
        renderer.postPendingRelease();
    }

    static void runLogSkipSetupExternal(PreviewRenderer renderer) {
        renderer.logSkipSetupExternalShader();
    }

    static void runDestroyAllSurfaces(PreviewRenderer renderer) {
        renderer.destroyAllSurfaces();
    }

    static void runLogSkipApplyShaders(PreviewRenderer renderer) {
        renderer.logSkipApplyShaders();
    }

    static void runLogSkipSetupPreview(PreviewRenderer renderer) {
        renderer.logSkipSetupPreview();
    }

    static void runLogSkipPrepareShader(PreviewRenderer renderer) {
        renderer.logSkipPrepareShader();
    }

    static void runLogSkipPreparePlayer(PreviewRenderer renderer) {
        renderer.logSkipPreparePlayer();
    }

    static void runLogSkipPreparePreview(PreviewRenderer renderer) {
        renderer.logSkipPreparePreview();
    }

    static void applyStMatrices(PreviewRenderer renderer, ColorLevelsShader shader) {
        renderer.applyMatrices(shader);
    }

    static void runSetupPreviewShader(PreviewRenderer renderer, GlShaderGroup shaderGroup) {
        renderer.setupPreviewShader(shaderGroup);
    }

    static void attachPlayer(PreviewRenderer renderer, VideoTrackDecoder player) {
        renderer.registerPlayerListener(player);
    }

    static void updateSurfaceTexture(PreviewRenderer renderer, ExternalTexture texture) {
        renderer.updateFrameTexture(texture);
    }

    static void runDrawShaders(PreviewRenderer renderer, GlFramebuffer frame, VideoTrackDecoder player, GlShaderGroup shaderGroup) {
        renderer.drawShaders(frame, player, shaderGroup);
    }

    static void runSetFrameResolution(Resolution resolution, GlFramebuffer frame) {
        setFrameResolution(resolution, frame);
    }

    /**
     * The arguments arrive group first and are swapped for setGroupResolution.
     */
    static void runSetGroupResolution(GlShaderGroup shaderGroup, Resolution resolution) {
        setGroupResolution(resolution, shaderGroup);
    }

    private void attachShaderGroup(int sourceIdx, @Nullable GlShaderGroup shaderGroup){
        getSurface(sourceIdx).setShaderGroup(shaderGroup);
    }

    /**
     * drawFrame calls drawSurfaceFrame before this, so the shader receives the MVP matrix already
     * fitted for the current frame.
     */
    private void applyMatrices(final ColorLevelsShader shader) {
        shader.setStMatrix(stMatrix);
        shader.setMvpMatrix(mvpMatrix.getMvpMatrix());
    }

    /**
     * The image is latched first and the transform copied after, so stMatrix matches the image
     * just latched.
     */
    private void updateFrameTexture(final ExternalTexture texture) {
        texture.updateImage();
        texture.copyTransformMatrix(stMatrix);
    }

    public void setScaleType(@NonNull ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    private void registerPlayerListener(VideoTrackDecoder player) {
        player.addListener(playerListener);
    }

    @NonNull
    public SurfaceInfo getActiveSurface() {
        return getSurface(activeIndex.get());
    }

    private void postDetachSurfaceAt(int sourceIdx) {
        postDetachSurface(getSurface(sourceIdx));
    }

    @NonNull
    public SurfaceWrapper requireOutputSurface(int sourceIdx) {
        // Same as getOutputSurface, but a null holder is rejected through
        // ObjectUtils.requireNonNull.
        return ObjectUtils.requireNonNull(getOutputSurface(sourceIdx), "OutputSurface");
    }

    private void runOnDecodeThread(@NonNull SurfaceInfo surfaceInfo) {
        // Latches the slot's texture into stMatrix on the calling thread, with
        // logSkipPreparePreview given as the fallback when the slot has no texture.
        TaskExecutor.consumeIfNonNull(surfaceInfo.getSurfaceDecoder(), this::updateFrameTexture)
                .dispatch(this::logSkipPreparePreview);
    }

    private void runOnSurfaceThread(@NonNull SurfaceInfo surfaceInfo) {
        // Runs setupPreviewShader with the slot's group on the calling thread, with
        // logSkipSetupPreview as the fallback when the slot has no group.
        TaskExecutor.consumeIfNonNull(surfaceInfo.getShaderGroup(), this::setupPreviewShader)
                .dispatch(this::logSkipSetupPreview);
    }

    private void postDetachSurface(@NonNull SurfaceInfo surfaceInfo) {
        // The reset is deferred: the slot is reset only when the next drawFrame drains the queue.
        postTask(() -> {
            detachSurface(surfaceInfo);
        });
    }

    private void flushPendingRender() {
        if (renderPending.compareAndSet(true, false)) {
            requestRender();
        }
    }

    private void postPendingRelease() {
        // Queues a reset of every slot for the next drawFrame.
        postTask(this::detachAllSurfaces);
    }

    @NonNull
    private SurfaceInfo createSurfaceInfo() {
        return new SurfaceInfo();
    }

    /**
     * Fills the list only when it is empty, so start after the constructor adds nothing.
     */
    private void createSurfaces() {
        synchronized (surfaces) {
            if (surfaces.isEmpty()) {
                logVerbose("createSurfaceInfos");
                surfaces.add(createSurfaceInfo());
                surfaces.add(createSurfaceInfo());
                surfaces.add(createSurfaceInfo());
                surfaces.add(createSurfaceInfo());
            }
        }
    }

    private void destroySurfaces() {
        synchronized (surfaces) {
            if (!surfaces.isEmpty()) {
                logVerbose("destroySurfaceInfos");
                for (SurfaceInfo surfaceInfo : surfaces) {
                    surfaceInfo.destroy();
                }
                surfaces.clear();
            }
        }
    }

    /**
     * The slot's state is reinitialized, not removed, and the list keeps its four entries.
     */
    private void releaseSurface(@NonNull SurfaceInfo surfaceInfo) {
        surfaceInfo.initialize();
    }

    private void releaseSurfaces() {
        synchronized (surfaces) {
            for (SurfaceInfo surfaceInfo : surfaces) {
                releaseSurface(surfaceInfo);
            }
        }
    }

    /**
     * Destroys each slot's contents but leaves the slots in the list.
     */
    private void destroyAllSurfaces() {
        synchronized (surfaces) {
            for (SurfaceInfo surfaceInfo : surfaces) {
                destroySurface(surfaceInfo);
            }
        }
    }

    void replacePlayer(@Nullable VideoTrackDecoder player) {
        // An identity check, so setting the same player again keeps its listener registration as
        // it is.
        if (this.player != player) {
            // Detaching the old player also queues a reset of every slot.
            detachPlayer();
            this.player = player;
            TaskExecutor.consumeIfNonNull(player, this::registerPlayerListener);
        }
    }

    public void detachPlayer() {
        VideoTrackDecoder player = this.player;
        // The listener is removed before the field is cleared. The slot reset is queued even when
        // there was no player.
        if (player != null) {
            player.removeListener(playerListener);
            this.player = null;
        }
        postPendingRelease();
    }

    private void detachSurfaceAtIndex(int sourceIdx) {
        postDetachSurfaceAt(sourceIdx);
    }

    private void detachSurface(@NonNull SurfaceInfo surfaceInfo) {
        surfaceInfo.reset();
    }

    private void detachAllSurfaces() {
        synchronized (surfaces) {
            for (SurfaceInfo surfaceInfo : surfaces) {
                detachSurface(surfaceInfo);
            }
        }
    }

    private void postReleaseSurfaces() {
        postTask(this::destroyAllSurfaces);
    }

    private void setActiveIndex(int activeIndex) {
        // Logs only on a real change but activates the slot on every call, so repeated events
        // still mark it active.
        if (this.activeIndex.get() != activeIndex) {
            this.activeIndex.set(activeIndex);
            logInfo("Active sourceIdx changed");
        }
        getActiveSurface().activate();
    }

    public void postTask(@NonNull Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    private void runPendingTasks() {
        synchronized (pendingTasks) {
            // Each task is removed before it runs. Java monitors are reentrant, so a task that
            // calls postTask adds to this same loop. Other threads' postTask calls wait until the
            // queue is empty.
            while (!pendingTasks.isEmpty()) {
                TaskExecutor.consumeIfNonNull(pendingTasks.remove(0), Runnable::run);
            }
        }
    }

    /**
     * Drops queued work without running it, including any queued slot resets or destruction.
     */
    public void clearPendingTasks() {
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }
    }

    @NonNull
    public ScaleType resolveScaleType(@NonNull LayoutType layoutType) {
        // LayoutType.toScaleType receives the configured scale type, which is CENTER_CROP until
        // setScaleType changes it.
        return layoutType.toScaleType(scaleType);
    }

    private void drawSurfaceFrame(@NonNull SurfaceInfo surfaceInfo) {
        // Fits mvpMatrix from the surface size, the slot's video size and the resolved scale type.
        // surfaceChanged must already have set surfaceResolution.
        mvpMatrix.applyFitMode(getSurfaceResolution(), surfaceInfo.getVideoResolution(),
                resolveScaleType(surfaceInfo.getLayoutType()));
    }

    private void destroySurface(@NonNull SurfaceInfo surfaceInfo) {
        surfaceInfo.destroy();
    }

    /**
     * The group is set up first and then sized to the resolution of the framebuffer that was
     * passed to prepareSurface.
     */
    private static void setupGroup(GlShaderGroup shaderGroup, Resolution el) {
        shaderGroup.setup();
        shaderGroup.setFrameResolution(el);
    }

    private static void prepareShaderIfInRange(VideoTrackDecoder player, GlShaderGroup shaderGroup, GlFramebuffer frame) {
        // Binds the framebuffer only while the player's position lies in the group's time range.
        if (shaderGroup.inTimeRange(player.getPositionUs())) {
            frame.bind();
        }
    }

    private void setupPreviewShader(GlShaderGroup shaderGroup) {
        shaderGroup.setStMatrix(stMatrix);
        // The cast follows a lookup by class. When the group has no ColorLevelsShader, only the
        // group receives stMatrix.
        ColorLevelsShader shader = (ColorLevelsShader) shaderGroup.findShaderByClass(ColorLevelsShader.class);
        TaskExecutor.consumeIfNonNull(shader, this::applyMatrices)
                .dispatch(this::logSkipSetupExternalShader);
    }

    private void prepareSurface(@NonNull SurfaceInfo surfaceInfo, @NonNull GlFramebuffer frame) {
        // compareAndSet runs setup once each time the flag is raised, and requestRender makes sure
        // another frame follows.
        if (surfaceInfo.getShaderReadyFlag().compareAndSet(true, false)) {
            requestRender();
            TaskExecutor.ifBothPresent(surfaceInfo.getShaderGroup(), frame.getResolution(),
                    PreviewRenderer::setupGroup).dispatch(this::logSkipPrepareShader);
        }
        // Runs on every frame whatever the flag. It uses the frame field, while the setup above
        // uses the resolution of the frame argument.
        TaskExecutor.ifAllPresent(player, surfaceInfo.getShaderGroup(), this.frame,
                PreviewRenderer::prepareShaderIfInRange).dispatch(this::logSkipPreparePlayer);
    }

    private void drawShaders(GlFramebuffer frame, VideoTrackDecoder player, GlShaderGroup shaderGroup) {
        // A single position read feeds both the range test and the time offset, so the two agree.
        long contentTimeUs = player.getPositionUs();
        if (shaderGroup.inTimeRange(contentTimeUs)) {
            // The target is the framebuffer argument, and the source texture is the renderer's own
            // framebuffer.
            frame.bind();
            shaderGroup.setTimeOffset(contentTimeUs);
            shaderGroup.draw(this.frame.getTexture());
        } else {
            logVerbose("Skip applyGlShaders: ", "out of time range: ", contentTimeUs);
        }
    }

    private void renderWithPlayer(@NonNull SurfaceInfo surfaceInfo, @NonNull GlFramebuffer frame) {
        TaskExecutor.ifBothPresent(player, surfaceInfo.getShaderGroup(), (decoder, shaderGroup) -> {
            drawShaders(frame, decoder, shaderGroup);
        }).dispatch(this::logSkipApplyShaders);
    }

    private void setActiveSourceIndex(int sourceIdx) {
        setActiveIndex(sourceIdx);
    }

    @NonNull
    public SurfaceInfo getSurface(int sourceIdx) {
        synchronized (surfaces) {
            // Surface slots are reused cyclically by source index
            int surfaceIndex = sourceIdx % surfaces.size();
            // Example: with four slots, source 6 maps to slot 2, and that slot is stamped with 6
            // and returned. A negative index gives a negative remainder, and get throws.
            return surfaces.get(surfaceIndex).setSurfaceIdx(sourceIdx);
        }
    }

    public void start() {
        // The slots usually exist already, and their reinitialization waits for the next
        // drawFrame.
        createSurfaces();
        postTask(this::releaseSurfaces);
    }

    public void release() {
        // The player listener is removed first. The queued slot reset and then the slot
        // destruction run in that order at the next drawFrame.
        detachPlayer();
        postReleaseSurfaces();
    }

    @NonNull
    public Resolution getSurfaceResolution() {
        return ObjectUtils.requireNonNull(surfaceResolution, "surfaceResolution");
    }

    @Override
    @NonNull
    public String getLogTag() {
        return logTag;
    }

    @Override
    public final void logWarning(Object... msg) {
        LogHelper.logWarning(this, msg);
    }

    @Override
    public final void logInfo(Object... msg) {
        LogHelper.logInfo(this, msg);
    }

    @Override
    public final void logVerbose(Object... msg) {
        LogHelper.logVerbose(this, msg);
    }

    @Override
    public final void logDebug(Object... msg) {
        LogHelper.logDebug(this, msg);
    }

    @Override
    public final Object getLogPrefix() {
        return LogHelper.getLogPrefix(this);
    }

    @Override
    public final void logError(Throwable e) {
        LogHelper.logError(this, e);
    }

    @Override
    public int getSourceIndex() {
        // The active slot index, so log prefixes name the source being drawn.
        return activeIndex.get();
    }

    @Nullable
    public SurfaceWrapper getOutputSurface(int sourceIdx) {
        SurfaceInfo surface = getSurface(sourceIdx);
        // May be null, as this method's annotation allows.
        return surface.getSurfaceHolder();
    }

    /**
     * Each new surface reinitializes the slots, clears the pending-render flag, forgets the last
     * surface resolution and makes a new framebuffer.
     */
    @Override
    public void surfaceCreated(@NonNull EGLConfig config) {
        releaseSurfaces();
        renderPending.set(false);
        surfaceResolution = null;
        frame = new GlFramebuffer();
    }

    @Override
    public void surfaceChanged(@NonNull Resolution surfaceResolution) {
        // An unchanged size returns before any resize or log.
        if (ObjectUtils.equalsNullSafe(this.surfaceResolution, surfaceResolution)) return;
        this.surfaceResolution = surfaceResolution;
        logInfo("onSurfaceChanged: ", surfaceResolution);
        // frame is null only before the first surfaceCreated.
        TaskExecutor.consumeIfNonNull(frame, framebuffer -> setFrameResolution(surfaceResolution, framebuffer));
        // Each slot's shader group is resized too, so groups attached earlier match the new
        // surface.
        for (SurfaceInfo surfaceInfo : surfaces) {
            TaskExecutor.consumeIfNonNull(surfaceInfo.getShaderGroup(), shaderGroup -> {
                setGroupResolution(surfaceResolution, shaderGroup);
            });
        }
        onSurfaceResolutionUpdated();
    }

    private void onSurfaceResolutionUpdated() {
    }

    @Override
    public void drawFrame(@NonNull GlFramebuffer frameBuffer) {
        // Queued work runs before the active slot is read, so a reset queued earlier already
        // applies to this frame.
        runPendingTasks();
        SurfaceInfo surfaceInfo = getActiveSurface();
        // An inactive slot draws nothing. activate marks a slot active, called from the size event
        // or from setActiveIndex.
        if (!surfaceInfo.isActive()) {
            logVerbose("Skip draw frame: ", "SurfaceInfo not active");
            return;
        }
        // The order matters: latch the image, prepare the shaders, fit the MVP matrix, hand the
        // matrices to the shaders, then draw.
        flushPendingRender();
        runOnDecodeThread(surfaceInfo);
        prepareSurface(surfaceInfo, frameBuffer);
        drawSurfaceFrame(surfaceInfo);
        runOnSurfaceThread(surfaceInfo);
        renderWithPlayer(surfaceInfo, frameBuffer);
    }

    @Override
    public void finishFrame(@NonNull GlFramebuffer frameBuffer) {
    }

    private void logSkipPrepareShader() {
        logVerbose("Skip prepareGlShader: ", "frameResolution or shaderGroup is null");
    }

    private void logSkipApplyShaders() {
        logVerbose("Skip applyGlShaders: ", "player or shaderGroup is null");
    }

    private void logSkipPreparePreview() {
        Log.warn(logTag, "Skip preparePreview");
    }

    private void logSkipPreparePlayer() {
        logVerbose("Skip prepareGlShader: ", "player is null");
    }

    private void logSkipSetupPreview() {
        logVerbose("Skip setupPreview: ", "shaderGroup is null");
    }

    private void logSkipSetupExternalShader() {
        logVerbose("Skip setupPreview: ", "ExternalOESShader is null");
    }

    private static void setFrameResolution(Resolution resolution, GlFramebuffer frame) {
        frame.resize(resolution);
    }

    private static void setGroupResolution(Resolution surfaceResolution, GlShaderGroup shaderGroup) {
        shaderGroup.setFrameResolution(surfaceResolution);
    }

    /**
     * Routes decoder events to slots by source index.
     */
    private final VideoTrackDecoder.DecoderListener playerListener = new VideoTrackDecoder.DecoderListener() {

        @Override
        public void onVideoSizeChanged(@NonNull PreviewSource source, int videoWidth, int videoHeight,
                                       int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            // Display size and rotation are read from the video track's format.
            PreviewAsset sourceHolder = source.getSourceHolder();
            MediaTrackInfo videoExtractor = sourceHolder.getVideoTrack();
            MediaFormat inputFormat = videoExtractor.getTrackFormat();
            // A track without a format is rejected before any slot changes.
            if (ObjectUtils.isNull(inputFormat)) {
                throw new IllegalArgumentException("inputFormat is null");
            }
            int width = PreviewAsset.getDisplayWidth(inputFormat);
            int height = PreviewAsset.getDisplayHeight(inputFormat);
            int rotation = PreviewAsset.getRotationDegrees(inputFormat);
            Resolution video = new Resolution(width, height, rotation);
            logDebug("Set video size: ", video);

            // The new size and layout go to this source's slot, which is then marked active.
            SurfaceInfo surfaceInfo = getSurface(source.getSourceIndex());
            surfaceInfo.setVideoResolution(video);
            surfaceInfo.setLayoutType(source.getLayoutType());

            surfaceInfo.activate();
        }

        @Override
        public void onDecoderStarted(@NonNull PreviewSource source) {
            // Attaches the source's group, which may be null, to its slot and makes that slot the
            // active one.
            logDebug("onPrepareFirstFrame: ", source.getSourceIndex());
            GlShaderGroup shaderGroup = source.getShaderGroup();
            attachShaderGroup(source.getSourceIndex(), shaderGroup);
            setActiveSourceIndex(source.getSourceIndex());
        }

        @Override
        public void onDecoderReleased(@NonNull PreviewSource source) {
            logDebug("onRenderedFirstFrame: ", source.getSourceIndex());
            setActiveSourceIndex(source.getSourceIndex());
        }

        @Override
        public void onDecoderStopped(@NonNull PreviewSource source) {
            PreviewState state = source.getState();
            // Only a stopped or finished source gets a queued reset of its slot.
            if (state.isStopped() || state.isFinished()) {
                detachSurfaceAtIndex(source.getSourceIndex());
            }
        }
    };
}
