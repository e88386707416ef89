/*
 * Runnable that dispatches a call with one object argument and one boolean flag to a target chosen
 * by mode. Modes 0 and 1 drive a MediaCodecWrapper: codec creation by MIME type, and output-buffer
 * release. Modes 2 and 3 and the default call into the app's player, service-launcher and
 * action-layout classes. Target and argument are cast per mode, so a mismatched pairing throws
 * ClassCastException only when run.
 */
package com.talrivel.transcoder.android;

import android.content.Context;
import android.net.Uri;

import com.talrivel.transcoder.domain.BufferInfo;
import com.talrivel.video.controllers.VideoPlayerController;
import com.talrivel.video.servicemanager.ServiceLauncher;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.optionslist.ParamType;

public final class CodecCommand implements Runnable {
    public final Object target;
    public final Object argument;
    public final boolean flag;

    public CodecCommand(Object target, int mode, Object argument, boolean flag) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
        this.flag = flag;
    }

    public final int mode;
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // The flag picks an encoder when true and a decoder when false.
                MediaCodecWrapper.createCodecInternal((MediaCodecWrapper) target, (String) argument, flag);
                return;
            case 1:
                // Here the flag is the render choice passed on to releaseOutputBuffer.
                MediaCodecWrapper.releaseOutputInternal((MediaCodecWrapper) target, (BufferInfo) argument, flag);
                return;
            case 2:
                ((VideoPlayerController) target).loadUriOnThread((Uri) argument, flag);
                return;
            case 3:
                ServiceLauncher.start((ServiceLauncher.ServiceBinding) target, (Context) argument, flag);
                return;
            default:
                ActionLayoutManager.setTypeVisibilityOf((ActionLayoutManager) target, (ParamType) argument, flag);
        }
    }
}
