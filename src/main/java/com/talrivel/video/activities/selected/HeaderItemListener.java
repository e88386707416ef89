/*
 * Handles touch and selection events for a date-grouped list of selected media: a click toggles a
 * thumbnail, and a long press on a video opens a highlights preview. A long press schedules a
 * MediaTask through TaskExecutor with the view's context, and that task calls openVideoPreview,
 * which releases the shared PreviewController before it launches HighlightsActivity. Starting a
 * child selection on a header runs a SwitchingObserver over that section's items. onItemsChanged
 * passes a list to SelectedFilesFragment.setupSelection together with the header adapter and the
 * recycler view.
 */
package com.talrivel.video.activities.selected;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.activities.SwitchingObserver;
import com.talrivel.video.activities.previewvideo.highlights.HighlightsActivity;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.data.models.SelectedMediaFileItem;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.fragments.selected.SelectedItemTouchListener;
import com.talrivel.video.fragments.selected.SelectedFilesFragment;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.views.BaseThumbnailView;
import com.talrivel.video.views.HeaderView;
import com.talrivel.video.views.adapters.GroupedDateSectionAdapter;
import com.talrivel.video.views.adapters.ItemSelectionAdapter;
import com.utils.executor.TaskExecutor;

import java.util.List;

public class HeaderItemListener implements SelectedItemTouchListener.SelectionCallback
{
    private final RecyclerView recyclerView;
    /**
     * When true, onItemSelectionStart returns at once; when false, it asks the header view to post
     * an update.
     */
    private final boolean headerEnabled;
    private final GroupedDateSectionAdapter adapter;
    private final ItemSelectionAdapter headerAdapter;

    public HeaderItemListener(@NonNull RecyclerView recyclerView,
                              @NonNull GroupedDateSectionAdapter adapter,
                              @NonNull ItemSelectionAdapter headerAdapter,
                              boolean headerEnabled)
    {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.headerAdapter = headerAdapter;
        this.headerEnabled = headerEnabled;
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // Every clicked item view is assumed to be a BaseThumbnailView; any other view type throws
        // ClassCastException.
        BaseThumbnailView holder = (BaseThumbnailView)view;
        holder.toggleSelection();
    }

    @Override
    public boolean onChildIntercept(View parent, View view, int parentPosition)
    {
        final int id = view.getId();
        // Only a child with id item is handled, and it is treated as a long press on the parent
        // position; true claims the event, and false lets normal handling continue.
        if (id == R.id.item)
        {
            onItemLongPress(parent, parentPosition);
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelectionStart(View view, int position)
    {
        if (headerEnabled)
        {
            return;
        }
        HeaderView holder = (HeaderView) view;
        holder.postUpdate();
    }

    @Override
    public void onChildSelectionStart(View parent, View child, int parentPosition)
    {
        List<SelectedMediaFileItem> items = ((HeaderView)parent).getSection().getItems();
        // The observer runs now or is posted, as runNowOrPost decides, and receives the section's
        // items and the fixed code 4.
        TaskExecutor.runNowOrPost(new SwitchingObserver(this, items, 4));
    }


    @Override
    public void onItemLongPress(View view, int position)
    {
        SelectedMediaFileItem item = adapter.getItemAt(position);
        MediaFile file = (MediaFile)item.getMediaFile();
        // Files that are not videos are ignored. For a video, MediaTask.accept ignores its mode,
        // casts the object it receives to Context and calls openVideoPreview with this id after
        // the executor's default delay.
        if (file.getMediaType() == MediaInfo.MediaType.VIDEO)
        {
            final int id = file.getId();
            TaskExecutor.postWithDefaultDelay(view.getContext(), new MediaTask(id, 0));
        }
    }

    public static void onItemsChanged(HeaderItemListener listener, List list)
    {
        listener.showItems(list);
    }

    private void showItems(List list)
    {
        SelectedFilesFragment.setupSelection(headerAdapter, recyclerView, list);
    }

    public static void openVideoPreview(int id, Context context)
    {
        openVideoPreviewFrom(id, context);
    }

    private static void openVideoPreviewFrom(int id, Context context)
    {
        // The context must be an Activity, or this cast throws.
        Activity activity = (Activity)context;
        openHighlights(activity, id);
    }

    public static void openHighlights(@NonNull Activity activity, int id)
    {
        // The shared PreviewController is released before HighlightsActivity launches with the
        // fixed 1.0f argument and the file id.
        PreviewController.getInstance().release();
        HighlightsActivity.launch(activity, 1.0f, id);
    }
}
