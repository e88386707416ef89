/*
 * Full-screen overlay that spotlights a rectangle on screen with two growing circles and shows a
 * title and message above or below it. A caller sets the text, then calls setIconDrawable, then
 * showAt or showAnchored, which compute the layout in layoutHighlight, and then showDelayed;
 * animateInFrom runs the reveal. setIconDrawable must come before layoutHighlight, because
 * layoutHighlight reads the icon size from the bounds it sets. The fields showing, revealed,
 * awaitingLayout and detached gate touches and the reveal, and a tap after the reveal calls hide,
 * which plays the animation backwards, clears showing and runs the dismiss callback.
 */
package com.talrivel.video.views.tips;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;
import androidx.transition.TransitionValues;

import com.talrivel.video.R;
import com.talrivel.video.utils.BitmapUtils;
import com.talrivel.video.views.actionlayout.ActionLayoutCallbackWrapper;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

public class TipsView extends ConstraintLayout {

    private final AppCompatTextView titleView;
    private final AppCompatTextView messageView;
    /**
     * Small circle holding the layered icon, sized to iconSize and centred on the target.
     */
    private final CircleView backdropView;
    /**
     * Large tinted circle whose reveal spreads from the target centre toward the screen edges; it
     * is added first so it draws under the text and icon.
     */
    private final CircleView highlightView;

    /**
     * Both are set in layoutHighlight; animateInFrom uses half of each as the final reveal radius.
     */
    private int iconSize;
    private int highlightSize;

    /**
     * Set only when the reveal transition ends and cleared by hide; touches dismiss the tip only
     * while it is true.
     */
    private boolean revealed;
    /**
     * Set by showAt and showAnchored and cleared when hide's transition ends or is cancelled;
     * while it is true every touch is intercepted.
     */
    private boolean showing;
    /**
     * True while showAnchored waits for the anchor to be measured; animateInFrom does nothing
     * until it is cleared.
     */
    private boolean awaitingLayout;
    /**
     * Bottom margin of the message view in the shown state, measured up from the overlay's bottom
     * edge.
     */
    private int tipTop;

    /**
     * Backdrop drawn under the tip's icon; setIconDrawable sets its bounds, which layoutHighlight
     * then reads as iconSize.
     */
    private final Drawable iconDrawable;
    /**
     * -1 when the attribute is absent; the highlight is tinted only when the value differs from
     * -1.
     */
    private final int tintColor;

    private Runnable dismissCallback;

    private final int gap = ViewUtils.dpToPx(10);
    /**
     * The text starts this far lower than its shown margin, slides up by this amount on reveal and
     * slides back down on hide.
     */
    private final int arrowOffset = ViewUtils.dpToPx(40);
    private final int spacing = ViewUtils.dpToPx(12);
    
    /**
     * Set once the view leaves the window, after which animateInFrom stops before changing
     * anything.
     */
    private final AtomicBoolean detached = new AtomicBoolean();

    public TipsView(@NonNull Context context) {
        this(context, null);
    }

