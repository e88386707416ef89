/*
 * ThrowingRunnable handed to TaskExecutor for teardown steps. Mode 0 releases a wrapper's codec,
 * mode 1 stops it, and any other mode releases an EglWindowSurface target, which must then be the
 * target's type.
 */
package com.talrivel.transcoder.android;

import com.utils.executor.TaskExecutor;

public final class CodecTask implements TaskExecutor.ThrowingRunnable {
    public final Object target;

    public CodecTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    public final int mode;
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MediaCodecWrapper.releaseCodecInternal((MediaCodecWrapper) target);
                return;
            case 1:
                MediaCodecWrapper.stopCodecInternal((MediaCodecWrapper) target);
                return;
            default:
                EglWindowSurface.release((EglWindowSurface) target);
                return;
        }
    }
}
