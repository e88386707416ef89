/*
 * Holds one shared ArrayList whose four add methods throw UnsupportedOperationException; every
 * other ArrayList method keeps its inherited behaviour.
 */
package com.utils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The shared empty list handed out by CollectionUtils.emptyList; it refuses every addition.
 */
public final class EmptyLists {
    /**
     * Raw, so callers can assign it to a list of any element type through an unchecked cast.
     */
    @SuppressWarnings("rawtypes")
    public static final ArrayList EMPTY = new EmptyList();

    private static final class EmptyList extends ArrayList<Object> {
        @Override
        public boolean add(Object o) {
            // Throwing keeps this one shared instance from gathering elements that every holder
            // would then see.
            throw new UnsupportedOperationException();
        }

        @Override
        public void add(int index, Object element) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean addAll(@NonNull Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean addAll(int index, @NonNull Collection<?> c) {
            throw new UnsupportedOperationException();
        }
    }
}
