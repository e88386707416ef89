/*
 * Schedules and runs the suggestion checks. Alarms target a WakeupReceiver broadcast that names
 * this class. The synchronous check passes a copy of the loaded flows through ResultDispatcher
 * kind 3 to checkAllFlowsNow, which asks each flow for a suggestion and routes each answer through
 * kind 1 to checkSuggestionEntryNow. A suggestion is stored and passed on for notification only
 * when no matching one exists from today or from the flow's current date range. Static atomic
 * flags keep overlapping check starts from running at the same time.
 */
package com.talrivel.video.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import analytics.Analytics;

import com.talrivel.video.R;
import com.talrivel.video.activities.CurrentActivities;
import com.talrivel.video.controllers.notifications.NotificationController;
import com.talrivel.video.controllers.notifications.SuggestionNotification;
import com.talrivel.video.data.models.templates.SuggestionFlow;
import com.talrivel.video.data.models.templates.SuggestionFlows;
import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.loaders.SuggestionFlowsLoader;
import com.talrivel.video.preview.PreviewActionConsumer;
import com.talrivel.video.servicemanager.CompatService;
import com.talrivel.video.utils.BitmapUtils;
import com.talrivel.video.utils.ImageLoader;
import com.utils.AndroidUtils;
import com.utils.CalendarDate;
import com.utils.CollectionUtils;
import com.utils.DateRange;
import com.utils.Log;
import com.utils.ResourceUtils;
import com.utils.StringUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.TaskExecutor;
import com.utils.ViewUtils;

