/*
 * Joins a list of media files into one output stream. start begins the first source, and onOutput
 * reads each sample from the current source and shifts its timestamp onto one continuous timeline.
 * When the current source's queue ends with END_OF_STREAM, onOutput moves to the next file.
 * processPending mirrors the current source's head command into this plugin's own queue, and
 * queues END_OF_STREAM once no source is left. Track queries go to the current MediaSource and
 * give null or -1 without one. Sources must be added before start, because the iterator is taken
 * there and the LinkedList must not change while it is walked.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.transcoder.MediaFile2;
import com.talrivel.transcoder.VideoFormat;
import com.utils.Log;
import com.utils.Resolution;
import com.utils.executor.TaskExecutor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OutputPlugin implements MediaSourceApi {

    private static final String TAG = Log.setClassLevel(OutputPlugin.class, Log.Level.INFO);
    /**
     * Sources in playback order. start iterates over them, and the totals and close walk all of
     * them.
     */
    private final LinkedList<MediaFile2> outputs = new LinkedList<>();
    /**
     * Output-side queue, fed by processPending, stop and enqueueEndOfStream and exposed through
     * getCommandQueue.
     */
    private final CommandQueue commandQueue = new CommandQueue(CommandQueue.QueueType.OUTPUT, this);

    /**
     * isActive counts STARTING, NORMAL and END_OF_STREAM as active. Only other states, such as
     * FINISHED, stop processPending.
     */
    private PluginState state = PluginState.STARTING;
    private Iterator<MediaFile2> sourceIterator = null;
    /**
     * Null before start and after reset. It becomes null again when the iterator runs out, and the
     * rest of the class reads a null source as the end of all sources.
     */
    private MediaFile2 currentSource = null;

    /**
     * Output time at which the current source begins; each of its samples' own times is added to
     * it.
     */
    private long segmentStartPts = 0L;
    /**
     * Last output timestamp written, or -1 before the first written frame.
     */
    private long lastPts = -1L;


    private void notifyCurrentCommand() {
        final MediaSource currentMediaSource = getCurrentMediaSource();
        if (null == currentMediaSource) {
            // Means that end of stream reached
            enqueueEndOfStream();
            return;
        }

        final CommandQueue sourceQueue = currentMediaSource.getCommandQueue();
        CommandInfo commandInfo = sourceQueue.peekFirst();
        // An empty source queue queues nothing and does not signal end of stream; the next pass
        // tries again.
        if (null == commandInfo) {
            Log.warn(TAG, "OutputCommandQueue for current source is empty.");
            return;
        }

        // Only HAS_DATA and OUTPUT_FORMAT_CHANGED are mirrored into the output queue. Any other
        // head command is only logged.
        switch (commandInfo.getCommand()) {
            case HAS_DATA:
            case OUTPUT_FORMAT_CHANGED:
                enqueue(commandInfo.getCommand());
                break;
            default:
                Log.warn(TAG, "Skip hasData for command: ", commandInfo);
        }

    }

    @Nullable
    private MediaSource getCurrentMediaSource() {
        // ValueMapper kind 1 maps the current MediaFile2 to its MediaSource.
        return (MediaSource) TaskExecutor.mapNullable(getCurrentSource(), new ValueMapper(1));
    }

    @Nullable
    private MediaFile2 getCurrentSource() {
        return currentSource;
    }


    /**
     * With no current source this returns true. Otherwise it looks at the last queued command, not
     * the first, so END_OF_STREAM counts as soon as it is queued, even with data commands still
     * ahead of it.
     */
    private boolean isAtEndOfStream() {
        final MediaSource currentMediaSource = getCurrentMediaSource();
        if (null == currentMediaSource)
            return true;
        CommandInfo info = currentMediaSource.getCommandQueue().peekLast();
        return null != info && info.getCommand() == Command.END_OF_STREAM;
    }

    private static TrackFormat findTrack(MediaFormatType type, MediaSource s) {
        for (final TrackFormat t : s.getTrackMap().values()) {
            // Returns the first track whose MIME starts with type.getType(), in the map's
            // iteration order, or null when none does.
            if (t.getMime().startsWith(type.getType()))
                return t;
        }
        return null;
    }

    private static Integer queryTrackIndex(MediaFormatType type, MediaSource s) {
        return s.findTrackIndex(type);
    }

    private static void applySourceIndex(int index, MediaSource currentSource) {
        currentSource.selectTrack(index);
    }

    private static void selectTrack(MediaFormatType type, MediaSource s) {
        s.selectTrackByType(type);
        s.checkSegmentEnd();
    }


    private void outputFrame(@NonNull Sample sample) {
        final MediaSource source = getCurrentMediaSource();
        if (null == source) {
            Log.error(TAG, "FIXME: currentMediaSource is null");
            return;
        }
        source.readSample(sample);

        if (sample.isEndOfStream()) {
            Log.warn(TAG, "Clear EOF flag");
            // A source's end-of-stream flag is cleared on the sample because output continues with
            // the next source. The end of the whole output is signalled through enqueueEndOfStream
            // instead.
            sample.getInfo().clearEndOfStream();
        }

        if (!sample.isSkipped()) {
            long startPts = segmentStartPts;
            // Compared before the new time is built. It is true for the first sample after
            // advanceSegment set segmentStartPts to lastPts, and false for the very first frame,
            // since 0 differs from -1.
            boolean ptsEquals = startPts == lastPts;
            long newPts = startPts + sample.getPresentationTimeUs();  //re-set timestamps
            long delta = 0;
            if (lastPts >= 0) {
                delta = newPts - lastPts;
            }
            // A negative delta is only logged; the frame still goes out with the earlier time.
            if (delta < 0) {
                Log.warn(TAG, "Delta: ", delta);
            }

            // Worked case: the previous source ended at lastPts 1,000,000 and the next sample has
            // its own time 0. newPts would repeat 1,000,000, so with a 33,333 µs frame duration
            // delta becomes 16,666 and the frame goes out at 1,016,666. This replaces the computed
            // time even when the sample's own time is not 0. A duration of 0 or less leaves newPts
            // as computed.
            if (ptsEquals) {
                long dur = source.getFrameDurationUs();
                if (dur > 0) {
                    delta = dur / 2;
                    newPts = lastPts + delta;
                }
            }

            sample.setPresentationTimeUs( newPts);

            Log.debug(TAG, "Frame out: ", sample, ", delta: ", delta);

            // Skipped samples never reach this line, so lastPts keeps the last written frame.
            lastPts = newPts;
        }
        else {
            Log.warn(TAG, "Skip frame: ", sample);
        }
    }

    /**
     * Runs only if source currentMediaSource has finished stream.
     */
    private void advanceSegment() {
        // The next source starts where the last written frame ended. Math.max gives 0 when nothing
        // was written yet and lastPts is still -1.
        segmentStartPts = Math.max(lastPts, 0L);
        // Requires start to have run, since sourceIterator is null before start and after reset.
        if (!sourceIterator.hasNext()) {
            Log.info(TAG, "EOF: ", lastPts);
            // The next processPending sees this null and queues END_OF_STREAM.
            currentSource = null;
            return;
        }

        currentSource = sourceIterator.next();
        Log.info(TAG, "Start new segment: ", currentSource, "; PTS: ", segmentStartPts);
        // Each source is started only when it is reached, so later sources stay idle until the one
        // before them ends.
        currentSource.start();
    }

    public static Integer trackIndexOf(MediaFormatType type, MediaSource s) {
        return queryTrackIndex(type, s);
    }

    @Nullable
    @Override
    public TrackFormat getTrack(@NonNull MediaFormatType type) {
        // MediaFormatFunction kind 0 runs findTrackOf on the current MediaSource.
        return (TrackFormat) TaskExecutor.mapNullable(getCurrentMediaSource(), new MediaFormatFunction(type, 0));
    }

    @Override
    public boolean isActive() {
        // Any state not listed, such as FINISHED, makes the plugin inactive. That stops
        // processPending and makes finish do nothing.
        switch (getState()) {
            case STARTING:
            case NORMAL:
            case END_OF_STREAM: return true;
            default:
                return false;
        }
    }

    public void addSource(@NonNull MediaFile2 source) {
        Log.info(TAG, "Add media source: ", source);
        outputs.add(source);
    }

    @NonNull
    public List<MediaFile2> getSources() {
        // Returns the live list, so a caller's changes affect what plays and what the totals sum.
        return outputs;
    }

    /**
     * Sums getDuration over every added source, whether or not it has played; an empty list gives
     * 0.
     */
    public long totalLength() {
        long sum = 0;
        for (final MediaFile2 output : outputs) {
            sum += output.getDuration();
        }
        return sum;
    }

    @Override
    public int getCurrentIndex() {
        // ValueMapper kind 0 reads getStreamIndex from the current MediaSource; -1 is the default
        // used when there is none.
        return (Integer) TaskExecutor.mapOrDefault(getCurrentMediaSource(), new ValueMapper(0), -1);
    }

    public long totalBytes() {
        long size = 0;
        for (final MediaFile2 output : outputs) {
            size += output.getMediaSource().getSegmentDuration();
        }
        return size;
    }


    public long totalFrames() {
        long frameCount = 0;
        for (final MediaFile2 output : outputs) {
            frameCount += output.getMediaSource().getOutputSegmentStart();
        }
        return frameCount;
    }

    /**
     * Follows LinkedList.add(int, E): 0 inserts at the front, size() appends, and any other
     * out-of-range position throws IndexOutOfBoundsException.
     */
    public void insertSource(int pos, MediaFile2 mediaInfo) {
        outputs.add(pos, mediaInfo);
    }

    @Override
    public void onOutput(@NonNull Sample sample) {
        outputFrame(sample);
        // Checked after each sample, so a source whose queue ends with END_OF_STREAM is replaced
        // within the same call.
        if (isAtEndOfStream()) {
            advanceSegment();
        }
    }

    public void removeSource(MediaFile2 mediaInfo) {
        outputs.remove(mediaInfo);
    }

    @Override
    public void setSegmentIndex(int segment) {
        // IndexedConsumer kind 0 calls selectTrack(segment) on the current MediaSource.
        TaskExecutor.consumeIfNonNull(getCurrentMediaSource(), new IndexedConsumer(segment, 0));
    }

    public static void setSourceIndex(int index, MediaSource currentSource) {
        applySourceIndex(index, currentSource);
    }

    @Override
    public void finish() {
        // Only an active plugin moves to FINISHED; in any other state finish keeps the state it
        // has.
        if (isActive()) {
            setState(PluginState.FINISHED);
        }
    }

    @NonNull
    @Override
    public PluginState getState() {
        return state;
    }

    public static void selectTrackOf(MediaFormatType type, MediaSource s) {
        selectTrack(type, s);
    }

    @Override
    public int findTrackIndex(@NonNull MediaFormatType type) {
        // MediaFormatFunction kind 1 asks the current MediaSource for the index; -1 is the default
        // used when there is no current source.
        return (Integer) TaskExecutor.mapOrDefault(getCurrentMediaSource(), new MediaFormatFunction(type, 1), -1);
    }

    @Override
    public void close() {
        // Closes every source's MediaSource, including ones never started, but leaves the list and
        // currentSource as they are.
        for (final MediaFile2 output : outputs) {
            output.getMediaSource().close();
        }
    }

    public static TrackFormat findTrackOf(MediaFormatType type, MediaSource s) {
        return findTrack(type, s);
    }

    @Override
    public void chooseTrack(@NonNull MediaFormatType mediaFormatType) {
        // SwitchingConsumer kind 0 selects the track by type on the current source, then calls its
        // checkSegmentEnd.
        TaskExecutor.consumeIfNonNull(getCurrentMediaSource(), new SwitchingConsumer(mediaFormatType, 0));
    }

    @NonNull
    @Override
    public Resolution getResolution() {
        VideoFormat vf = (VideoFormat) getTrack(MediaFormatType.VIDEO);
        // Gives 0x0 when there is no current source or it has no track whose MIME matches VIDEO.
        return null == vf ? new Resolution(0, 0) : vf.getResolution();
    }

    @NonNull
    @Override
    public CommandQueue getCommandQueue() {
        return commandQueue;
    }

    @Override
    public void enqueue(@NonNull Command command) {
        // Uses add rather than the addIfNotLast of enqueueEndOfStream.
        commandQueue.add(command, null);
    }

    /**
     * Clears timeline and iteration state, but keeps the source list and any queued commands.
     */
    public void reset() {
        lastPts = -1;
        segmentStartPts = 0L;
        sourceIterator = null;
        currentSource = null;
    }


    @Override
    public void start() {
        // With no sources the state stays STARTING. processPending then finds no current source
        // and queues END_OF_STREAM at once.
        setState(PluginState.STARTING);
        reset();
        if (!outputs.isEmpty()) {
            setState(PluginState.NORMAL);
            sourceIterator = outputs.iterator();
            currentSource = sourceIterator.next();
            currentSource.start();
        }
    }

    @Override
    public void stop() {
        setState(PluginState.END_OF_STREAM);
        // Drops pending output commands so END_OF_STREAM is left alone. END_OF_STREAM still counts
        // as active, so processPending can queue more after this.
        commandQueue.clear();
        enqueue(Command.END_OF_STREAM);
    }

    @Override
    public void setState(@NonNull PluginState state) {
        // Setting the same state again neither changes nor logs anything.
        if (this.state != state) {
            Log.debug(TAG, "Set state: ", state);
            this.state = state;
        }
    }

    @Override
    public void enqueueEndOfStream() {
        // addIfNotLast is used because this runs on every processPending pass once the sources
        // are exhausted.
        commandQueue.addIfNotLast(Command.END_OF_STREAM, null);
    }

    @Override
    public boolean accepts(@NonNull Track track) {
        return true;
    }

    @Override
    public void processPending() {
        if (isActive()) {
            notifyCurrentCommand();
        }
    }

}
