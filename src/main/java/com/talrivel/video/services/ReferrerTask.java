/*
 * Defers ReferrerController work to the executor: run reads the stored type, where 0 starts the
 * referrer request and any other value builds the client.
 */
package com.talrivel.video.services;

import reactive.CompletableEmitter;

public final class ReferrerTask implements CompletableEmitter {
    public final int type;
    public final ReferrerController controller;

    public ReferrerTask(ReferrerController referrerController, int type) {
        this.type = type;
        this.controller = referrerController;
    }

    @Override
    public final void run() {
        int type = this.type;
        ReferrerController referrerController = this.controller;
        switch (type) {
            case 0:
                ReferrerController.requestReferrerStatic(referrerController);
                return;
            // Any value other than 0, including the 1 passed by the controller's constructor,
            // builds the client.
            default:
                ReferrerController.connectStatic(referrerController);
                return;
        }
    }
}
