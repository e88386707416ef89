/*
 * Pager adapter preset with AllFilesTypeProvider, so it shows one page of type ALL, built as a
 * SelectedFilesFragment.
 */
package com.talrivel.video.activities.selected;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.talrivel.video.views.adapters.ItemSelectionAdapter;

public class DefaultPagerAdapter extends SelectedFilesPagerAdapter
{
    public DefaultPagerAdapter(FragmentManager fm, @NonNull ItemSelectionAdapter callbacks)
    {
        super(fm, new AllFilesTypeProvider(), callbacks);
    }
}
