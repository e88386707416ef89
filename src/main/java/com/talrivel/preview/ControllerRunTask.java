/*
 * Runnable that runs one static PreviewRenderer method on the bound renderer, chosen by kind.
 * Kinds 0, 1 and 3 handle surfaces through runReleaseSurfaces, postDetachAllSurfaces and
 * runDestroyAllSurfaces. Kinds 2 and 4 to 7 call the matching runLogSkip method, and any kind of 8
 * or more falls through to runLogSkipPreparePreview.
 */
package com.talrivel.preview;

public final class ControllerRunTask implements Runnable {
    public final int kind;
    public final PreviewRenderer controller;

    public ControllerRunTask(PreviewRenderer controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: PreviewRenderer.runReleaseSurfaces(this.controller); return;
            case 1: PreviewRenderer.postDetachAllSurfaces(this.controller); return;
            case 2: PreviewRenderer.runLogSkipSetupExternal(this.controller); return;
            case 3: PreviewRenderer.runDestroyAllSurfaces(this.controller); return;
            case 4: PreviewRenderer.runLogSkipApplyShaders(this.controller); return;
            case 5: PreviewRenderer.runLogSkipSetupPreview(this.controller); return;
            case 6: PreviewRenderer.runLogSkipPrepareShader(this.controller); return;
            case 7: PreviewRenderer.runLogSkipPreparePlayer(this.controller); return;
            default: PreviewRenderer.runLogSkipPreparePreview(this.controller); return;
        }
    }
}
