/*
 * Keeps a song's beat times and named markers, filled either from a JSON info resource at the
 * stored uri or by detecting beats in decoded audio. The data and markers getters try to load the
 * info resource whenever no beats are held, and loadBeatsInfo does the same but reports failure.
 * resolveBeats decodes the audio and blocks its caller on a condition variable while detection
 * runs on a background task. Detection writes its result into this same object before emitting it.
 */
package com.talrivel.video.data.models.effects;

import android.net.Uri;
import android.os.ConditionVariable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.data.models.templates.BeatsInfo;
import com.talrivel.video.data.models.templates.Markers;
import com.talrivel.video.data.models.templates.TimeList;
import com.talrivel.video.loaders.ResourceLoader;
import com.talrivel.video.loaders.ResourceType;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.StringUtils;
import com.utils.audio.AudioChunk;
import com.utils.audio.SoundFile;
import com.utils.executor.TaskExecutor;

import reactive.SingleEmitter;

import tasks.TaskChain;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@Keep
public class Beats implements Serializable {
    private final static String TAG = Log.getClassTag(Beats.class);

    /**
     * Beat times. An empty list is what counts as not loaded, so each getter call retries loading
     * for as long as it stays empty.
     */
    private final TimeList data = new TimeList();
    private final Markers markers = new Markers();
    /**
     * Address of the JSON info resource. When it is empty, handleBeatsInfo skips loading.
     */
    private String uri = "";

    @NonNull
    public TimeList getData() {
        checkBeatsInfoLoaded();
        return data;
    }

    @NonNull
    public Markers getMarkers() {
        checkBeatsInfoLoaded();
        return markers;
    }

    @NonNull
    public Uri getUri() {
        return Uri.parse(uri);
    }

    public boolean hasBeatsInfo() {
        return !data.isEmpty();
    }

    public boolean hasInfoUri() {
        return StringUtils.isNotEmpty(uri);
    }

    /**
     * Clears the beats so the next getter loads from the new address. Markers are kept until a
     * later load replaces them.
     */
    public void setUri(@NonNull final Uri uri) {
        this.data.clear();
        this.uri = uri.toString();
    }

    public void resolveBeats(@NonNull Uri audioUri) {
        if (hasBeatsInfo()) {
            return;
        }

        // Starts closed, so the block below waits until something opens it. The failure callback
        // opens it directly; on success it is handed to AudioEffectCallback along with the
        // detection.
        final ConditionVariable inProcess = new ConditionVariable(false);
        final SoundFile song = SoundFile.getCached(audioUri);
        // Decodes the whole track, from 0 to its duration, so detection can read its frame groups.
        song.decodeInBackground(0, song.getDuration(), new SoundFile.ProgressListener() {
            @Override
            public void onSuccess(@NonNull final SoundFile soundFile, @NonNull final SoundFile.ProgressType stage) {
                findBeats(soundFile, new AudioEffectCallback(inProcess));
            }

            @Override
            public void onProgress(@NonNull final SoundFile soundFile, @NonNull final SoundFile.ProgressType stage, final long done, final long total) {
            }

            @Override
            public void onFail(@NonNull final SoundFile soundFile, @NonNull final SoundFile.ProgressType stage, @NonNull final Throwable e) {
                Log.error(TAG, e);
                inProcess.open();
            }
        });
        // Blocks the calling thread with no timeout, so this call returns only once the signal is
        // opened.
        inProcess.block();
    }

    /**
     * Drops the loaded beats and markers, so the next getter loads them again.
     */
    public void clear() {
        this.data.clear();
        this.markers.clear();
    }

    /**
     * Copies the given entries into this object's own Markers; null leaves it empty.
     */
    public void setMarkers(@Nullable Markers markers) {
        this.markers.clear();
        if (markers != null) {
            this.markers.putAll(markers);
        }
    }

    private void setData(@Nullable TimeList data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
    }

