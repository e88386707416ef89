package com.talrivel.video.activities.previewsegment;

import androidx.annotation.N_2;

import com.talrivel.video.activities.WorkSpaceActivity;
import com.talrivel.video.preview.PreviewController;

public abstract class BasePreviewActivity extends WorkSpaceActivity {
    @N_2
    protected PreviewController getPreviewController(){
        return PreviewController.getInstance();
    }

    @Override
    public void onPause() {
        // Preview is paused before super.onPause, using whichever controller a subclass returns.
        getPreviewController().pauseOnWorker();
        super.onPause();
    }
}
