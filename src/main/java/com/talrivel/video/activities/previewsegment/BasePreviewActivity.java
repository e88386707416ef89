/*
 * Base for preview screens that hands subclasses the controller from
 * PreviewController.getInstance() and pauses it whenever the activity pauses.
 */
package com.talrivel.video.activities.previewsegment;

import androidx.annotation.NonNull;

import com.talrivel.video.activities.WorkSpaceActivity;
import com.talrivel.video.preview.PreviewController;

public abstract class BasePreviewActivity extends WorkSpaceActivity {
    @NonNull
    protected PreviewController getPreviewController(){
        return PreviewController.getInstance();
    }

    @Override
    public void onPause() {
        // The preview is paused before super.onPause(), so it stops before the workspace activity
        // runs its own pause handling.
        getPreviewController().pause();
        super.onPause();
    }
}
