/*
 * Supplies GLSurfaceView with contexts created for client version 2, and destroys them, logging
 * the EGL error code when destruction fails.
 */
package com.galravex;

import android.opengl.GLSurfaceView;

import com.utils.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates OpenGL ES 2 contexts for the preview surface.
 */
public class GlContextFactory implements GLSurfaceView.EGLContextFactory {

    private static final String TAG = Log.getClassTag(GlContextFactory.class);
    /**
     * EGL10 does not define this attribute name, so its value is declared here.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        // EGL_NO_CONTEXT as the share context means the new context shares no textures or buffers
        // with any other.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        if (!egl.eglDestroyContext(display, context)) {
            Log.error(TAG, "eglDestroyContext failed: ", egl.eglGetError());
        }
    }
}
