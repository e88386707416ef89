package com.utils;

import android.view.View;

import com.utils.animations.ViewAnimations;

/**
 * Kind 0 writes a log line through Log.writeFileEntry. Kind 1 runs ViewAnimations.fadeInAfter. run() casts
 * each slot back, so a slot must keep the type its constructor stored.
 */
public final class LogCallRunnable implements Runnable {

    // Shared slots: log arguments for kind 0, animation arguments otherwise
    public final Object level;
    public final Object tag;
    public final Object message;
    public final long time;
    public final int kind;

    public LogCallRunnable(long time, Log.Level level, String tag, String message) {
        this.kind = 0;
        this.time = time;
        this.level = level;
        this.tag = tag;
        this.message = message;
    }

    public LogCallRunnable(Runnable before, View view, long time, Runnable after) {
        this.kind = 1;
        // Here before, view and after go into level, tag and message, and time holds the animation
        // time.
        this.level = before;
        this.tag = view;
        this.time = time;
        this.message = after;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                Log.writeFileEntry(this.time, (Log.Level)this.level, (String)this.tag, (String)this.message);
                break;
            }
            default: {
                ViewAnimations.fadeInAfter((Runnable)this.level, (View)this.tag, this.time, (Runnable)this.message);
                break;
            }
        }
    }

}
