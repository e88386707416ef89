/*
 * An ImageFilterView whose crossfade changes can be vetoed by an optional gate.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.utils.widget.ImageFilterView;

public class ImageFilterViewEx extends ImageFilterView {

    private TransformGate gate;

    public ImageFilterViewEx(Context context) {
        super(context);
    }

    public ImageFilterViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageFilterViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCrossfade(float value) {
        // With no gate every value passes. With a gate, a value reaches super only if isEnabled
        // returns true; a gate that returns false for 0.5 leaves the current crossfade unchanged.
        if (gate == null || gate.isEnabled(value))
            super.setCrossfade(value);
    }

    public void setGate(TransformGate gate) {
        this.gate = gate;
    }

    /**
     * Lets a caller switch off setCrossfade on this view without subclassing it.
     */
    public interface TransformGate {
        boolean isEnabled(float transformOver);
    }
}
