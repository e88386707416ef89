package com.galravex;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLES31;
import android.opengl.GLUtils;

import androidx.annotation.NonNull;

import com.utils.Log;
import com.utils.Resolution;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
import static android.opengl.GLES20.*;

/** Utility class for using OpenGL ES. */
@SuppressWarnings("SameParameterValue")
public class GlUtil {
    /**
     * Byte sizes used to turn element counts into buffer sizes, e.g. 8 floats take 32 bytes.
     */
    private static final String  TAG            = "EglUtil";
    private static final  int BYTES_PER_FLOAT = 4;
    private static final int   BYTES_PER_INT   = 4;
    /** Error code reported when there is no OpenGL ES error. */
    public static final int   NO_ERROR        = 0;

    /** Throws if the most recent glError is not {@link #NO_ERROR}. */
    public static void checkGlError(@NonNull String label) {
        // glGetError returns and clears one error flag per call, so an error left by an earlier
        // unchecked call is reported under this label.
        int errorCode = glGetError();
        if (errorCode != NO_ERROR) {
            String message = label + ": glError 0x" + Integer.toHexString(errorCode);
            Log.warn(TAG, message);
            throw new RuntimeException(message);
        }
    }

    /**
     * Generates a new GL buffer name and fills it with the float data. The caller owns the
     * returned ID and must delete it while the same context is current.
     */
    public static int createBufferObject(@NonNull FloatBuffer vertexData) {
        int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        uploadBufferData(buffers[0], vertexData);
        return buffers[0];
    }

    /**
     * Creates a buffer object filled with the given {@code array}. The array can be a simple
     * 1-D array of float values, ie. <code>float[] vertices = {
     *     -0.85f, -0.85f, 0.85f, -0.85f, 0.85f, 0.85f, -0.85f, 0.85f
     * }</code>
     */
    public static int createBufferObject(@NonNull float[] array) {
        return createBufferObject(toFloatBuffer(array));
    }

    /**
     * Allocates a new float buffer based on the given array {@code array}. The array can be a simple
     * 1-D array of float values, ie. <code>float[] vertices = {
     *     -0.85f, -0.85f, 0.85f, -0.85f, 0.85f, 0.85f, -0.85f, 0.85f
     * }; </code>
     */
    public static FloatBuffer newFloatBuffer(float[] array) {
        // The GL reads vertex data from native memory, so the buffer must be direct and in native
        // byte order; e.g. 8 floats allocate 32 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(array.length * BYTES_PER_FLOAT);
        buffer.order(ByteOrder.nativeOrder());

        FloatBuffer result = buffer.asFloatBuffer();
        result.put(array);
        // put leaves the position at the end, so it is reset for the GL to read from the first
        // element.
        result.position(0);
        return result;
    }

    /**
     * Creates a new program from the supplied vertex and fragment shaders.
     *
     * @return A valid OpenGL program ID.
     */
    public static int createProgram(int vertexId, int fragmentId) {
        // Zero means no program object could be created, e.g. when no context is current on this
        // thread.
        int program = glCreateProgram();
        if (program == 0) { throw new RuntimeException("Could not create program"); }
        glAttachShader(program, vertexId);
        glAttachShader(program, fragmentId);
        glLinkProgram(program);

        int[] linkStatus = new int[1];
        glGetProgramiv(program, GL_LINK_STATUS, linkStatus, 0);
        // On link failure the program is deleted before throwing, so no program ID is left behind.
        // The attached shaders remain the caller's to delete.
        if (linkStatus[0] != GL_TRUE) {
            glDeleteProgram(program);
            throw new RuntimeException("Could not link program");
        }
        return program;
    }

    /**
     * Generates an OpenGL texture name for a new texture of the given {@code target} type.
     *
     * @return An integer ID for the created texture.
     */
    public static int createTexture(int target) {
        final int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        int textureId = textureHandle[0];
        // The new texture stays bound to target on the active texture unit, so setTextureParams
        // applies to it and uploads can follow without rebinding.
        glBindTexture(target, textureId);
        setTextureParams(target);
        return textureId;
    }

    /**
     * Generates an OpenGL texture name for a new {@link GLES20#GL_TEXTURE_2D} texture.
     *
     * @return An integer ID for the created texture.
     */
    public static int createTexture2d() {
        return createTexture(GL_TEXTURE_2D);
    }

    /**
     * Generates an OpenGL texture name for a new external OES texture.
     *
     * @return An integer ID for the created texture.
     */
    @SuppressLint("InlinedApi")
    public static int createExternalTexture() {
        return createTexture(GL_TEXTURE_EXTERNAL_OES);
    }

    @NonNull
    public static Bitmap captureScreen() {
        // Reads the whole current draw surface, four bytes per pixel, from the bound read
        // framebuffer; e.g. 1080x1920 needs 8,294,400 bytes. Must run on the thread whose EGL
        // context is current.
        Resolution size = getSurfaceResolution();
        int width = size.getRotatedWidth();
        int height = size.getRotatedHeight();

        int pixelCount = width * height;
        ByteBuffer buffer = ByteBuffer.allocateDirect(pixelCount * BYTES_PER_INT);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GL_RGBA, GL_UNSIGNED_BYTE, buffer);
        // copyPixelsFromBuffer reads from the buffer's current position, so it is reset to 0
        // first.
        buffer.rewind();

