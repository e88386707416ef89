/*
 * Selection callbacks for an album media grid. A click toggles one position, and the
 * selection-start gesture switches between selecting all items and clearing the selection. Long
 * presses do nothing, and child touches are never intercepted.
 */
package com.talrivel.video.activities.selected;

import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.fragments.selected.AlbumListFragment;
import com.talrivel.video.fragments.selected.AlbumMediaFragment;
import com.talrivel.video.fragments.selected.SelectedItemTouchListener;

public class RecyclerSelectionListener implements SelectedItemTouchListener.SelectionCallback
{
    private final AlbumMediaFragment.MediaAdapter selector;
    private final AlbumMediaFragment owner;

    public RecyclerSelectionListener(AlbumMediaFragment fragment, RecyclerView recyclerView,
                                     AlbumMediaFragment.MediaAdapter selector,
                                     ActivityResultLauncher<DownloadFilesActivity.DownloadFilesArgs> launcher)
    {
        this.owner = fragment;
        this.selector = selector;
    }

    @Override
    public void onItemClick(View view, int position)
    {
        selector.togglePosition(position);
    }

    @Override
    public boolean onChildIntercept(View parent, View view, int parentPosition)
    {
        // Returning false leaves every child touch to normal handling.
        return false;
    }

    @Override
    public void onItemSelectionStart(View view, int position)
    {
        int commandsCount = selector.getItemCount();
        // With zero or one item nothing changes. Otherwise a selected position clears every
        // selection and an unselected one selects all; for example, five items with position 2
        // unselected end up with all five selected.
        if (commandsCount > 1)
        {
            if (selector.isPositionSelected(position))
            {
                selector.clearSelection();
            }
            else
            {
                selector.selectAll();
            }
        }
    }

    @Override
    public void onChildSelectionStart(View parent, View view, int parentPosition)
    {
        ((AlbumListFragment)owner.getParentFragment()).isSelected();
    }

    @Override
    public void onItemLongPress(View view, int position)
    {
    }
}
