/*
 * Lays out a BubbleSeekBar holding every speed marker and simulates a tap at a fixed x. It then
 * checks, through the listener and getProgress, that the release snaps to a marker.
 */
package com.talrivel.video.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talrivel.video.data.models.templates.SpeedMarker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The per-clip speed edit reads the chosen speed as SpeedMarker.findByPos(getProgress()) once a
 * drag on the speed bar ends, so the drag must end on a speed marker's position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BubbleSeekBarTest {

    @Test
    public void speedBarDragEndsOnTheNearestSpeedMarker() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        BubbleSeekBar bar = new BubbleSeekBar(RuntimeEnvironment.getApplication());
        parent.addView(bar);
        for (SpeedMarker marker : SpeedMarker.values()) bar.addMarker(marker, 0);
        bar.setThumbSize(0);
        // The bar is measured and laid out at 400 x 100 from the origin, so the touch x values are
        // in the bar's own pixels.
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 100);
        // A one-element array lets the anonymous listener store its result; -1 means no callback
        // came.
        float[] finished = {-1f};
        bar.setSeekBarListener(new BubbleSeekBar.SeekBarListener() {
            @Override
            public void onProgressFinished(BubbleSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                finished[0] = progressFloat;
            }
        });

        // Starting on x1 gives the drag a known position to move from.
        bar.setSpeedMarker(SpeedMarker.x1);
        assertEquals(SpeedMarker.x1, SpeedMarker.findByPos(bar.getProgress()));

        // 280 of 400 px is 70% of the span 0..4, i.e. 2.8, which ends on position 3.
        touch(bar, MotionEvent.ACTION_DOWN, 280);
        touch(bar, MotionEvent.ACTION_UP, 280);

        // The zero tolerance requires the finished progress to be exactly the marker position, not
        // 2.8.
        assertEquals(3f, finished[0], 0f);
        assertEquals(SpeedMarker.x2, SpeedMarker.findByPos(bar.getProgress()));
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y = 50 is the bar's vertical middle; meta state 0 means no modifier keys are held.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 50, 0);
        view.onTouchEvent(event);
        // Returns the event to the pool once the bar has handled it.
        event.recycle();
    }
}
