package com.talrivel.video.views.exo;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

public class ExoTimeBar extends DefaultTimeBar {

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
    public void setPosition(long positionMs) {
        // The position is cached even when not reported, so setDuration can report it once the duration
        // arrives.
        position = positionMs;
        // Only report once a duration is known, so the listener never sees a zero duration.
        if (positionListener != null && duration > 0) {
            positionListener.onTimeChanged(duration, positionMs, bufferedPosition);
        }
        super.setPosition(positionMs);
    }

    public long getBufferedPosition() {
        return bufferedPosition;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public void setDuration(long durationMs) {
        // Evaluated before duration is overwritten: true only on the first move from 0 to a
        // positive duration after a position already arrived.
        boolean listenerLogicClause = duration == 0 && durationMs > 0 && position > 0;
        duration = durationMs;
        if (listenerLogicClause && positionListener != null) {
            positionListener.onTimeChanged(durationMs, position, bufferedPosition);
        }
        super.setDuration(durationMs);
    }

    public long getPosition() {
        return position;
    }

    @Override
    public void setBufferedPosition(long bufferedPositionMs) {
        // Cached without notifying; the listener sees it with the next position or duration
        // report.
        bufferedPosition = bufferedPositionMs;
        super.setBufferedPosition(bufferedPositionMs);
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
