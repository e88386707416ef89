/*
 * Consumer that appends one codec type's capability description to a shared log-message list,
 * choosing the formatter by mode: 0 treats the argument as video capabilities and any other value
 * as audio capabilities.
 */
package com.talrivel.transcoder.android;

import android.media.MediaCodecInfo;

import java.util.ArrayList;
import java.util.List;

import reactive.Consumer;

public final class CapabilityCollector implements Consumer {
    public final List list;

    public CapabilityCollector(ArrayList list, int mode) {
        this.mode = mode;
        this.list = list;
    }

    public final int mode;
    @Override
    public final void accept(Object capabilities) {
        // The cast in each branch throws ClassCastException if the mode does not match the
        // argument's actual type.
        switch (mode) {
            case 0:
                MediaCodecWrapper.addVideoCapabilitiesInternal(list, (MediaCodecInfo.VideoCapabilities) capabilities);
                return;
            default:
                MediaCodecWrapper.addAudioCapabilitiesInternal(list, (MediaCodecInfo.AudioCapabilities) capabilities);
                return;
        }
    }
}
