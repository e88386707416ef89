package jobs;

import com.talrivel.video.services.SuggestionsAlarmService;
import com.utils.Log;

/**
 * The work of the hourly wake-up: checks the suggestions, unless a check is already running.
 */
public final class WakeupJob implements Runnable {
    private static final String TAG = Log.getClassTag(WakeupJob.class);

    @Override
    public void run() {
        Log.info(TAG, "run");
        SuggestionsAlarmService.startCheckSuggestionsIfIdle();
    }
}
