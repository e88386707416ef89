/*
 * Prepares the audio decoder of a preview source before playback and marks the player as playing
 * once the first audio frame has rendered.
 */
package com.talrivel.preview;

import androidx.annotation.NonNull;

import com.utils.Log;

public class AudioPreviewController extends PreviewController {
    @Override
    protected boolean ensurePrepared(@NonNull PreviewSource ctx) {
        super.ensurePrepared(ctx);

        MediaDecoder decoder = ctx.getAudioDecoder();

        if (decoder == null) {
            Log.error(tag, "audioDecoderInfo is null");
            return false;
        }

        // An unconfigured decoder is set up through renderAudioFrame with a fresh PreviewDecoder
        // context; an already configured one only logs a warning and still counts as prepared.
        if (!decoder.isConfigured()) {
            MediaTrackInfo audioTrackInfo = ctx.getSourceHolder().getAudioTrack();
            PreviewDecoder decoderCtx = new PreviewDecoder(this, ctx, audioTrackInfo, decoder);

            if (!ctx.renderAudioFrame(decoderCtx)) {
                Log.error(tag, ctx.getLogPrefix(), "Audio decoder init failed.");
                return false;
            }
        } else {
            Log.warn(tag, ctx.getLogPrefix(), "Audio decoder already configured");
        }
        return true;
    }

    @Override
    public void onRenderedFirstFrame(@NonNull PreviewSource ctx, @NonNull MediaTrackInfo p) {
        super.onRenderedFirstFrame(ctx, p);
        // Set after the base handler runs, so PLAYING follows whatever state changes the
        // superclass makes.
        setPlayerState(PreviewState.PLAYING);
    }
}
