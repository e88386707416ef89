/*
 * Audio effect template that adds an audio Uri, beats data and an artist to the base template, all
 * marked for Gson.
 */
package com.talrivel.video.data.models.templates;

import android.net.Uri;

import com.google.gson.annotations.Expose;

public class AudioTemplate extends BaseEffectTemplate {
    @Expose
    private Uri audio;
    /**
     * There is no setter for beats, so it can only be filled by Gson.
     */
    @Expose
    private BeatsTemplate beats;
    @Expose
    private String artist;

    public String getArtist() {
        return this.artist;
    }

    public Uri getAudio() {
        return this.audio;
    }

    public BeatsTemplate getBeats() {
        return this.beats;
    }

    /**
     * The artist serves as the template's info text, and is null until set.
     */
    @Override
    public String getInfo() {
        return this.artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAudio(Uri audio) {
        this.audio = audio;
    }

}
