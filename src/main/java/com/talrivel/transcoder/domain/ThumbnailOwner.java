package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

/**
 * Factory of the handler registered for a command pair in CommandHandlerRegistry.
 */
public interface ThumbnailOwner {
    @NonNull
    CommandHandler createHandler();
}
