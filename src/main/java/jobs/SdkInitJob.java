package jobs;

import com.talrivel.video.receivers.AppWakeupReceiver;
import com.talrivel.video.services.SuggestionsAlarmService;
import com.utils.Log;

/**
 * Runs after the device boots, when every alarm of the app is gone: starts the hourly wake-up
 * again and reloads the suggestion flows, which set their alarms anew.
 */
public final class SdkInitJob implements Runnable {
    private static final String TAG = Log.getClassTag(SdkInitJob.class);

    @Override
    public void run() {
        Log.info(TAG, "run");
        AppWakeupReceiver.runWakeupCheck();
        SuggestionsAlarmService.checkSuggestionFlowsAsync();
    }
}
