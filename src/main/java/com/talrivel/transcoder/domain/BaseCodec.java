package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

/**
 * Codec plugin: commands for it arrive in the input queue of AbstractPlugin, and what it offers
 * its consumers goes to its own output queue.
 */
public abstract class BaseCodec extends AbstractPlugin implements QueuedPlugin, Startable, SampleProvider {
    private final CommandQueue outputQueue = new CommandQueue(CommandQueue.QueueType.OUTPUT, this);
    protected TrackFormat inputFormat;

    public abstract void feedInput();

    public abstract void processOutput();

    @NonNull
    public abstract TrackFormat getOutputFormat();

    public abstract void setSampleSize(int sampleSize);

    public abstract void close();

    @NonNull
    @Override
    public CommandQueue getCommands() {
        return outputQueue;
    }

    /**
     * The command replaces whatever the output queue held.
     */
    @Override
    public void resetCommand(@NonNull Command command) {
        outputQueue.clear();
        outputQueue.add(command, getStreamIndex());
    }

    @Override
    public boolean accepts(@NonNull Track track) {
        return track.getStreamIndex() == getStreamIndex();
    }

    @Override
    public void onProcess() {
        step();
    }

    /**
     * Drops pending commands of both queues.
     */
    public void release() {
        getCommandQueue().clear();
        outputQueue.clear();
    }
}
