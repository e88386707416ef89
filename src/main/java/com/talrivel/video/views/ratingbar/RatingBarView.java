/*
 * Shows a pop-up that asks for an app rating, moving from a star page (RATE) to a LIKE or SAD
 * follow-up page, then to the store review, the feedback screen or a later reminder. Display runs
 * on main-looper timers: onResume starts the show timer, tryShow checks config, network, start
 * delay, reminder time and the optional ShowCondition, then expands the view and starts a hide
 * timer whose expiry schedules a reminder. Button answers are posted to TaskExecutor as
 * RatingBarCallback actions. The scheduling fields are static, so all instances share them;
 * initView reloads them from the "ratingbar" preferences, and each setter posts an IndexedAction
 * task after changing them. Child views are bound by RatingBarView_.
 */
package com.talrivel.video.views.ratingbar;

import analytics.Analytics;
import annotations.ActionTrigger;
import annotations.AfterViews;
import annotations.MemberResource;
import annotations.TypeResource;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talrivel.video.IndexedAction;
import com.talrivel.video.R;
import com.talrivel.video.activities.feedback.FeedbackActivity_;
import com.talrivel.video.activities.filters.TwoArgDispatcher;
import com.talrivel.video.consts.EventParams;
import com.talrivel.video.data.loaders.RatingBarLoader;
import com.talrivel.video.views.ImageRatingRunnable;
import com.talrivel.video.utils.NetworkMonitor;
import com.utils.Log;
import com.utils.PreferencesUtils;
import com.utils.ViewUtils;
import com.utils.animations.Expander;
import com.utils.animations.ViewAnimations;
import com.utils.executor.AsyncLoader;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

@TypeResource(R.layout.rating_layout)
public class RatingBarView extends RelativeLayout {

    private static final String TAG = "RatingBarView";

    /**
     * Debounce window: each new star touch cancels the pending update and waits this long again.
     */
    private static final long ratingChangeDelayMs = 1000;
    /**
     * Set when the class loads, so the start delay counts from first use in the process, not from
     * view creation.
     */
    private static final long startTimeMillis = System.currentTimeMillis();

    private static boolean needShowAgain = true;
    /**
     * -1 means no reminder is scheduled, which canShowNow treats as free to show.
     */
    private static long nextStartTime = -1;
    private static boolean nextStartLikePage = false;

    /**
     * All timers post to the main looper, so their view updates run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable showTimer = null;
    private Runnable hideTimer = null;
    private Runnable ratingTimer = null;

    /**
     * Set by each page change and cleared by the first "show" log, so each page change logs at
     * most one "show" event.
     */
    private final AtomicBoolean pendingShowLog = new AtomicBoolean(false);

    @MemberResource
    protected View ratePage;
    @MemberResource
    protected View feedbackPage;

    @MemberResource
    protected JamRatingBar ratingBar;
    @MemberResource
    protected AppCompatTextView titleText;
    @MemberResource
    protected AppCompatTextView subtitleText;
    @MemberResource
    protected AppCompatTextView primaryButton;
    @MemberResource
    protected AppCompatTextView secondaryButton;
    @MemberResource
    protected AppCompatImageView faceImage;

    private ShowCondition showCondition;
    private Page currentPage;
    /**
     * Registered as the instance is built; onDetachedFromWindow unregisters this view from
     * AsyncLoader.
     */
    private final ProviderInfo busSubscription = AsyncLoader.observe(this, RatingBarLoader.ConfigUpdatedEvent.class, new TwoArgDispatcher(22));

    public enum Page {
        RATE, LIKE, SAD
    }

    public interface ShowCondition {

        /**
         * @return true if we should show rating pop-up.
         */
        boolean canShow();
    }

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RatingBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void logPageShown(@SuppressWarnings("unused") Expander source) {
        // Either this listener or applyStarRating may log first; compareAndSet lets only one of
        // them log.
        if (pendingShowLog.compareAndSet(true, false)) {
            EventParams.Param param = EventParams.RatingParams.ACTION.setJoinedValue(currentPage == Page.RATE ? "first_frame" : "second_frame", "show");
            Analytics.logEvent("Rate_app", param);
        }
    }