import notifications.NotificationHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class SuggestionsAlarmService extends CompatService {
    private static final int MAX_SUGGESTIONS_COUNT = 7;
    private static final String TAG = Log.getClassTag(SuggestionsAlarmService.class);
    /**
     * Set only while checkSuggestionFlowsSync runs; a concurrent call finds it true and returns
     * without running its callback.
     */
    private static final AtomicBoolean inProcess = new AtomicBoolean(false);
    /**
     * Guard handed to TaskExecutor.runGuarded when a check is started from idle; this class never
     * reads it directly.
     */
    private static final AtomicBoolean inStartCheckProcess = new AtomicBoolean(false);

    static {
        AsyncLoader.subscribe(FileListTask.class, new PreviewActionConsumer(29));
    }

    public static void notifySuggestion(Suggestion suggestion) {
        notifySuggestionNow(suggestion);
    }

    public static void addSuggestionEvents(@NonNull SuggestionFlows flows) {
        // Picks the earliest next event time across the flows. For example, flows answering 10:00,
        // null and 09:30 leave 09:30. On a tie the first flow seen is kept, because a stored time
        // is replaced only when it is strictly later.
        CalendarDate nearestTime = null;
        for (SuggestionFlow sf : flows) {
            CalendarDate currentTime = sf.getNextEventTime(new CalendarDate());
            if (currentTime != null) {
                if (nearestTime == null || nearestTime.after(currentTime)) {
                    nearestTime = currentTime;
                }
            }
        }
        // When no flow reports a next time, no suggestion alarm is set, but the wakeup event is
        // still scheduled.
        if (nearestTime != null) {
            setSuggestionEvent(nearestTime);
        }
        setWakeupEvent();
    }

    public static void checkSuggestionsNow() {
        checkSuggestionsNowBody();
    }

    public static void checkSuggestionEntry(SuggestionFlow flow, Suggestion suggestion) {
        checkSuggestionEntryNow(flow, suggestion);
    }

    /**
     * Returns true if a stored record of this flow from the same date range matches. It returns
     * false when the flow has no records or the flow has no date range for the suggestion's
     * creation date.
     */
    private static boolean checkLastSuggestions(@NonNull Suggestion suggestion, @NonNull SuggestionFlow flow) {
        List<Suggestion> list = com.talrivel.video.db.processors.SuggestionStore.findInRange(flow.getId(), null, null);
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        DateRange range = flow.getDateRange(new CalendarDate(suggestion.getCreated()));
        if (range == null) {
            return false;
        }
        boolean exists = false;
        for (Suggestion oldSuggestion : list) {
            // Each stored record is tested against the range built from the new suggestion's
            // creation date, not from today; the loop does not stop at the first hit, so every
            // match is logged.
            if (range.containsDate(oldSuggestion.getCreated()) && oldSuggestion.sameAs(suggestion)) {
                Log.debug(TAG, "Already exists: ", oldSuggestion);
                exists = true;
            }
        }
        return exists;
    }

    private static void checkSuggestionFlows() {
        TaskExecutor.postToBackground(new com.talrivel.video.IndexedAction(7));
    }

    public static void checkSuggestionFlowsSync(@NonNull Runnable callback) {
        // compareAndSet lets only one caller in at a time; if a check is already running, a second
        // call just logs and its callback never runs.
        if (inProcess.compareAndSet(false, true)) {
            Log.info(TAG, "Check suggestions: start");
            try {
                TaskExecutor.consumeIfNonNull(SuggestionFlowsLoader.getInstance().getFlowsCopy(), new ResultDispatcher(callback, 3)).dispatch(callback);
            } finally {
                NotificationHelper.hideProgress();
                inProcess.set(false);
            }
        } else {
            Log.warn(TAG, "Skip check suggestions: in process");
        }
    }

    private static boolean checkTodaySuggestions(@NonNull Suggestion suggestion) {
        if (StringUtils.isEmpty(suggestion.getFlowId())) {
            return false;
        }
        CalendarDate date = new CalendarDate();
        // Midnight of the current day serves as the lower bound of the lookup, so only records
        // from today onward are compared here.
        date.clearTime();
        List<Suggestion> list = com.talrivel.video.db.processors.SuggestionStore.findInRange(suggestion.getFlowId(), date.getTime(), null);
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        for (Suggestion oldSuggestion : list) {
            if (oldSuggestion.sameAs(suggestion)) {
                Log.debug(TAG, "Already exists: ", oldSuggestion);
                return true;
            }
        }
        return false;
    }

    public static void clearSuggestionEvents() {
        TaskExecutor.consumeIfNonNull(AndroidUtils.getAlarmManager(), new PreviewActionConsumer(28));
    }

    public static void checkSuggestionFlowsAsync() {
        checkSuggestionFlowsNow();
    }

    public static void setRepeatingWakeup(AlarmManager am) {
        setRepeatingWakeupNow(am);
    }

    public static void startCheckSuggestionsWith(SuggestionFlows flows) {
        startCheckSuggestionsWithNow(flows);
    }

    @NonNull
    private static PendingIntent getPendingIntent() {
        return WakeupReceiver.getWakeupIntent(SuggestionsAlarmService.class);
    }

    public static void onStatusChanged(FileListTask task) {
        onStatusChangedNow(task);
    }

    public static void setSuggestionAlarm(CalendarDate date, AlarmManager am) {
        setSuggestionAlarmNow(date, am);
    }

    public static void clearAlarms(AlarmManager am) {
        clearAlarmsNow(am);
    }

    public static void startCheckSuggestionsIfIdle() {
        startCheckSuggestionsIfIdleNow();
    }

    public static void checkAllFlowsSync(Runnable callback, SuggestionFlows flows) {
        checkAllFlowsNow(callback, flows);
    }

    private static void checkSuggestionFlowsNow() {
        checkSuggestionFlowsSync(new SuggestionsCallback(3));
    }

    private static void checkSuggestionEntryNow(SuggestionFlow flow, Suggestion suggestion) {
        if (StringUtils.isNotEmpty(suggestion.getFlowId())) {
            Log.info(TAG, "Check suggestion: ", suggestion.getName());
            // Today's records are checked first, then the flow's date range; only when both find
            // no match are matching records removed and the new one created.
            if (checkTodaySuggestions(suggestion)) {
                Log.info(TAG, "Suggestion already created today: ", suggestion.getName());
            } else if (checkLastSuggestions(suggestion, flow)) {
                Log.info(TAG, "Last suggestion is actual: ", suggestion.getName());
            } else {
                com.talrivel.video.db.processors.SuggestionStore.removeAllMatching(suggestion);
                com.talrivel.video.db.processors.SuggestionStore.create(suggestion);
                suggestion.getFlowId();
                NotificationHelper.notifyChanged();
                Analytics.logEvent("Suggestions", com.talrivel.video.consts.EventParams.MediaEvents.GENERATED.setStringValue(suggestion.getName()));
                tryShowNotification(suggestion);
            }
        }
    }

    private static void checkAllFlowsNow(Runnable callback, SuggestionFlows flows) {
        // Each answer comes back through ResultDispatcher kind 1 to checkSuggestionEntry.
        Log.info(TAG, "Check suggestions: count=", flows.size());
        for (SuggestionFlow f : flows) {
            com.talrivel.video.controllers.suggestions.SuggestionCreator.requestSuggestion(f, new ResultDispatcher(f, 1));
        }
        // The callback runs once either way: removeOldSuggestions runs it after pruning and
        // returns true, otherwise it is run here.
        if (!removeOldSuggestions(callback)) {
            callback.run();
        }
    }

    private static void clearAlarmsNow(AlarmManager am) {
        // Every alarm in this class uses the PendingIntent from getPendingIntent, so this cancels
        // whichever one-shot or repeating alarm was last scheduled.
        am.cancel(getPendingIntent());
    }

    private static void setSuggestionAlarmNow(CalendarDate date, AlarmManager am) {
        // Type 1 is AlarmManager.RTC: the trigger is wall-clock milliseconds, and the alarm does
        // not wake a sleeping device. Setting it again replaces any alarm already scheduled with
        // the same PendingIntent.
        am.set(1, date.getTimeInMillis(), getPendingIntent());
    }

    private static void setRepeatingWakeupNow(AlarmManager am) {
        // Fires first at the current time and then every 3600000 ms, which is one hour. It uses
        // the same PendingIntent as the one-shot alarm, so scheduling either one replaces the
        // other.
        am.setRepeating(1, System.currentTimeMillis(), 3600000, getPendingIntent());
    }

    private static void startCheckSuggestionsWithNow(SuggestionFlows flows) {
        MediaScanService.requestScan();
    }

    private static void checkSuggestionsNowBody() {
        Log.info(TAG, "checkSuggestions");
        TaskExecutor.consumeIfNonNull(SuggestionFlowsLoader.getInstance().getFlowsCopy(), new PreviewActionConsumer(27));
        // The three-second sleep blocks whichever thread calls this after the flows are handed
        // off.
        SystemClock.sleep(3000L);
    }

    private static void startCheckSuggestionsIfIdleNow() {
        TaskExecutor.runGuarded(inStartCheckProcess, new com.talrivel.video.IndexedAction(5));
    }

    private static void onStatusChangedNow(FileListTask task) {
        // Only tasks marked as force updates post a flow check; all other status changes are
        // ignored.
        if (task.isForceUpdate()) {
            checkSuggestionFlows();
        }
    }

    private static void notifySuggestionNow(Suggestion suggestion) {
        // A notification is built only when getResumed reports no activity.
        if (CurrentActivities.getResumed() == null) {
            // The thumbnail is requested at 240 by 135 dp converted to pixels, a 16:9 frame, and
            // the notification is built in the load callback.
            ImageLoader.loadDrawable(suggestion.getThumbnailUri(), ViewUtils.dpToPx(240), ViewUtils.dpToPx(135),
                    drawable -> onThumbnailLoaded(suggestion, drawable));
        }
    }

    private static void onThumbnailLoaded(Suggestion suggestion, Drawable drawable) {
        // The plain thumbnail becomes the collapsed icon; the copy merged with the foreground and
        // the top gradient becomes the expanded picture.
        Drawable toMerge = BitmapUtils.mergeDrawables(drawable, ViewUtils.getDrawable(R.drawable.image_preview_foreground), ViewUtils.getDrawable(R.drawable.dark_top_gradient));
        showNotification(suggestion, BitmapUtils.toBitmap(drawable), BitmapUtils.toBitmap(toMerge));
    }

    private static boolean removeOldSuggestions(@NonNull Runnable callback) {
        List<Suggestion> list = com.talrivel.video.db.processors.SuggestionStore.findAll();
        int size = CollectionUtils.sizeOrZero(list);
        // Keeps the first seven records in findAll's order and deletes the rest. For example, with
        // 10 stored, indices 7 to 9 (three records) are removed and the callback runs here.
        if (size <= 7) {
            return false;
        }
        List<Suggestion> oldSuggestions = list.subList(7, size);
        for (Suggestion os : oldSuggestions) {
            com.talrivel.video.db.processors.SuggestionStore.removeOne(os);
        }
        callback.run();
        return true;
    }

    public static void setSuggestionEvent(@NonNull CalendarDate nextTime) {
        Log.info(TAG, "Set suggestionEvent: ", nextTime);
        // Scheduling goes through ResultDispatcher kind 2, which calls setSuggestionAlarm with
        // this time and the AlarmManager.
        TaskExecutor.consumeIfNonNull(AndroidUtils.getAlarmManager(), new ResultDispatcher(nextTime, 2));
    }

    public static void setWakeupEvent() {
        Log.info(TAG, "Set wakeupEvent");
        TaskExecutor.consumeIfNonNull(AndroidUtils.getAlarmManager(), new PreviewActionConsumer(26));
    }

    protected static void showNotification(@NonNull Suggestion suggestion, @NonNull Bitmap smallIcon, @NonNull Bitmap largeIcon) {
        PendingIntent contentIntent = NotificationController.createUriPendingIntent(NotificationHelper.buildViewUri(suggestion),
                Build.VERSION.SDK_INT >= 23 ? 201326592 : 134217728);
        SuggestionNotification sn = SuggestionNotification.create();
        sn.setSmallIcon(2131231032);
        sn.setContentTitle(suggestion.getName());
        sn.setContentText(AndroidUtils.getStringById(R.string.check_out_suggested_moves));
        sn.setContentIntent(contentIntent);
        sn.setAutoCancel(true);
        // The smallIcon bitmap is used as the collapsed large icon; bigLargeIcon(null) hides it
        // while the big picture is expanded.
        sn.setLargeIcon(smallIcon);
        sn.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(largeIcon).bigLargeIcon(null).setSummaryText(ResourceUtils.getString(R.string.check_out_suggested_moves)));
        sn.postShowDelayed();
    }

    public static void startCheckSuggestions() {
        // onHandleWork calls this, so every delivered work intent ends in posting indexed action 6
        // to the background.
        TaskExecutor.postToBackground(new com.talrivel.video.IndexedAction(6));
    }

    private static void tryShowNotification(@NonNull Suggestion suggestion) {
        TaskExecutor.runNowOrPost(new TaskRunnable(suggestion, 1));
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        startCheckSuggestions();
    }
}
