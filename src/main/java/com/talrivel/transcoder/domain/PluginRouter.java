package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

import java.util.Collection;

/**
 * Plugin router. Facilitates the distribution of commands between plugins
 */
public interface PluginRouter {

    /**
     * Checks whether a plugin can be linked for the given tracks
     *
     * @param plugin plugin for link
     * @param tracks tracks set for routing
     * @return true if the plugin can be linked
     */
    boolean canLink(@NonNull QueuedPlugin plugin, @NonNull Collection<Track> tracks);

    /**
     * Checks whether the plugins take samples or commands for a specific track
     *
     * @param plugins chain of plugins
     * @param track   track to check
     * @return true if the track is accepted
     */
    boolean canAccept(@NonNull Collection<QueuedPlugin> plugins, @NonNull Track track);
}
