/*
 * Holds one GL render target: an external texture, the Surface built on its SurfaceTexture, the
 * shader group that draws it, plus layout, video size and an active flag. initialize creates the
 * texture and Surface once, and activate marks the target as in use. reset drops only the shader
 * group and index so the surface can be reused. destroy frees the shader group, Surface and
 * texture and clears their references.
 */
package com.talrivel.preview;

import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravex.GlUtil;
import com.galravex.shader.GlShaderGroup;
import com.utils.LayoutType;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.Resolution;
import com.utils.ToStringHelper;
import com.utils.executor.TaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

class SurfaceInfo {

    private final String TAG = Log.getObjectTag(this);

    private SurfaceWrapper surfaceHolder;

    private ExternalTexture surfaceDecoder;

    /**
     * Index assigned through setSurfaceIdx; reset and destroy put it back to -1.
     */
    private int surfaceIdx = -1;

    private Resolution videoResolution;

    private final AtomicBoolean shaderReady = new AtomicBoolean(false);

    private GlShaderGroup shaderGroup;

    private LayoutType layoutType = LayoutType.DEFAULT;

    private final AtomicBoolean active = new AtomicBoolean(false);

    @Nullable
    public GlShaderGroup getShaderGroup() {
        return shaderGroup;
    }

    @NonNull
    public LayoutType getLayoutType() {
        return ObjectUtils.requireNonNull(layoutType, "layoutType");
    }

    @Nullable
    public SurfaceWrapper getSurfaceHolder() {
        return surfaceHolder;
    }

    @Nullable
    public ExternalTexture getSurfaceDecoder() {
        return surfaceDecoder;
    }

    @NonNull
    public Resolution getVideoResolution() {
        // No default is set for videoResolution, so setVideoResolution must run before this
        // getter, or ObjectUtils.requireNonNull rejects the null.
        return ObjectUtils.requireNonNull(videoResolution, "videoResolution");
    }

    public void initialize() {
        // A non-null holder means initialization already finished; if the Surface step throws
        // after the texture was made, surfaceHolder stays null and a later call builds a new
        // texture.
        if (surfaceHolder == null) {
            Log.info(TAG, "initSurfaceInfo: ", this);
            try {
                int textureId = GlUtil.createExternalTexture();
                surfaceDecoder = new ExternalTexture(textureId);
                surfaceHolder = new SurfaceWrapper(new Surface(surfaceDecoder.getSurfaceTexture()));
            } catch (Throwable e) {
                Log.error(TAG, e);
            }
        } else {
            Log.warn(TAG, "Already initialized: ", this);
        }
    }

    public boolean isActive() {
        return active.get();
    }

    @NonNull
    public AtomicBoolean getShaderReadyFlag() {
        return shaderReady;
    }

    void destroy() {
        Log.warn(TAG, "Destroy SurfaceInfo: ", this);
        active.set(false);
        surfaceIdx = -1;
        // Releases the shader group, then the Surface, then the texture, each through an
        // OpcodeDispatcher and skipped when already null; clearing each field keeps a second
        // destroy from releasing anything twice.
        TaskExecutor.consumeIfNonNull(shaderGroup, new OpcodeDispatcher(21));
        shaderGroup = null;
        TaskExecutor.consumeIfNonNull(surfaceHolder, new OpcodeDispatcher(22));
        surfaceHolder = null;
        TaskExecutor.consumeIfNonNull(surfaceDecoder, new OpcodeDispatcher(0));
        surfaceDecoder = null;
    }

    void reset() {
        // Only the first reset after activation resets the shader group; later calls log and just
        // clear the index, and the texture and Surface stay alive.
        if (active.compareAndSet(true, false)) {
            Log.warn(TAG, "Reset SurfaceInfo: ", this);
            TaskExecutor.consumeIfNonNull(shaderGroup, new OpcodeDispatcher(23));
            shaderGroup = null;
        } else {
            Log.warn(TAG, "SurfaceInfo already reseated");
        }
        surfaceIdx = -1;
    }

    public void activate() {
        active.set(true);
        Log.info(TAG, "setActive: ", this);
    }

    public void setShaderGroup(@Nullable GlShaderGroup shaderGroup) {
        synchronized (shaderReady) {
            // The group and flag are set inside one lock on shaderReady, and the flag becomes true
            // even when the group passed is null.
            this.shaderGroup = shaderGroup;
            shaderReady.set(true);
        }
    }

    public void setLayoutType(@NonNull LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    @NonNull
    public SurfaceInfo setSurfaceIdx(int surfaceIdx) {
        this.surfaceIdx = surfaceIdx;
        return this;
    }

    public void setVideoResolution(@NonNull Resolution videoResolution) {
        this.videoResolution = videoResolution;
    }

    @NonNull
    @Override
    public String toString() {
        return ToStringHelper.ofName(TAG)
                .add("surfaceIdx", surfaceIdx)
                .add("isActive", active)
                .add("videoSize", videoResolution)
                .add("layoutType", layoutType)
                .toString();
    }
}
