package com.utils;

import android.view.View;

import com.utils.animations.ViewAnimations;

/**
 * Kind 0 logs with a throwable through Log.writeFileEntryWithThrowable. Kind 1 runs ViewAnimations.swapViews.
 * run() casts each slot back to the type the matching constructor stored.
 */
public final class LogThrowableRunnable implements Runnable {

    // Shared slots: log arguments for kind 0, animation arguments otherwise
    public final Object throwable;
    public final Object message;
    public final Object tag;
    public final Object level;
    public final long time;
    public final int kind;

    public LogThrowableRunnable(long time, Log.Level level, String tag, String message, Throwable throwable) {
        this.kind = 0;
        this.time = time;
        this.level = level;
        this.tag = tag;
        this.message = message;
        this.throwable = throwable;
    }

    public LogThrowableRunnable(View first, Runnable action, View second, long time, Runnable endAction) {
        this.kind = 1;
        // Slots for kind 1: first in level, action in tag, second in message, endAction in
        // throwable.
        this.level = first;
        this.tag = action;
        this.message = second;
        this.time = time;
        this.throwable = endAction;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                Log.writeFileEntryWithThrowable(this.time, (Log.Level)this.level, (String)this.tag, (String)this.message, (Throwable)this.throwable);
                break;
            }
            default: {
                ViewAnimations.swapViews((View)this.level, (Runnable)this.tag, (View)this.message, this.time, (Runnable)this.throwable);
                break;
            }
        }
    }

}
