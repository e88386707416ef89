/*
 * Supplies the page count and, for each page position, a file type and a tab title.
 */
package com.talrivel.video.activities.selected;

import com.talrivel.video.data.models.SelectedFileType;

public interface FileTypeProvider
{
    SelectedFileType getFileType(int pos);
    String getTitle(int pos);
    int getCount();
}
