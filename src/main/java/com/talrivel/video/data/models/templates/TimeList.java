/*
 * List of float times with a nearest-value lookup. findNearest uses Collections.binarySearch, so
 * the list must be sorted in ascending order for its result to be correct; getFirst and getLast
 * give 0 on an empty list.
 */
package com.talrivel.video.data.models.templates;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@Keep
public class TimeList extends ArrayList<Float> {

    public TimeList() {
    }

    public TimeList(@NonNull List<Float> c) {
        super(c);
    }

    public TimeList(Float... col) {
        // Null arguments are dropped before the values are copied.
        super(CollectionUtils.filter(CollectionUtils.asMutableList(col), Objects::nonNull));
    }

    /**
     * Moves key to the closer of its two neighbours if either is within maxDist, and takes the
     * upper one on a tie; otherwise it returns key. Example: [1, 2, 4], key 3.2, maxDist 1 gives
     * neighbours 2 and 4 at distances 1.2 and 0.8, so the result is 4. A key below the first
     * element, or a list of 0 or 1 items with no exact match, returns key.
     */
    public float findNearest(float key, float maxDist) {
        int index = Collections.binarySearch(this, key);
        if (index >= 0) {
            return get(index);
        } else {
            index = Math.min(Math.abs(index + 1), size() - 1);
            if (index > 0) {
                float val1 = get(index).floatValue();
                float val2 = get(index - 1).floatValue();
                float left = Math.abs(key - val2);
                float right = Math.abs(val1 - key);
                if (left <= maxDist || right <= maxDist) {
                    return left < right ? val2 : val1;
                }
            }
        }
        return key;
    }

    @NonNull
    public Float getFirst() {
        return isEmpty() ? 0 : get(0);
    }

    @NonNull
    public Float getLast() {
        return isEmpty() ? 0 : get(size() - 1);
    }

    @NonNull
    @Override
    public String toString() {
        return Arrays.toString(this.toArray());
    }
}
