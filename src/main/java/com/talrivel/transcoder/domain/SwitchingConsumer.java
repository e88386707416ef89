/*
 * Stores one target object and a kind, and on accept casts both and forwards them. Kind 0 treats
 * the target as a MediaFormatType and selects that track on the accepted MediaSource through
 * OutputPlugin. Every other kind treats the target as a ViewVisibilityConsumer and passes it the
 * accepted TranscodeListener.
 */
package com.talrivel.transcoder.domain;

import com.talrivel.transcoder.TranscodeListener;

import reactive.Consumer;

// Dispatches the accepted value to one of several callbacks, selected by kind.
public final class SwitchingConsumer implements Consumer {
    public final int kind;
    public final Object target;


    /**
     * The target is stored unchecked; its type must match the cast that the chosen kind makes.
     */
    public SwitchingConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // reactive.Consumer
    public final void accept(Object value) {
        int kind = this.kind;
        Object target = this.target;
        switch(kind) {
            case 0:
                OutputPlugin.selectTrackOf((MediaFormatType)target, (MediaSource)value);
                return;
            default:
                ViewVisibilityConsumer.notifyListener((ViewVisibilityConsumer)target, (TranscodeListener)value);
        }
    }
}
