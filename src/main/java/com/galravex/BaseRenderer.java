package com.galravex;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import androidx.annotation.NonNull;

import com.galravex.shader.GlShader;
import com.utils.Resolution;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders each frame into an offscreen framebuffer, then draws that framebuffer's texture onto
 * the view's surface with a plain shader. Subclasses draw in drawFrame and see the surface only
 * through its resolution.
 */
public abstract class BaseRenderer implements GLSurfaceView.Renderer {

    private GlFramebuffer framebuffer;
    private GlShader screenShader;
    private Resolution surfaceResolution = Resolution.UNIT;

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The old context's objects died with it, so they are made again for the new one.
        framebuffer = new GlFramebuffer();
        screenShader = new GlShader();
        screenShader.setup();
        surfaceCreated(config);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceResolution = new Resolution(width, height);
        framebuffer.resize(surfaceResolution);
        screenShader.setFrameResolution(surfaceResolution);
        surfaceChanged(surfaceResolution);
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        framebuffer.bind();
        drawFrame(framebuffer);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, surfaceResolution.getRotatedWidth(), surfaceResolution.getRotatedHeight());
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        screenShader.draw(framebuffer.getTexture());
        finishFrame(framebuffer);
    }

    /**
     * Called when the content changed. The view renders continuously, so the next frame shows the
     * change and nothing has to be scheduled here.
     */
    public void requestRender() {
    }

    public abstract void surfaceCreated(@NonNull EGLConfig config);

    public abstract void surfaceChanged(@NonNull Resolution surfaceResolution);

    public abstract void drawFrame(@NonNull GlFramebuffer frameBuffer);

    public abstract void finishFrame(@NonNull GlFramebuffer frameBuffer);
}
