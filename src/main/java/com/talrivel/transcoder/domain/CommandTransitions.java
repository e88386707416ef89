/*
 * Holds one shared, fixed list of eight command pairs, built once when the class loads;
 * getInstance returns that same list to every caller. END_OF_STREAM is paired with itself, and
 * HAS_DATA appears only as a first element.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

import java.util.ArrayList;

class CommandTransitions extends ArrayList<CommandPair> {
    private static final CommandTransitions instance = new CommandTransitions();

    private CommandTransitions() {
        super(8);
        add(new CommandPair(Command.HAS_DATA, Command.NEED_DATA));
        add(new CommandPair(Command.HAS_DATA, Command.NEED_INPUT_FORMAT));
        add(new CommandPair(Command.OUTPUT_FORMAT_CHANGED, Command.NEED_INPUT_FORMAT));
        add(new CommandPair(Command.OUTPUT_FORMAT_CHANGED, Command.NEED_DATA));
        add(new CommandPair(Command.OUTPUT_FORMAT_CHANGED, Command.END_OF_STREAM));
        add(new CommandPair(Command.END_OF_STREAM, Command.NEED_INPUT_FORMAT));
        add(new CommandPair(Command.END_OF_STREAM, Command.NEED_DATA));
        add(new CommandPair(Command.END_OF_STREAM, Command.END_OF_STREAM));
    }

    @NonNull
    public static CommandTransitions getInstance() {
        return instance;
    }
}
