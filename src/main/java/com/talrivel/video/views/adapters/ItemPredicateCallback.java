/*
 * Adapts forEachItem's indexed test to ScrollSelectAdapter's selection. Mode 0 jumps to the
 * matching item, and any other mode centres it. A true result, given on the first identity match,
 * stops the iteration.
 */
package com.talrivel.video.views.adapters;

import com.utils.CollectionUtils;

public final class ItemPredicateCallback implements CollectionUtils.IndexedPredicate {
    public final int mode;
    public final ScrollSelectAdapter adapter;
    public final Object argument;

    public ItemPredicateCallback(ScrollSelectAdapter adapter, Object argument, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.argument = argument;
    }

    @Override
    public final boolean testAt(Object item, int position) {
        switch (mode) {
            
        case 0: return ScrollSelectAdapter.selectWithoutScrollCheck(adapter, argument, item, position);
        
        default: return ScrollSelectAdapter.selectWithScrollCheck(adapter, argument, item, position);
        }
    }
}
