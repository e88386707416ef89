/*
 * Plain mutable holder for a music track's title, artist, path and timing in milliseconds, with no
 * validation and no derived values.
 */
package com.talrivel.video.core;

public class TrackInfo {
    String title;
    String artist;
    String path;
    long startMs;
    long endMs;
    long durationMs;

    /**
     * Stores the arguments as given; nothing checks them for null, and end and duration are kept
     * separately without being checked against the start or against each other.
     */
    public TrackInfo(String title, String artist,String path,long startMs,long endMs,long durationMs) {
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.startMs = startMs;
        this.endMs = endMs;
        this.durationMs = durationMs;
    }


    /**
     * gets track title
     */
    public String getTitle() {
        return title;
    }

    /**
     * get track end in MS
     */
    public long getEndMs() {
        return endMs;
    }

    /**
     * track start
     */
    public long getStartMs() {
        return startMs;
    }

    /**
     * track artist
     */
    public String getArtist() {
        return artist;
    }

    /**
     * track path
     */
    public String getPath() {
        return path;
    }

    public long getDurationMs() {
        // Returned as stored, not computed from start and end.
        return durationMs;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEndMs(long endMs) {
        this.endMs = endMs;
    }

    public void setStartMs(long startMs) {
        this.startMs = startMs;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }
}
