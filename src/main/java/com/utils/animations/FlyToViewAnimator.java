/*
 * Flies a snapshot of one view toward another. It copies the start view into a bitmap and overlays
 * it in an ImageView on the activity's decor view at the start view's screen position. It then
 * moves the overlay's centre to the end view's centre while shrinking it to nothing, and finally
 * removes it. Callers set activity, start view and end view through the fluent setters before
 * start3, which runs attachSnapshot and then the chain built by createAnimatorSet; if attaching
 * fails, the listener gets onAnimationEnd(null) at once.
 */
package com.utils.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class FlyToViewAnimator {
    private static final long DEFAULT_FLY_DURATION = 200;
    private static final long DEFAULT_FADE_DURATION = 150;

    private long scaleDuration = DEFAULT_FLY_DURATION;
    private long fadeDuration = DEFAULT_FADE_DURATION;
    private long flyDuration = DEFAULT_FLY_DURATION;
    private int borderWidth = 4;
    private int color = Color.BLACK;

    /**
     * A bitmap given to setBitmap is used as is, skipping capture and bitmapProcessor;
     * removeImageView clears it after each run.
     */
    private Bitmap bitmap;
    private View startView, endView;
    private ImageView imageView;

    private Animator.AnimatorListener listener;

    private BitmapProcessor bitmapProcessor;

    private WeakReference<Activity> activityRef;

    /**
     * Read from the views when setStartView and setEndView are called, so those views must already
     * be laid out.
     */
    private float startWidth, startHeight, endWidth, endHeight;

    /**
     * Returns null for a null view or one with zero width or height, so no bitmap is created with
     * zero size; otherwise draws the view into a new ARGB_8888 bitmap of its current size.
     */
    @Nullable
    public static Bitmap captureBitmap(View view) {
        if (view != null) {
            int w = view.getWidth();
            int h = view.getHeight();

            if(w > 0 && h > 0) {
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                return bitmap;
            }
        }
        return null;
    }

    private FlyToViewAnimator setStartSize(float w, float h) {
        startWidth = w;
        startHeight = h;
        return this;
    }

    private FlyToViewAnimator setEndSize(float w, float h) {
        endWidth = w;
        endHeight = h;
        return this;
    }

    /**
     * Returns false, placing nothing, when the activity has been collected, setStartView rejected
     * the start view, or no bitmap could be made. The overlay takes the start view's size, and its
     * left and top margins are the start view's screen coordinates, so it covers the start view.
     */
    private boolean attachSnapshot() {
        if(activityRef.get() == null || startView == null) {
            return false;
        }

        final ViewGroup parent = (ViewGroup) activityRef.get().getWindow().getDecorView();

        if(bitmap == null) {
            bitmap = captureBitmap(startView);
            if (bitmap != null && bitmapProcessor != null) {
                bitmap = bitmapProcessor.process(bitmap);
            }
        }

        if(bitmap == null) {
            return false;
        }

        if(imageView == null) {
            imageView = new ImageView(activityRef.get());
        }

        imageView.setImageBitmap(bitmap);

        int[] location = new int[2];
        startView.getLocationOnScreen(location);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(startView.getWidth(),
                startView.getHeight());
        layoutParams.setMargins(location[0], location[1], 0, 0);

        if (imageView.getParent() == null) {
            parent.addView(imageView, layoutParams);
        }
        return true;
    }

    /**
     * Runs after the whole animation ends; clearing bitmap makes the next start3 capture a fresh
     * snapshot.
     */
    private void removeImageView() {
        bitmap = null;

        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }

        imageView = null;
    }

    // Quadratic ease-out: 1 - (t - 1)^2
    private static float easeOut(float t) {
        // Example: t = 0.5 gives 0.75, so X covers three quarters of its distance by the halfway
        // point.
        return (float) (-Math.pow(t - 1.0F, 2.0) + 1.0);
    }

    private AnimatorSet createAnimatorSet() {

        // Half the end view's larger side; it cancels out of both target expressions below, which
        // reduce to the end view's centre minus the overlay's centre.
        float scale = Math.max(endWidth, endHeight) / 2;

        Math.max(startWidth, startHeight);

        ObjectAnimator scaleYClear = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 1f, 1f, 1f, 1f);
        ObjectAnimator scaleXClear = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 1f, 1f, 1f, 1f);


        // A 10 ms set that holds scale at 1; the flight targets are computed only in its
        // onAnimationEnd, after the overlay has been added and can report its screen position.
        AnimatorSet clearSet = new AnimatorSet();
        clearSet.setDuration(10);
        clearSet.playTogether(scaleXClear, scaleYClear);
        clearSet.addListener(new ViewAnimations.AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {

                int[] location2 = new int[2];
                int[] location3 = new int[2];
                imageView.getLocationOnScreen(location2);
                endView.getLocationOnScreen(location3);
                float yStart = imageView.getY();
                float xStart = imageView.getX();

                // Example: overlay at screen x 100 with width 200, end view at x 500 with width 40
                // (scale 20): the target is xStart + 500 - (100 + 80) + 0 = xStart + 320. That
                // puts the overlay's centre at 520, the end view's centre, and the default centre
                // pivot keeps it there while it shrinks.
                Animator flyXAnimator = ObjectAnimator.ofFloat(imageView, View.X, xStart,
                        xStart + location3[0] - (location2[0] + (1F * startWidth - 1F * 2*  scale) / 2) + (0.5F * endWidth - 1F *  scale));
                // X eases out while Y moves linearly, so the path curves instead of running
                // straight.
                flyXAnimator.setInterpolator((t) -> (float) easeOut(t));

                Animator flyYAnimator = ObjectAnimator.ofFloat(imageView, View.Y, yStart,
                        yStart + location3[1] - (location2[1] + (1F * startHeight - 1F * 2 * scale) / 2) + (0.5F * endHeight - 1F *  scale));
                flyYAnimator.setInterpolator(new LinearInterpolator());

                AnimatorSet flySet = new AnimatorSet();
                flySet.playTogether(flyXAnimator, flyYAnimator);
                // Uses scaleDuration, as the scale animators do, so flying and shrinking end
                // together.
                flySet.setDuration(scaleDuration);


                // Four equal keyframes: full size through the first third of the interpolated
                // fraction, shrinking to half in the middle third, and half size for the last
                // third.
                Animator scaleYAnimator = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 1.0f, 1.0f, 0.5f, 0.5f);
                scaleYAnimator.setInterpolator(new AccelerateInterpolator());
                scaleYAnimator.setDuration(scaleDuration);

                Animator scaleXAnimator = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 1.0f, 1.0f, 0.5f, 0.5f);
                scaleXAnimator.setInterpolator(new AccelerateInterpolator());
                scaleXAnimator.setDuration(scaleDuration);

                AnimatorSet scaleSet = new AnimatorSet();
                scaleSet.playTogether(scaleXAnimator, scaleYAnimator);

                AnimatorSet fadeSet = new AnimatorSet();

                ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 0.5f, 0.0f);
                ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 0.5f, 0.0f);
                fadeSet.setDuration(fadeDuration);

                fadeSet.playTogether(scaleXAnimator2, scaleYAnimator2);

                AnimatorSet groupSet = new AnimatorSet();
                groupSet.playTogether(flySet, scaleSet);

                AnimatorSet mainSet = new AnimatorSet();
                // The fade set, scale 0.5 to 0 over fadeDuration, starts only after both the
                // flight and the first shrink have finished.
                mainSet.playSequentially(groupSet, fadeSet);
                mainSet.addListener(new ViewAnimations.AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }

                        removeImageView();
                    }
                });
                mainSet.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }
        });

        return clearSet;
    }

    /**
     * On failure onAnimationEnd gets a null Animator, so a listener must not rely on its argument.
     */
    public void start3() {
        if (attachSnapshot()) {
            AnimatorSet animatorSet = createAnimatorSet();
            animatorSet.start();
        } else {
            if(listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    public FlyToViewAnimator setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        return this;
    }

    public FlyToViewAnimator setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public FlyToViewAnimator setBitmapProcessor(BitmapProcessor bitmapProcessor) {
        this.bitmapProcessor = bitmapProcessor;
        return this;
    }

    public FlyToViewAnimator setColor(int color) {
        this.color = color;
        return this;
    }

    public FlyToViewAnimator setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public FlyToViewAnimator setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public FlyToViewAnimator setFlyDuration(int flyDuration) {
        this.flyDuration = flyDuration;
        return this;
    }

    public FlyToViewAnimator setEndView(View endView) {
        this.endView = endView;
        setEndSize(endView.getWidth(), this.endView.getHeight());
        return this;
    }

    public FlyToViewAnimator setFadeDuration(long fadeDuration) {
        this.fadeDuration = fadeDuration;
        return this;
    }

    /**
     * A null view, or one with width or height 0, clears startView, which later makes
     * attachSnapshot fail.
     */
    public FlyToViewAnimator setStartView(View startView) {
        if(startView == null || startView.getWidth() <= 0 || startView.getHeight() <= 0) {
            this.startView = null;
            return this;
        }

        this.startView = startView;
        setStartSize(startView.getWidth(), this.startView.getHeight());
        return this;
    }

    public FlyToViewAnimator setScaleDuration(long scaleDuration) {
        this.scaleDuration = scaleDuration;
        return this;
    }

    public interface  BitmapProcessor {
        @NonNull
        Bitmap process(@NonNull Bitmap bitmap);
    }
}
