/*
 * A command paired with an optional integer argument. In isEquivalent, a null argument acts as a
 * wildcard that matches any argument of the same command.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public class CommandInfo extends ValuePair<Command, Integer> {

    public CommandInfo(@NonNull Command command) {
        super(command, null);
    }

    public CommandInfo(@NonNull Command command, @Nullable Integer arg) {
        super(command, arg);
    }

    public static boolean isEquivalent(@NonNull CommandInfo p1, @NonNull CommandInfo p2) {
        if (p1 == p2)
            return true;
        if (p1.getCommand() != p2.getCommand())
            return false;
        // The arguments are compared only when both are present. So (HAS_DATA, 2) matches
        // (HAS_DATA, null) but not (HAS_DATA, 3). The relation is therefore not transitive.
        if (null != p1.getArg() && null != p2.getArg()) {
            if (!Objects.equals(p1.getArg(), p2.getArg())) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    public Command getCommand() {
        return super.first();
    }

    @Nullable
    public Integer getArg() {
        return super.second();
    }
}