    /**
     * apply queues the disk write, so the values may reach disk after this returns.
     */
    private static void writeRatingPrefs() {
        PreferencesUtils.getSharedPreferences2("ratingbar").edit()
                .putLong("RATING_PREFS_NEXT_START_TIME", nextStartTime)
                .putBoolean("RATING_PREFS_NEED_SHOW_AGAIN", needShowAgain)
                .apply();
    }

    private static void restartShowTimerIfPending(@SuppressWarnings("unused") RatingBarLoader.ConfigUpdatedEvent event, RatingBarView ratingBarView) {
        // Only a pending show timer is restarted, so a config update re-times a waiting pop-up
        // with the new start delay and does not start one that was never scheduled.
        if (ratingBarView.cancelShowTimer()) {
            ratingBarView.startShowTimer();
        }
    }

    private static void writeLikePagePref() {
        PreferencesUtils.getSharedPreferences2("ratingbar").edit()
                .putBoolean("RATING_PREFS_NEXT_START_LIKE_PAGE", nextStartLikePage)
                .apply();
    }

    private static void writeShowAgainPref() {
        PreferencesUtils.getSharedPreferences2("ratingbar").edit()
                .putBoolean("RATING_PREFS_NEED_SHOW_AGAIN", needShowAgain)
                .apply();
    }

    private void applyRating(float rating) {
        applyStarRating((int) rating);
    }

    private void onRatingChanged(RatingBar _ratingBar, float rating_, boolean fromUser) {
        // Rating changes made in code (fromUser false) are ignored.
        if (fromUser) {
            if (ratingTimer != null) {
                handler.removeCallbacks(ratingTimer);
            }
            // Example: tapping 2 and then 4 stars within a second removes the first runnable, so
            // only 4 is applied, 1000 ms after the last tap.
            handler.postDelayed(ratingTimer = new ImageRatingRunnable(this, rating_, 1), ratingChangeDelayMs);
        }
    }

    /**
     * Reached when the hide timer fires: the pop-up went unanswered, so a reminder is scheduled
     * and the view collapses.
     */
    private void remindLater() {
        scheduleNextStart();
        snoozeRating();
    }

    public static void persistState() {
        writeRatingPrefs();
    }

    public static void remindLaterFor(RatingBarView view) {
        view.remindLater();
    }

    public static void persistShowAgain() {
        writeShowAgainPref();
    }

    public static void persistLikePage() {
        writeLikePagePref();
    }

    public static void applyRatingTo(RatingBarView view, float rating) {
        view.applyRating(rating);
    }

    public static void onRatingEvent(RatingBarLoader.ConfigUpdatedEvent event, RatingBarView ratingBarView) {
        restartShowTimerIfPending(event, ratingBarView);
    }

    protected static boolean canShowNow() {
        // At exactly nextStartTime this is still false; the current time must be strictly later.
        return nextStartTime < 0 || System.currentTimeMillis() > nextStartTime;
    }

    protected static boolean startDelayPassed() {
        // Example: a start delay of 30000 ms with the class loaded 20 s ago gives 20000 > 30000,
        // false.
        long timeDelta = System.currentTimeMillis() - startTimeMillis;
        return timeDelta > RatingBarLoader.getRatingBarConfig().getStartDelay();
    }

    protected void scheduleNextStart() {
        long now = System.currentTimeMillis();
        // The reminder is absolute wall-clock time, so changing the device clock moves it.
        nextStartTime = now + RatingBarLoader.getRatingBarConfig().getRemindDelay();
        // Resets a previous "do not show again", so a later reminder can show the pop-up again.
        needShowAgain = true;
        // Only memory changes here; the preference write is left to the posted task.
        TaskExecutor.postAndGetTask(new IndexedAction(11));
        Log.debug(TAG, "next start at " + new Date(nextStartTime).toString());
    }

