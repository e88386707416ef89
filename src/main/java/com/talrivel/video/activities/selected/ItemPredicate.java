/*
 * Compares one fixed MediaItem with each tested object: by id when kind is 0, and otherwise by the
 * check in hasEqualKey.
 */
package com.talrivel.video.activities.selected;

import com.utils.executor.ConditionBuilder;
import app.media.MediaItem;

public final class ItemPredicate implements ConditionBuilder.ValuePredicate
{
    public final int kind;
    public final MediaItem item;

    public ItemPredicate(MediaItem mediaItem, int kind)
    {
        this.kind = kind;
        this.item = mediaItem;
    }

    @Override
    public final boolean test(Object object)
    {
        switch (this.kind)
        {
            default:
                // Any kind other than 0, including negative values, takes this branch; the tested
                // object must be a MediaItem.
                return SelectedFilesFragmentActivity.hasEqualKey(this.item, (MediaItem)object);

            case 0:
                return SelectedFilesFragmentActivity.hasSameId(this.item, (MediaItem)object);
        }
    }
}
