/*
 * Turns a numbered single-argument action into a Consumer, so release, reset and start steps can
 * be handed to TaskExecutor.consumeIfNonNull. The opcode is fixed at construction. Each accept
 * call casts its argument to the type that opcode expects, so passing the wrong object fails with
 * ClassCastException. Here SurfaceInfo uses 0, 21, 22 and 23, SurfaceWrapper uses 24 and
 * AudioRenderer uses 1.
 */
package com.talrivel.preview;

import reactive.Consumer;

import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.view.Surface;

import com.galravex.shader.GlShaderGroup;

// Applies one of several single-target operations, chosen by opcode.
public final class OpcodeDispatcher implements Consumer {
    public final int opcode;

    public OpcodeDispatcher(int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final void accept(Object av) {
        // Several opcodes share an action: 4, 5, 7 and 8 all queue end of stream, 21 and 23 both
        // reset a shader group, and 14 and the default both preload one.
        switch (opcode) {
            case 0:
                ((ExternalTexture) av).release();
                break;
            case 1:
                ((AudioTrack) av).release();
                break;
            case 2:
                // Opcode 2 stops the track and flushes its queued data, unlike opcode 1, which
                // releases it.
                AudioRenderer.stopPlayback((AudioTrack) av);
                break;
            case 3:
                ((MediaCodec) av).start();
                break;
            case 4:
                ((PreviewDecoder) av).queueEndOfStream();
                break;
            case 5:
                ((PreviewDecoder) av).queueEndOfStream();
                break;
            case 6:
                ((MediaCodec) av).stop();
                break;
            case 7:
                ((PreviewDecoder) av).queueEndOfStream();
                break;
            case 8:
                ((PreviewDecoder) av).queueEndOfStream();
                break;
            case 9:
                ((Runnable) av).run();
                break;
            case 10:
                PreviewDecoder.scheduleWaitForStart((PreviewDecoder) av);
                break;
            case 11:
                PreviewDecoder.releaseCodec((VideoDecoder) av);
                break;
            case 12:
                ((MediaExtractor) av).release();
                break;
            case 13:
                ((PreviewAsset) av).observeTrackStates();
                break;
            case 14:
                ((GlShaderGroup) av).preload();
                break;
            case 15:
                ((VideoDecoder) av).resetAll();
                break;
            case 16:
                ((AudioRenderer) av).resetAll();
                break;
            case 17:
                ((VideoDecoder) av).startAsync();
                break;
            case 18:
                ((AudioRenderer) av).startAsync();
                break;
            case 19:
                ((VideoDecoder) av).releaseAll();
                break;
            case 20:
                ((AudioRenderer) av).releaseAll();
                break;
            case 21:
                ((GlShaderGroup) av).reset();
                break;
            case 22:
                ((SurfaceWrapper) av).releaseSurface();
                break;
            case 23:
                ((GlShaderGroup) av).reset();
                break;
            case 24:
                ((Surface) av).release();
                break;
            // Any opcode above 24 or below 0 preloads a GlShaderGroup.
            default:
                ((GlShaderGroup) av).preload();
                break;
        }
    }
}