    public TipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Maximum elevation keeps the overlay drawn above sibling views that use elevation.
        ViewCompat.setElevation(this, Float.MAX_VALUE);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TipsView, defStyleAttr, 0);

        int titleAppearance = typedArray.getResourceId(6, 0);
        int messageAppearance = typedArray.getResourceId(2, 0);

        this.iconDrawable = ViewUtils.getDrawable(typedArray.getResourceId(0, 0));

        int highlightDrawable = typedArray.getResourceId(4, 0);
        this.tintColor = typedArray.getColor(3, -1);

        Drawable highlightCircleDrawable = ViewUtils.getDrawable(highlightDrawable);

        if (this.tintColor != -1) {
            DrawableCompat.setTint(highlightCircleDrawable, this.tintColor);
        }

        String title = typedArray.getString(5);
        String message = typedArray.getString(1);

        typedArray.recycle();

        this.highlightView = new CircleView(getContext());
        this.highlightView.setId(View.generateViewId());
        this.highlightView.setBackground(highlightCircleDrawable);
        // Match-parent is only the starting size; layoutHighlight replaces it with highlightSize.
        addView(this.highlightView, new LayoutParams(-1, -1));

        this.titleView = new AppCompatTextView(getContext());
        this.titleView.setId(View.generateViewId());
        this.titleView.setTextAppearance(getContext(), titleAppearance);
        this.titleView.setText(title);
        // Width 0 lets the start and end constraints below decide the width.
        addView(this.titleView, new LayoutParams(0, -2));

        this.messageView = new AppCompatTextView(getContext());
        this.messageView.setId(View.generateViewId());
        this.messageView.setTextAppearance(getContext(), messageAppearance);
        this.messageView.setText(message);
        this.messageView.setLineSpacing(0.f, 1.5f);
        addView(this.messageView, new LayoutParams(0, -2));

        this.backdropView = new CircleView(getContext());
        this.backdropView.setId(View.generateViewId());
        // Added last so the icon circle draws above the highlight and the text.
        addView(this.backdropView);

        ConstraintSet set = new ConstraintSet();
        set.clone(this);

        // Everything starts invisible; animateInFrom makes the text visible, and the circles
        // appear through the reveal listener.
        set.setVisibility(this.backdropView.getId(), View.INVISIBLE);

        set.setVisibility(this.titleView.getId(), View.INVISIBLE);
        set.setVisibility(this.messageView.getId(), View.INVISIBLE);

        set.setVisibility(this.highlightView.getId(), View.INVISIBLE);

        int padding = ViewUtils.dpToPx(41);

        // Side ids are ConstraintSet constants: 6 start, 7 end, 3 top, 4 bottom, with 0 as the
        // parent. Title and message sit 41 dp from the start and 60 dp from the end, with the
        // title stacked on the message. The message is tied to the parent bottom, so its bottom
        // margin places the pair.
        set.connect(this.titleView.getId(), 6, 0, 6, padding);
        set.connect(this.titleView.getId(), 7, 0, 7, ViewUtils.dpToPx(60));
        set.connect(this.titleView.getId(), 4, this.messageView.getId(), 3, this.spacing);

        set.connect(this.messageView.getId(), 6, 0, 6, padding);
        set.connect(this.messageView.getId(), 7, 0, 7, ViewUtils.dpToPx(60));
        set.connect(this.messageView.getId(), 4, 0, 4);
        set.applyTo(this);
    }

    /**
     * Static entry points that forward to the private animation helpers.
     */
    public static void animateIn(TipsView view, TipsView parent) {
        view.animateInFrom(parent);
    }

    public static void beginTransitionOn(TipsView view, TransitionSet set) {
        beginDelayedTransition(view, set);
    }

    public static void beginOwnTransition(TipsView view, TransitionSet set) {
        view.beginTransition(set);
    }

    /**
     * Lays out the circles and text for a target rectangle whose y is relative to the content
     * view. The icon circle is centred on the rectangle, so its centre is always x + width/2, y +
     * height/2. Requires the overlay to be measured and setIconDrawable to have run, since it
     * reads the measured size and the icon bounds.
     */
    private void layoutHighlight(int x, int y, int width, int height) {
        ConstraintSet set = new ConstraintSet();
        set.clone(this);

        this.iconSize = this.iconDrawable.getBounds().width();
        set.constrainWidth(this.backdropView.getId(), this.iconSize);
        set.constrainHeight(this.backdropView.getId(), this.iconSize);
        set.setTranslationX(this.backdropView.getId(), x + (width - this.iconSize) / 2f);
        set.setTranslationY(this.backdropView.getId(), y + (height - this.iconSize) / 2f);

        // Reveal centres are in each circle's own coordinates, so they are the middle of each
        // view.
        this.backdropView.setCx(this.iconSize / 2);
        this.backdropView.setCy(this.iconSize / 2);

        float circleX = x + (width - this.iconSize) / 2f + this.iconSize / 2f;
        float circleY = y + (height - this.iconSize) / 2f + this.iconSize / 2f;

        View contentView = getRootView().findViewById(android.R.id.content);

        // Radius needed for the reveal circle to reach the far screen edges from the icon centre
        double hypotenuse = Math.sqrt(Math.pow(Math.max(circleX, ViewUtils.getScreenSize().x - circleX), 2)
                + Math.pow(Math.max(circleY, contentView.getMeasuredHeight() - circleY), 2));

        // Example: with a 1080 px screen width, 2000 px content and overlay height, and the centre
        // at (124, 224), the far corner is sqrt(956² + 1776²) ≈ 2017. That is clamped to the 1080
        // width, then kept at least 1000 (half the height), giving 1080, a highlight 2160 px wide
        // and a translation of 124 - 1080 = -956.
        int horizontalExtra = Math.max(Math.min((int) hypotenuse, getMeasuredWidth()), getMeasuredHeight() / 2);

        this.highlightSize = horizontalExtra * 2;

        set.constrainWidth(this.highlightView.getId(), this.highlightSize);
        set.constrainHeight(this.highlightView.getId(), this.highlightSize);
        set.setTranslationX(this.highlightView.getId(), circleX - this.highlightSize / 2f);
        set.setTranslationY(this.highlightView.getId(), circleY - this.highlightSize / 2f);

        this.highlightView.setCx(this.highlightSize / 2);
        this.highlightView.setCy(this.highlightSize / 2);

        // Radii start at 0 so the reveal in animateInFrom grows from nothing to half of each
        // circle's size.
        this.backdropView.setRadius(0);
        this.highlightView.setRadius(0);

        int yMid = y + height / 2;
        LayoutParams titleParams = (LayoutParams) this.titleView.getLayoutParams();
        // The text is measured here, before layout runs, to learn whether it fits below the icon.
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - titleParams.leftMargin - titleParams.rightMargin, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        this.titleView.measure(widthSpec, heightSpec);
        LayoutParams messageParams = (LayoutParams) this.messageView.getLayoutParams();
        widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - messageParams.leftMargin - messageParams.rightMargin, MeasureSpec.EXACTLY);
        this.messageView.measure(widthSpec, heightSpec);
        // Below placement: the text top is gap under the icon's bottom edge, followed by the
        // title, spacing, then the message.
        int top = yMid + this.iconSize / 2 + this.gap;
        int messageTop = top + this.titleView.getMeasuredHeight() + this.spacing;
        int bottom = messageTop + this.messageView.getMeasuredHeight();
        int measuredHeight = getMeasuredHeight();
        // Place the text above the icon when it would not fit below it
        if (bottom >= measuredHeight - ViewUtils.dpToPx(16)) {
            // Above placement: the message bottom sits gap above the icon's top edge, turned into
            // a distance from the overlay bottom. For example, height 2000, yMid 1800, iconSize 60
            // and gap 26 give 2000 - (1800 - 30 - 26) = 256.
            this.tipTop = measuredHeight - (yMid - this.iconSize / 2 - this.gap);
        } else {
            // Example: a text bottom of 700 in a 2000 px overlay gives tipTop 1300.
            this.tipTop = measuredHeight - bottom;
        }
        // The margin starts arrowOffset short of tipTop; animateInFrom raises it to tipTop.
        set.setMargin(this.messageView.getId(), 4, this.tipTop - this.arrowOffset);

        set.applyTo(this);
    }

    /**
     * Converts the anchor's window position to the coordinates layoutHighlight expects. x stays
     * window-relative, and y becomes relative to the content view by subtracting that view's
     * window y. The array is reused for the second lookup after x and y are copied out.
     */
    private void positionAroundAnchor(View anchor) {
        int[] coordinates = new int[2];

        anchor.getLocationInWindow(coordinates);

        int x = coordinates[0];
        int y = coordinates[1];

        View contentView = getRootView().findViewById(android.R.id.content);
        contentView.getLocationInWindow(coordinates);

        layoutHighlight(x, y - coordinates[1], anchor.getMeasuredWidth(), anchor.getMeasuredHeight());
    }

    /**
     * Without an icon, a bitmap snapshot of the anchor from BitmapUtils.captureView is used, with
     * the fourth argument passed to it; the third argument tints the result with tintColor.
     */
    private Drawable createIconDrawable(View anchor, Drawable icon, boolean captureAnchor, boolean applyAnchor) {
        if (icon == null) {
            icon = new BitmapDrawable(getResources(), BitmapUtils.captureView(anchor, applyAnchor));
        }

        if (captureAnchor) {
            DrawableCompat.setTint(icon, this.tintColor);
        }

        return icon;
    }

    private void beginTransition(TransitionSet set) {
        TransitionManager.beginDelayedTransition(this, set);
    }

    private static void beginDelayedTransition(TipsView view, TransitionSet set) {
        TransitionManager.beginDelayedTransition(view, set);
    }

    /**
     * Returns without effect while waiting for anchor layout or after detach. Otherwise it fades
     * parent in, applies the shown constraints to parent and sets the circles' final radii. The
     * shown constraints make the text visible and raise the message margin from tipTop minus
     * arrowOffset to tipTop. The transition set is handed to TaskExecutor before those changes,
     * and the reveal reads radii from the CircleView fields, so the circles go from 0 to
     * iconSize/2 and highlightSize/2.
     */
    private void animateInFrom(TipsView parent) {
        if (awaitingLayout || this.detached.get()) {
            return;
        }

        ViewUtils.animateVisible(parent, true);

        ConstraintSet set = new ConstraintSet();
        set.clone(parent);

        set.setVisibility(this.titleView.getId(), View.VISIBLE);
        set.setVisibility(this.messageView.getId(), View.VISIBLE);

        set.setMargin(this.messageView.getId(), 4, this.tipTop);

        TransitionSet transitionSet = new TransitionSet();
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);

        Transition textTransition = new androidx.transition.ChangeBounds();
        textTransition.addTarget(this.titleView);
        textTransition.addTarget(this.messageView);

        // Fade(1) is Fade.IN; the fade, the text movement and the reveal run together.
        transitionSet.addTransition(new Fade(1)).addTransition(textTransition);

        Transition backdropTransition = new CircularRevealTransition();
        backdropTransition.addListener(new TransitionListenerAdapter() {

            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                ViewUtils.animateVisible(backdropView, true);
                ViewUtils.animateVisible(highlightView, true);
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // From here the next tap can dismiss the tip through onTouchEvent.
                transition.removeListener(this);
                revealed = true;
            }
        });
        backdropTransition.addTarget(this.backdropView);
        backdropTransition.addTarget(this.highlightView);

        transitionSet.addTransition(backdropTransition);

        TaskExecutor.runSafely(new TipsViewAction(parent, transitionSet, 0));

        set.applyTo(parent);

        this.backdropView.setRadius(this.iconSize / 2);
        this.highlightView.setRadius(this.highlightSize / 2);
    }

    public void setTextResources(int title, int message) {
        this.titleView.setText(title);
        this.messageView.setText(message);
    }

    public void setTextValues(String title, String message) {
        this.titleView.setText(title);
        this.messageView.setText(message);
    }

    @Override
    protected void onDetachedFromWindow() {
        this.detached.set(true);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While showing, touches never reach child views and go to onTouchEvent instead.
        return showing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the whole gesture once revealed and hides on lift or cancel; before the reveal
        // ends it returns false, so the gesture is not consumed here.
        if (showing && revealed) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                hide();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the backdropView background as a two-layer drawable: the shared iconDrawable below
     * and the tip's icon centred on it by insets. Sizes of zero or below default to the larger
     * intrinsic side of the backdrop and to 64 dp. The bounds set on iconDrawable here are what
     * layoutHighlight later reads as iconSize.
     */
    public void setIconDrawable(@Nullable View anchor, @Nullable Drawable drawable,
                                boolean applyAnchor, boolean applyColorFilter,
                                int iconBackdropSizePx, int iconMaxSizePx) {
        Drawable applyDrawable = createIconDrawable(anchor, drawable, applyAnchor, applyColorFilter);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{this.iconDrawable, applyDrawable});

        if (iconBackdropSizePx <= 0) {
            iconBackdropSizePx = Math.max(this.iconDrawable.getIntrinsicWidth(), this.iconDrawable.getIntrinsicHeight());
        }

        this.iconDrawable.setBounds(0, 0, iconBackdropSizePx, iconBackdropSizePx);

        if (iconMaxSizePx <= 0) {
            iconMaxSizePx = ViewUtils.dpToPx(64);
        }

        int width = applyDrawable.getIntrinsicWidth();
        int height = applyDrawable.getIntrinsicHeight();

        // Scale the icon down to fit within the maximum size, keeping its aspect ratio
        if (applyDrawable.getIntrinsicWidth() > iconMaxSizePx || applyDrawable.getIntrinsicHeight() > iconMaxSizePx) {
            // Taller icons fix the height at the max and scale the width; otherwise the width is
            // fixed. Example: 128 by 64 with a max of 64 becomes 64 by 32, while an icon already
            // within the max keeps its intrinsic size.
            if (applyDrawable.getIntrinsicHeight() > applyDrawable.getIntrinsicWidth()) {
                width = (int) (applyDrawable.getIntrinsicWidth() / (float) applyDrawable.getIntrinsicHeight() * iconMaxSizePx);
                height = iconMaxSizePx;

            } else {
                width = iconMaxSizePx;
                height = (int) (applyDrawable.getIntrinsicHeight() / (float) applyDrawable.getIntrinsicWidth() * iconMaxSizePx);
            }
        }

        // Insets centre the icon: on a 96 backdrop a 64 by 32 icon gets 16 on each side and 32
        // above and below.
        int horizontalInset = (iconBackdropSizePx - width) / 2;
        int verticalInset = (iconBackdropSizePx - height) / 2;

        layerDrawable.setLayerInset(1, horizontalInset, verticalInset, horizontalInset, verticalInset);

        this.backdropView.setBackground(layerDrawable);
    }

    /**
     * Plays the reveal backwards: the text fades out and slides down by arrowOffset, and both
     * circles shrink to radius 0. revealed is cleared at once, so touches stop dismissing. showing
     * stays true, still blocking touches from children, until the whole set ends or is cancelled;
     * then the dismiss callback runs and the overlay itself fades out. The callback is kept, so it
     * runs on every hide.
     */
    public void hide() {
        ConstraintSet set = new ConstraintSet();
        set.clone(this);

        set.setVisibility(this.titleView.getId(), INVISIBLE);
        set.setVisibility(this.messageView.getId(), INVISIBLE);

        set.setMargin(this.messageView.getId(), 4, this.tipTop - this.arrowOffset);

        TransitionSet transitionSet = new TransitionSet();
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);

        Transition textTransitionOut = new androidx.transition.ChangeBounds();
        textTransitionOut.addTarget(this.titleView);
        textTransitionOut.addTarget(this.messageView);

        // Fade(2) is Fade.OUT; its listener keeps the text visible while it fades and hides it at
        // the end.
        Transition textTransition = new Fade(2);
        textTransition.addListener(new TransitionListenerAdapter() {

            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                ViewUtils.animateVisible(titleView, true);
                ViewUtils.animateVisible(messageView, true);
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                ViewUtils.animateVisible(titleView, false);
                ViewUtils.animateVisible(messageView, false);

                transition.removeListener(this);
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
                transition.removeListener(this);
            }
        });
        textTransition.addTarget(this.titleView);
        textTransition.addTarget(this.messageView);

        transitionSet.addTransition(textTransition).addTransition(textTransitionOut);

        Transition backdropTransition = new CircularRevealTransition();
        backdropTransition.addListener(new TransitionListenerAdapter() {

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                ViewUtils.animateVisible(backdropView, false);
                ViewUtils.animateVisible(highlightView, false);

                transition.removeListener(this);
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
                transition.removeListener(this);
            }
        });
        backdropTransition.addTarget(this.backdropView);
        backdropTransition.addTarget(this.highlightView);

        transitionSet.addTransition(backdropTransition);
        transitionSet.addListener(new TransitionListenerAdapter() {

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                transition.removeListener(this);

                showing = false;

                if (dismissCallback != null) {
                    dismissCallback.run();
                }

                ViewUtils.animateVisibleNoEnd(TipsView.this, false);
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
                transition.removeListener(this);

                showing = false;

                if (dismissCallback != null) {
                    dismissCallback.run();
                }

                ViewUtils.animateVisibleNoEnd(TipsView.this, false);
            }
        });
        TaskExecutor.runSafely(new TipsViewAction(this, transitionSet, 1));

        set.applyTo(this);

        // Radius 0 is the end value the shrinking reveal reads.
        this.backdropView.setRadius(0);
        this.highlightView.setRadius(0);

        this.revealed = false;
    }

    public void show() {
        showDelayed(0);
    }

    /**
     * Posts the wrapper callback, with this view as receiver, after delayMillis; show uses no
     * delay.
     */
    public void showDelayed(long delayMillis) {
        TaskExecutor
                .postDelayedWithReceiver(this, new ActionLayoutCallbackWrapper(this), delayMillis);
    }

    /**
     * Lays out at once with the given rectangle, y relative to the content view, and clears any
     * pending anchor wait; the dismiss callback replaces any earlier one, null included.
     */
    public void showAt(int x, int y, int width, int height, Runnable dismissCallback) {
        this.dismissCallback = dismissCallback;
        this.showing = true;
        this.awaitingLayout = false;

        layoutHighlight(x, y, width, height);
    }

    /**
     * With a null anchor nothing changes. A measured anchor is placed at once; otherwise a global
     * layout listener waits for a nonzero height, then places the tip, removes itself and clears
     * awaitingLayout so the reveal can run.
     */
    public void showAnchored(@Nullable final View anchor, Runnable dismissCallback) {
        if (anchor == null) {
            return;
        }

        this.dismissCallback = dismissCallback;
        this.showing = true;

        if (anchor.getMeasuredHeight() > 0) {
            positionAroundAnchor(anchor);

        } else {
            this.awaitingLayout = true;

            anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (anchor.getMeasuredHeight() > 0) {
                        positionAroundAnchor(anchor);

                        anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        awaitingLayout = false;
                    }
                }
            });
        }
    }

    /**
     * Animates a CircleView's clip circle with ViewAnimationUtils, taking the centre from the end
     * state and the radius from both states; the values are the fields stored on CircleView.
     */
    private static class CircularRevealTransition extends Transition {

        private static final String PROP_REVEAL_CX = "reveal_cx";
        private static final String PROP_REVEAL_CY = "reveal_cy";
        private static final String PROP_REVEAL_RADIUS = "reveal_radius";

        private static final String[] PROPERTIES = {
                PROP_REVEAL_CX,
                PROP_REVEAL_CY,
                PROP_REVEAL_RADIUS
        };

        private CircularRevealTransition() {
            super();
        }

        /**
         * Only CircleView targets get values; both transitions in this class target only the two
         * circles.
         */
        private void captureValues(@NonNull TransitionValues values) {
            if (values.view instanceof TipsView.CircleView) {
                CircleView view = (CircleView) values.view;

                values.values.put(PROP_REVEAL_CX, view.getCx());
                values.values.put(PROP_REVEAL_CY, view.getCy());
                values.values.put(PROP_REVEAL_RADIUS, view.getRadius());
            }
        }

        @Nullable
        @Override
        public String[] getTransitionProperties() {
            return PROPERTIES;
        }

        @Override
        public void captureStartValues(@NonNull TransitionValues transitionValues) {
            captureValues(transitionValues);
        }

        @Override
        public void captureEndValues(@NonNull TransitionValues transitionValues) {
            captureValues(transitionValues);
        }

        @Nullable
        @Override
        public Animator createAnimator(@NonNull ViewGroup sceneRoot, @Nullable TransitionValues startValues, @Nullable TransitionValues endValues) {
            // No animator when the view lacks a start or end state; the int casts unbox the
            // Integers stored by captureValues.
            if (startValues == null || endValues == null) {
                return null;
            }

            CircleView view = (CircleView) startValues.view;

            int cx = (int) endValues.values.get(PROP_REVEAL_CX);
            int cy = (int) endValues.values.get(PROP_REVEAL_CY);

            int startRadius = (int) startValues.values.get(PROP_REVEAL_RADIUS);
            int endRadius = (int) endValues.values.get(PROP_REVEAL_RADIUS);

            return ViewAnimationUtils.createCircularReveal(view, cx, cy, startRadius, endRadius);
        }
    }

    /**
     * Plain view that only stores a reveal centre and radius for CircularRevealTransition; it does
     * not draw them itself, and its look comes from its background.
     */
    private static class CircleView extends View {

        private int cx;
        private int cy;
        private int radius;

        public CircleView(Context context) {
            super(context);
        }

        public CircleView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public int getCx() {
            return cx;
        }

        public int getCy() {
            return cy;
        }

        public int getRadius() {
            return radius;
        }

        public void setCx(int cx) {
            this.cx = cx;
        }

        public void setCy(int cy) {
            this.cy = cy;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }
    }
}
