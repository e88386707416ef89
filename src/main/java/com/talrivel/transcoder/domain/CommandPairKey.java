/*
 * Key for an input/output command pair. isSamePair matches two keys only when the two firsts and
 * the two seconds are each equivalent under CommandInfo.isEquivalent, so a null argument on either
 * side matches any argument there.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

class CommandPairKey extends ValuePair<CommandInfo, CommandInfo> {

    static boolean isSamePair(@NonNull CommandPairKey p1, @NonNull CommandPairKey p2) {
        return CommandInfo.isEquivalent(p1.getFirst(), p2.getFirst()) &&
                CommandInfo.isEquivalent(p1.getSecond(), p2.getSecond());
    }

    CommandPairKey(@NonNull CommandInfo p1, @NonNull CommandInfo p2) {
        super(p1, p2);
    }

    @NonNull
    private CommandInfo getSecond() {
        return super.second();
    }

    @NonNull
    private CommandInfo getFirst() {
        return super.first();
    }
}
