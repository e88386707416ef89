package com.talrivel.video.preview;

// Runs one of the PreviewController actions, picked by op.
public final class PreviewDispatchRunnable implements Runnable {
    public final int op;
    public final PreviewController controller;

    /**
     * Both fields are final, so a runnable always targets the controller it was built with.
     */
    public PreviewDispatchRunnable(int op, PreviewController controller) {
        this.op = op;
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Each op maps to one static PreviewController call on the stored controller. The number
        // is the only link, so renumbering a case changes what existing callers run.
        switch (op) {
            case 0:
                PreviewController.releaseAudioPlayerOf(controller);
                return;
            case 1:
                PreviewController.releaseMoviePlayerOf(controller);
                return;
            case 2:
                PreviewController.clearAllPlayersOf(controller);
                return;
            case 3:
                PreviewController.releaseAllResourcesOf(controller);
                return;
            case 4:
                PreviewController.resumeAudioOf(controller);
                return;
            case 5:
                PreviewController.resumeMoviePlayerOf(controller);
                return;
            case 6:
                PreviewController.resetToIdleOf(controller);
                return;
            case 7:
                PreviewController.finishPlaybackOf(controller);
                return;
            case 8:
                PreviewController.stopAudioPlayerOf(controller);
                return;
            case 9:
                PreviewController.stopMoviePlayerOf(controller);
                return;
            case 10:
                PreviewController.finishIfActiveOf(controller);
                return;
            case 11:
                PreviewController.beginPreparingOf(controller);
                return;
            case 12:
                PreviewController.startAudioOf(controller);
                return;
            // Op 13 and any value outside 0 to 12, negatives too, start the movie player instead
            // of failing.
            default:
                PreviewController.startMoviePlayerOf(controller);
        }
    }
}
