/*
 * Runs the app's startup work in a fixed order: it prepares the rating bar and suggestion flow
 * loaders, queues IndexedAction 0 off the main thread, registers media scan observers, then
 * launches AppInstanceService.
 */
package com.talrivel.video;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talrivel.video.data.loaders.RatingBarLoader;
import com.talrivel.video.loaders.SuggestionFlowsLoader;
import com.talrivel.video.servicemanager.ServiceLauncher;
import com.talrivel.video.services.AppInstanceService;
import com.talrivel.video.services.MediaScanService;
import com.utils.executor.TaskExecutor;

public class AppInitializer implements ContextInitializer {
    @Override
    public void initialize(@NonNull Context context) {
        RatingBarLoader.create();
        SuggestionFlowsLoader.getInstance();
        // Index 0 maps to AppFolders.deleteFolders in IndexedAction.run.
        TaskExecutor.runOffMainThread(new IndexedAction(0));
        MediaScanService.registerObservers();
        ServiceLauncher.launch(context, AppInstanceService.class);
    }
}
