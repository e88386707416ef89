/*
 * Lists selected media files as RecyclerView rows, choosing a video or image layout from each
 * file's MIME type. The checked state lives in an optional ItemSelectionAdapter. Binding copies
 * the current selection into each item and gives the row the shared itemListener. A toggled row
 * returns through ItemEventListener to updateCheckedViewItem, which becomes a
 * selection.updateSelection call via applySelection. When the source notifies dataObserver, every
 * row is rebound and rereads its state. Without a source, rows show as unselected and toggles do
 * nothing.
 */
package com.talrivel.video.views.adapters;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.data.models.SelectedMediaFileItem;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.MediaItem;
import com.talrivel.video.views.ModelHolder;
import com.talrivel.video.views.SelectedItemHolder;
import com.talrivel.video.views.VideoFileView;
import com.talrivel.video.views.ViewToggleListener;
import com.utils.CollectionUtils;
import com.utils.ScaleType;
import com.utils.executor.TaskExecutor;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SelectedMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType and matched in onCreateViewHolder, so the two must stay in step.
     */
    private static final int VIEW_TYPE_VIDEO = 1;
    private static final int VIEW_TYPE_IMAGE = 2;


    /**
     * Registered on the current selection source; a change or invalidation there rebinds every row
     * so selection marks are reread.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetChanged();
        }
    };
    private final List<SelectedMediaFileItem> items = new ArrayList<>();
    /**
     * One listener shared by every row; kind 0 routes toggles back to updateCheckedView on this
     * adapter.
     */
    private final ViewToggleListener itemListener = new ItemEventListener(this, 0);
    @LayoutRes
    private final int imageLayoutId;
    @LayoutRes
    private final int videoLayoutId;
    @Nullable
    private ItemSelectionAdapter selection;
    /**
     * Applied to video rows only when their holder is created. It should be set before video rows
     * appear, and later changes reach only holders created afterwards.
     */
    private ScaleType scaleType;

    public SelectedMediaAdapter(@LayoutRes int imageLayoutId, @LayoutRes int videoLayoutId) {
        this.imageLayoutId = imageLayoutId;
        this.videoLayoutId = videoLayoutId;
        // Ids come from each item's hashCode in getItemId.
        setHasStableIds(true);
    }

    public static void applySelectionTo(List<SelectedMediaFileItem> items, boolean selected, ItemSelectionAdapter selection) {
        applySelection(items, selected, selection);
    }

    public static boolean isMediaFileItem(SelectedMediaFileItem item) {
        return hasMediaFile(item);
    }

    public static void updateCheckedView(SelectedMediaAdapter adapter, View view, boolean selected) {
        adapter.updateCheckedViewItem(view, selected);
    }

    public static void setItemCheckedFor(SelectedMediaAdapter adapter, boolean selected, SelectedMediaFileItem item) {
        adapter.onItemChecked(selected, item);
    }

    public static boolean isWithHighlights(MediaFile mediaFile) {
        return hasAddInfoHighlights(mediaFile);
    }

    public static Long firstHighlightOf(MediaFile mediaFile) {
        return getFirstHighlightTime(mediaFile);
    }

    /**
     * Unlike isSelected, this has no guard against a null selection; DispatchFunction with a
     * nonzero kind calls it.
     */
    public static Boolean checkSelected(MediaItem mediaItem, ItemSelectionAdapter selection) {
        return isSelectedIn(mediaItem, selection);
    }

    private static Boolean isSelectedIn(MediaItem mediaItem, ItemSelectionAdapter selection) {
        return selection.isSelected(mediaItem);
    }

    private void onItemChecked(boolean selected, SelectedMediaFileItem item) {
        setItemChecked(item, selected);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final SelectedMediaFileItem item = items.get(position);
        // Copied from the source on every bind, so a row shows the source's state rather than a
        // value left from an earlier bind.
        item.setSelected(isSelected(item.getMediaFile()));
        final View itemView = holder.itemView;
        // ModelHolder rows get the toggle listener, and SelectedItemHolder rows get the item,
        // which updateCheckedViewItem later reads back.
        if (itemView instanceof ModelHolder) {
            ((ModelHolder) itemView).setModel(itemListener);
        }
        if(itemView instanceof SelectedItemHolder) {
            ((SelectedItemHolder) itemView).setItem(item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final RecyclerView.ViewHolder result;
        switch (viewType) {
            case VIEW_TYPE_VIDEO:
                result = new VideoViewHolder(inflater.inflate(videoLayoutId, parent, false), scaleType);
                break;
            case VIEW_TYPE_IMAGE:
                result = new PlainViewHolder(inflater.inflate(imageLayoutId, parent, false));
                break;
            default:
                throw new IllegalArgumentException("Bad viewType: " + viewType);
        }
        return result;
    }

    public void setItems(@NonNull Collection<SelectedMediaFileItem> items) {
        // The adapter keeps its own list, so later changes to the passed collection show only
        // after another setItems call.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    public SelectedMediaFileItem getItem(int position) {
        return items.get(position);
    }

    @Nullable
    public ItemSelectionAdapter getSelectionSource() {
        return selection;
    }

    public boolean isSelected(@NonNull MediaItem mediaItem) {
        // False when no selection source is set.
        return TaskExecutor.mapOrDefault(selection, selectionSource -> selectionSource.isSelected(mediaItem), Boolean.FALSE);
    }

    public void setItemChecked(@NonNull SelectedMediaFileItem item, boolean selected) {
        // Wraps the single item so it takes the same path as a batch.
        setItemsChecked(CollectionUtils.singletonList(item), selected);
    }

    public void setItemsChecked(@NonNull List<SelectedMediaFileItem> items, boolean selected) {
        // With no selection source, the call does nothing.
        TaskExecutor.consumeIfNonNull(selection, selectionSource -> {
            applySelection(items, selected, selectionSource);
        });

    }

    public void setSelectionSource(@Nullable ItemSelectionAdapter selection) {
        if (this.selection == selection) {
            // The same source again returns early, which avoids registering the observer twice.
            return;
        }
        if (this.selection != null) {
            this.selection.unregisterDataSetObserver(dataObserver);
        }
        this.selection = selection;
        // The observer is removed from the previous source and registered on a new non-null source.
        if(this.selection != null) {
            selection.registerDataSetObserver(dataObserver);
        }
    }

    public void setScaleType(@NonNull final ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        final MediaItem mediaItem = items.get(position).getMediaFile();
        final String mimeType = mediaItem.getMimeType();
        final MediaInfo.MediaType type = MediaInfo.getMediaType(mimeType);
        final int result;
        if (type == MediaInfo.MediaType.IMAGE) {
            result = VIEW_TYPE_IMAGE;
        } else if (type == MediaInfo.MediaType.VIDEO) {
            result = VIEW_TYPE_VIDEO;
        } else {
            // Rows whose MIME type maps to neither IMAGE nor VIDEO throw here.
            throw new IllegalArgumentException("Bad media file info: " + mimeType);
        }
        return result;
    }

    private void updateCheckedViewItem(final View view, boolean selected) {
        // Views that aren't a SelectedItemHolder, or have no item bound yet, are ignored.
        if(view instanceof SelectedItemHolder) {
            TaskExecutor.consumeIfNonNull(((SelectedItemHolder) view).getItem(),
                    selectedItem -> onItemChecked(selected, selectedItem));
        }
    }

    private static boolean hasMediaFile(final SelectedMediaFileItem item) {
        return item.getMediaFile() instanceof MediaFile;
    }

    private static boolean hasAddInfoHighlights(final MediaFile mediaFile) {
        return mediaFile.getAddInfo() != null && mediaFile.getAddInfo().hasHighlights();
    }

    private static Long getFirstHighlightTime(final MediaFile mediaFile) {
        // Has no null check, so callers must first pass hasAddInfoHighlights, as applySelection's
        // filter does.
        return mediaFile.getAddInfo().getHighlights().first();
    }

    private static void applySelection(List<SelectedMediaFileItem> items, boolean selected, ItemSelectionAdapter selection) {
        // Builds two lists synchronously with blockingGet: every item's media file, and the first
        // highlight time of each MediaFile with highlights. Example: three items, two of them
        // MediaFile and one of those with highlights, give three files and one time.
        selection.updateSelection(Observable.fromIterable(items).map(SelectedMediaFileItem::getMediaFile).toList().blockingGet(), selected,
                Observable.fromIterable(items).filter(SelectedMediaAdapter::hasMediaFile)
                        .map(SelectedMediaFileItem::getMediaFile)
                        .ofType(MediaFile.class)
                        .filter(SelectedMediaAdapter::hasAddInfoHighlights)
                        .map(SelectedMediaAdapter::getFirstHighlightTime)
                        .toList().blockingGet()
        );
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {

        public VideoViewHolder(View view, @NonNull ScaleType scaleType) {
            super(view);
            // Only a VideoFileView gets the scale type; other views are left as they are.
            TaskExecutor.consumeIfInstance(view, VideoFileView.class, videoView -> applyScaleType(scaleType, videoView));
        }

        /**
         * Used by ScaleTypeConsumer with kind 0.
         */
        public static void bindScaleType(ScaleType scaleType, VideoFileView videoView) {
            applyScaleType(scaleType, videoView);
        }

        private static void applyScaleType(ScaleType scaleType, VideoFileView videoView) {
            videoView.setScaleType(scaleType);
        }
    }

    private static class PlainViewHolder extends RecyclerView.ViewHolder {
        public PlainViewHolder(View view) {
            super(view);
        }
    }
}
