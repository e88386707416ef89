package com.talrivel.video.activities.previewsegment.created;

import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceAnalytics;
import com.talrivel.video.views.effects.EffectsListView;

import reactive.Consumer;

/**
 * Holds no state but kind. The accepted target must be an EffectsListView for kind 1, a
 * PreviewController for kind 3 and a WorkSpace for every other kind.
 */
public final class WorkSpaceConsumer implements Consumer {
    // Selects which handler accept() forwards to
    public final int kind;

    public WorkSpaceConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object target) {
        switch (kind) {
            case 0:
                // The workspace is left as it is.
                break;
            case 1:
                ((EffectsListView)target).reset();
                break;
            case 2:
               WorkSpaceAnalytics.reportAsync((WorkSpace)target);
                break;
            case 3:
                CreateFilmActivity.syncPlayerPosition((PreviewController)target);
                break;
            case 4:
               CreateFilmActivity.showWorkSpace((WorkSpace) target);
                break;
            case 5:
                // The workspace is left as it is.
                break;
            // Kind 6 and every value outside 0 to 5 land here.
            default:
               // The workspace is left as it is.
        }
    }
}
