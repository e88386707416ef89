/*
 * Loader callback for SelectedFilesFragment: it picks the loader for each task, pushes a finished
 * result into the fragment's two adapters, then schedules the empty-state switch through a
 * LoadRefreshAction. Errors are handed to LoaderCallbackUtils. It reaches the fragment's private
 * adapters and state through the fragment's package-level static accessors.
 */
package com.talrivel.video.fragments.selected;

import androidx.annotation.NonNull;

import com.talrivel.video.data.models.GroupsAndContents;
import com.talrivel.video.data.models.SelectedFileType;
import com.talrivel.video.loaders.AsyncDataLoader;
import com.talrivel.video.loaders.LoaderCallback;
import com.talrivel.video.loaders.LoaderCallbackUtils;
import com.talrivel.video.loaders.LoaderTask;
import com.talrivel.video.loaders.MediaFilesLoader;
import com.talrivel.video.loaders.SelectedFilesLoader;
import com.utils.executor.TaskExecutor;

class FilesLoaderCallback implements LoaderCallback<SelectedFileType, GroupsAndContents> {
    final SelectedFilesFragment fragment;

    FilesLoaderCallback(SelectedFilesFragment selectedFilesFragment) {
        this.fragment = selectedFilesFragment;
    }

    public static void applyEmptyState(FilesLoaderCallback loaderCallback, boolean z) {
        loaderCallback.updateEmptyState(z);
    }

    private void updateEmptyState(boolean z) {
        SelectedFilesFragment.updateEmptyState(this.fragment, z);
    }

    @Override
    public final void onLoaderError(LoaderTask loaderTask, Throwable th) {
        LoaderCallbackUtils.onError(this, loaderTask, th);
    }

    @Override
    @NonNull
    public AsyncDataLoader<SelectedFileType, GroupsAndContents> createLoader(@NonNull LoaderTask<SelectedFileType, GroupsAndContents> loaderTask) {
        // A single-mode fragment loads through a SelectedFilesLoader built on the activity;
        // otherwise a MediaFilesLoader is built from the task's data.
        return SelectedFilesFragment.isSingle(this.fragment) ? new SelectedFilesLoader(this.fragment.getActivity()) : new MediaFilesLoader(loaderTask.getData());
    }

    @Override
    public void onLoadResult(@NonNull LoaderTask<SelectedFileType, GroupsAndContents> loaderTask, @NonNull GroupsAndContents groupsAndContents) {
        boolean z = !groupsAndContents.getMediaFiles().isEmpty();
        // Read before setItems replaces the items, so it still holds the old count.
        int previousCount = SelectedFilesFragment.getMediaAdapter(this.fragment).getItemCount();
        SelectedFilesFragment.getSelectionAdapter(this.fragment).setSections(groupsAndContents.getSections());
        SelectedFilesFragment.getMediaAdapter(this.fragment).setItems(groupsAndContents.getMediaFiles());
        SelectedFilesFragment.getSelectionAdapter(this.fragment).notifyDataSetChanged();
        // The switch is delayed 200 ms only when a non-empty list becomes empty, e.g. 5 old items
        // and 0 new ones; every other case posts with 0 delay.
        TaskExecutor.postDelayedAndGetTask(new LoadRefreshAction(this, z), previousCount > 0 && !z ? 200L : 0L);
    }
}
