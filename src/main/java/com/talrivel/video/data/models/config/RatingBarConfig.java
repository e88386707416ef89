/*
 * Holds the rating bar settings that Gson reads from the `@Expose` fields, where the three timings
 * arrive as duration strings. Each getter converts its string to milliseconds through `Duration`
 * on first use and caches the result in a matching long field. `refresh()` forces all three
 * conversions, and the full constructor calls it so a hand-built config is parsed at once.
 */
package com.talrivel.video.data.models.config;

import com.google.gson.annotations.Expose;
import com.utils.Duration;

import java.io.Serializable;

public class RatingBarConfig implements Serializable {
    @Expose
    private boolean enabled;
    @Expose
    private String remindDelay;
    @Expose
    private String startDelay;
    @Expose
    private String duration;

    private long remindDelayLong = -1;
    private long startDelayLong = -1;
    private long durationLong = -1;

    public RatingBarConfig() {
    }

    /**
     * The parse runs only while the cached value is negative, so later calls return the stored
     * milliseconds without touching `Duration` again.
     */
    public long getDuration() {
        if (durationLong < 0) {
            durationLong = new Duration(this.duration).getMillis();
        }
        return durationLong;
    }

    public long getRemindDelay() {
        if (remindDelayLong < 0) {
            remindDelayLong = new Duration(this.remindDelay).getMillis();
        }
        return remindDelayLong;
    }

    public long getStartDelay() {
        if (startDelayLong < 0) {
            startDelayLong = new Duration(this.startDelay).getMillis();
        }
        return startDelayLong;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void refresh() {
        getRemindDelay();
        getStartDelay();
        getDuration();
    }

    public RatingBarConfig(boolean enabled, String remindDelay, String startDelay, String duration) {
        this.enabled = enabled;
        this.remindDelay = remindDelay;
        this.startDelay = startDelay;
        this.duration = duration;

        refresh();
    }
}
