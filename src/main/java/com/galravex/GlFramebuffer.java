/*
 * Owns one offscreen render target. resize creates a framebuffer, a depth renderbuffer and an RGBA
 * color texture at the rotated size. bind makes it the draw target with a matching viewport, and
 * release deletes the objects. getTexture gives the color texture for sampling, as BaseRenderer
 * does when it draws the frame onto the screen.
 */
package com.galravex;

import static android.opengl.GLES20.*;

import androidx.annotation.NonNull;

import com.utils.Log;
import com.utils.Resolution;

/**
 * An offscreen framebuffer with a 2D color texture and a depth renderbuffer. Its GL objects are
 * made by resize, on the thread that owns the GL context, and replaced when the size changes.
 */
public class GlFramebuffer {

    private final String TAG = Log.getObjectTag(this);

    /**
     * Holds UNIT until the first resize; framebuffer 0 marks that no GL objects exist yet.
     */
    private Resolution resolution = Resolution.UNIT;
    private int framebuffer;
    private int renderbuffer;
    private int texture;

    public void bind() {
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
        glViewport(0, 0, resolution.getRotatedWidth(), resolution.getRotatedHeight());
    }

    @NonNull
    public Resolution getResolution() {
        return resolution;
    }

    public int getTexture() {
        return texture;
    }

    /**
     * The bindings of the caller are restored, so resizing in the middle of a frame does not change
     * where it draws.
     */
    public void resize(@NonNull Resolution resolution) {
        int width = resolution.getRotatedWidth();
        int height = resolution.getRotatedHeight();
        // A repeat call with an equal resolution keeps the existing objects. The framebuffer check
        // makes a first call with a resolution equal to UNIT still allocate.
        if (framebuffer != 0 && resolution.equals(this.resolution)) {
            return;
        }
        // The old objects are deleted before new ids are generated, so a size change leaves only
        // the new set alive.
        release();
        this.resolution = resolution;
        Log.info(TAG, "resize: ", resolution);

        final int savedFramebuffer = GlUtil.getFramebufferBinding();
        final int savedRenderbuffer = GlUtil.getRenderbufferBinding();
        final int savedTexture = GlUtil.getTextureBinding2d();

        // One array is reused for every generated id; each id is copied out before the next glGen
        // call overwrites it.
        final int[] ids = new int[1];
        glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);

        glGenRenderbuffers(1, ids, 0);
        renderbuffer = ids[0];
        glBindRenderbuffer(GL_RENDERBUFFER, renderbuffer);
        glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, width, height);
        glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, renderbuffer);

        texture = GlUtil.createTexture2d();
        // A null pixel pointer only allocates storage, which the framebuffer then renders into.
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, texture, 0);

        final int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
        if (status != GL_FRAMEBUFFER_COMPLETE) {
            Log.error(TAG, "Framebuffer incomplete: ", status);
        }

        glBindFramebuffer(GL_FRAMEBUFFER, savedFramebuffer);
        glBindRenderbuffer(GL_RENDERBUFFER, savedRenderbuffer);
        glBindTexture(GL_TEXTURE_2D, savedTexture);
    }

    public void release() {
        if (texture != 0) {
            glDeleteTextures(1, new int[]{texture}, 0);
            texture = 0;
        }
        if (renderbuffer != 0) {
            glDeleteRenderbuffers(1, new int[]{renderbuffer}, 0);
            renderbuffer = 0;
        }
        if (framebuffer != 0) {
            glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            framebuffer = 0;
        }
    }
}
