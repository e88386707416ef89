/*
 * Image view styled as a floating action button that draws either text, rendered through a
 * TextDrawable, or an icon, with text taking priority. The enabled state drives alpha and a
 * StateListAnimator for elevation, while show and hide animate scale and alpha and track progress
 * in animationState. Visibility set by callers is kept in requestedVisibility, whereas animation
 * steps change visibility without touching it. The nested Behavior shows or hides the button
 * inside a CoordinatorLayout when its anchored AppBarLayout collapses or its anchored bottom sheet
 * rises, and it judges the button by requestedVisibility.
 */
package com.talrivel.video.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talrivel.video.R;
import com.talrivel.video.views.fab.TextDrawable;
import com.utils.ViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Image view that acts as a floating action button showing either text or an icon</p>
 */
@CoordinatorLayout.DefaultBehavior(FabImageView.Behavior.class)
public class FabImageView extends AppCompatImageView {
    private static final float ENABLED_ALPHA = 1f;
    /**
     * Alpha for a disabled button; setAlpha also uses it as a ceiling while disabled.
     */
    private static final float DISABLED_ALPHA = 0.3f;

    /**
     * Used for wide buttons, whose width is at least twice their height, and for the elevation
     * state animations.
     */
    static final long SHORT_DURATION = 100;
    static final long DEFAULT_DURATION = 100;
    /**
     * Used for buttons below that ratio and while the height is still 0.
     */
    static final int LONG_DURATION = 200;
    static final int MEDIUM_DURATION = 100;

    /**
     * animationState is IDLE when no show or hide animation runs, otherwise the direction in
     * progress; onAnimationEnd sets it back to IDLE.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_HIDING = 1;
    static final int STATE_SHOWING = 2;

    static final Interpolator HIDE_INTERPOLATOR = new androidx.interpolator.view.animation.FastOutLinearInInterpolator();
    static final Interpolator SHOW_INTERPOLATOR = new androidx.interpolator.view.animation.LinearOutSlowInInterpolator();
    static final Interpolator ELEVATION_INTERPOLATOR = HIDE_INTERPOLATOR;

    /**
     * State specs for the StateListAnimator built in applyElevation; EMPTY_STATE matches any state
     * and is added last as the fallback, because the first matching spec in add order wins.
     */
    static final int[] PRESSED_STATE = { android.R.attr.state_pressed, android.R.attr.state_enabled };
    static final int[] FOCUSED_STATE = { android.R.attr.state_focused, android.R.attr.state_enabled };
    static final int[] ENABLED_STATE = { android.R.attr.state_enabled };
    static final int[] EMPTY_STATE = new int[]{};

    private Drawable icon;
    private CharSequence text;
    /**
     * Visibility last set through setVisibility or a forced setVisibilityWithFlag;
     * animation-driven changes leave it as is, so the Behavior sees the caller's choice.
     */
    private int requestedVisibility;
    /**
     * Must be set before non-empty text is drawn, since createIconDrawable reads it without a null
     * check; applyAttributes sets it only when XML attributes are present.
     */
    TextAppearanceSpan textAppearance = null;
    boolean allCaps = false;

    int animationState = STATE_IDLE;
    /**
     * Negative means not yet computed; updateDuration fills it once and keeps it afterwards, even
     * if the size changes.
     */
    long animationDuration = -1;

    /**
     * Own copy of the enabled flag, so setEnabled can skip unchanged values and setAlpha can clamp
     * while disabled.
     */
    private boolean enabled;
    /**
     * When true, the Behavior adds the AppBarLayout's top system inset to the hide threshold.
     */
    private boolean layoutFlag = false;

    public FabImageView(Context context) {
        this(context, null);
    }

