/*
 * Turns a list of beats into timed callbacks on one Timer thread. start finds the beat holding the
 * start position, then schedules a start event for it, change events for the following beats and a
 * stop event at the last beat, each at the current wall-clock time plus 500 ms plus the beat's
 * distance from the start position. Each task records the generation when it is built and sets the
 * current beat index when it fires. stop clears the running flag and bumps the generation, so
 * every task already queued skips its callback. Listeners must be set before start, because events
 * capture them when scheduled.
 */
package com.talrivel.video.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.CollectionUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.executor.LazyValue;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import reactive.Consumer;

public class BeatScheduler {
    private static final String TAG = Log.getClassTag(BeatScheduler.class);
    private final List<BeatInfo> beats;
    /**
     * Created on first use; the thread is non-daemon and named after the class tag.
     */
    private final LazyValue<Timer> timerHolder = LazyValue.of(() -> BeatScheduler.newTimer());
    private final AtomicInteger beatIndex = new AtomicInteger(0);
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Tasks compare this with the value they captured, so a stop makes every queued task stale.
     */
    private final AtomicInteger generation = new AtomicInteger(0);
    private BeatListener startListener;
    private BeatListener changeListener;
    private Runnable stopListener;

    public BeatScheduler(@NonNull List<BeatInfo> beats) {
        this.beats = beats;
    }

    public static Timer newTimer() {
        return new Timer(TAG, false);
    }

    @Nullable
    public BeatInfo getBeatAt(int index) {
        return CollectionUtils.getOrDefaultAt(beats, index, null);
    }

    @NonNull
    public BeatInfo getCurrentBeat() {
        // beatIndex starts at 0, so on an empty list this throws IndexOutOfBoundsException.
        return beats.get(beatIndex.get());
    }

    /**
     * Returns the last beat starting strictly before startPos, or 0 when none does. Beats at 0,
     * 1000, 2000 ms with startPos 1500 break at index 2 and return 1; startPos 5000 runs past the
     * end and returns 2; an empty list gives 0.
     */
    public int findBeatIndex(long startPos) {
        long currTime = -1;
        long nextTime;
        int idx = 0;

        for (; idx < beats.size(); idx++) {
            nextTime = beats.get(idx).getBeatTimeMs();

            if ((nextTime >= startPos) && (currTime < startPos)) {
                break;
            }

            currTime = nextTime;
        }

        return idx > 0 ? idx - 1 : 0;
    }

    /**
     * Listeners are dropped, so setListeners must be called again before the next start.
     */
    public synchronized void release() {
        Log.info(TAG, "release");
        stop();
        startListener = null;
        changeListener = null;
        stopListener = null;
        beatIndex.set(0);
    }

    public void setListeners(@NonNull BeatListener startListener,
                             @NonNull BeatListener changeListener,
                             @NonNull Runnable stopListener) {
        this.startListener = startListener;
        this.changeListener = changeListener;
        this.stopListener = stopListener;
    }

    public synchronized void start(long startMs) {
        // A second start is a no-op until stop clears the flag.
        if (!running.compareAndSet(false, true)) {
            Log.warn(TAG, "Skip start: ", "already started");
            return;
        }

        int startIdx = findBeatIndex(startMs);

        Log.info(TAG, "Start from: ", startMs, "; startBeatIdx: ", startIdx);

        Timer timer = timerHolder.get();
        // The first event fires 500 ms from now, the others are offset by their beat time
        final long startEventTimeMs = System.currentTimeMillis() + 500;
        // The start beat keeps interval 0 and fires at the base time. Example: beats at 0, 1000,
        // 2000 ms and startMs 1500 give start index 1 with offset 500 firing at base, and index 2
        // firing at base + 500 with only a stop event, since it is last.
        long musicIntervalMs = 0;
        // One Date is reused, which works because Timer.schedule reads its time during the call.
        Date date = new Date();
        final int len = beats.size();
        BeatInfo beat;

        for (int i = startIdx; i < len; i++) {
            beat = beats.get(i);
            beat.setStartOffsetMs(0);

            if (i == startIdx) {
                beat.setStartOffsetMs(startMs - beat.getBeatTimeMs());
            } else {
                musicIntervalMs = beat.getBeatTimeMs() - startMs;
            }

            long startTimeMs = startEventTimeMs + musicIntervalMs;

            Log.info(TAG, "[", i, "] ", "Set event time: ", startTimeMs, "; beat offset: ",
                    musicIntervalMs);
            date.setTime(startTimeMs);

            if (i == startIdx) {
                Log.info(TAG, "[", i, "] ", "Set starting event: ", musicIntervalMs);
                BeatEvent event = new BeatEvent(startListener, beat);
                timer.schedule(new ChangeSourceTask(i, event), date);
            } else if (i < len - 1) {
                Log.info(TAG, "[", i, "] ", "Set change beat event: ", musicIntervalMs);
                BeatEvent event = new BeatEvent(changeListener, beat);
                timer.schedule(new ChangeSourceTask(i, event), date);
            }
            // The last beat stops, after its start event when it is also the first.
            if (i == len - 1) {
                Log.info(TAG, "[", i, "] ", "Set stop event: ", musicIntervalMs);
                timer.schedule(new ChangeSourceTask(i, stopListener), date);
            }
        }
    }

    public synchronized void stop() {
        Log.info(TAG, "stop");
        // With running cleared, both ChangeSourceTask and BeatEvent skip their callbacks; the
        // holder then cancels the timer.
        running.set(false);
        generation.incrementAndGet();
        timerHolder.suspendWith(Timer::cancel);
    }

    public interface BeatListener extends Consumer<BeatInfo> {
    }

    /**
     * Delivers one beat once; both fields are cleared after the run so a fired task holds no
     * references.
     */
    private class BeatEvent implements Runnable {
        BeatListener listener;
        BeatInfo beat;

        private BeatEvent(@NonNull BeatListener listener, @NonNull BeatInfo beat) {
            this.listener = listener;
            this.beat = beat;
        }

        @Override
        public void run() {
            if (running.get() && ObjectUtils.isNotNull(listener) && ObjectUtils.isNotNull(beat)) {
                listener.accept(beat);
            }
            listener = null;
            beat = null;
        }
    }

    private class ChangeSourceTask extends TimerTask {
        private final int beatIdx;
        /**
         * Captured when the task is built during start, so any later stop makes it stale.
         */
        private final int generationId = generation.get();
        private Runnable callback;

        private ChangeSourceTask(int beatIdx, @NonNull Runnable callback) {
            this.beatIdx = beatIdx;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (running.get() && generationId == generation.get()
                    && ObjectUtils.isNotNull(callback)) {
                beatIndex.set(beatIdx);
                Log.info(TAG, "ChangeSourceTask: beatIdx=", beatIdx);
                callback.run();
            }
            callback = null;
        }
    }
}
