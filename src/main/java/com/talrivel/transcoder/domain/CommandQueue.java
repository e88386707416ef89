/*
 * Keeps a named FIFO of commands, each tagged with a stream index, and logs under that name. The
 * name is the owner's class tag joined by "." to the queue type: an owner tag "Codec" with INPUT
 * gives "Codec.INPUT". The constructor sets that tag's log level to WARN.
 */
package com.talrivel.transcoder.domain;

import com.utils.Log;
import com.utils.StringUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CommandQueue implements Iterable<CommandInfo> {
    public enum QueueType {
        OUTPUT,
        INPUT
    }

    private final LinkedList<CommandInfo> commands = new LinkedList<>();
    private final String name;

    public CommandQueue(@NonNull QueueType type, @NonNull Object owner) {
        this(StringUtils.concat(Log.getClassTag(owner.getClass()), ".", type.name()));
    }

    @Nullable
    public CommandInfo poll() {
        return commands.poll();
    }

    @Nullable
    public CommandInfo peekFirst() {
        return commands.peekFirst();
    }

    @Nullable
    public CommandInfo peekLast() {
        return commands.peekLast();
    }

    public void clear() {
        // Discarding pending commands is logged as a warning, so clears of a non-empty queue show
        // up in the logs.
        if (!commands.isEmpty()) {
            Log.warn(name, "Queue is not empty: ", commands);
        }
        commands.clear();
    }

    public void add(@NonNull Command command, @Nullable Integer streamIndex) {
        Log.debug(name, "Add command: ", command);
        commands.add(new CommandInfo(command, streamIndex));
    }

    /**
     * Adds the command unless it is already the last one in the queue.
     */
    public void addIfNotLast(@NonNull Command command, @Nullable Integer streamIndex) {
        // Only the last entry is compared. Queue [A, B] plus A adds A again, while [A] plus A adds
        // nothing. A null streamIndex is allowed.
        CommandInfo lastCommand = peekLast();
        if (lastCommand == null || lastCommand.getCommand() != command) {
            add(command, streamIndex);
        }
    }

    public boolean isEmpty() {
        return commands.isEmpty();
    }

    @Override
    @NonNull
    public Iterator<CommandInfo> iterator() {
        return commands.iterator();
    }

    public int size() {
        return commands.size();
    }

    @Override
    @NonNull
    public String toString() {
        return name + "{"
                + "queue=" + Arrays.toString(commands.toArray()) +
                '}';
    }

    public CommandQueue(@NonNull String name) {
        this.name = name;
        Log.setTagLevel(name, Log.Level.WARN);
    }
}