    protected void markLikePageNext() {
        nextStartLikePage = true;
        TaskExecutor.postAndGetTask(new IndexedAction(12));
        Log.debug(TAG, "next start with Like page");
    }

    protected void disableShowAgain() {
        Log.debug(TAG, "do not show again");
        needShowAgain = false;
        TaskExecutor.postAndGetTask(new IndexedAction(13));
    }

    protected void initView(Context context, AttributeSet attributeSet) {
        setClipChildren(false);
        // Stored values replace the shared static ones whenever an instance is created; the
        // current values serve as defaults for absent keys.
        loadPrefs();
        busSubscription.getParent();
    }

    @AfterViews
    protected void setupViews() {
        // In the layout editor the page setup and listener are skipped.
        if (isInEditMode()) {
            return;
        }

        // currentPage starts null, so this first change must be non-animated; the animated branch
        // switches on currentPage and a switch on null throws NullPointerException.
        changePage(Page.RATE, false);
        ratingBar.setOnRatingBarChangeListener(this::onRatingChanged);
    }

    protected void cancelHideTimer() {
        Log.debug(TAG, "remove hide timer");
        if (hideTimer != null) {
            handler.removeCallbacks(hideTimer);
            hideTimer = null;
        }
    }

    /**
     * Returns whether a show timer was pending, which restartShowTimerIfPending relies on.
     */
    protected boolean cancelShowTimer() {
        Log.debug(TAG, "remove show timer");
        if (showTimer != null) {
            handler.removeCallbacks(showTimer);
            showTimer = null;
            return true;
        }
        return false;
    }

    public void onResume() {
        Log.debug(TAG, "resume");
        startShowTimer();
    }

    public void setShowCondition(ShowCondition showCondition) {
        this.showCondition = showCondition;
    }

    protected void startHideTimer() {
        Log.debug(TAG, "start hide timer");
        // Fires 10 ms after the configured display duration and then schedules a reminder.
        handler.postDelayed(hideTimer = new RatingBarRunnable(this, 2), RatingBarLoader.getRatingBarConfig().getDuration() + 10);
    }

    protected void startShowTimer() {
        // Cancelling first keeps a single pending show timer when onResume runs repeatedly.
        cancelShowTimer();
        Log.debug(TAG, "start show timer");
        long delay = RatingBarLoader.getRatingBarConfig().getStartDelay() + 10;
        handler.postDelayed(showTimer = new RatingBarRunnable(this, 1), delay);
    }

    protected void loadPrefs() {
        SharedPreferences prefs = PreferencesUtils.getSharedPreferences2("ratingbar");
        nextStartTime = prefs.getLong("RATING_PREFS_NEXT_START_TIME", nextStartTime);
        needShowAgain = prefs.getBoolean("RATING_PREFS_NEED_SHOW_AGAIN", needShowAgain);
        nextStartLikePage = prefs.getBoolean("RATING_PREFS_NEXT_START_LIKE_PAGE", nextStartLikePage);
    }

    protected void applyPageText() {
        // RATE has no case; its text comes from the layout. currentPage must be non-null here,
        // since a switch on null throws.
        switch (currentPage) {
            case LIKE:
                ViewUtils.setTextResource(titleText, R.string.dialog_rating_like_title);
                ViewUtils.setTextResource(subtitleText, R.string.dialog_rating_like_text);
                ViewUtils.setTextResource(primaryButton, R.string.dialog_rating_like_leave_rating);
                ViewUtils.setTextResource(secondaryButton, R.string.dialog_rating_like_not_now);
                ViewUtils.setImageResourceSafe(faceImage, R.drawable.ic_smile_icon_2);
                break;
            case SAD:
                ViewUtils.setTextResource(titleText, R.string.dialog_rating_sad_title);
                ViewUtils.setTextResource(subtitleText, R.string.dialog_rating_sad_text);
                ViewUtils.setTextResource(primaryButton, R.string.dialog_rating_sad_leave_feedback);
                ViewUtils.setTextResource(secondaryButton, R.string.dialog_rating_sad_no_thanks);
                ViewUtils.setImageResourceSafe(faceImage, R.drawable.ic_sad_icon_2);
                break;
        }
    }

