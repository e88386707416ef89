// Stand-in (not project code): a Robolectric shadow of GLSurfaceView that plays the device's GL thread.
package com.galravex.gl;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the device's GL thread and EGL surface, for running the app under Robolectric
 * (a Robolectric shadow of GLSurfaceView; tests name it in {@code @Config(shadows = ...)}).
 * There is no GPU: GLES calls do nothing or get ids from Robolectric's ShadowGLES20, and no EGL
 * display or context is made. A thread plays the GL thread's part for the renderer: while the
 * view is resumed it reports a surface the size of the display once, then runs queued events and
 * draws a frame every 16 ms.
 */
@Implements(GLSurfaceView.class)
public class GlThreadShadow extends ShadowSurfaceView {

    private static final long FRAME_MS = 16L;

    @RealObject
    private GLSurfaceView realView;

    private final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<>();
    private volatile GLSurfaceView.Renderer renderer;
    private volatile boolean paused = false;
    private Thread thread;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        if (this.renderer != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        this.renderer = renderer;
        thread = new Thread(this::loop, "GLThread stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    @Implementation
    protected void onPause() {
        paused = true;
    }

    @Implementation
    protected void onResume() {
        paused = false;
    }

    @Implementation
    protected void requestRender() {
        // Frames are drawn continuously.
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        events.add(r);
    }

    private void loop() {
        boolean created = false;
        while (!Thread.currentThread().isInterrupted()) {
            if (!paused) {
                if (!created) {
                    DisplayMetrics metrics = realView.getResources().getDisplayMetrics();
                    int width = realView.getWidth() > 0 ? realView.getWidth() : metrics.widthPixels;
                    int height = realView.getHeight() > 0 ? realView.getHeight() : metrics.heightPixels;
                    renderer.onSurfaceCreated(null, null);
                    renderer.onSurfaceChanged(null, width, height);
                    created = true;
                }
                for (Runnable event = events.poll(); event != null; event = events.poll()) {
                    event.run();
                }
                renderer.onDrawFrame(null);
            }
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
