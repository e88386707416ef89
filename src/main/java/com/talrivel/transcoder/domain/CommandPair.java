package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

/**
 * An allowed transition: the command an output queue holds and the command its consumer asks for.
 */
public class CommandPair extends ValuePair<Command, Command> {
    public CommandPair(@NonNull Command output, @NonNull Command input) {
        super(output, input);
    }
}
