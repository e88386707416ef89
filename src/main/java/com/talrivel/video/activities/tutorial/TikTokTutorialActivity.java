/*
 * Runs a three-page tutorial over one MotionLayout and ends by handing the video to a sharing
 * helper. Taps on the next button or hint text call advancePage, which drops taps while animating
 * is set, moves currentPage one step and plays the transition. The forward listener then swaps the
 * images and loads a second layout description, and the back listener shows or hides the hint. A
 * toggle stores a don't-show-again flag that shouldShowTutorial reads.
 */
package com.talrivel.video.activities.tutorial;

import annotations.ActionTrigger;
import annotations.AfterViews;
import annotations.LayoutBinding;
import annotations.MemberResource;
import annotations.MemberValue;
import android.annotation.SuppressLint;

import android.net.Uri;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.TransitionAdapter;

import com.talrivel.video.R;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.utils.SocialShareUtils;
import com.talrivel.video.views.ImageFilterViewEx;
import com.utils.PreferencesUtils;
import com.utils.ScaleType;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

@LayoutBinding(R.layout.activity_tiktok_tutorial)
@SuppressLint("Registered")
public class TikTokTutorialActivity extends BaseActivity {

    enum TutorialPage {
        PAGE1, PAGE2, PAGE3;

        /**
         * With three values, PAGE2 (ordinal 1) gives 1 < 2 and has a next page. PAGE3 (ordinal 2)
         * gives 2 < 2, which is false, so next returns PAGE3 itself.
         */
        public boolean hasNext() {
            return ordinal() < TutorialPage.values().length - 1;
        }

        public TutorialPage next() {
            if (hasNext()) {
                return TutorialPage.values()[ordinal() + 1];
            }
            return this;
        }

    }

    public static final String PREFS_NAME = "tiktok";
    public static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";

    @MemberResource(R.id.motion_layout)
    protected MotionLayout motionLayout;
    @MemberResource
    protected TextView toggleView;
    @MemberResource
    protected ImageFilterViewEx firstImage;
    @MemberResource
    protected ImageFilterViewEx secondImage;
    @MemberResource
    protected TextView nextButton;
    @MemberResource
    protected TextView hintText;

    @MemberValue
    protected File videoFile;
    @MemberValue
    protected Uri thumbnailUri;
    @MemberValue
    protected ScaleType scaleType;

    /**
     * Set when advancePage starts a transition and cleared by whichever listener is installed when
     * the transition completes; while it is true, taps are dropped.
     */
    protected AtomicBoolean animating = new AtomicBoolean(false);
    protected TutorialPage currentPage = TutorialPage.PAGE1;

    public static void finishActivity(TikTokTutorialActivity activity, Boolean closing) {
        activity.closeTutorial(closing);
    }

    public static void setDontShowAgain(boolean dontShowAgain) {
        storeDontShowAgain(dontShowAgain);
    }

    public static boolean isActivityTransitioning(TikTokTutorialActivity activity) {
        return activity.isTransitioning();
    }

    private void closeTutorial(Boolean add) {
        finish();
    }

    /**
     * True only while animating is set and the progress is below 1f.
     */
    private boolean isTransitioning() {
        return animating.get() && motionLayout.getProgress() < 1f;
    }

    private static void storeDontShowAgain(boolean dontShowAgain) {
        // apply writes asynchronously to the named preferences file, and shouldShowTutorial reads
        // the same file and key.
        PreferencesUtils.getSharedPreferences2(PREFS_NAME)
                .edit()
                .putBoolean(KEY_DONT_SHOW_AGAIN, dontShowAgain)
                .apply();
    }

    /**
     * A missing key reads as false, so the tutorial shows until the toggle has stored true.
     */
    public static boolean shouldShowTutorial() {
        return !PreferencesUtils.getSharedPreferences2(PREFS_NAME)
                .getBoolean(KEY_DONT_SHOW_AGAIN, false);
    }

    /**
     * Both images get this same gate. It ignores transformOver and answers with isTransitioning,
     * so it follows the animating flag and the motion progress.
     */
    protected final ImageFilterViewEx.TransformGate filterCallback = transformOver -> isActivityTransitioning(this);

    @AfterViews
    protected void setupListeners() {
        motionLayout.setTransitionListener(forwardTransitionListener);
        firstImage.setGate(filterCallback);
        secondImage.setGate(filterCallback);
    }

    @ActionTrigger({R.id.next_button, R.id.hint_text})
    protected void advancePage() {
        if (animating.get()) {
            return;
        }
        // PAGE1 keeps the forward listener set in setupListeners, and PAGE2 switches to the back
        // listener before the second transition. PAGE3 disables the hint text, starts sharing with
        // a callback that closes the activity, and returns before currentPage or animating change,
        // so the page stays PAGE3.
        switch (currentPage) {
            case PAGE1:
                break;
            case PAGE2:
                motionLayout.setTransitionListener(backTransitionListener);
                break;
            case PAGE3:
                ViewUtils.postEnabled(hintText, false);
                SocialShareUtils.shareVideoToTikTok(this, videoFile, closing -> finishActivity(this, closing));
                return;
        }
        currentPage = currentPage.next();
        animating.set(true);
        motionLayout.transitionToEnd();
    }

    MotionLayout.TransitionListener forwardTransitionListener = new TransitionAdapter() {
        @Override
        public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
            if (motionLayout.getProgress() == 1f) {
                ViewUtils.animateVisibleNoEnd(firstImage, false);
                ViewUtils.animateVisibleNoEnd(secondImage, true);
                motionLayout.setTransitionListener(null);
                // Removing this listener, loading the new description and resetting progress to 0
                // prepare the second transition, which the PAGE2 tap starts with transitionToEnd.
                motionLayout.loadLayoutDescription(R.xml.xml_hint_text_alpha);
                motionLayout.setProgress(0f);
            }
            // Cleared whatever getProgress() returned, so the next tap is always accepted.
            animating.set(false);
        }
    };

    MotionLayout.TransitionListener backTransitionListener = new TransitionAdapter() {
        @Override
        public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
            if (motionLayout.getProgress() < 1f) {
                ViewUtils.animateVisible(hintText, false);
            }
            // Cleared on every call, whatever getProgress() returned.
            animating.set(false);
        }

        @Override
        public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
            // Alpha goes to 0 before animateVisible, so the hint starts from invisible on each
            // start.
            hintText.setAlpha(0);
            ViewUtils.animateVisible(hintText, true);
        }
    };

    @ActionTrigger
    protected void toggleSelection() {
        // Flips the current selected state, so successive taps alternate the stored value between
        // true and false.
        final boolean newValue = !toggleView.isSelected();
        toggleView.setSelected(newValue);
        runDontShowAgainAction(newValue);
    }

    protected void runDontShowAgainAction(boolean value) {
        TaskExecutor.postAndGetTask(new DontShowAgainAction(value));
    }

}
