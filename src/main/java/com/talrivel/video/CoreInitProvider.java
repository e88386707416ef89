package com.talrivel.video;

import com.utils.executor.BaseStartupProvider;

/**
 * Startup provider hook; initialize currently performs no work at all.
 */
public class CoreInitProvider extends BaseStartupProvider {

    @Override
    protected void initialize() {
        // Nothing to set up at startup.
    }
}
