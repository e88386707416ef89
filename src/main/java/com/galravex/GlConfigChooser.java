/*
 * Supplies GLSurfaceView with an EGL config. It first asks EGL how many configs match CONFIG_SPEC
 * and then fetches them all. It returns the first whose red, green, blue and alpha sizes are all
 * exactly 8, and otherwise falls back to the first match.
 */
package com.galravex;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an RGBA8888 config usable with OpenGL ES 2, without depth or stencil buffers: drawing
 * goes through offscreen framebuffers that bring their own.
 */
public class GlConfigChooser implements GLSurfaceView.EGLConfigChooser {

    /**
     * EGL10 declares no constant for the ES 2 renderable bit, so the value EGL defines for it is
     * declared here.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private static final int[] CONFIG_SPEC = {
            EGL10.EGL_RED_SIZE, 8,
            EGL10.EGL_GREEN_SIZE, 8,
            EGL10.EGL_BLUE_SIZE, 8,
            EGL10.EGL_ALPHA_SIZE, 8,
            EGL10.EGL_DEPTH_SIZE, 0,
            EGL10.EGL_STENCIL_SIZE, 0,
            EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE
    };

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] numConfig = new int[1];
        // The first call passes no array only to learn the match count. Zero matches throws here
        // instead of handing GLSurfaceView no config.
        if (!egl.eglChooseConfig(display, CONFIG_SPEC, null, 0, numConfig) || numConfig[0] <= 0) {
            throw new IllegalArgumentException("No EGL config matches");
        }
        EGLConfig[] configs = new EGLConfig[numConfig[0]];
        if (!egl.eglChooseConfig(display, CONFIG_SPEC, configs, configs.length, numConfig)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        // The first config whose color sizes are exactly 8 bits; drivers may list wider ones first.
        for (EGLConfig config : configs) {
            if (attrib(egl, display, config, EGL10.EGL_RED_SIZE) == 8
                    && attrib(egl, display, config, EGL10.EGL_GREEN_SIZE) == 8
                    && attrib(egl, display, config, EGL10.EGL_BLUE_SIZE) == 8
                    && attrib(egl, display, config, EGL10.EGL_ALPHA_SIZE) == 8) {
                return config;
            }
        }
        // The count was checked above, so configs[0] exists, though its channels may be wider than
        // 8 bits.
        return configs[0];
    }

    private static int attrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        int[] value = new int[1];
        // A failed query gives 0, which never equals 8, so that config is skipped.
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
    }
}
