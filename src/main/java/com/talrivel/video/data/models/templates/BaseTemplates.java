/*
 * ArrayList in which add and addAll keep at most one entry per equals: add removes an existing
 * equal entry and appends the new one at the end, and addAll sends each non-null item through add.
 */
package com.talrivel.video.data.models.templates;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;

public class BaseTemplates<T> extends ArrayList<T> {

    public BaseTemplates() {
        super();
    }

    public BaseTemplates(@NonNull BaseTemplates<T> templates) {
        super(templates);
    }

    @Override
    public boolean add(@NonNull T object) {
        // Locks on the list itself so the remove and the append happen together for callers that
        // lock on it too; inherited ArrayList methods take no lock.
        synchronized (this) {
            int i = indexOf(object);
            // Example: with [a, b, c], add(b) gives [a, c, b].
            if (i >= 0) {
                remove(i);
            }
            return super.add(object);
        }
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends T> c) {
        synchronized (this) {
            boolean res = false;
            for (T item : c) {
                if (item != null) {
                    // ArrayList.add returns true, so res becomes true as soon as one non-null item
                    // is added; it stays false when c is empty or all null.
                    res |= add(item);
                }
            }
            return res;
        }
    }
}
