/*
 * Static helpers for Android views, windows, resources and toasts, many of them public wrappers
 * that forward to a private method or a library call. Resource lookups take either an explicit
 * Context or the context from AndroidUtils, and several of them answer a 0 resource id with 0 or
 * null instead of looking it up. Visibility, text, enabled and progress updates on views that may
 * be null are handed to TaskExecutor.runNowOrPost. Fades go through animateAlpha to ViewAnimations
 * and end by applying the hidden visibility and running an end action; ViewFadeBuilder collects
 * the fade settings and drives that same path for one view or a list. The static toaster is the
 * one mutable shared field: showToast, showToastRes and the WithDuration variants all end in it,
 * setToaster replaces it, and density and real screen size come from LazyValue holders.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.utils.animations.ViewAnimations;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

import reactive.CompletableUtils;
import androidx.appcompat.content.res.AppCompatResources;

import com.talrivel.video.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {
    private static final String LOG_TAG = Log.getClassTag(ViewUtils.class);
    /**
     * Supplier behind getPooledPoint: the LazyValue wraps realScreenSize, so the value it hands
     * out is the full physical display size measured by computeRealScreenSize.
     */
    private static final LazyValue<Point> POINT_POOL = LazyValue.of(ViewUtils::realScreenSize);
    /**
     * LazyValue over density(), read by getDensityScale and through it by dpToPx.
     */
    private static final LazyValue<Float> FLOAT_POOL = LazyValue.of(ViewUtils::density);

    /** Default toast presenter implementation */
    @NonNull
    private static ToastPresenter toaster = ViewUtils::showToastDelayed;

    public static int getDimensionPixelSize2(@DimenRes int dimenRes) {
        return getDimensionFromRes(AndroidUtils.getContext(), dimenRes);
    }

    public static int getDimensionFromRes(@NonNull Context context,
                                          @DimenRes int dimenRes) {
        // 0 is never a valid resource id, so it returns 0 without asking Resources; a non-zero id
        // that does not exist still throws Resources.NotFoundException.
        if (dimenRes != 0) {
            // The pixel size is rounded to an int, so 1.5dp at density 3 (4.5px) comes back as 5.
            return context.getResources().getDimensionPixelSize(dimenRes);
        }

        return 0;
    }

    public static float getFloatFromRes(@NonNull Context context,
                                        @DimenRes int dimenId) {
        if (dimenId != 0) {
            // resolveRefs true follows a reference such as another dimen resource to its final
            // value; getFloat only gives a meaningful number when that final value is float-typed.
            TypedValue typedValue = new TypedValue();
            context.getResources().getValue(dimenId, typedValue, true);
            return typedValue.getFloat();
        }

        return 0;
    }

    public static int getColor2(@ColorRes int colorId) {
        return getColorFromContext(AndroidUtils.getContext(), colorId);
    }

    public static int getColorFromContext(@NonNull Context context,
                                          @ColorRes int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * Any string that Color.parseColor rejects, such as "#12", becomes Color.TRANSPARENT instead
     * of an exception, so a caller cannot tell a bad string from a string that really means
     * transparent.
     */
    public static int parseColor(@NonNull String data) {
        try {
            return Color.parseColor(data);
        } catch (IllegalArgumentException ignored) {
            return Color.TRANSPARENT;
        }
    }

    public static int getThemeData(@NonNull Context context,
                                   int attr) {
        TypedValue typedValue = new TypedValue();
        // The boolean result of resolveAttribute is not checked, so an attribute missing from the
        // theme gives whatever the fresh TypedValue still holds. For a color attribute, data is
        // the ARGB int itself.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        int colorId = typedValue.data;

        return colorId;
    }

    public static int getThemeDimension(@NonNull Context context,
                                        int attr) {
        // Resolves the attribute to a resource id first; when that id is 0, getDimensionFromRes
        // turns it into 0.
        return getDimensionFromRes(context, getThemeResourceId(context, attr));
    }

    public static int getThemeResourceId(@NonNull Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        int valueId = typedValue.resourceId;
        return valueId;
    }

    public static Drawable getDrawableFromAttr(@NonNull Context context,
                                               @StyleRes int themeId,
                                               int styleId) {
        // Reads attribute styleId from the style resource themeId, not from the context's current
        // theme; the one-element attribute array puts its value at index 0.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(themeId, new int[]{styleId});
        int backgroundResource = typedArray.getResourceId(0, 0);
        // The array is recycled before the drawable loads because only the id is needed. An id of
        // 0 means the attribute is missing or is not a reference, and that yields null.
        typedArray.recycle();

        return backgroundResource != 0 ? getDrawableFromRes(context, backgroundResource) : null;
    }

    public static Drawable getDrawableFromArray(@NonNull Context context,
                                                @NonNull TypedArray typedArray,
                                                @StyleableRes int index) {
        // A missing or non-reference entry at index gives id 0 and therefore null. The caller
        // keeps ownership of typedArray and must recycle it.
        int resourceId = typedArray.getResourceId(index, 0);

        return resourceId != 0 ? getDrawableFromRes(context, resourceId) : null;
    }

    public static int sumDimensionsFromApp(@DimenRes int... idList) {
        return sumDimensions(AndroidUtils.getContext(), idList);
    }

    public static int sumDimensions(@NonNull Context context,
                                    @DimenRes int... idList) {
        int result = 0;

        // Ids of 0 are skipped, so {a, 0, b} with a = 8px and b = 4px sums to 12. An empty
        // argument list returns 0.
        for (int dimenId : idList) {
            if (dimenId != 0) {
                result += context.getResources().getDimensionPixelSize(dimenId);
            }
        }

        return result;
    }

    /**
     * Runs animateAlpha on the calling thread; animateViewIn is the path that first sends it
     * through TaskExecutor.
     */
    public static void fadeAnimated(boolean visible, View item, float targetAlpha,
                              long duration, Runnable endAction,
                                    @ViewMarker int visibility) {
        animateAlpha(visible, item, targetAlpha, duration, endAction, visibility);
    }

    /**
     * Scale factor from the LazyValue around density(), e.g. 2.625 on a 420 dpi screen.
     */
    public static float getDensityScale() {
        return FLOAT_POOL.get();
    }

    @NonNull
    public static Point getScreenSize() {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) AndroidUtils.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Display.getSize reports the area available to the app, which can leave out system
        // decorations such as the navigation bar. computeRealScreenSize uses getRealSize for the
        // whole display. Each call returns a new Point.
        windowManager.getDefaultDisplay().getSize(size);

        return size;
    }

    @NonNull
    private static Point computeRealScreenSize() {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) AndroidUtils.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealSize(size);

        return size;
    }

    /**
     * Public supplier handed to POINT_POOL; a direct call measures the display again.
     */
    public static Point realScreenSize() {
        return computeRealScreenSize();
    }

    /**
     * Passes false as the third argument, so only FLAG_TRANSLUCENT_STATUS is set or cleared.
     */
    public static void setFullscreen(@NonNull Activity activity, boolean isFullscreen) {
        setWindowFlags(activity, isFullscreen, false);
    }

    /**
     * Passes true, so FLAG_TRANSLUCENT_NAVIGATION is toggled together with
     * FLAG_TRANSLUCENT_STATUS.
     */
    public static void setTranslucentStatus(@NonNull Activity activity,
                                            boolean shouldTranslate) {
        setWindowFlags(activity, shouldTranslate, true);
    }

    /**
     * setFlags with the same value and mask turns that one bit on and leaves the other window
     * flags as they are, and clearFlags turns it off. The status flag is handled on every call,
     * and isTranslucentStatus decides whether the navigation flag follows it.
     */
    private static void setWindowFlags(@NonNull Activity activity, boolean show, boolean isTranslucentStatus) {
        Window window = activity.getWindow();

        if (show) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (isTranslucentStatus) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (isTranslucentStatus) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    public static boolean isAttachedView(@Nullable View target) {
        return target != null && ViewCompat.isAttachedToWindow(target);
    }

    /**
     * Applies the visibility at once, then runs endAction synchronously if one is given;
     * pressRipple uses it to restore the visibility a view had before the press.
     */
    public static void setVisibilityRun(View item,
                                        @ViewMarker int visibility,
                                        Runnable endAction) {
        setVisibilityAndRun(item, visibility, endAction);
    }

    /**
     * No animation runs here: the true argument makes a hidden view INVISIBLE instead of GONE, so
     * it keeps its place in the layout.
     */
    public static void animateVisibleNoEnd(@Nullable View target, boolean shouldBeVisible) {
        animateVisibility(target, shouldBeVisible, true);
    }

    /**
     * withoutEnd becomes setVisibilityState's receiveTouches flag: true hides as INVISIBLE, false
     * as GONE. A null target is dropped before anything is scheduled.
     */
    private static void animateVisibility(@Nullable View target, boolean visible, boolean withoutEnd) {
        if (target != null) {
            TaskExecutor.runNowOrPost(() -> setVisibilityStateFlag(visible, withoutEnd, target));
        }
    }

    static void animateViewList(List<View> views,
                                boolean visible,
                                float alpha,
                                long duration,
                                @ViewMarker int visibilityState,
                                Runnable endAction) {
        animateViewsIn(views, visible, alpha, duration, visibilityState, endAction);
    }

    private static void animateViewsIn(@NonNull List<View> views,
                                       boolean show,
                                       float alpha,
                                       long duration,
                                       @ViewMarker int visibilityState,
                                       @Nullable Runnable endAction) {
        // size is read once so each index can be compared with the last index. Only the view at
        // size - 1 gets endAction: a list of three passes null for indexes 0 and 1 and endAction
        // for index 2. An empty list schedules nothing, and endAction never runs.
        int size = views.size();
        CollectionUtils.forEachIndexed(views, (item, index) -> animateViewDelayed(show, alpha, duration,
                visibilityState, size, endAction, item, index));
    }

    /**
     * Uses the AndroidUtils context. AppCompatResources can also load vector drawables on older
     * platform versions.
     */
    public static Drawable getDrawable(@DrawableRes int drawableId) {
        return getDrawableFromRes(AndroidUtils.getContext(), drawableId);
    }

    public static Drawable getDrawableFromRes(@NonNull Context context,
                                              @DrawableRes int drawableId) {
        return AppCompatResources.getDrawable(context, drawableId);
    }

    @NonNull
    public static Drawable getTintedDrawable(@DrawableRes int drawableId, @ColorRes int colorId) {
        Drawable drawable = getDrawable(drawableId);

        // A colorId of 0 returns the drawable as loaded, with no tint.
        if (colorId != 0) {
            // mutate() detaches this instance from the shared resource state.
            // newDrawable().mutate() then builds a separate copy, so the tint lands only on the
            // returned drawable and not on other users of the same resource. A drawable without
            // ConstantState comes back untinted.
            Drawable.ConstantState constantState = drawable.mutate().getConstantState();

            if (constantState != null) {
                int color = getColor2(colorId);
                drawable = constantState.newDrawable().mutate();
                DrawableCompat.setTint(drawable, color);
            }
        }

        return drawable;
    }

    public static void setStatusBarColor(@NonNull Activity activity, int color) {
        Window window = activity.getWindow();
        // The status bar color only shows when the window draws system bar backgrounds, hence the
        // flag. A window left with FLAG_TRANSLUCENT_STATUS by setWindowFlags does not show the
        // color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static Drawable getStateListDrawable(@ColorInt int enabledColor,
                                                @ColorInt int pressedColor,
                                                @ColorInt int disabledColor,
                                                @DrawableRes int drawableId) {
        return getTintedStateDrawable(AndroidUtils.getContext(),
                enabledColor,
                pressedColor,
                disabledColor,
                drawableId);
    }

    public static Drawable getTintedStateDrawable(@NonNull Context context,
                                                  @ColorInt int enabledColor,
                                                  @ColorInt int pressedColor,
                                                  @ColorInt int disabledColor,
                                                  @DrawableRes int drawableId) {
        Drawable drawable = getDrawableFromRes(context, drawableId);
        // wrap lets DrawableCompat apply a tint list on every supported API level, and mutate
        // keeps that tint off other drawables loaded from the same resource.
        drawable = DrawableCompat.wrap(drawable).mutate();

        // ColorStateList picks the first spec that the current state matches, and a negative
        // attribute requires that state to be absent. Enabled and not pressed gives enabledColor,
        // enabled and pressed gives pressedColor, and any disabled state gives disabledColor, so
        // every combination of the two states has a color.
        ColorStateList colorStateList = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_enabled}
        },
                new int[]{
                        enabledColor,
                        pressedColor,
                        disabledColor
                }
        );

        DrawableCompat.setTintList(drawable, colorStateList);

        return drawable;
    }

    public static void setProgressAnimated(@Nullable ProgressBar progressView,
                                           int progress,
                                           int secondaryProgress,
                                           int maxProgress) {
        // A null bar is ignored; the values are applied inside the task given to
        // TaskExecutor.runNowOrPost.
        if (progressView != null) {
            TaskExecutor.runNowOrPost(() -> setProgress(progress, progressView, maxProgress, secondaryProgress));
        }
    }

    private static void animateViewIn(@Nullable View target, boolean shouldBeVisible, float targetAlpha, long duration,
                                      @ViewMarker int visibilityWhenHidden, @Nullable Runnable endAction) {
        // Per-item entry for list fades: fadeAnimated is deferred through TaskExecutor, so the
        // alpha setup and the start of the animation both happen in that scheduled run.
        if (target != null) {
            TaskExecutor.runNowOrPost(() -> fadeAnimated(shouldBeVisible, target, targetAlpha, duration,
                    endAction, visibilityWhenHidden));
        }
    }

    public static void setImageResourceSafe(@Nullable ImageView target, @DrawableRes int drawable) {
        if (target != null) {
            target.setImageResource(drawable);
        }
    }

    public static void setTextResource(@Nullable TextView target, @StringRes int stringId) {
        // A stringId of 0 passes null text instead of resolving a string, which clears the view.
        if (stringId != 0) {
            setTextLater(target, AndroidUtils.getStringById(stringId));
        } else {
            setTextLater(target, null);
        }
    }

    public static void setTextLater(@Nullable TextView target, @Nullable CharSequence text) {
        if (target != null) {
            // The null check comes here and the equality check in setTextIfChanged, so identical
            // text never reaches setText and causes no extra layout.
            TaskExecutor.runNowOrPost(() -> setTextSafe(target, text));
        }
    }

    public static boolean isActivityActiveForView(@Nullable View target) {
        // getActivity throws ClassCastException for a view whose context chain holds no Activity,
        // so this is only false-safe for null views.
        return target != null && isActivityActive(getActivity(target));
    }

    @NonNull
    public static Activity getActivity(@NonNull View view) {
        Context context = view.getContext();

        // Unwraps ContextWrapper layers, such as a theme wrapper around an Activity, until an
        // Activity appears. If the chain ends at a context that is neither, the cast below throws
        // ClassCastException.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        return (Activity) context;
    }

    public static boolean isActivityActive(@Nullable Activity activity) {
        // A finishing Activity counts as inactive, just as a destroyed one does.
        return activity != null && !activity.isFinishing() && !isDestroyed(activity);
    }

    private static boolean isDestroyed(@NonNull Activity activity) {
        return activity.isDestroyed();
    }

    private static void animateAlpha(boolean isVisible, View item, float targetAlpha, long duration,
                                     Runnable endAction, @ViewMarker int visibilityWhenHidden) {
        // When showing a view that is not yet VISIBLE, it starts from alpha 0 so the fade begins
        // transparent instead of flashing in at its old alpha.
        if (isVisible && item.getVisibility() != View.VISIBLE) {
            item.setAlpha(0f);
            item.setVisibility(View.VISIBLE);
        }

        // Hiding wraps endAction: when the alpha animation ends, setVisibilityWithAction applies
        // visibilityWhenHidden, resets alpha to 1 so a later plain setVisibility(VISIBLE) is not
        // left transparent, and then runs endAction. Showing passes endAction through unchanged.
        Runnable alphaEndAction = isVisible ? endAction :
                () -> setVisibilityWithAction(item, visibilityWhenHidden, endAction);
        ViewAnimations.animateAlpha(item, isVisible, targetAlpha, duration, 0L, alphaEndAction);
    }

    public static void setAlphaForView(View item, boolean isVisible) {
        setAlphaIfChanged(isVisible, item);
    }

    @Nullable
    public static <T> T getFieldValue(@NonNull Object object, @NonNull Class requiredClass) {
        // Searches from the runtime class up through its superclasses, and inside each class in
        // getDeclaredFields order, for the first field whose declared type is requiredClass or a
        // subtype. Asking for View therefore matches a field of type TextView. Static fields count
        // as well.
        Class clazz = object.getClass();
        Field requiredField = null;

        outerLoop:
        for (; clazz != null; clazz = clazz.getSuperclass()) {
            Field[] declaredFields;

            try {
                // A class whose fields cannot be listed is skipped, and the search goes on with
                // its superclass.
                declaredFields = clazz.getDeclaredFields();
            } catch (SecurityException ignored) {
                continue;
            }

            for (Field field : declaredFields) {
                Class fieldClass = field.getType();

                if (requiredClass.isAssignableFrom(fieldClass)) {
                    requiredField = field;

                    try {
                        requiredField.setAccessible(true);
                        break outerLoop;
                    } catch (SecurityException ignored) {
                        // Keeps the inaccessible field and looks further in the superclass
                        continue outerLoop;
                    }
                }
            }
        }

        // The value is cast to T without a check, so a mismatched T fails with ClassCastException
        // at the caller. An IllegalAccessException, no matching field, or a field holding null all
        // give null.
        if (requiredField != null) {
            try {
                return (T) requiredField.get(object);
            } catch (IllegalAccessException ignored) {
            }
        }

        return null;
    }

    @NonNull
    public static Rect getScreenRect(@NonNull View sourceView) {
        int[] locations = new int[2];
        // getLocationOnScreen fills the x and y of the top-left corner. Adding the current width
        // and height gives the far edges, so a 100x50 view at (10, 20) yields Rect(10, 20, 110,
        // 70); a view not yet laid out has size 0 and gives an empty rect.
        sourceView.getLocationOnScreen(locations);

        int left = locations[0];
        int top = locations[1];
        int right = locations[0] + sourceView.getWidth();
        int bottom = locations[1] + sourceView.getHeight();

        return new Rect(left, top, right, bottom);
    }

    @NonNull
    public static Point getPooledPoint() {
        // Returns POINT_POOL's value, which comes from realScreenSize, the full display size.
        return POINT_POOL.get();
    }

    public static boolean isViewAlive(@NonNull View item) {
        // Same test as isActivityActive after resolving the view's Activity; getActivity can throw
        // for a view that has none.
        return isActivityAlive(getActivity(item));
    }

    public static boolean isActivityAlive(@Nullable Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean hasText(@Nullable TextView textView, @StringRes int stringId) {
        // With a non-zero id, TextUtils.equals compares the characters of the shown text and the
        // resource string. With id 0 the question becomes whether the view is empty. A null view
        // gives false in both cases.
        if (stringId != 0) {
            return textView != null && TextUtils.equals(textView.getText(), AndroidUtils.getStringById(stringId));
        }

        return textView != null && TextUtils.isEmpty(textView.getText());
    }

    /**
     * textView must not be null here; setTextLater is the entry point that tolerates null.
     */
    public static void setTextSafe(TextView textView, CharSequence text) {
        setTextIfChanged(textView, text);
    }

    private static void setTextIfChanged(TextView textView, CharSequence text) {
        if (!TextUtils.equals(textView.getText(), text)) {
            textView.setText(text);
        }
    }

    public static boolean isFragmentActive(@Nullable Fragment fragment) {
        // A fragment being removed or already detached is inactive even while its Activity lives.
        // getActivity is null for a fragment that is not attached, and isActivityActive maps that
        // to false.
        return fragment != null && !fragment.isRemoving() && !fragment.isDetached() && isActivityActive(fragment.getActivity());
    }

    public static ViewFadeBuilder fade(@Nullable View target) {
        // A null view gives a builder with an empty list, whose fades do nothing.
        return new ViewFadeBuilder(target);
    }

    public static ViewFadeBuilder fadeList(@Nullable List<View> itemList) {
        return new ViewFadeBuilder(itemList);
    }

    public static void setVisibilityShown2(View item, int visibility) {
        setVisibilityIfShown(item, visibility);
    }

    private static void setVisibilityIfShown(View item, int visibility) {
        // Applies visibility only while the view's Activity is neither finishing nor destroyed, so
        // the delayed restore in pressRipple skips screens that have closed.
        if (isViewAlive(item)) {
            item.setVisibility(visibility);
        }
    }

    public static void setEnabledSafe2(View item, boolean isEnabled) {
        setEnabledRecursive(item, isEnabled);
    }

    private static void setEnabledRecursive(View item, boolean isEnabled) {
        // Returns early when the view already has the requested state, and then its children are
        // left as they are even if they differ.
        if (item.isEnabled() != isEnabled) {
            item.setEnabled(isEnabled);

            if (item instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) item;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    // Each child goes through postEnabled, which calls back into setEnabledSafe2,
                    // so the change spreads through the subtree one level per
                    // TaskExecutor.runNowOrPost task.
                    postEnabled(parent.getChildAt(i), isEnabled);
                }
            }
        }
    }

    public static void postEnabled(@Nullable View target, boolean isEnabled) {
        if (target != null) {
            TaskExecutor.runNowOrPost(() -> setEnabledSafe2(target, isEnabled));
        }
    }

    public static void setAlphaLater(@Nullable View target, boolean isVisible) {
        if (target != null) {
            TaskExecutor.runNowOrPost(() -> setAlphaForView(target, isVisible));
        }
    }

    public static void moveView(@NonNull View target, float targetX, float targetY) {
        // Forwards with no end action; see translateView for what happens to the coordinates.
        translateView(target, targetX, targetY, null);
    }

    public static void translateView(@Nullable View target, float translationX, float translationY,
                                     @Nullable Runnable endAction) {
        // Posts dispatchPress with a 1 ms delay, and translationX and translationY arrive there as
        // the press hotspot coordinates. A null target passes through and is ignored by
        // pressRipple.
        TaskExecutor.postDelayedAndGetTask(() -> dispatchPress(target, endAction, translationX, translationY), 1L);
    }

    public static void expandTouchArea(@NonNull View target, int leftDiff, int rightDiff, int upDiff, int downDiff) {
        final View parent;

        // A view without a parent has no one to delegate touches to, so nothing changes.
        if (target.getParent() == null) {
            return;
        }

        parent = (View) target.getParent();
        // Posted to the parent so the hit rect is read in a later message-queue pass, when layout
        // has usually assigned the bounds.
        parent.post(() -> {
            Rect rect = new Rect();
            // getHitRect is in the parent's coordinates, which is what TouchDelegate expects. Each
            // diff pushes one edge outward: a hit rect (10, 10, 50, 50) with every diff 5 becomes
            // (5, 5, 55, 55).
            target.getHitRect(rect);

            rect.top    -= upDiff;
            rect.left   -= leftDiff;
            rect.right  += rightDiff;
            rect.bottom += downDiff;

            // A view holds one TouchDelegate, so expanding a second child of the same parent
            // replaces the first child's delegate.
            parent.setTouchDelegate(new TouchDelegate(rect, target));
        });
    }

    public static void setFadeVisible(@Nullable View item, boolean alphaOn) {
        // Uses the builder defaults: 200 ms, target alpha 1, and GONE once hidden.
        fade(item).fadeTo(alphaOn);
    }

    public static void fadeViewWithEnd(@Nullable View view, boolean isShown, @Nullable Runnable endAction) {
        ViewUtils.fade(view).setEndAction(endAction).fadeTo(isShown);
    }

    public static void showToastRes(@StringRes int textId) {
        showToast(AndroidUtils.getStringById(textId));
    }

    public static void showToast(@NonNull CharSequence text) {
        // Defaults to Toast.LENGTH_LONG.
        showToastWithDuration(text, Toast.LENGTH_LONG);
    }

    public static void showToastResWithDuration(@StringRes int textId, int duration) {
        // Resolves the text through AndroidUtils.getResources2 instead of getStringById; both
        // paths end in the toaster.
        showToastWithDuration(AndroidUtils.getResources2().getString(textId), duration);
    }

    public static void showToastWithDuration(@NonNull CharSequence text, int duration) {
        toaster.show2(text, duration);
    }

    private static Float computeDensity() {
        // densityDpi divided by 160, the baseline density, gives the scale: 480 dpi becomes 3.0
        // and 420 dpi becomes 2.625.
        return AndroidUtils.getContext().getResources().getDisplayMetrics().densityDpi / 160f;
    }

    public static Float density() {
        return computeDensity();
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 16 dp at scale 2.625 is 42 px, and 1 dp at 1.5 gives 2
        // because 1.5 rounds up.
        return Math.round(getDensityScale() * dp);
    }

    private static void animateViewDelayed(boolean shouldBeVisible, float targetAlpha, long duration, @ViewMarker int visibilityWhenHidden,
                                           int viewCount, Runnable endAction, View item, int index) {
        // viewCount - 1 is the last index; in a one-view list index 0 equals it, so that single
        // view gets endAction.
        Runnable currentEndAction = index < viewCount - 1 ? null : endAction;
        animateViewIn(item, shouldBeVisible, targetAlpha, duration, visibilityWhenHidden, currentEndAction);
    }

    private static void setVisibilityState(boolean isVisible, boolean receiveTouches, View item) {
        // receiveTouches true hides as INVISIBLE, which keeps layout space, and false hides as
        // GONE. Unchanged visibility is skipped to avoid a needless visibility change and layout
        // request.
        int visibility = isVisible ? View.VISIBLE : (receiveTouches ? View.INVISIBLE : View.GONE);
        if (item.getVisibility() != visibility) {
            item.setVisibility(visibility);
        }
    }

    public static boolean isViewEnabled(@Nullable View item) {
        return item != null && item.isEnabled();
    }

    private static void removeViewFrom(View item, ViewGroup parent) {
        parent.removeView(item);
    }

    public static void addViewIfNotPresent(@NonNull ViewGroup parent, @NonNull View child) {
        // The cast assumes the current parent, when there is one, is a ViewGroup.
        ViewGroup currentParent = (ViewGroup) child.getParent();

        // If the view already has a parent other than the specified parent, then removes it, else do nothing
        if (currentParent != null) {
            if (currentParent == parent) {
                return;
            }

            currentParent.removeView(child);
        }

        // addView throws IllegalStateException if the child still has a parent, which is why it
        // was removed above.
        parent.addView(child);
    }

    public static <T extends View> T findViewInActivity(@NonNull Activity activity, @NonNull Class viewType) {
        // Searches below android.R.id.content, so decor views outside the content frame are never
        // found.
        return findViewOfType((ViewGroup) activity.findViewById(android.R.id.content), viewType);
    }

    public static <T extends View> T findViewOfType(@NonNull ViewGroup rootView, @NonNull Class viewType) {
        // Depth-first pre-order walk of the descendants that returns the first whose runtime class
        // is viewType or a subclass; rootView itself is never tested. The unchecked cast means a
        // wrong T shows up as ClassCastException at the caller.
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View childView = rootView.getChildAt(i);

            if (viewType.isAssignableFrom(childView.getClass())) {
                return (T) rootView.getChildAt(i);
            }

            if (childView instanceof ViewGroup) {
                View result = findViewOfType((ViewGroup) childView, viewType);

                if (result != null) {
                    return (T) result;
                }
            }
        }

        return null;
    }

    @NonNull
    public static <T extends View> List<T> findViewsInActivity(@NonNull Activity activity, @NonNull Class viewType) {
        return findViewsOfType((ViewGroup) activity.findViewById(android.R.id.content), viewType);
    }

    @NonNull
    public static <T extends View> List<T> findViewsOfType(@NonNull ViewGroup rootView, @NonNull Class viewType) {
        List<T> result = new ArrayList<>();

        for (int i = 0; i < rootView.getChildCount(); i++) {
            View childView = rootView.getChildAt(i);

            // A matching ViewGroup is added but not searched further, so matches nested inside it
            // are left out of the list.
            if (viewType.isAssignableFrom(childView.getClass())) {
                result.add((T) childView);
            } else if (childView instanceof ViewGroup) {
                result.addAll(findViewsOfType((ViewGroup) childView, viewType));
            }
        }

        return result;
    }

    @NonNull
    public static ViewGroup getContentView(@NonNull Activity activity) {
        // Returns the first child of the Activity's content container
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // getChildAt returns null when the content container has no children, so this can be null
        // before a layout is set.
        return (ViewGroup) contentView.getChildAt(0);
    }

    public static void dispatchTestPlayerTouch(@NonNull View rootView, float screenX, float screenY) {
        // A view with id press_target takes precedence. The screen point is moved into its local
        // coordinates by subtracting its on-screen top-left: a touch at (300, 500) on a view at
        // (100, 400) becomes (200, 100).
        View testPlayerView = rootView.findViewById(R.id.press_target);

        if (testPlayerView != null) {
            Rect playerViewRect = getScreenRect(testPlayerView);
            ViewUtils.translateView(testPlayerView, screenX - playerViewRect.left, screenY - playerViewRect.top, null);
        } else {
            if (rootView instanceof ViewGroup) {
                // Otherwise every descendant tagged with the press_target_tag string whose screen
                // rect contains the rounded point gets its own press, so overlapping tagged views
                // each receive one.
                List<View> dragAreas = findViewsByTag((ViewGroup) rootView,
                        AndroidUtils.getStringById(R.string.press_target_tag));

                for (View item : dragAreas) {
                    Rect componentRect = ViewUtils.getScreenRect(item);
                    if (componentRect.contains(Math.round(screenX), Math.round(screenY))) {
                        ViewUtils.translateView(item, screenX - componentRect.left, screenY - componentRect.top, null);
                    }
                }
            }
        }
    }

    @NonNull
    public static List<View> findViewsByTag(@NonNull ViewGroup rootContainer, @Nullable String tag) {
        int childCount = rootContainer.getChildCount();
        List<View> result = new ArrayList<>(childCount);

        for (int i = 0; i < childCount; i++) {
            View childView = rootContainer.getChildAt(i);

            // An empty tag matches every descendant. Unlike findViewsOfType, the walk also
            // descends into matches, so nested tagged views are all returned, each child listed
            // before its own descendants.
            if (StringUtils.isEmpty(tag) || ObjectUtils.equalsNullSafe(tag, childView.getTag())) {
                result.add(childView);
            }

            if (childView instanceof ViewGroup) {
                result.addAll(findViewsByTag((ViewGroup) childView, tag));
            }
        }

        return result;
    }

    @Nullable
    public static <T extends View> T findDecorViewById(@NonNull Activity activity, @IdRes int id) {
        // Starts at the decor view, so it also reaches views outside android.R.id.content.
        return findViewRecursive((ViewGroup) activity.getWindow().getDecorView(), id, null, true);
    }

    @Nullable
    public static <T extends View> T findChildById(@Nullable View parentView, @IdRes int id) {
        // parentView is cast to ViewGroup: a non-null view that is not a ViewGroup throws
        // ClassCastException, while null returns null.
        return findViewRecursive((ViewGroup) parentView, id, null, true);
    }

    @Nullable
    public static <T extends View> T findChildByIdAndTag(@Nullable ViewGroup parentView,
                                                         @IdRes int id,
                                                         @Nullable Object tag) {
        return findViewRecursive(parentView, id, tag, true);
    }

    @Nullable
    public static <T extends View> T findViewRecursive(@Nullable ViewGroup parentView,
                                                       @IdRes int id,
                                                       @Nullable Object tag,
                                                       boolean recursive) {
        if (parentView != null) {
            List<ViewGroup> viewGroups = new ArrayList<>(8);
            int count = parentView.getChildCount();

            // Direct children are checked in full before any of them is entered, so an id match
            // among direct children beats a deeper one under an earlier sibling. parentView itself
            // is never compared.
            for (int i = 0; i < count; i++) {
                View childAt = parentView.getChildAt(i);

                if (childAt.getId() == id) {
                    // With a tag given, a view with the right id but another tag is skipped, and
                    // if it is a ViewGroup its subtree is still searched.
                    if (tag == null || tag.equals(childAt.getTag())) {
                        return (T) childAt;
                    }
                }

                if (recursive && childAt instanceof ViewGroup) {
                    viewGroups.add((ViewGroup) childAt);
                }
            }

            // With recursive false, only the direct children are examined; otherwise each
            // collected ViewGroup is searched in child order and the first hit wins.
            if (recursive) {
                for (ViewGroup container : viewGroups) {
                    View result = findViewRecursive(container, id, tag, true);

                    if (result != null) {
                        return (T) result;
                    }
                }
            }
        }

        return null;
    }

    @NonNull
    public static <T extends View> T findViewOrThrow(@NonNull Activity activity, @IdRes int id) {
        // Same search as findDecorViewById, but a miss throws IllegalArgumentException instead of
        // returning null.
        View result = findViewRecursive((ViewGroup) activity.getWindow().getDecorView(), id, null, true);

        if (result == null) {
            throw new IllegalArgumentException("View not found");
        }

        return (T) result;
    }

    @NonNull
    public static <T extends View> T findViewOrThrowChild(@Nullable View parentView, @IdRes int id) {
        return findViewOrThrowRecursive((ViewGroup) parentView, id, true);
    }

    @NonNull
    public static <T extends View> T findViewOrThrowRecursive(@Nullable View parentView,
                                                              @IdRes int id,
                                                              boolean recursive) {
        // A null parentView also ends in the exception, because findViewRecursive returns null for
        // it.
        View result = findViewRecursive((ViewGroup) parentView, id, null, recursive);

        if (result == null) {
            throw new IllegalArgumentException("View not found");
        }

        return (T) result;
    }

    @Nullable
    public static <T> T findParentOfType(@NonNull View source, @NonNull Class<T> requiredType) {
        // Starts at the direct parent, so source itself is never returned. The walk reaches the
        // root and ends with null when no ancestor matches; the last candidate goes through
        // ClassUtils.castOrNull.
        ViewParent matchCandidate = source.getParent();

        while (matchCandidate != null && !ClassUtils.isInstanceOfAny(matchCandidate, requiredType)) {
            matchCandidate = matchCandidate.getParent();
        }

        return ClassUtils.castOrNull(matchCandidate);
    }

    public static void setPaddingBottom(@NonNull View target, int bottomSize) {
        // Keeps the other three paddings; left and right here are absolute sides, not start and
        // end.
        target.setPadding(target.getPaddingLeft(), target.getPaddingTop(), target.getPaddingRight(), bottomSize);
    }

    public static void setPaddingRight(@NonNull View target, int rightSize) {
        target.setPadding(target.getPaddingLeft(), target.getPaddingTop(), rightSize, target.getPaddingBottom());
    }

    public static void setPaddingLeft(@NonNull View target, int leftSize) {
        target.setPadding(leftSize, target.getPaddingTop(), target.getPaddingRight(), target.getPaddingBottom());
    }

    public static void setMarginTop(@NonNull View target, int topMargin, boolean append) {
        // Only MarginLayoutParams can hold margins, so views with other params are left as they
        // are.
        if (target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) target.getLayoutParams());

            // With append true, the value is added to the current margin, so 8 on an existing 4
            // gives 12; with append false it replaces it.
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin,
                    append ? topMargin + marginLayoutParams.topMargin : topMargin,
                    marginLayoutParams.rightMargin,
                    marginLayoutParams.bottomMargin);
        }
    }

    public static void setMarginBottom(@NonNull View target, int bottomMargin) {
        if (target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) target.getLayoutParams());

            marginLayoutParams.setMargins(marginLayoutParams.leftMargin,
                    marginLayoutParams.topMargin,
                    marginLayoutParams.rightMargin,
                    bottomMargin);
        }
    }

    public static void setMarginRight(@NonNull View target, int rightMargin) {
        if (target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) target.getLayoutParams());

            marginLayoutParams.setMargins(marginLayoutParams.leftMargin,
                    marginLayoutParams.topMargin,
                    rightMargin,
                    marginLayoutParams.bottomMargin
            );
        }
    }

    public static void setMarginStart2(@NonNull View target, int marginStart) {
        // Start margin follows layout direction, so in a right-to-left layout it applies to the
        // right edge.
        if (target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) target.getLayoutParams()).setMarginStart(marginStart);
        }
    }

    public static void removeView(View child, ViewGroup parent) {
        removeViewFrom(child, parent);
    }

    public static void removeViewLater(@NonNull View childView) {
        // The parent is read and cast to ViewGroup at call time, then handed with the removal to
        // TaskExecutor.consumeIfNonNull.
        TaskExecutor.consumeIfNonNull((ViewGroup) childView.getParent(), (parent) -> ViewUtils.removeView(childView, parent));
    }

    public static void dispatchPress(View pressTarget, Runnable action, float x, float y) {
        pressRipple(pressTarget, action, x, y);
    }

    private static void pressRipple(View target, Runnable action, float x, float y) {
        // Nothing happens for a null view or one whose Activity is finishing or destroyed.
        if (target != null && isViewAlive(target)) {
            Drawable targetBackground = target.getBackground();

            // Without a background there is no press feedback to draw, so the action runs at once
            // on the calling thread.
            if (targetBackground == null) {
                if (action != null) {
                    action.run();
                }

                return;
            }

            // The old visibility is saved and the view forced VISIBLE, so the feedback is drawn
            // even on a hidden view.
            int targetVisibility = target.getVisibility();
            target.setVisibility(View.VISIBLE);

            if (targetBackground instanceof RippleDrawable) {
                // Visualize a ripple effect
                targetBackground.setHotspot(x, y);
                // Pressing and releasing in a row makes the RippleDrawable play from the hotspot
                // set above, e.g. (40, 12) starts the ripple at that point in the view.
                target.setPressed(true);
                target.setPressed(false);

                // Only a view that was not VISIBLE is restored, after
                // ViewAnimations.PRESS_FEEDBACK_DURATION, through setVisibilityShown2, which skips
                // it if the Activity has closed by then.
                if (targetVisibility != View.VISIBLE) {
                    // Restores the original visibility once the press feedback has been shown
                    TaskExecutor.postDelayedAndGetTask(() -> setVisibilityShown2(target, targetVisibility),
                            ViewAnimations.PRESS_FEEDBACK_DURATION);
                }

                if (action != null) {
                    // Posts the actual action after the press feedback
                    TaskExecutor.postAndGetTask(CompletableUtils.fromRunnable(action));
                }
            } else {
                // Falls back to an animated press feedback, restoring the visibility afterwards
                ViewAnimations.pressWithDelay(target, () -> setVisibilityRun(target, targetVisibility, action));
            }
        }
    }

    public static void setItemVisible(@Nullable MenuItem item, boolean isVisible) {
        if (item != null) {
            item.setVisible(isVisible);
        }
    }

    public static void setMenuItemVisible(@NonNull Menu menu, @IdRes int itemId, boolean isVisible) {
        // A missing id is ignored instead of throwing.
        MenuItem item = menu.findItem(itemId);

        if (item != null) {
            item.setVisible(isVisible);
        }
    }

    public static void setMenuItemChecked(@NonNull Menu menu, @IdRes int itemId, boolean isChecked) {
        MenuItem item = menu.findItem(itemId);

        if (item != null) {
            item.setChecked(isChecked);
        }
    }

    public static boolean isViewInFragment(@NonNull Fragment fragment, @NonNull View view) {
        View fragmentView = fragment.getView();
        // The walk starts at the view's parent, so passing the fragment's own root view gives
        // false. A fragment with no view never matches, because no non-null parent equals null.
        ViewParent matchCandidate = view.getParent();

        while (matchCandidate != null) {
            if (matchCandidate == fragmentView) {
                return true;
            }

            matchCandidate = matchCandidate.getParent();
        }

        return false;
    }

    public static void setSelectedView(View view, boolean isSelected) {
        setSelectedIfChanged(view, isSelected);
    }

    private static void setSelectedIfChanged(View view, boolean isSelected) {
        if(view.isSelected() != isSelected){
            view.setSelected(isSelected);
        }
    }

    public static void setBoldText(@NonNull TextView view, boolean shouldBeBold) {
        // Typeface.create keeps the current family and only swaps the style; a null current
        // typeface falls back to the default family.
        view.setTypeface(Typeface.create(view.getTypeface(), shouldBeBold ? Typeface.BOLD : Typeface.NORMAL));
    }

    public static void applyTextAppearance(Context context, TextPaint paint, @StyleRes int styleId) {
        TypedArray typedArray = context.obtainStyledAttributes(styleId, R.styleable.TextAppearance);
        // Missing attributes fall back to 0 for color and size, so a style without textColor
        // paints transparent.
        paint.setColor(typedArray.getColor(R.styleable.TextAppearance_android_textColor, 0));
        paint.setTextSize(typedArray.getDimensionPixelSize(R.styleable.TextAppearance_android_textSize, 0));
        String fontFamily = typedArray.getString(R.styleable.TextAppearance_android_fontFamily);
        typedArray.getInt(R.styleable.TextAppearance_android_typeface, -1);
        // A style without fontFamily gives null here, and Typeface.create then uses the default
        // family.
        paint.setTypeface(Typeface.create(fontFamily,
                typedArray.getInt(R.styleable.TextAppearance_android_textStyle, -1)));
        // recycle must come after the last read; the TypedArray cannot be used afterwards.
        typedArray.recycle();
    }

    public static void setConstraintRef(String uid, View target, ConstraintLayout.LayoutParams params) {
        setConstraintReference(uid, target, params);
    }

    private static void setConstraintReference(String uid, View target, ConstraintLayout.LayoutParams params) {
        // Writes only when the tag differs by StringUtils.equalsNullSafe; setLayoutParams is
        // called again so the new constraintTag leads to a fresh layout.
        if (!StringUtils.equalsNullSafe(params.constraintTag, uid)) {
            params.constraintTag = uid;
            target.setLayoutParams(params);
        }
    }

    public static void setConstraintTag(@Nullable View targetView, @Nullable String uid) {
        // Only views currently inside a ConstraintLayout are touched, and only when their params
        // are ConstraintLayout.LayoutParams, which TaskExecutor.consumeIfInstance checks before
        // the update.
        if (ObjectUtils.isNotNull(targetView) && targetView.getParent() instanceof ConstraintLayout) {
            TaskExecutor.consumeIfInstance(targetView.getLayoutParams(), ConstraintLayout.LayoutParams.class,
                    (params) -> setConstraintRef(uid, targetView, params));
        }
    }

    public static void setViewSize(@NonNull View target, int width, int height) {
        // The view must already have layout params, for example after being inflated or added to a
        // parent; null params throw NullPointerException.
        ViewGroup.LayoutParams params = target.getLayoutParams();

        // setLayoutParams runs only when a value differs, so setting the same size again requests
        // no layout.
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            target.setLayoutParams(params);
        }
    }

    public static void setViewHeight(@NonNull View target, int height) {
        ViewGroup.LayoutParams params = target.getLayoutParams();

        // Same change-only rule as setViewSize, for height alone.
        if (params.height != height) {
            params.height = height;
            target.setLayoutParams(params);
        }
    }

    public static void setViewWidth(@NonNull View target, int width) {
        ViewGroup.LayoutParams params = target.getLayoutParams();

        // Same change-only rule as setViewSize, for width alone.
        if (params.width != width) {
            params.width = width;
            target.setLayoutParams(params);
        }
    }

    public static void setTextColor(@Nullable TextView target, @ColorInt int color) {
        if (target != null) {
            target.setTextColor(color);
        }
    }

    @NonNull
    public static Point getLocationOnScreen(@NonNull View target) {
        int[] points = new int[2];
        // Screen coordinates of the top-left corner, e.g. (10, 20), copied into a new Point.
        target.getLocationOnScreen(points);

        int locationX = points[0];
        int locationY = points[1];

        return new Point(locationX, locationY);
    }

    public static void setVisibilityWithAction(View item,
                                               @ViewMarker int visibility,
                                               Runnable endAction) {
        setVisibilityAndAlphaReset(item, visibility, endAction);
    }

    private static void setVisibilityAndAlphaReset(View item, @ViewMarker int visibility, Runnable endAction) {
        item.setVisibility(visibility);
        // Resetting alpha to 1 undoes the fade-out, so the view is opaque when a later plain
        // visibility change shows it. endAction runs synchronously afterwards.
        item.setAlpha(1f);

        if (endAction != null) {
            endAction.run();
        }
    }

    private static void setVisibilityAndRun(View item, @ViewMarker int visibility, Runnable endAction) {
        // Same as setVisibilityAndAlphaReset but leaves alpha as it is.
        item.setVisibility(visibility);

        if (endAction != null) {
            endAction.run();
        }
    }

    private static void setAlphaIfChanged(boolean isVisible, View item) {
        // Maps visible to fully opaque and hidden to fully transparent. Visibility is not changed,
        // so a transparent view still takes touches.
        float alpha = isVisible ? 1f : 0f;

        if (item.getAlpha() != alpha) {
            item.setAlpha(alpha);
        }
    }

    public static boolean isVisible(@Nullable View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setFadeVisibility(View item, boolean isVisible) {
        // Routes to animateVisibility with false, so a hidden view becomes GONE, and no fade
        // animation is involved.
        fadeViewOnly(isVisible, item);
    }

    public static void setVisibilityStateFlag(boolean isVisible,
                                              boolean receiveTouches,
                                              View item) {
        setVisibilityState(isVisible, receiveTouches, item);
    }

    private static void fadeViewOnly(boolean isVisible, View view) {
        animateVisibility(view, isVisible, false);
    }

    /**
     * Shows or hides the {@code view}.
     *
     * @param view        view to be shown or hidden
     * @param visible     determines whether to show the {@code view} or hide it
     */
    public static void animateVisible(@Nullable View view, boolean visible) {
        animateVisibility(view, visible, false);
    }

    /**
     * Shows or hides the views contained in the {@code views} list
     *
     * @param views        {@link List} containing {@link View}'s to be shown or hidden
     * @param shouldFadeIn determines whether to show the views or to hide them
     */
    public static void animateViews(@Nullable List<View> views, boolean shouldFadeIn) {
        // Each view is scheduled separately through setFadeVisibility; a null or empty list is
        // skipped.
        if (!CollectionUtils.isEmpty(views)) {
            CollectionUtils.forEach(views, (view) -> setFadeVisibility(view, shouldFadeIn));
        }
    }

    /**
     * Shows or hides a child of a {@code parent}
     *
     * @param parent      parent, containing the view to be hidden or shown
     * @param childId     identifier of the view inside {@code parent}
     * @param shouldShow determines whether to show the view or hide it
     */
    public static void animateChildVisibility(@Nullable ViewGroup parent, @IdRes int childId, boolean shouldShow) {
        // findChildById searches the whole subtree. A missing child or a null parent yields null,
        // which animateVisibility ignores.
        animateVisibility(findChildById(parent, childId), shouldShow, false);
    }

    /**
     * Applies the max ({@code progress}), secondary progress and progress ({@code total}) values
     * to the {@code progressBar}; negative values are ignored.
     */
    public static void setProgress(int progress, ProgressBar progressBar, int secondaryProgress, int total) {
        setProgressValues(progress, progressBar, secondaryProgress, total);
    }

    private static void setProgressValues(int progress, ProgressBar progressBar, int secondaryProgress, int total) {
        // Max is applied first because ProgressBar clamps progress to the current max: raising max
        // from 100 to 200 and progress to 150 would stick at 100 in the opposite order. Each value
        // is skipped when it already matches.
        if (progress >= 0 && progressBar.getMax() != progress) {
            progressBar.setMax(progress);
        }

        if (secondaryProgress >= 0 && progressBar.getSecondaryProgress() != secondaryProgress) {
            progressBar.setSecondaryProgress(secondaryProgress);
        }

        if (total >= 0 && progressBar.getProgress() != total) {
            progressBar.setProgress(total);
        }
    }

    private static void showToastLater(CharSequence text, int duration) {
        // The Toast is built inside the posted task rather than at call time.
        TaskExecutor.postAndGetTask(() -> showToastImmediate(text, duration));
    }

    public static void showToastDelayed(CharSequence text, int duration) {
        showToastLater(text, duration);
    }

    private static void showToastNow(CharSequence text, int duration) {
        // Uses the AndroidUtils context, so no Activity is needed; Toast.show needs a thread with
        // a Looper.
        Toast.makeText(AndroidUtils.getContext(), text, duration).show();
    }

    public static void showToastImmediate(CharSequence text, int duration) {
        showToastNow(text, duration);
    }

    public static void setImageTinted(@Nullable ImageView item,
                                      @DrawableRes int resId,
                                      @ColorRes int colorResId) {
        if (item != null) {
            Drawable drawable = getDrawable(resId);
            DrawableTint.tintDrawable(drawable, item.getResources().getColor(colorResId));
            item.setImageDrawable(drawable);
        }
    }

    public static void setToaster(@NonNull ToastPresenter toaster) {
        // Replaces the presenter for every later showToast, showToastRes and WithDuration call;
        // showToastDelayed and showToastImmediate do not go through it.
        ViewUtils.toaster = toaster;
    }

    public static void clearFocusAndRequest(@NonNull View view) {
        // getActivity throws for a view with no Activity.
        final Activity activity = getActivity(view);
        final View focused = activity.getCurrentFocus();

        // The current focus is cleared first, so even if requestFocus fails, the old view no
        // longer keeps focus.
        if (focused != null) {
            focused.clearFocus();
        }

        view.requestFocus();
    }

    public static int getStatusBarHeight() {
        // Looks up the platform status_bar_height dimen by name; when ResourceUtils.isValidResId
        // rejects the id, the height is 0.
        int resourceId = ResourceUtils.getResources().getIdentifier("status_bar_height", "dimen", "android");

        return ResourceUtils.isValidResId(resourceId)
                ? ResourceUtils.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getNavigationBarHeight() {
        Resources resources = AndroidUtils.getResources2();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

        // getIdentifier returns 0 when no such platform resource exists, and the height is then 0.
        if (resourceId != 0) {
            return resources.getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    public static void setViewVisibleLater(@Nullable View item, boolean shouldBeVisible) {
        if (item != null) {
            // false is passed as receiveTouches, so a hidden view becomes GONE.
            TaskExecutor.runNowOrPost(() -> setVisibilityStateFlag(shouldBeVisible, false, item));
        }
    }

    public static <T> boolean isAlive(@Nullable T target) {
        boolean result;

        // Activities and Fragments get the lifecycle checks above, and a View counts as alive
        // while attached to a window. Any other non-null object counts as alive, and null never
        // does.
        if (target != null) {
            if (target instanceof Activity) {
                // Checks the Activity itself
                result = isActivityActive((Activity) target);
            } else if (target instanceof Fragment) {
                // Checks the Fragment itself, and then the hosting Activity
                Fragment fragment = (Fragment) target;
                result = isFragmentActive(fragment);
            } else if (target instanceof View) {
                result = isAttachedView((View) target);
            } else {
                result = true;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Marks int values holding a {@link View} visibility.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewMarker {
    }

    /**
     * Single-method hook for toasts. The default presenter is ViewUtils::showToastDelayed, which
     * posts through TaskExecutor before building the Toast.
     */
    public interface ToastPresenter {

        void show2(@NonNull CharSequence text, int length);
    }

    /**
     * Holds fade settings and passes them, with its own view list, to animateViewList whenever
     * fadeTo, fadeIn or fadeOut is called. The builder can be reused, and each call starts a new
     * fade of the same views.
     */
    public static class ViewFadeBuilder {

        // Default values for the params
        private long duration = 200;
        /**
         * Target alpha handed to ViewAnimations.animateAlpha in both directions.
         */
        private float alpha = 1;
        /**
         * Visibility applied after a fade-out finishes; GONE unless setInvisible or setVisibility
         * changes it.
         */
        private int visibility = View.GONE;

        /**
         * The builder owns this list. The list constructor copies the entries, so later changes to
         * the caller's list do not alter the fade.
         */
        @NonNull
        private final List<View> views = new ArrayList<>();

        /**
         * Attached only to the last view in the list, so it runs once per fadeIn or fadeOut; with
         * no views it never runs.
         */
        @Nullable
        private Runnable endAction = null;

        /**
         * Constructor
         *
         * @param view the view to show or hide, can be {@code null}
         */
        public ViewFadeBuilder(@Nullable View view) {
            if (view != null) {
                views.add(view);
            }
        }

        /**
         * Constructor
         *
         * @param viewList list containing views to show or hide, can be {@code null} or empty
         */
        public ViewFadeBuilder(@Nullable List<View> viewList) {
            if (!CollectionUtils.isEmpty(viewList)) {
                views.addAll(viewList);
            }
        }

        /**
         * Sets the duration of animation
         *
         * @return instance of {@link ViewFadeBuilder}
         */
        public ViewFadeBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Sets the action to execute when fade animation ends
         *
         * @return instance of {@link ViewFadeBuilder}
         */
        public ViewFadeBuilder setEndAction(@Nullable Runnable endAction) {
            this.endAction = endAction;
            return this;
        }

        /**
         * Sets the duration to {@code 100} milliseconds
         *
         * @return instance of {@link ViewFadeBuilder}
         */
        public ViewFadeBuilder setShortDuration() {
            return setDuration(100);
        }

        /**
         * Sets the views state to {@link View#INVISIBLE} when fade out ends
         *
         * @return instance of {@link ViewFadeBuilder}
         */
        public ViewFadeBuilder setInvisible() {
            return setVisibility(View.INVISIBLE);
        }

        /**
         * Sets the visibility the views get when fade out ends
         *
         * @return instance of {@link ViewFadeBuilder}
         */
        public ViewFadeBuilder setVisibility(@ViewMarker int visibility) {
            this.visibility = visibility;
            return this;
        }

        /**
         * Sets the target alpha value
         *
         * @return instance of {@link ViewFadeBuilder}
         */
        public ViewFadeBuilder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        /**
         * Starts the fade animation depending on the {@code fadeIn} flag's value. If {@code true}
         * the views will appear from invisible to solid, otherwise - from solid to invisible
         *
         * @param fadeIn determines whether to show or to hide
         */
        public void fadeTo(boolean fadeIn) {
            if (fadeIn) {
                fadeIn();
            } else {
                fadeOut();
            }
        }

        /**
         * Fades in the views to solid state
         */
        public void fadeIn() {
            // visibility is passed here too but only matters when hiding.
            animateViewList(views, true, alpha, duration, visibility, endAction);
        }

        /**
         * Fades out the views to the invisible state, which is defined by the call on the
         * {@link #setVisibility(int)} method
         */
        public void fadeOut() {
            animateViewList(views, false, alpha, duration, visibility, endAction);
        }
    }
}
