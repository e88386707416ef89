/*
 * Packages one PreviewController operation as a Runnable, holding the controller and an integer
 * operation code fixed at construction, so it can be handed to whatever runs it later. run
 * switches on the code and passes the controller to the matching static PreviewController helper;
 * nothing is returned and this object's state never changes.
 */
package com.talrivel.video.preview;

// Runs one of the PreviewController actions, picked by op.
public final class PreviewDispatchRunnable implements Runnable {
    /**
     * Final, so a given runnable repeats the same operation every time it runs.
     */
    public final int op;
    public final PreviewController controller;

    public PreviewDispatchRunnable(int op, PreviewController controller) {
        this.op = op;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (op) {
            case 0:
                PreviewController.startAudioPlayerOf(controller);
                return;
            case 1:
                PreviewController.startMovieOf(controller);
                return;
            case 2:
                PreviewController.clearPlayersOf(controller);
                return;
            case 3:
                PreviewController.releaseInternalOf(controller);
                return;
            case 4:
                PreviewController.pauseAudioOf(controller);
                return;
            case 5:
                PreviewController.pauseMovieOf(controller);
                return;
            case 6:
                PreviewController.resetInternalOf(controller);
                return;
            case 7:
                PreviewController.onPreparedCheckOf(controller);
                return;
            case 8:
                PreviewController.stopAudioOf(controller);
                return;
            case 9:
                PreviewController.stopMovieOf(controller);
                return;
            case 10:
                PreviewController.finishIfActiveOf(controller);
                return;
            case 11:
                PreviewController.startPreparingOf(controller);
                return;
            case 12:
                PreviewController.startAudioOf(controller);
                return;
            // Codes 0 to 12 each map to their own helper; 13 and every other value, negatives
            // included, reach startMoviePlayerOf.
            default:
                PreviewController.startMoviePlayerOf(controller);
        }
    }
}
