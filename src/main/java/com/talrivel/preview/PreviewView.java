/*
 * A GLSurfaceView that hosts a PreviewRenderer with a GLES 2 context. The attached flag controls
 * its lifecycle. It starts true. releaseInternal clears it once and runs pauseInternal, which
 * pauses GL only while the flag is false. onResume sets the flag again and restarts the renderer.
 * onPause does not pause directly: it queues releaseInternal on the renderer, so the pause waits
 * until a frame drains the queue.
 */
package com.talrivel.preview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravex.GlConfigChooser;
import com.galravex.GlContextFactory;
import com.utils.LayoutType;
import com.utils.Log;
import com.utils.ScaleType;
import com.utils.executor.TaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

public class PreviewView extends GLSurfaceView {

    private final String logTag = Log.getObjectTag(this);
    private final PreviewRenderer renderer;
    /**
     * True while the view is in use. pauseInternal acts only when it is false, and onResume
     * restarts the renderer only when the flag flips from false to true.
     */
    private final AtomicBoolean attached = new AtomicBoolean(false);

    public PreviewView(@NonNull Context context) {
        this(context, null);
    }

    public PreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // GLSurfaceView tries to keep the context across pauses, but the device may still lose it.
        setPreserveEGLContextOnPause(true);
        setEGLContextClientVersion(2);
        setEGLContextFactory(new GlContextFactory());
        setEGLConfigChooser(new GlConfigChooser());
        renderer = new PreviewRenderer();
        setRenderer(renderer);
        // The view starts attached, so the first onResume skips renderer.start. The constructor
        // has already made the slots.
        attached.set(true);
    }

    public static void resumeView(PreviewView view) {
        view.resumeInternal();
    }

    public static void pauseView(PreviewView view) {
        view.pauseInternal();
    }

    public static void releaseView(PreviewView view) {
        view.releaseInternal();
    }

    @NonNull
    public ScaleType getScaleType() {
        return renderer.resolveScaleType(LayoutType.DEFAULT);
    }

    @Nullable
    public SurfaceWrapper getOutputSurface(int outputIdx) {
        return renderer.getOutputSurface(outputIdx);
    }

    public void release() {
        Log.info(logTag, "release");
        // The renderer queues its reset and destruction. onResume then resumes GL, and onPause
        // queues releaseInternal behind that work, so GL pauses only after a frame drains the
        // queue.
        renderer.release();
        onResume();
        onPause();
    }

    public void pause() {
        onPause();
    }

    public void setScaleType(@NonNull ScaleType scaleType) {
        renderer.setScaleType(scaleType);
    }

    public void setPlayer(@Nullable VideoTrackDecoder player) {
        renderer.replacePlayer(player);
    }

    private void pauseInternal() {
        // Runs only after releaseInternal has cleared attached. Queued renderer tasks are dropped
        // before GLSurfaceView pauses its render thread.
        if (!attached.get()) {
            renderer.clearPendingTasks();
            Log.info(logTag, "onPause");
            super.onPause();
        }
    }

    private void resumeInternal() {
        if (attached.get()) {
            Log.info(logTag, "onResume");
            super.onResume();
        }
    }

    private void releaseInternal() {
        // compareAndSet stops a second call from pausing again.
        if (attached.compareAndSet(true, false)) {
            TaskExecutor.runNowOrPost(this::pauseInternal);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        Log.debug(logTag, "onMeasure: ", width ,"x", height);
    }

    @Override
    public void onPause() {
        // Queues releaseInternal, which runs from the renderer's next drawFrame.
        if (attached.get()) {
            renderer.postTask(this::releaseInternal);
        }
    }

    @Override
    public void onResume() {
        // A detached view restarts the renderer before GL resumes.
        if (attached.compareAndSet(false, true)) {
            renderer.start();
        }
        TaskExecutor.runNowOrPost(this::resumeInternal);
    }

    @Override
    public void setRenderer(@NonNull Renderer renderer) {
        Log.info(logTag, "setRenderer: ", Log.getObjectTag(renderer));
        super.setRenderer(renderer);
    }

    public interface StateListener {

        void onStateChanged(boolean playing);

    }
}