    /**
     * Handles the secondary button; its action depends on the current page
     * ({@code Page.LIKE} or {@code Page.SAD}).
     */
    @ActionTrigger
    protected void onSecondaryClick() {
        // LIKE maps to action 2 (onDoNotRate) and SAD to action 3 (onSkipAdvice); on RATE the
        // button does nothing.
        switch (currentPage) {
            case LIKE:
                TaskExecutor.postAndGetTask(new RatingBarCallback(this, 2));
                break;
            case SAD:
                TaskExecutor.postAndGetTask(new RatingBarCallback(this, 3));
                break;
        }
    }

    /**
     * Handles the primary button; its action depends on the current page
     * ({@code Page.LIKE} or {@code Page.SAD}).
     */
    @ActionTrigger
    protected void onPrimaryClick() {
        // LIKE maps to action 0 (onOpenStore) and SAD to action 1 (onSendAdvice); on RATE the
        // button does nothing.
        switch (currentPage) {
            case LIKE:
                TaskExecutor.postAndGetTask(new RatingBarCallback(this, 0));
                break;
            case SAD:
                TaskExecutor.postAndGetTask(new RatingBarCallback(this, 1));
                break;
        }
    }

    /**
     * Changes the opened content page of the rating bar
     *
     * @param page      page you need to flip to
     * @param animation specifies if animation is needed
     */
    protected void changePage(@NonNull Page page, boolean animation) {
        // Changing to the page already shown does nothing, so no extra "show" event is queued.
        if (currentPage != page) {
            pendingShowLog.set(true);
            Log.debug(TAG, "change page to " + page.name());
            if (animation) {
                switch (currentPage) {
                    case RATE:
                        // Leaving RATE cross-fades to the feedback page in 100 ms and passes
                        // RatingBarRunnable 0 (applyPageText) as a callback.
                        ViewAnimations.crossFadeWithCallbacks(ratePage, feedbackPage, 100, new RatingBarRunnable(this, 0), null);
                        break;
                    case LIKE:
                    case SAD:
                        if (page == Page.RATE) {
                            ViewAnimations.crossFade(feedbackPage, ratePage, 100);
                        } else {
                            applyPageText();
                        }
                        break;
                }
                currentPage = page;
            } else {
                // Set before applyPageText, so the text matches the new page.
                currentPage = page;

                ViewUtils.animateVisible(ratePage, page == Page.RATE);
                applyPageText();
                ViewUtils.animateVisible(feedbackPage, page != Page.RATE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters and removes every pending runnable so no timer runs against a detached view.
        AsyncLoader.unregister(this);
        cancelShowTimer();
        cancelHideTimer();
        if (ratingTimer != null) {
            handler.removeCallbacks(ratingTimer);
            ratingTimer = null;
        }
        super.onDetachedFromWindow();
    }

    protected void onSkipAdvice() {
        Log.debug(TAG, "don't send advice now");
        // "No thanks" on the SAD page stops future pop-ups and does not set a reminder.
        disableShowAgain();
        snoozeRating();
    }

    protected void onSendAdvice() {
        Log.debug(TAG, "send advice");
        disableShowAgain();
        snoozeRating();
        FeedbackActivity_.builderFromContext(getContext())
                .start();
    }

    /**
     * Reached from the dismiss button through action 4, or from any unknown action id.
     */
    protected void onCancelRating() {
        Log.debug(TAG, "cancel");

        // log 'later' button clicked on the first frame
        EventParams.Param param = EventParams.RatingParams.ACTION.setJoinedValue("first_frame", "later");
        Analytics.logEvent("Rate_app", param);

        // A reminder is set without changing nextStartLikePage, so the next pop-up opens on the
        // page this flag selects.
        scheduleNextStart();
        snoozeRating();
    }

    protected void onDoNotRate() {
        Log.debug(TAG, "do not rate");

        // log 'later' button clicked on the second frame
        EventParams.Param param = EventParams.RatingParams.ACTION.setJoinedValue("second_frame", "later");
        Analytics.logEvent("Rate_app", param);

        scheduleNextStart();
        snoozeRating();
    }

    protected void onOpenStore() {
        Log.debug(TAG, "start Google Play");

        EventParams.Param param = EventParams.RatingParams.ACTION.setJoinedValue("second_frame", "rate");
        Analytics.logEvent("Rate_app", param);

        // The review request needs the host activity; the pop-up is then disabled for good,
        // whatever the review outcome.
        InAppReviewHelper.requestReview(ViewUtils.getActivity(this));
        disableShowAgain();
        snoozeRating();
    }

    protected void applyStarRating(int stars) {
        Log.debug(TAG, "set rating as " + stars);

        // log the number of stars at the first frame
        EventParams.Param param = EventParams.RatingParams.ACTION.setJoinedValue("first_frame", "rate", String.valueOf(stars));
        EventParams.Param param2 = EventParams.RatingParams.RATING.setIntValue(stars);
        Analytics.logEvent("Rate_app", param, param2);

        // 4 or 5 stars go to LIKE and make later pop-ups open on LIKE; 0 to 3 go to SAD, so 3
        // stars gives SAD.
        if (stars >= 4) {
            markLikePageNext();
            changePage(Page.LIKE, true);
        } else {
            changePage(Page.SAD, true);
        }

        // The view is already expanded, so animateIn's listener does not fire again; the new
        // page's "show" is logged here.
        if (pendingShowLog.compareAndSet(true, false)) {
            EventParams.Param param3 = EventParams.RatingParams.ACTION.setJoinedValue(currentPage == Page.RATE ? "first_frame" : "second_frame", "show");
            Analytics.logEvent("Rate_app", param3);
        }
    }

    /**
     * Unlike snoozeRating, this sets no reminder and leaves the shared state unchanged.
     */
    public void hideInstantly() {
        cancelShowTimer();
        cancelHideTimer();
        ViewUtils.animateVisible(this, false);
    }

    @ActionTrigger
    protected void onDismissClick() {
        TaskExecutor.postAndGetTask(new RatingBarCallback(this, 4));
    }

    protected void snoozeRating() {
        cancelShowTimer();
        cancelHideTimer();
        // Collapses over 100 ms; it changes no schedule, so callers set a reminder or disable
        // first.
        Expander.animate(this, false, 100);
    }

    protected void animateIn() {
        cancelShowTimer();
        // after a high rating the view opens on the LIKE page
        if (nextStartLikePage) {
            changePage(Page.LIKE, false);
        }
        // The listener logs the "show" event for the page the view opens on.
        Expander.animateWithListener(this, true, 100, (source) -> logPageShown(source));
    }

    protected void tryShow() {
        // Config, the user's "do not show again" and connectivity are checked first; any failure
        // here or in the timing checks below only logs, and no retry is scheduled from this
        // method.
        if (RatingBarLoader.getRatingBarConfig().isEnabled() && needShowAgain && NetworkMonitor.isConnected()) {
            // Requires the start delay since class load, a passed reminder time, the host's
            // ShowCondition (if set) and a view not already visible.
            if (startDelayPassed() && canShowNow() && (showCondition == null || showCondition.canShow()) && !ViewUtils.isVisible(this)) {
                Log.debug(TAG, "showing...");
                animateIn();
                startHideTimer();
                return;
            }
        }
        Log.debug(TAG, "not showing now");
    }
}
