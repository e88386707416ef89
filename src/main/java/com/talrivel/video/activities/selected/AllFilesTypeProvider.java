/*
 * Narrows the default provider to a single page of type ALL and keeps the inherited title for
 * position 0.
 */
package com.talrivel.video.activities.selected;

import com.talrivel.video.data.models.SelectedFileType;

public class AllFilesTypeProvider extends DefaultFileTypeProvider
{
    @Override
    public SelectedFileType getFileType(int pos)
    {
        return SelectedFileType.ALL;
    }

    @Override
    public int getCount()
    {
        return 1;
    }
}
