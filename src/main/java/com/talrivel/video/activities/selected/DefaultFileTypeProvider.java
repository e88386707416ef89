/*
 * Describes a two-page layout: position 0 is the videos page, and every other position maps to the
 * Google type and title, so 1 and any larger index give the same answer.
 */
package com.talrivel.video.activities.selected;

import com.talrivel.video.R;
import com.talrivel.video.data.models.SelectedFileType;
import com.utils.AndroidUtils;

public class DefaultFileTypeProvider implements FileTypeProvider
{
    @Override
    public SelectedFileType getFileType(int pos)
    {
        return pos == 0 ? SelectedFileType.VIDEOS : SelectedFileType.GOOGLE;
    }

    @Override
    public String getTitle(int pos)
    {
        return pos == 0 ? AndroidUtils.getStringById(R.string.videos) : AndroidUtils.getStringById(R.string.google_season);
    }

    @Override
    public int getCount()
    {
        return 2;
    }
}
