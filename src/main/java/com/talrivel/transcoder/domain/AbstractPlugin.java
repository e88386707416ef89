package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

import com.utils.Log;

public abstract class AbstractPlugin implements Plugin {
    /**
     * Every construction sets the class log level to WARN and keeps the returned tag for logging.
     */
    public final String tag = Log.setClassLevel(getClass(), Log.Level.WARN);
    /**
     * getClass() on this gives the concrete subclass, so the queue is named after it.
     */
    private final CommandQueue commandQueue = new CommandQueue(CommandQueue.QueueType.INPUT, this);
    /**
     * Volatile, so a read sees the latest state written by any thread.
     */
    private volatile PluginState state = PluginState.STARTING;
    protected int streamIndex;

    public abstract void onProcess();

    AbstractPlugin() {

    }

    /**
     * Adds command to the command queue while plugin is active
     *
     * @param command command
     */
    @Override
    public void enqueue(@NonNull Command command) {
        // Commands that arrive in any inactive state are dropped without notice.
        if (isActive()) {
            getCommandQueue().add(command, getStreamIndex());
        }
    }

    /**
     * Checks if plugins enables for work and can get commands.
     *
     * @return {@code true} if plugin has state <i>STARTING</i>, <i>NORMAL</i> or <i>END_OF_STREAM</i>.
     * In otherwise returns {@code false}.
     */
    @Override
    public boolean isActive() {
        switch (getState()) {
            case STARTING:
            case NORMAL:
            case END_OF_STREAM:
                return true;
            default:
                return false;
        }
    }

    /**
     * Generate {@code NEED_DATA} command in command queue
     */
    public void requestData() {
        // Repeated data requests collapse while NEED_DATA is already last in the queue.
        getCommandQueue().addIfNotLast(Command.NEED_DATA, getStreamIndex());
    }

    /**
     * Mark plugin as finished and clear command queue.
     */
    @Override
    public void finish() {
        // Only the first call from an active state clears the queue; later calls do nothing.
        if (isActive()) {
            setState(PluginState.FINISHED);
            getCommandQueue().clear();
        }
    }

    /**
     * Get current plugin state
     *
     * @return current state
     */
    @NonNull
    @Override
    public PluginState getState() {
        return state;
    }

    /**
     * Set current state of plugin. Change has been applied only if value in argument is not equals current.
     *
     * @param nextState new state
     */
    @Override
    public void setState(@NonNull PluginState nextState) {
        PluginState currentState = this.state;
        // Setting the same state again does nothing, so no log line is written.
        if (currentState != nextState) {
            Log.debug(tag, "Set state: ", nextState);
            state = nextState;
        }
    }

    /**
     * Switch to END_OF_STREAM state and add {@code END_OF_STREAM} command
     */
    @Override
    public void endOfStream() {
        // Repeated calls add END_OF_STREAM at most once in a row.
        if (isActive()) {
            setState(PluginState.END_OF_STREAM);
            getCommandQueue().addIfNotLast(Command.END_OF_STREAM, getStreamIndex());
        }
    }

    /**
     * Returns command queue
     *
     * @return command queue
     */
    @NonNull
    @Override
    public CommandQueue getCommandQueue() {
        return commandQueue;
    }

    @Override
    public int getStreamIndex() {
        return streamIndex;
    }

    @Override
    public void setStreamIndex(int index) {
        streamIndex = index;
    }

    /**
     * Subclass hook; the base version has no effect.
     */
    public void onReset() {
        // DO NOTHING
    }
}
