/*
 * Animated logo view built from a holed center image and two side images, moved by ConstraintSet
 * changes under androidx transitions. show chains the steps: reveal the sides, run the hole
 * transition, slide the hole image out, drop it below the parent and finish by running the end
 * action once. Each step starts its transition, applies the new constraints and hands the next
 * step to the transition-end listener. The atomic flags track whether a run is active, whether
 * stop was asked and whether hide should restart a cancelled run.
 */
package com.talrivel.video.views.logo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.talrivel.video.R;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

public class AniLogoView extends ConstraintLayout implements IAniLogo {

    private static final long FADE_IN_MS = 300;
    private static final long SLIDE_MS = 800;
    private static final long SHOW_DURATION_MS = SLIDE_MS;
    private static final long FADE_OUT_MS = 300;
    private static final long SHORT_DELAY_MS = 100;
    private static final long HOLD_MS = 300;
    private static final int WIDTH_DP = 167;

    private ImageViewWithHole holeImageView;
    private AppCompatImageView leftImage;
    private AppCompatImageView rightImage;

    /**
     * Set by cancelShow and consumed by hide, which restarts the show once the current run has
     * finished.
     */
    private final AtomicBoolean pendingRestart = new AtomicBoolean(false);
    /**
     * Keeps show from starting a second run; cleared only in finishHiding.
     */
    private final AtomicBoolean showing = new AtomicBoolean(false);
    /**
     * Ends the repeat loop in showIfNotStopped; show clears it on each new run.
     */
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Runs once at the end of a run and is then dropped, so it must be set again for the next run.
     */
    private Runnable endAction;
    /**
     * When set, the show phase repeats until stop is called instead of making a single hole
     * transition.
     */
    private boolean skipAnimation;