        // ARGB_8888 keeps each pixel as R, G, B, A bytes in memory, matching the GL_RGBA /
        // GL_UNSIGNED_BYTE layout read above.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.copyPixelsFromBuffer(buffer);
        // The GL returns the bottom row first, so the rows are flipped to stand upright.
        Matrix flip = new Matrix();
        flip.preScale(1f, -1f);
        return Bitmap.createBitmap(result, 0, 0, width, height, flip, false);
    }

    /**
     * Return currently binded framebuffer.
     *
     * @return The id of the currently binded framebuffer.
     */
    @SuppressLint("InlinedApi")
    public static int getFramebufferBinding() {
        return getInteger(GL_FRAMEBUFFER_BINDING);
    }

    /**
     * Return currently binded renderbuffer.
     *
     * @return The id of the currently binded renderbuffer.
     */
    @SuppressLint("InlinedApi")
    public static int getRenderbufferBinding() {
        return getInteger(GL_RENDERBUFFER_BINDING);
    }

    /**
     * Returns the resolution of OpenGL context surface.
     *
     * @return A resolution of current context surface.
     */
    @NonNull
    public static Resolution getSurfaceResolution() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        // Uses the surface current for drawing on this thread; if none is current the queries fail
        // and both sizes stay 0.
        EGLSurface surface = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);

        int[] value = { 0 };
        egl.eglQuerySurface(display, surface, EGL10.EGL_WIDTH, value);
        int width = value[0];
        // Reset so that a failed height query yields 0 instead of repeating the width.
        value[0] = 0;
        egl.eglQuerySurface(display, surface, EGL10.EGL_HEIGHT, value);
        int height = value[0];

        return new Resolution(width, height);
    }

    /**
     * Return current bound 2D texture.
     *
     * @return The id of the texture.
     */
    public static int getTextureBinding2d() {
        return getInteger(GL_TEXTURE_BINDING_2D);
    }

    /**
     * Only for parameters that return a single integer, since just one slot is read.
     */
    private static int getInteger(int parameter) {
        int[] value = new int[1];
        glGetIntegerv(parameter, value, 0);
        return value[0];
    }

    /**
     * Returns 0 after logging the info log when compilation fails, so callers must check for 0
     * before attaching the shader.
     */
    public static int compileShader(@NonNull String source, int type) {
        int[] compiled = new int[1];
        int shader = glCreateShader(type);
        glShaderSource(shader, source);
        glCompileShader(shader);

        /* Get the compilation status. */
        glGetShaderiv(shader, GL_COMPILE_STATUS, compiled, 0);

        /* If the compilation failed, log the info log and return zero. */
        if (compiled[0] == 0) {
            Log.debug("Load Shader Failed", "Compilation\n", glGetShaderInfoLog(shader));
            return 0;
        }
        return shader;
    }

    @SuppressLint("InlinedApi")
    public static int loadTexture(@NonNull Bitmap bmp, int texture) {
        // Uploads always go through texture unit 1, which stays active afterwards; code sampling
        // from another unit must activate it again.
        glActiveTexture(GLES31.GL_TEXTURE1);
        // A nonzero ID replaces pixels of the existing texture in place, so the bitmap must fit
        // its current size. 0 allocates a new texture sized to the bitmap.
        if (texture != 0) {
            glBindTexture(GL_TEXTURE_2D, texture);
            GLUtils.texSubImage2D(GL_TEXTURE_2D, 0, 0, 0, bmp);
        } else {
            texture = createTexture2d();
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, bmp, 0);
        }
        return texture;
    }

    /**
     * Linear filtering without a mipmap filter, with edge clamping, so textures need no mipmaps.
     * This also allows non-power-of-two sizes in ES 2.0. Applies to whatever texture is bound to
     * textureTarget.
     */
    public static void setTextureParams(int textureTarget) {
        GLES20.glTexParameterf(textureTarget, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        GLES20.glTexParameterf(textureTarget, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        GLES20.glTexParameteri(textureTarget, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
    }

    public static FloatBuffer toFloatBuffer(@NonNull float[] array) {
        int bytes = array.length * BYTES_PER_FLOAT;
        ByteBuffer bb = ByteBuffer.allocateDirect(bytes);
        bb.order(ByteOrder.nativeOrder());

        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(array);
        fb.position(0);
        return fb;
    }

    public static void uploadBufferData(int bufferId, @NonNull FloatBuffer buffer) {
        int type = GLES20.GL_ARRAY_BUFFER;
        GLES20.glBindBuffer(type, bufferId);
        // The size in bytes is capacity × 4, e.g. a 6-float buffer uploads 24 bytes.
        GLES20.glBufferData(type,
                buffer.capacity() * BYTES_PER_FLOAT,
                buffer,
                GLES20.GL_STATIC_DRAW);
        // GL_ARRAY_BUFFER is left unbound, so later array-buffer calls cannot change this buffer.
        GLES20.glBindBuffer(type, 0);
    }
}
