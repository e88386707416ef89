package com.talrivel.video.views.exo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Button that reports every setVisibility call to an optional listener.
 */
public class ExoButton extends AppCompatImageButton {
    /** A listener for changes to the visibility of this button. */
    public interface VisibilityListener {

        void onVisibilityChanged(int visibility);
    }

    private VisibilityListener visibilityListener;

    public ExoButton(Context context) {
        super(context);
    }

    public ExoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the {@link VisibilityListener}.
     *
     * @param listener The listener to be notified about visibility changes.
     */
    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // The listener runs after the view has changed, once per call, even when the value is
        // unchanged.
        super.setVisibility(visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }
}