    private void animateHideCenter(@NonNull Runnable action) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        // top side (3) of the hole image to the bottom side (4) of the parent (0)
        constraintSet.connect(holeImageView.getId(), 3, 0, 4);
        ChangeBounds fadeOut = new ChangeBounds();
        fadeOut.setDuration(FADE_OUT_MS);
        // The move waits FADE_OUT_MS and then takes FADE_OUT_MS, so the end action comes about 600
        // ms after this call.
        fadeOut.setStartDelay(FADE_OUT_MS);
        fadeOut.addListener(new TransitionListenerAdapter(){
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // The listener removes itself before running the next step, so each step is
                // started once per transition.
                transition.removeListener(this);
                action.run();
            }
        });
        // The transition is started ahead of applyTo so that, when run at once, TransitionManager
        // records the current bounds and animates the constraint change.
        TaskExecutor.runNowOrPost(() -> beginFadeOut(fadeOut));
        constraintSet.applyTo(this);
    }

    private void animateRevealSides(@NonNull Runnable action) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        // sides: 6 = start, 7 = end; 0 is the parent
        constraintSet.clear(rightImage.getId(), 6);
        // Both images move from outside the parent's edges, where onFinishInflate placed them, to
        // the parent's end and start.
        constraintSet.connect(rightImage.getId(), 7, 0, 7);
        constraintSet.clear(leftImage.getId(), 7);
        constraintSet.connect(leftImage.getId(), 6, 0, 6);
        ChangeBounds fadeIn = new ChangeBounds();
        fadeIn.setDuration(FADE_IN_MS);
        fadeIn.addListener(new TransitionListenerAdapter(){
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                transition.removeListener(this);
                action.run();
            }
        });
        TaskExecutor.runNowOrPost(() -> beginFadeIn(fadeIn));
        constraintSet.applyTo(this);
    }

    @Override
    public void cancelShow() {
        // Only a running show is cancelled; the restart mark lets a later hide start it again.
        if (showing.get()) {
            pendingRestart.set(true);
            stop();
        }
    }

    @Override
    public void setEndAction(@Nullable Runnable endAction) {
        this.endAction = endAction;
    }

    @Override
    public boolean isPendingRestart() {
        return pendingRestart.get();
    }

    /**
     * Static bridges that let outside code trigger each private step on a given view.
     */
    public static void callStartHide(AniLogoView view) { view.startHideCenter(); }
    public static void callHideWithSlide(AniLogoView view) { view.startHideSlide(); }
    public static void callFinishHiding(AniLogoView view) { view.finishHiding(); }
    public static void callStartShow(AniLogoView view) { view.startShowSides(); }
    public static void callRunAfterShowing(AniLogoView view, Runnable callback) { view.runAfterShowing(callback); }
    public static void callShowFull(AniLogoView view, Runnable callback) { view.showFullWidth(callback); }
    public static void callBeginFade(AniLogoView view, Transition transition) { view.beginFadeIn(transition); }
    public static void callBeginFadeOut(AniLogoView view, Transition transition) { view.beginFadeOut(transition); }
    public static void callBeginSet(AniLogoView view, TransitionSet transition) { view.beginSetTransition(transition); }
    public static void callBeginAuto(AniLogoView view, TransitionSet transition) { view.beginAutoTransition(transition); }

    /**
     * All four begin methods start a delayed transition on this layout and differ only in the
     * transition type they accept.
     */
    private void beginFadeIn(Transition fadeTransition) {
        TransitionManager.beginDelayedTransition(this, fadeTransition);
    }

    private void beginFadeOut(Transition fadeTransition) {
        TransitionManager.beginDelayedTransition(this, fadeTransition);
    }
    private void beginSetTransition(TransitionSet setTransition) {
        TransitionManager.beginDelayedTransition(this, setTransition);
    }
    private void beginAutoTransition(TransitionSet setTransition) {
        TransitionManager.beginDelayedTransition(this, setTransition);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // The caller's size is always replaced with 167 by 40 dp; e.g. at density 2 that is 334 by
        // 80 px, written into the passed object.
        final float scale = getResources().getDisplayMetrics().density;
        layoutParams.width = (int)(WIDTH_DP * scale);
        layoutParams.height = (int)(40 * scale);
        super.setLayoutParams(layoutParams);
    }

    private void runAfterShowing(Runnable afterShowing) {
        showIfNotStopped(afterShowing);
    }

    // Opens the hole to the full width, then repeats the cycle
    private void showFullWidth(Runnable afterShowing) {
        // The next step goes through runAfterShowing, which either repeats the cycle or, once
        // stopped, moves on to afterShowing.
        showWithWidth(() -> runAfterShowing(afterShowing), 1f);
    }

    private void showWithWidth(@NonNull Runnable after, float widthRatio) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(new HoleTransition());
        transitionSet.addTransition(new ChangeBounds());
        transitionSet.setDuration(SLIDE_MS);
        transitionSet.setStartDelay(SHORT_DELAY_MS);
        transitionSet.addListener(new TransitionListenerAdapter(){
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                transition.removeListener(this);
                after.run();
            }
        });
        TaskExecutor.runNowOrPost(() -> beginSetTransition(transitionSet));
        constraintSet.applyTo(this);
        // Only a ratio of exactly 1f uses the measured width; any other ratio, such as 0.5f, sets
        // the offset to 0.
        holeImageView.setHoleOffset(widthRatio == 1f ? holeImageView.getMeasuredWidth() : 0);
    }

    private void finishHiding() {
        // Cleared before the end action runs, so the action may start a new show.
        showing.set(false);
        TaskExecutor.consumeIfNonNull(endAction, Runnable::run);
        // Dropped after running so a later run does not repeat it.
        endAction = null;
    }
    @Override
    public void hide() {
        // Restarts only when no run is active and a cancel marked it; compareAndSet clears the
        // mark so a second hide does nothing.
        if (!showing.get() && pendingRestart.compareAndSet(true, false)) {
            show();
        }
    }

    @Override
    public void show() {
        // compareAndSet makes a second show during a run a no-op.
        if (showing.compareAndSet(false, true)) {
            // Cleared so a stop from the previous run does not cut this one short.
            stopped.set(false);
            animateRevealSides(() -> startShowSides());
        }
    }

    private void startShowSides() {
        showOrInstant(() -> startHideSlide());
    }

    /**
     * With skipAnimation the repeating show loop runs; otherwise one hole transition at ratio 0
     * leads straight to the slide-out.
     */
    private void showOrInstant(@NonNull Runnable afterShowing) {
        if (skipAnimation)
            showIfNotStopped(afterShowing);
        else
            showWithWidth(afterShowing,0f);
    }

    private void showIfNotStopped(@NonNull Runnable afterShowing) {
        // Each pass runs a ratio 0 then a full-width transition and comes back here, so the loop
        // ends only once stop sets the flag.
        if (!stopped.get())
            showWithWidth(() -> showFullWidth(afterShowing), 0f);
        else
            afterShowing.run();
    }

    private void startHideCenter() {
        animateHideCenter(() -> finishHiding());
    }

    private void slideOutWidth(@NonNull Runnable after) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        // Side images are hidden and the hole image shown, while the hole offset is set to the
        // full measured width below.
        constraintSet.setVisibility(leftImage.getId(), View.INVISIBLE);
        constraintSet.setVisibility(rightImage.getId(), View.INVISIBLE);
        constraintSet.setVisibility(holeImageView.getId(), View.VISIBLE);
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(new HoleTransition());
        transitionSet.addTransition(new ChangeBounds());
        transitionSet.setDuration(SLIDE_MS);
        transitionSet.setStartDelay(SHORT_DELAY_MS);
        transitionSet.addListener(new TransitionListenerAdapter(){
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                transition.removeListener(this);
                after.run();
            }
        });
        TaskExecutor.runNowOrPost(() -> beginAutoTransition(transitionSet));
        constraintSet.applyTo(this);
        holeImageView.setHoleOffset(holeImageView.getMeasuredWidth());
    }

    private void startHideSlide() {
        slideOutWidth(() -> startHideCenter());
    }

    @Override
    public void setSkipAnimation(boolean skipAnimation) {
        this.skipAnimation = skipAnimation;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated into this view, so the children can be found only after this; the
        // hole starts at 0.44 of the width, e.g. 334 px at density 2 gives about 147 px.
        View.inflate(getContext(), R.layout.view_ani_logo, this);
        holeImageView = findViewById(R.id.hole_image);
        leftImage = findViewById(R.id.left_image);
        rightImage = findViewById(R.id.right_image);
        holeImageView.setHoleOffset(ViewUtils.dpToPx(WIDTH_DP) * 0.44f);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        // sides: 6 = start, 7 = end; 0 is the parent
        constraintSet.connect(rightImage.getId(), 6, 0, 7);
        constraintSet.connect(leftImage.getId(), 7, 0, 6);
        constraintSet.applyTo(this);
    }

    @Override
    public void stop() {
        // Only sets the flag; a running transition carries on and the loop ends at its next check.
        stopped.set(true);
    }

    public AniLogoView(@NonNull Context context) {
        super(context);
    }

    public AniLogoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AniLogoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
