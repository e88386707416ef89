/*
 * Node in a plugin graph: its own lifecycle plus the nodes that follow it.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

import java.util.Collection;

interface PluginNode {
    @NonNull
    PluginLifecycle current();

    @NonNull
    Collection<PluginNode> next();
}
