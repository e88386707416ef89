package com.utils.executor;

// Marker interface.
public interface TaskMarker {
}
