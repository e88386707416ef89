/*
 * Scroller base whose replaceScroller swaps the scroller inside a ViewPager by reflection. It
 * finds a field whose declared type is exactly Scroller, opens it, and stores a scroller built by
 * the given factory from the pager's context.
 */
package com.talrivel.video.views.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ReplaceableScroller extends Scroller {

    public ReplaceableScroller(Context context) {
        super(context);
    }

    public ReplaceableScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public ReplaceableScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    protected static void replaceScroller(@NonNull ViewPager viewPager, @NonNull ScrollerFactory scroller) {
        try {
            Class<?> viewpager = ViewPager.class;
            Field scrollerField = null;

            // A superclass is only searched when inspecting the current class failed
            for (Class<?> cls = viewpager; cls != null; cls = cls.getSuperclass()) {
                try {
                    Field[] fields = cls.getDeclaredFields();
                    for (Field f : fields) {
                        // Exact type match: a field declared as a Scroller subclass is not picked.
                        if (f.getType().equals(Scroller.class)) {
                            scrollerField = f;
                            // setAccessible lets set() write the field even if it is not public.
                            scrollerField.setAccessible(true);
                            break;
                        }
                    }
                    break;
                } catch (SecurityException e) {

                    continue;
                }
            }
            // With no matching field, or when setting fails and the exception is swallowed below,
            // the pager keeps its current scroller.
            if (scrollerField != null) {
                scrollerField.set(viewPager, scroller.createScroller(viewPager.getContext()));
            }
        } catch (IllegalArgumentException | IllegalAccessException ignored) {
        }
    }


    /**
     * Implemented by the lambda in EaseOutScroller and by the ScrollerBinder that
     * FixedDurationScroller passes.
     */
    public interface ScrollerFactory{
        public Scroller createScroller(@NonNull Context context);
    }
}