    /**
     * Rethrows the IOException unchanged and undeclared.
     */
    public void loadBeatsInfo() {
        try {
            handleBeatsInfo(true);
        } catch (IOException e) {
            throw Beats.<RuntimeException>sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Quiet form of loading used by the getters. Failures are logged inside handleBeatsInfo and
     * otherwise ignored, leaving data and markers unchanged.
     */
    private void checkBeatsInfoLoaded() {
            try {
                handleBeatsInfo(false);
            } catch (IOException ignored) {
            }
    }

    /**
     * Returns at once if beats are held. Otherwise it fetches the info file through
     * ResourceLoader, parses it with Gson into BeatsInfo and copies the beats and markers. With
     * throwThrowable false, every failure ends silently. With true, an I/O error is rethrown as
     * is, and a missing address raises a new IOException.
     */
    private void handleBeatsInfo(boolean throwThrowable) throws IOException {
        if (hasBeatsInfo()) {
            return;
        }

        if (hasInfoUri()) {
            final Uri infoUri = getUri();
            try {
                final File beatFile = ResourceLoader.loadResource(infoUri, ResourceType.INFO_RESOURCE);
                // Try-with-resources closes the reader on both the return path and an exception.
                try (Reader in = new FileReader(beatFile)) {
                    final BeatsInfo beatsInfo = ConvertUtils.getGson().fromJson(in, BeatsInfo.class);
                    // If the parsed beats list is empty, hasBeatsInfo stays false and the next
                    // getter reads the file again.
                    setData(beatsInfo.getBeats());
                    setMarkers(beatsInfo.getMarkers());
                    return;
                }
            } catch (IOException e) {
                Log.error(TAG, e);
                if (throwThrowable) {
                    throw e;
                }
            }
        }

        if (throwThrowable) {
            throw new IOException("Beats info not found");
        }
    }

    /**
     * Runs on a background task. It gathers candidate chunks from the frame groups in descending
     * key order and puts them in time order. It then drops candidates that sit too close together,
     * adds an extra chunk inside long gaps, and turns each kept candidate into its local peak.
     */
    private void findBeats(final @NonNull SoundFile soundFile, final @NonNull SingleEmitter<Beats> emitter) {
        TaskExecutor.postToBackground(() -> {
            final long minDelimFrame = ConvertUtils.floatToNanos(2f);
            // Budget of candidates, one per minDelimFrame of duration. For example, a duration of
            // 10.5 units gives 10 by integer division.
            final long framesCount = soundFile.getDuration() / minDelimFrame;

            final Map<Integer, List<AudioChunk>> soundGroups = soundFile.getFrameGroups();
            final List<Integer> sortedFrequencies = new ArrayList<>(soundGroups.keySet());

            Collections.sort(sortedFrequencies, Beats::compareDescending);

            final List<AudioChunk> allSortedFrames = new ArrayList<>();
            for (Integer frequency : sortedFrequencies) {
                CollectionUtils.addAllNonEmpty(allSortedFrames, soundGroups.get(frequency));

                // Whole groups are added, so the list can end above the budget. With a budget of
                // 10 and groups of 6 and then 7 chunks, both are taken (13) and the loop stops.
                if (allSortedFrames.size() > framesCount) {
                    break;
                }
            }

            // Re-sorts candidates by presentation time so gaps can be measured between neighbours.
            Collections.sort(allSortedFrames, Beats::compareFramesByTime);

            final List<AudioChunk> beatFrames = new ArrayList<>(allSortedFrames.size());

            // Gaps under a third of minDelimFrame are dropped, and gaps over three times it
            // (maxDelim) are searched for a missing beat. With minDelimFrame of 9 units, gaps
            // under 3 are skipped and gaps over 27 are searched.
            long delim = minDelimFrame / 3;

            AudioChunk prevFrame = null;

            final long maxDelim = minDelimFrame * 3;
            for (AudioChunk frame : allSortedFrames) {
                boolean addFrame = true;
                if (prevFrame != null) {
                    final long rightPts = frame.getPts();
                    final long leftPts = prevFrame.getPts();
                    final long edgeFramesDelim = rightPts - leftPts;

                    // Too close to the last accepted candidate, so it is skipped. prevFrame stays
                    // on that accepted one, so later gaps are still measured from it.
                    if (edgeFramesDelim < delim) {
                        addFrame = false;
                    } else if (edgeFramesDelim > maxDelim) {
                        final long delta = edgeFramesDelim / 5; // избавляемся от краев
                        final List<AudioChunk> longDelimFrames = soundFile.getFramesAboveInRange(leftPts + delta, rightPts - delta, 1.1f);
                        if (!longDelimFrames.isEmpty()) {
                            Collections.sort(longDelimFrames, Beats::compareFramesByLevelDesc);
                            final AudioChunk advancedFrame = longDelimFrames.get(0);

                            Log.warn(TAG, "Add advanced frame: ", advancedFrame);
                            beatFrames.add(advancedFrame);
                        } else {
                            Log.warn(TAG, "Not found beat for frame: ", frame);
                        }
                    }
                }

                if (addFrame) {
                    // Stores the local peak found within delim of the candidate. prevFrame,
                    // however, keeps the candidate itself, so gaps are measured between
                    // candidates, not peaks.
                    AudioChunk beatFrame = soundFile.findLocalPeak(frame, delim);
                    beatFrames.add(beatFrame);

                    prevFrame = frame;
                }
            }

            final List<Float> time = CollectionUtils.mapList(beatFrames, Beats::frameTimeAsFloat);

            // A beat at time 0 is placed first, ahead of every detected time.
            time.add(0, 0f); // mov to begin

            Log.info(TAG, "Detected beats: ", time);

            // Replaces data on the background thread, then emits this same object.
            setData(new TimeList(time));
            emitter.of(this);
        });
    }

    /**
     * Static entry point to the private detection; results land in the given Beats, not in a new
     * one.
     */
    public static void runBeatDetection(Beats beats, SoundFile soundFile, SingleEmitter<Beats> emitter) {
        beats.findBeats(soundFile, emitter);
    }

    /**
     * Converts a chunk's presentation time from nanoseconds to milliseconds as a Float.
     */
    public static Float frameTimeAsFloat(AudioChunk audioChunk) {
        return ConvertUtils.nanosToMillis(audioChunk.getPts());
    }

    private static int compareFramesByLevelDesc(AudioChunk frame1, AudioChunk frame2) {
        // The negated compare puts the larger variance first, so index 0 is the chunk chosen for a
        // long gap.
        return -Float.compare(frame1.getVariance(), frame2.getVariance());
    }

    private static int compareDescending(Integer val1, Integer val2) {
        // Negating is sound here because Integer.compare yields only -1, 0 or 1.
        return -Integer.compare(val1, val2);
    }

    private static int compareFramesByTime(AudioChunk audioChunk1, AudioChunk audioChunk2) {
        return Long.compare(audioChunk1.getPts(), audioChunk2.getPts());
    }

    /**
     * Ends the wait in resolveBeats once the beats search reports back.
     */
    static class BeatsFileListener {
        static void openSignal(@NonNull ConditionVariable inProcess, TaskChain chain) {
            inProcess.open();
        }
    }
}
