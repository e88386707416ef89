/*
 * Describes one music track: group id, name, optional artist, audio location and beat data, plus
 * when it was last seen. Equality and hashing use only the group id, name, artist and audio URI,
 * so the beats and seen time never affect matching. `AudioEffectsManager` relies on this to find
 * the selected track among item effects.
 */
package com.talrivel.video.data.models.effects;

import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import annotations.MemberMarker;

import com.utils.ObjectUtils;
import com.utils.StringUtils;

import java.util.concurrent.TimeUnit;

@Keep
public class AudioEffect implements IEffect {

    private static final long NEW_EFFECT_TIME_DIFF = TimeUnit.DAYS.toMillis(1);

    private final String groupId;
    private final String name;
    private final String artist;
    /**
     * Stored as a string and parsed back into a `Uri` on each `getAudioUri` call.
     */
    private final String audioUri;
    private final Beats beats;

    /**
     * Zero means never seen, which `isNewEffect` treats as new.
     */
    @MemberMarker
    private long seenTimeMs;

    public AudioEffect(@NonNull final String groupId, @NonNull final String name,
                       @Nullable String artist, @NonNull final Uri audioUri,
                       @NonNull final Beats beats) {
        this.groupId = groupId;
        this.name = name;
        this.artist = artist;
        this.audioUri = audioUri.toString();
        this.beats = beats;
    }

    private static Boolean areEquivalent(AudioEffect audioEffect1, AudioEffect audioEffect2) {
        return StringUtils.equalsNullSafe(audioEffect1.groupId, audioEffect2.groupId) &&
               StringUtils.equalsNullSafe(audioEffect1.name, audioEffect2.name) &&
               ObjectUtils.equalsNullSafe(audioEffect1.artist, audioEffect2.artist) &&
               StringUtils.equalsNullSafe(audioEffect1.audioUri, audioEffect2.audioUri);
    }

    @Override
    public boolean equals(final Object obj) {
        return ObjectUtils.equalsWith(this, obj, AudioEffect::areEquivalent);
    }

    @Nullable
    public String getArtist() {
        return this.artist;
    }

    @NonNull
    public Uri getAudioUri() {
        return Uri.parse(this.audioUri);
    }

    @NonNull
    public Beats getBeats() {
        return beats;
    }

    @NonNull
    public String getGroupId() {
        return groupId;
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    public long getSeenTimeMs() {
        return seenTimeMs;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashInt(groupId, name, artist, audioUri);
    }

    /**
     * New means never seen, or seen less than one day ago. For example, a track seen 23 hours ago
     * gives 82,800,000 ms, which is below 86,400,000, so it returns true.
     */
    public boolean isNewEffect() {
        long currentTimeMs = System.currentTimeMillis();
        return seenTimeMs == 0 || (currentTimeMs - seenTimeMs) < NEW_EFFECT_TIME_DIFF;
    }

    public void setSeenTimeMs(long seenTimeMs) {
        this.seenTimeMs = seenTimeMs;
    }
}
