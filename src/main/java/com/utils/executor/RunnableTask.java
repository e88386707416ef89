/*
 * Subtype of CompletableEmitter that adds no members of its own.
 */
package com.utils.executor;

import reactive.CompletableEmitter;

public interface RunnableTask extends CompletableEmitter {
}