    public FabImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FabImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        enabled = true;
        // Reads XML attributes after the enabled default is set, since the attribute falls back to
        // that value.
        applyAttributes(context, attrs);
    }

    private int getRequestedVisibility() {
        return requestedVisibility;
    }

    static TextAppearanceSpan createTextAppearance(Context context, int appearanceResId) {
        return new TextAppearanceSpan(context, appearanceResId);
    }

    protected void updateEnabledState() {
        super.setEnabled(enabled);
        // Alpha goes through super, so the clamp in setAlpha does not apply to this call.
        super.setAlpha((enabled) ? ENABLED_ALPHA : DISABLED_ALPHA);
    }

    @Override
    public void setVisibility(int visibility) {
        setVisibilityInternal(visibility, true);
    }

    /**
     * With force false only the real visibility changes: hide sets GONE with force false and
     * requestedVisibility stays VISIBLE, so the Behavior still treats the button as wanted and can
     * show it again.
     */
    private void setVisibilityInternal(int visibility, boolean force) {
        super.setVisibility(visibility);
        if (force) {
            requestedVisibility = visibility;
        }
    }

    public void setVisibilityWithFlag(int visibility, boolean force) {
        setVisibilityInternal(visibility, force);
    }

    public void setIcon(@Nullable Drawable icon) {
        this.icon = icon;
        updateImage(text, icon);
    }

    public void setText(@Nullable CharSequence text) {
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            updateImage(text, icon);
        }
    }

    private void updateImage(CharSequence text, Drawable icon) {
        Drawable drawable;
        // A non-empty text hides the icon until the text is cleared, for example by setTextRes(0).
        if (!TextUtils.isEmpty(text)) {
            drawable = createIconDrawable(getContext(), text);
        } else if (icon != null) {
            drawable = icon;
        } else {
            drawable = null;
        }
        setImageDrawable(drawable);
    }

    public void setTextRes(@StringRes int textId) {
        // Resource id 0 clears the text, so the icon is shown again.
        CharSequence text = (textId != 0) ? getContext().getString(textId) : null;
        setText(text);
    }

    public void setAllCaps(boolean allCaps) {
        // Takes effect on the next text change or setIcon; the current drawable is not rebuilt.
        this.allCaps = allCaps;
    }

    public void setTextAppearance(TextAppearanceSpan textAppearance) {
        // Like setAllCaps, this only affects drawables created after the call.
        this.textAppearance = textAppearance;
    }

    protected void applyAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            // By the reads below, indices 0 to 4 of the styleable give enabled, appearance
            // resource, text, all-caps and icon.
            TypedArray array =  context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.FabImageView, 0, 0);

            try {
                icon = ViewUtils.getDrawableFromArray(context, array, 4);
                enabled = array.getBoolean(0, enabled);
                text = array.getString(2);
                allCaps = array.getBoolean(3, false);

                int appearanceResId = array.getResourceId(1, 2131952264);
                // The appearance's size, style, colour and family become a TextAppearanceSpan
                // whose colour serves as both text and link colour.
                TypedArray textArray = context.obtainStyledAttributes(appearanceResId, R.styleable.TextAppearance);
                int size = (int) textArray.getDimension(0, 0);
                int style = textArray.getInt(2, Typeface.NORMAL);
                int color = textArray.getColor(3, 0);
                String family = textArray.getString(10);
                textAppearance = new TextAppearanceSpan(family, style, size, ColorStateList.valueOf(color), ColorStateList.valueOf(color));
                textArray.recycle();

                // Draws the initial text or icon and installs the elevation animator with the
                // current elevation as both resting and pressed value.
                updateImage(text, icon);
                applyElevation(getElevation(), getElevation());
            } finally {
                array.recycle();
            }
        }


        // Captured even without attributes, so requestedVisibility starts equal to the actual
        // visibility.
        requestedVisibility = getVisibility();
    }

    boolean isAllCapsTransformation(TextView view) {
        TransformationMethod transformationMethod = view.getTransformationMethod();
        // Compares simple class names case-insensitively instead of using instanceof.
        return transformationMethod != null && transformationMethod.getClass().getSimpleName().equalsIgnoreCase(androidx.appcompat.text.AllCapsTransformationMethod.class.getSimpleName());
    }

    Drawable createIconDrawable(Context context, CharSequence text) {
        TextDrawable textDrawable = new TextDrawable(context);
        if (!TextUtils.isEmpty(text) && allCaps) {
            // toUpperCase without a locale uses the default locale.
            text = text.toString().toUpperCase();
        }

        textDrawable.setText(text);
        textDrawable.setColorStateList(textAppearance.getTextColor());
        textDrawable.setTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, textAppearance.getTextSize());
        textDrawable.setTypeface(Typeface.create(textAppearance.getFamily(), textAppearance.getTextStyle()));
        textDrawable.setAlignment(Layout.Alignment.ALIGN_CENTER);
        return textDrawable;
    }

    public void setLayoutFlag(boolean flag) {
        layoutFlag = flag;
    }

    public boolean isLayoutFlag() {
        return layoutFlag;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            updateEnabledState();
        }
    }

    @Override
    public void setAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        // While disabled, values above 0.3 are capped: setAlpha(1f) gives 0.3 but setAlpha(0f)
        // passes through, so the show path's reset to 0 still works.
        if (enabled || alpha < DISABLED_ALPHA) {
            super.setAlpha(alpha);
        } else {
            super.setAlpha(DISABLED_ALPHA);
        }
    }

    public void toggle() {
        // During an animation isHidden is false, so toggle hides; a toggle while showing reverses
        // it.
        if (isHidden()) {
            show();
        } else {
            hide();
        }
    }

    @Override
    public boolean isShown() {
        // Both this and isHidden are false while an animation runs.
        return animationState == STATE_IDLE && getVisibility() == View.VISIBLE;
    }

    public boolean isHidden() {
        return animationState == STATE_IDLE && getVisibility() != View.VISIBLE;
    }

    void updateDuration() {
        if (animationDuration >= 0) {
            return;
        }

        int height = getHeight();
        if (height > 0) {
            // Integer division: 168 by 56 gives 3, so a wide button gets 100 ms; 56 by 56 gives 1,
            // so a round one gets 200 ms.
            animationDuration = (getWidth() / getHeight()) >= 2 ? SHORT_DURATION : LONG_DURATION;
        } else {
            // Height 0 avoids the division and takes the long duration.
            animationDuration = LONG_DURATION;
        }
    }

    boolean canAnimate() {
        // Views not yet laid out and design-time views skip animation and jump to the end state.
        return ViewCompat.isLaidOut(this) && !isInEditMode();
    }

    public long getAnimationDuration() {
        updateDuration();
        return animationDuration;
    }

    boolean isHideSkipped() {
        int visibility = getVisibility();
        // True when showing has nothing to do: visible and not being hidden, or not visible but
        // already showing; animateShow returns early on it.
        if (visibility == View.VISIBLE) {
            return animationState != STATE_HIDING;
        } else {
            return animationState == STATE_SHOWING;
        }
    }

    boolean isShowSkipped() {
        int visibility = getVisibility();
        // Counterpart for hiding: visible but already hiding, or not visible and not being shown,
        // so animateHide returns early.
        if (visibility == View.VISIBLE) {
            return animationState == STATE_HIDING;
        } else {
            return animationState != STATE_SHOWING;
        }
    }

    public void show() {
        animateShow(true);
    }

    public void animateShow(boolean animate) {
        if (isHideSkipped()) {
            return;
        }

        // Cancelling first lets a show interrupt a running hide, whose listener then skips setting
        // GONE.
        animate().cancel();
        if (animate && canAnimate()) {
            animationState = STATE_SHOWING;

            // Only a button that is not visible starts from zero scale and alpha; interrupting a
            // hide continues from the current values.
            if (getVisibility() != View.VISIBLE) {
                setAlpha(0f);
                setScaleY(0f);
                setScaleX(0f);
            }

            animate().scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setDuration(getAnimationDuration())
                    .setInterpolator(SHOW_INTERPOLATOR)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Visibility changes without force, leaving requestedVisibility
                            // untouched.
                            setVisibilityWithFlag(View.VISIBLE, false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationState = STATE_IDLE;
                        }
                    });
        } else {
            // Without animation the end state is applied at once.
            setVisibilityWithFlag(View.VISIBLE, false);
            setAlpha(1f);
            setScaleY(1f);
            setScaleX(1f);
        }
    }

    public void hide() {
        animateHide(true);
    }

    public void animateHide(boolean animate) {
        if (isShowSkipped()) {
            return;
        }

        animate().cancel();
        if (animate && canAnimate()) {
            animationState = STATE_HIDING;

            animate().scaleX(0f)
                    .scaleY(0f)
                    .alpha(0f)
                    .setDuration(getAnimationDuration())
                    .setInterpolator(HIDE_INTERPOLATOR)
                    .setListener(new AnimatorListenerAdapter() {
                        // Per-animation flag: onAnimationEnd also runs after a cancel, and only a
                        // hide that ran to completion sets GONE.
                        private boolean cancelled;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Keeps the button visible while it shrinks, even if it was mid-show.
                            setVisibilityWithFlag(View.VISIBLE, false);
                            cancelled = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            cancelled = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // State returns to idle whether the hide finished or was cancelled.
                            animationState = STATE_IDLE;

                            if (!cancelled) {
                                setVisibilityWithFlag(View.GONE, false);
                            }
                        }
                    });
        } else {
            setVisibilityWithFlag(View.GONE, false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the alpha for the enabled value read from XML once inflation is done.
        updateEnabledState();
    }

    void applyElevation(float elevation, float pressedZ) {
        int version = Build.VERSION.SDK_INT;
        // API 21 sets elevation and translationZ directly, once, from the enabled, focused and
        // pressed state at call time.
        if (version == 21) {
            if (isEnabled()) {
                setElevation(elevation);
                if (isFocused() || isPressed()) {
                    setTranslationZ(pressedZ);
                } else {
                    setTranslationZ(0f);
                }
            } else {
                setElevation(0f);
                setTranslationZ(0f);
            }
        } else {
            StateListAnimator stateListAnimator = new StateListAnimator();
            // Animate elevation/translationZ when pressed
            AnimatorSet set = new AnimatorSet();
            // Pressed and focused raise translationZ to pressedZ over SHORT_DURATION while
            // elevation snaps to its value.
            set.play(ObjectAnimator.ofFloat(this, "elevation", elevation).setDuration(0))
                    .with(ObjectAnimator.ofFloat(this, View.TRANSLATION_Z, pressedZ).setDuration(SHORT_DURATION));
            set.setInterpolator(ELEVATION_INTERPOLATOR);
            stateListAnimator.addState(PRESSED_STATE, set);

            // Animate elevation/translationZ when focused
            set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(this, "elevation", elevation).setDuration(0))
                    .with(ObjectAnimator.ofFloat(this, View.TRANSLATION_Z, pressedZ).setDuration(SHORT_DURATION));
            set.setInterpolator(ELEVATION_INTERPOLATOR);
            stateListAnimator.addState(FOCUSED_STATE, set);

            // Animate elevation/translationZ when enabled
            set = new AnimatorSet();
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(this, "elevation", elevation).setDuration(0));
            // On API 22 to 24 the enabled set first animates translationZ to its current value and
            // then to 0, played in sequence.
            if (version >= 22 && version <= 24) {
                animators.add(ObjectAnimator.ofFloat(this, View.TRANSLATION_Z, getTranslationZ()).setDuration(SHORT_DURATION));
            }
            animators.add(ObjectAnimator.ofFloat(this, View.TRANSLATION_Z, 0f).setDuration(SHORT_DURATION));
            set.playSequentially(animators.toArray(new Animator[0]));
            set.setInterpolator(ELEVATION_INTERPOLATOR);
            stateListAnimator.addState(ENABLED_STATE, set);

            // Animate elevation/translationZ to no elevation when disabled
            set = new AnimatorSet();
            // Any other state, including disabled, drops elevation and translationZ to 0 with no
            // animation.
            set.play(ObjectAnimator.ofFloat(this, "elevation", 0f).setDuration(0))
                    .with(ObjectAnimator.ofFloat(this, View.TRANSLATION_Z, 0f).setDuration(0));
            set.setInterpolator(ELEVATION_INTERPOLATOR);
            stateListAnimator.addState(EMPTY_STATE, set);

            setStateListAnimator(stateListAnimator);
        }
    }

    /**
     * <p>Behavior class for {@link com.talrivel.video.views.FabImageView} buttons</p>
     */
    public static class Behavior extends CoordinatorLayout.Behavior<FabImageView> {
        private static final boolean TRUE_FLAG = true;

        /**
         * Reused across updateForAppBar calls to avoid allocating a Rect each time.
         */
        private Rect tempRect;
        /**
         * Cached reflective field of type WindowInsetsCompat; insetFieldSearched makes the lookup
         * run only once per Behavior.
         */
        private Field insetField;
        private boolean insetFieldSearched;
        private boolean autoHideEnabled;

        public Behavior() {
            super();

            autoHideEnabled = TRUE_FLAG;
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);

            // The XML constructor borrows FloatingActionButton.Behavior to read the same auto-hide
            // attribute from attrs.
            autoHideEnabled = new FloatingActionButton.Behavior(context, attrs).isAutoHideEnabled();
        }

        public void setAutoHideEnabled(boolean autoHideEnabled) {
            this.autoHideEnabled = autoHideEnabled;
        }

        public boolean isAutoHideEnabled() {
            return autoHideEnabled;
        }

        @Override
        public void onAttachedToLayoutParams(@NonNull CoordinatorLayout.LayoutParams lp) {
            // Unless the layout set its own dodge edges, the button moves away from views inset at
            // the bottom edge.
            if (lp.dodgeInsetEdges == Gravity.NO_GRAVITY) {
                lp.dodgeInsetEdges = Gravity.BOTTOM;
            }
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, FabImageView child, View dependency) {
            if (dependency instanceof AppBarLayout) {
                // If we're depending on an AppBarLayout we will show/hide it automatically
                // if the FABs anchor AppBarLayout changes
                updateForAppBar(parent, (AppBarLayout) dependency, child);
            } else if (isBottomSheetChild(dependency)) {
                updateForBottomSheet(dependency, child);
            }
            // False tells CoordinatorLayout the child's size and position were not changed here;
            // only visibility may change.
            return false;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, FabImageView child, int layoutDirection) {
            // First, let's make sure that the visibility of the FAB is consistent
            final List<View> dependencies = parent.getDependencies(child);
            // Stops at the first dependency that is the anchor and was handled, so one anchor
            // decides visibility.
            for (int i = 0, count = dependencies.size(); i < count; i++) {
                final View dependency = dependencies.get(i);
                if (dependency instanceof AppBarLayout) {
                    if (updateForAppBar(parent, (AppBarLayout) dependency, child)) {
                        break;
                    }
                } else if (isBottomSheetChild(dependency)) {
                    if (updateForBottomSheet(dependency, child)) {
                        break;
                    }
                }
            }
            // Now let the CoordinatorLayout lay out the FAB
            parent.onLayoutChild(child, layoutDirection);
            // True reports that this Behavior handled the layout pass.
            return TRUE_FLAG;
        }

        private boolean updateForAppBar(CoordinatorLayout parent, AppBarLayout dependency, FabImageView view) {
            // Only the anchored AppBarLayout counts, and only while auto-hide is on and the
            // requested visibility is VISIBLE.
            boolean shouldHide = matchesAnchor(dependency, view);
            if (shouldHide) {
                if (tempRect == null) {
                    tempRect = new Rect();
                }

                final Rect rect = tempRect;

                // First, let's get the visible rect of the dependency
                androidx.coordinatorlayout.widget.ViewGroupUtils.getDescendantRect(parent, dependency, rect);

                int minHeight = 0;
                if (view.isLayoutFlag()) {
                    minHeight = getInsetTop(dependency);
                }

                // Hides once the app bar's visible bottom reaches the threshold: with threshold
                // 56, a bottom of 40 hides and 100 shows.
                if (rect.bottom <= calculateThresholdOffset(dependency, minHeight)) {
                    view.hide();
                } else {
                    // Else, we'll show the FAB
                    view.show();
                }

                return true;
            }

            return false;
        }

        private boolean updateForBottomSheet(View b, FabImageView view) {
            if (!matchesAnchor(b, view)) {
                return false;
            }

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            // With height 56 and top margin 16 the limit is 44, so a sheet top at 40 hides the
            // button and one at 60 shows it.
            if (b.getTop() < (view.getHeight() / 2 + lp.topMargin)) {
                view.hide();
            } else {
                view.show();
            }
            return true;
        }

        private int calculateThresholdOffset(AppBarLayout appBarLayout, int insetTop) {
            int offset = 0;

            // The variable holds a minimum height, taken from the app bar or else from its last
            // child.
            int elevation = ViewCompat.getMinimumHeight(appBarLayout);
            if (elevation == 0) {
                int childCount = appBarLayout.getChildCount();
                if (childCount >= 1) {
                    elevation = ViewCompat.getMinimumHeight(appBarLayout.getChildAt(childCount - 1));
                }
                // With no minimum heights and an app bar height of 168 the threshold is 56; a
                // minimum height of 56 with an inset of 24 gives 24 + 112 = 136.
                if (elevation == 0) {
                    // Otherwise, we return a third of the AppBarLayout height as threshold
                    offset = appBarLayout.getHeight() / 3;
                } else {
                    // Otherwise we use twice the last child's minimum height as the threshold
                    offset = insetTop + elevation * 2;
                }
            } else {
                // Otherwise we use twice the minimum height as the threshold
                offset = insetTop + elevation * 2;
            }

            return offset;
        }

        private int getInsetTop(AppBarLayout appBarLayout) {
            final Class<?> clazz = appBarLayout.getClass();
            Class<?> superClass;
            // Only the runtime class is scanned; superclasses are tried only when
            // getDeclaredFields throws SecurityException, and the field found then is reused for
            // later app bars.
            if (!insetFieldSearched) {
                insetFieldSearched = TRUE_FLAG;
                superClass = clazz;
                while (superClass != null) {
                    try {
                        for (Field field : superClass.getDeclaredFields()) {
                            if (field.getType().equals(WindowInsetsCompat.class)) {
                                insetField = field;
                                field.setAccessible(TRUE_FLAG);
                                break;
                            }
                        }
                        break;
                    } catch (SecurityException e) {
                        superClass = superClass.getSuperclass();
                    }
                }
            }
            // A missing field, null insets or an access error all yield 0.
            if (insetField != null) {
                try {
                    WindowInsetsCompat insets = (WindowInsetsCompat) insetField.get(appBarLayout);
                    if (insets != null) {
                        return insets.getSystemWindowInsetTop();
                    }
                } catch (IllegalAccessException e) {
                    // Insets not readable, fall back to no inset
                }
            }
            return 0;
        }

        private boolean matchesAnchor(View b, FabImageView view) {
            final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
            // Uses requestedVisibility, not current visibility, so a button this Behavior hid
            // still matches and can be shown again.
            if (!autoHideEnabled) {
                return false;
            } else if (lp.getAnchorId() != b.getId()) {
                return false;
            } else return getVisibilityOf(view) == View.VISIBLE;
        }

        /**
         * Returns true if the view's behavior is a {@link BottomSheetBehavior}.
         */
        private static boolean isBottomSheetChild(@NonNull View view) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof CoordinatorLayout.LayoutParams) {
                return ((CoordinatorLayout.LayoutParams) lp).getBehavior() instanceof BottomSheetBehavior;
            }
            return false;
        }
    }

    static int getVisibilityOf(FabImageView view) {
        // Exposes requestedVisibility to Behavior.
        return view.getRequestedVisibility();
    }
}
