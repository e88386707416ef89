package com.talrivel.video.views.exo;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.i_2;

public class ExoTimeBar extends i_2 {

    /** Listener for changes to the time bar's position. */
    public interface PositionListener {

        public void onTimeChanged(long time, long position, long bufferedPosition);
    }

    private PositionListener positionListener;
    private long position = 0L;
    private long bufferedPosition = 0L;
    private long duration = 0L;

    public ExoTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void F0(long positionMs) {
        // The position is cached even when not reported, so I0 can report it once the duration
        // arrives.
        position = positionMs;
        // Only report once a duration is known, so the listener never sees a zero duration.
        if (positionListener != null && duration > 0) {
            positionListener.onTimeChanged(duration, positionMs, bufferedPosition);
        }
        super.F0(positionMs);
    }

    public long getBufferedPosition() {
        return bufferedPosition;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public void I0(long durationMs) {
        // Evaluated before duration is overwritten: true only on the first move from 0 to a
        // positive duration after a position already arrived.
        boolean listenerLogicClause = duration == 0 && durationMs > 0 && position > 0;
        duration = durationMs;
        if (listenerLogicClause && positionListener != null) {
            positionListener.onTimeChanged(durationMs, position, bufferedPosition);
        }
        super.I0(durationMs);
    }

    public long getPosition() {
        return position;
    }

    @Override
    public void J0(long bufferedPositionMs) {
        // Cached without notifying; the listener sees it with the next position or duration
        // report.
        bufferedPosition = bufferedPositionMs;
        super.J0(bufferedPositionMs);
    }

    /**
     * Sets the {@link PositionListener}.
     *
     * @param listener The listener to be notified about changes.
     */
    public void setPositionListener(PositionListener listener) {
        positionListener = listener;
    }
}
