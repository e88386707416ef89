/*
 * Maps pairs of input and output commands to owners that create command handlers. Registration
 * appends to a list, and lookup scans that list in order. Lookup returns the first entry whose
 * pair matches under CommandInfo.isEquivalent, so when registrations overlap the earliest one
 * wins.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class CommandHandlerRegistry {

    /**
     * Holds a key together with the owner whose createHandler builds handlers for that pair. The
     * second constructor builds the key from the two commands.
     */
    private static class HandlerEntry {

        final CommandPairKey key;
        final ThumbnailOwner handler;

        private HandlerEntry(@NonNull CommandPairKey key, @NonNull ThumbnailOwner handler) {
            this.key = key;
            this.handler = handler;
        }

        private HandlerEntry(@NonNull CommandInfo cmd1, @NonNull CommandInfo cmd2,
                             @NonNull ThumbnailOwner handler) {
            this(new CommandPairKey(cmd1, cmd2), handler);
        }
    }

    /**
     * 128 only presizes the list; more entries still fit.
     */
    private final List<HandlerEntry> entries =
            new ArrayList<>(128);

    @NonNull
    private ThumbnailOwner findEntry(@NonNull CommandPairKey pair) {
        for (HandlerEntry e: entries) {
            if (CommandPairKey.isSamePair(e.key, pair))
                return e.handler;
        }
        // A missing pair throws instead of returning null, so getHandler callers never see null.
        throw new IllegalArgumentException("Command handler for pair (" + pair + ") not found");
    }

    @NonNull
    public CommandHandler getHandler(@NonNull CommandPairKey pair) {
        return findEntry(pair).createHandler();
    }

    /**
     * Duplicates are not rejected, and findEntry never reaches a later registration for an
     * equivalent pair.
     */
    public void registerHandler(@NonNull CommandInfo input,
                                @NonNull CommandInfo output,
                                @NonNull ThumbnailOwner handler) {
        entries.add(new HandlerEntry(input, output, handler));
    }
}
