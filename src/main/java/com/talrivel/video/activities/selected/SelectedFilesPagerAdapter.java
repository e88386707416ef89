/*
 * Fragment state pager adapter whose pages, titles and count come from a FileTypeProvider. The
 * GOOGLE type gets an album list fragment and every other type gets a selected files fragment, and
 * both receive the shared ItemSelectionAdapter. A map from position to fragment is filled when a
 * page is created or instantiated and emptied when it is destroyed, so getFragment returns the
 * live page or null.
 */
package com.talrivel.video.activities.selected;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talrivel.video.data.models.SelectedFileType;
import com.talrivel.video.fragments.BaseRealmFragment;
import com.talrivel.video.fragments.selected.AlbumListFragment;
import com.talrivel.video.fragments.selected.SelectedFilesFragment;
import com.talrivel.video.views.adapters.ItemSelectionAdapter;

import java.util.HashMap;
import java.util.Map;

class SelectedFilesPagerAdapter extends FragmentStatePagerAdapter
{
    @NonNull
    private final ItemSelectionAdapter callbacks;
    private final FileTypeProvider typeProvider;
    /**
     * Maps position to fragment. An entry is removed when its page is destroyed in destroyItem and stored
     * again in instantiateItem.
     */
    private final Map<Integer, androidx.fragment.app.Fragment> fragments = new HashMap<>();

    public SelectedFilesPagerAdapter(FragmentManager fm, FileTypeProvider typeProvider, @NonNull ItemSelectionAdapter callbacks)
    {
        super(fm);
        this.typeProvider = typeProvider;
        this.callbacks = callbacks;
    }

    @Override
    public int getCount()
    {
        return typeProvider.getCount();
    }

    @Override
    public Fragment getItem(int position)
    {
        final SelectedFileType fileType = getFileType(position);
        BaseRealmFragment fragment;
        switch (fileType)
        {
            case GOOGLE:
                AlbumListFragment albumListFragment = new AlbumListFragment();
                fragment = albumListFragment;
                albumListFragment.setSelectionAdapter(callbacks);
                break;

            default:
                // The second argument is true only when the provider has a single page, as with
                // AllFilesTypeProvider.
                SelectedFilesFragment selectedFilesFragment = SelectedFilesFragment.newInstance(fileType, getCount() == 1);
                fragment = selectedFilesFragment;
                selectedFilesFragment.setSelectedFiles(callbacks);
                break;
        }
        // getItem runs only when the framework has no saved fragment for the position;
        // instantiateItem stores the instance again in either case.
        fragments.put(position, fragment);
        return fragment;
    }

    protected SelectedFileType getFileType(int position)
    {
        return typeProvider.getFileType(position);
    }


    @Override
    public CharSequence getPageTitle(int position)
    {
        return typeProvider.getTitle(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        super.destroyItem(container, position, object);
        // Removing the entry after super means getFragment returns null for a page that has been
        // torn down.
        fragments.remove(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Whatever super.instantiateItem returns is stored, so getFragment sees the instance currently
        // in use.
        final Object obj = super.instantiateItem(container, position);
        Fragment fragment = (Fragment)obj;
        fragments.put(position, fragment);
        return obj;
    }

    @Nullable
    public Fragment getFragment(int position)
    {
        // Null for a position that was never instantiated or has since been destroyed.
        return fragments.get(position);
    }

    /**
     * Every tab stays alive beside the current one.
     */
    public int getPageLimit()
    {
        // For example, DefaultFileTypeProvider gives 2 and AllFilesTypeProvider gives 1.
        return getCount();
    }
}
