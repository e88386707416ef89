/*
 * Shows the media of one album in a three-column paged grid. Header rows of type TYPE_EMPTY span
 * the full width, and a loading footer appears below the items. Selection is kept in step with a
 * shared ItemSelectionAdapter both ways: the data-set observer and handleLoadState call
 * syncSelection to pull the shared state into MediaAdapter, and the adapter's togglePosition,
 * selectAll and clearSelection push changes back. The album id travels in the arguments and the
 * saved state. The list's touch listener receives a download launcher, and the launcher's result
 * opens the highlights screen for the first returned item.
 */
package com.talrivel.video.fragments.selected;

import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.LoadStateAdapter;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.talrivel.video.R;
import com.talrivel.video.activities.previewvideo.highlights.HighlightsActivity;
import com.talrivel.video.activities.selected.DownloadFilesActivity;
import com.talrivel.video.activities.selected.DownloadFilesContract;
import com.talrivel.video.activities.selected.RecyclerSelectionListener;
import com.talrivel.video.db.entyties.MediaItem;
import com.talrivel.video.fragments.BaseRealmFragment;
import com.talrivel.video.views.HeaderView;
import com.talrivel.video.views.ImageFileView;
import com.talrivel.video.views.ModelHolder;
import com.talrivel.video.views.PlaceholderView;
import com.talrivel.video.views.VideoFileView;
import com.talrivel.video.views.ViewFilter;
import com.talrivel.video.views.adapters.ItemSelectionAdapter;
import com.utils.AndroidUtils;
import com.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

public class AlbumMediaFragment extends BaseRealmFragment {
    private static final String ALBUM_ID_KEY = "album_id";
    private static final int SPAN_COUNT = 3;
    private static final int VERTICAL_SPACING = (int) AndroidUtils.getResources2().getDimension(R.dimen.list_item_vertical_margin);
    private static final int HORIZONTAL_SPACING = (int) AndroidUtils.getResources2().getDimension(R.dimen.list_item_horizontal_margin);
    /**
     * Reacts to any change in the shared selection, whether made here or elsewhere, by recomputing
     * the selected rows.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            syncSelection();
        }

        @Override
        public void onInvalidated() {
            syncSelection();
        }
    };
    private final DownloadFilesContract downloadContract = new DownloadFilesContract();
    private RecyclerView recyclerView;
    private String albumId;
    private MediaAdapter mediaAdapter;
    private boolean refreshing = false;
    private SelectedItemTouchListener touchListener;
    @Nullable
    private ItemSelectionAdapter selectionAdapter;
    private ActivityResultLauncher<DownloadFilesActivity.DownloadFilesArgs> downloadLauncher;

    // Entry points used by the listener classes of this package.
    public static void refreshMedia(AlbumMediaFragment fragment) {
        fragment.refresh();
    }

    public static void dispatchPagingData(AlbumMediaFragment fragment, PagingData<SelectionItem> pagingData) {
        fragment.submitPagingData(pagingData);
    }

    public static Unit dispatchLoadState(AlbumMediaFragment fragment, SwipeRefreshLayout layout, ProgressBar progressView, PlaceholderView emptyView, CombinedLoadStates loadState) {
        return fragment.handleLoadState(layout, progressView, emptyView, loadState);
    }

    public static void dispatchError(Throwable e) {
        ignoreError(e);
    }

    /**
     * Receives the raw list that the download contract returns and passes it on unchecked.
     */
    public static void onDownloadResult(AlbumMediaFragment fragment, ArrayList items) {
        fragment.openHighlights(items);
    }

    /**
     * Stores the album id in the arguments, which onCreateView reads, so this factory is how the
     * fragment must be created.
     */
    @NonNull
    public static AlbumMediaFragment newInstance(String albumId) {
        AlbumMediaFragment mediaFragment = new AlbumMediaFragment();

        Bundle args = new Bundle();
        args.putString(ALBUM_ID_KEY, albumId);
        mediaFragment.setArguments(args);

        return mediaFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.album_media_fragment, container, false);
        // The activity-scoped instance, shared with AlbumListFragment.
        SelectedMediaViewModel viewModel = new ViewModelProvider(getActivity()).get(SelectedMediaViewModel.class);

        this.albumId = getArguments().getString(ALBUM_ID_KEY);
        // The ForwardingListener receives the download result and calls onDownloadResult. The
        // launcher is created before the touch listener that uses it.
        this.downloadLauncher = registerForActivityResult(downloadContract, new ForwardingListener(this));

        ProgressBar progressView = root.findViewById(R.id.progress_view);
        PlaceholderView emptyView = root.findViewById(R.id.empty_view);
        SwipeRefreshLayout refreshView = root.findViewById(R.id.refresh_view);
        recyclerView = root.findViewById(R.id.recycler_view);

        // A second ForwardingListener handles pull-to-refresh and calls refreshMedia.
        refreshView.setOnRefreshListener(new ForwardingListener(this));

        emptyView.setContent(2131231013, R.string.select_photos_no_photos_againts);
        // The adapter keeps the selectionAdapter it has at this moment, so setSelectionAdapter
        // must be called before the view is created.
        mediaAdapter = new MediaAdapter(selectionAdapter);
        mediaAdapter.addLoadStateListener(new DispatchFunction(this, refreshView, progressView, emptyView, 1));

        // Selection gestures reach the adapter and the download launcher through
        // RecyclerSelectionListener.
        touchListener = new SelectedItemTouchListener(recyclerView,
                new RecyclerSelectionListener(this, recyclerView, mediaAdapter, downloadLauncher));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int index) {
                // The && binds before the ||: a header row spans all three columns, and so does
                // the index equal to the media count, which is the load-state footer. With 10
                // media rows, index 10 spans 3.
                if (index < getMediaAdapter(AlbumMediaFragment.this).getItemCount()
                        && getMediaAdapter(AlbumMediaFragment.this).getItemViewType(index) == SelectionItem.TYPE_EMPTY
                        || index == getMediaAdapter(AlbumMediaFragment.this).getItemCount()) {

                    return 3;
                }

                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);

        // The footer shows a loading view whatever the load state is; the bind step has nothing to
        // update.
        recyclerView.setAdapter(mediaAdapter.withLoadStateFooter(new LoadStateAdapter<RecyclerView.ViewHolder>() {
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull LoadState loadState) {
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @NonNull LoadState loadState) {
                View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading_view, parent, false);

                return new RecyclerView.ViewHolder(loadingView) {
                };
            }
        }));

        // Header rows get vertical padding and media rows get column insets; see
        // HeaderSpacingDecoration.
        recyclerView.addItemDecoration(new HeaderSpacingDecoration());
        // Removed again in onDestroyView together with the selection observer.
        recyclerView.addOnItemTouchListener(touchListener);
        // Removed again in onDestroyView, so a recreated view registers it anew.
        if (selectionAdapter != null) {
            selectionAdapter.registerDataSetObserver(adapterObserver);
        }

        // Disposed when the view is destroyed, so no page is submitted after the view is gone.
        viewModel.loadMediaPages(albumId)
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ConsumerDispatch(this, 1), new ErrorDispatch(1));
        return root;
    }

    /**
     * Removes the touch listener and the observer added in onCreateView, so a destroyed view no
     * longer receives selection updates.
     */
    @Override
    public void onDestroyView() {
        recyclerView.removeOnItemTouchListener(touchListener);
        // Matches the registration made in onCreateView.
        if (selectionAdapter != null) {
            selectionAdapter.unregisterDataSetObserver(adapterObserver);
        }
        super.onDestroyView();
    }

    /**
     * adapterObserver is registered on it when the view is created.
     */
    public void setSelectionAdapter(@Nullable ItemSelectionAdapter selectionAdapter) {
        // Call before the view is created.
        this.selectionAdapter = selectionAdapter;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onViewStateRestored can set the id again when the fragment is recreated.
        outState.putString(ALBUM_ID_KEY, albumId);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // This runs after onCreateView, so it replaces the id read from the arguments and
            // affects only later uses.
            albumId = savedInstanceState.getString(ALBUM_ID_KEY);
        }
    }

    /**
     * Marks each media row selected exactly when the shared selection holds an item with the same
     * URI. It then fixes the header's checkbox state from the media rows.
     */
    private void syncSelection() {
        if (selectionAdapter != null) {
            List<MediaItem> selectedItems = selectionAdapter.getSelectedItems();
            int size = mediaAdapter.getItemCount();

            for (int i = 0; i < size; i++) {
                SelectionItem item = mediaAdapter.getItemAt(i);

                // Rows not yet loaded come back null and are skipped along with headers.
                if (item == null || item.getType() == SelectionItem.TYPE_EMPTY) continue;

                MediaItem mediaItem = (MediaItem) item.getPayload();

                // Objects.equals matches two null URIs and never throws.
                boolean contains = selectedItems.stream()
                        .anyMatch(selectionItem -> Objects.equals(selectionItem.getUri(), mediaItem.getUri()));

                mediaAdapter.setItemSelected(i, contains);
            }

            // A header at position 0 acts as a select-all box.
            if (mediaAdapter.getItemCount() > 0 && mediaAdapter.getItemAt(0).getType() == SelectionItem.TYPE_EMPTY) {
                if (mediaAdapter.isPositionSelected(0)) {
                    // isAllSelected counts the header as well, so a header that is already checked
                    // stays checked only while every media row is selected. With one header and
                    // five rows, unselecting one row gives 5 selected against 6 rows, so the
                    // header is cleared.
                    mediaAdapter.setItemSelected(0, mediaAdapter.isAllSelected());
                } else {
                    // An unchecked header becomes checked when every other row is selected: with
                    // five media rows all selected, 5 equals 6 − 1.
                    mediaAdapter.setItemSelected(0, mediaAdapter.getSelectedCount() == mediaAdapter.getItemCount() - 1);
                }
            }

        }
    }

    /**
     * A null result does nothing. A non-null list must hold at least one item, since get(0) throws
     * on an empty list. Only the first item's aspect ratio and rating reach HighlightsActivity.
     */
    private void openHighlights(@Nullable ArrayList<app.media.MediaItem> items) {
        if (items != null) {
            app.media.MediaItem item = items.get(0);

            HighlightsActivity.launch(getActivity(), item.getAspectRatio(), item.getRating());

        }
    }

    /**
     * Sets the flag first so handleLoadState stops the swipe spinner when this refresh ends.
     */
    private void refresh() {
        refreshing = true;
        mediaAdapter.refresh();
    }

    /**
     * Works as the list fragment's handler does for the spinner and progress bar. Emptiness here
     * ignores a lone header row.
     */
    private Unit handleLoadState(SwipeRefreshLayout layout, ProgressBar progressView, PlaceholderView emptyView, CombinedLoadStates loadState) {
        if ((loadState.getRefresh() instanceof LoadState.NotLoading || loadState.getRefresh() instanceof LoadState.Error) && refreshing) {
            refreshing = false;
            layout.setRefreshing(false);
        }

        ViewUtils.animateVisible(progressView, loadState.getRefresh() instanceof LoadState.Loading
                && !layout.isRefreshing()
                && mediaAdapter.getItemCount() == 0);

        if (loadState.getAppend() instanceof LoadState.NotLoading) {
            if (loadState.getAppend().getEndOfPaginationReached()) {
                ViewUtils.animateVisible(emptyView, mediaAdapter.hasNoMedia());
            }

            // Runs again after each completed append so that newly loaded rows show the shared
            // selection.
            if (mediaAdapter.getItemCount() > 0) {
                syncSelection();
            }
        }

        return Unit.INSTANCE;
    }

    private void submitPagingData(PagingData<SelectionItem> pagingData) {
        mediaAdapter.submitData(getLifecycle(), pagingData);
    }

    private static void ignoreError(Throwable e) {
    }

    /**
     * Lets the anonymous span lookup read the adapter field, which is assigned before the lookup
     * is first called.
     */
    private static MediaAdapter getMediaAdapter(AlbumMediaFragment mediaFragment) {
        return mediaFragment.mediaAdapter;
    }

    /**
     * Binds three row types: images, videos with a selection badge, and headers with a select box
     * and download action. Each selection change is mirrored into the optional shared
     * ItemSelectionAdapter.
     */
    public static class MediaAdapter extends SelectablePagingAdapter {

        private final ItemSelectionAdapter selectionAdapter;

        private static class HeaderViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            AppCompatImageView selectIcon;
            AppCompatImageView actionIcon;

            /**
             * The select icon and click handling apply only when withSelection is true; the
             * download action icon is always shown.
             */
            public HeaderViewHolder(@NonNull View itemView, boolean withSelection) {
                super(itemView);

                titleView = itemView.findViewById(R.id.title_view);
                selectIcon = itemView.findViewById(R.id.left_view);
                selectIcon.setVisibility(withSelection ? View.VISIBLE : View.GONE);

                HeaderView headerView = (HeaderView) itemView;
                headerView.setMenuEnabled(true);

                actionIcon = itemView.findViewById(R.id.action_view);
                actionIcon.setImageResource(R.drawable.download_1);
                actionIcon.setVisibility(View.VISIBLE);

                itemView.setClickable(withSelection);
                itemView.setFocusable(withSelection);
            }

            public void bindTitle(@NonNull String title) {
                titleView.setText(title);
            }
        }

        public MediaAdapter(@Nullable ItemSelectionAdapter selectionAdapter) {
            this.selectionAdapter = selectionAdapter;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SelectionItem selectionItem = getItem(position);

            // TYPE_ITEM rows are images, TYPE_FOOTER rows are videos with a selection badge, and
            // TYPE_EMPTY rows carry their title String as payload.
            if (selectionItem.getType() == SelectionItem.TYPE_ITEM) {
                app.media.MediaItem mediaItem = (app.media.MediaItem) selectionItem.getPayload();
                ImageFileView imageFileView = (ImageFileView) holder.itemView;

                imageFileView.loadGlideImage(mediaItem.getImageUri());
            } else if (selectionItem.getType() == SelectionItem.TYPE_FOOTER) {
                app.media.MediaItem mediaItem = (app.media.MediaItem) selectionItem.getPayload();
                VideoFileView videoFileView = (VideoFileView) holder.itemView;

                videoFileView.bindSelection(mediaItem, isItemSelected(selectionItem));
                videoFileView.loadGlideImage(mediaItem.getImageUri());
            } else if (selectionItem.getType() == SelectionItem.TYPE_EMPTY) {
                String title = (String) selectionItem.getPayload();
                ((HeaderViewHolder) holder).bindTitle(title);
            }

            // Only views of these two types reflect selection through View.setSelected on a full
            // bind.
            if (holder.itemView instanceof ModelHolder || holder.itemView instanceof ViewFilter) {
                holder.itemView.setSelected(isItemSelected(selectionItem));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (!payloads.isEmpty()) {
                Object payload = payloads.get(0);

                // The loop leaves the last payload in the list, so only the newest partial update
                // is applied.
                if (payloads.size() > 1) {
                    for (Object extra : payloads.subList(1, payloads.size())) {
                        payload = extra;
                    }
                }
                // A Boolean payload changes only the selection state, without loading the image
                // again; other payload types change nothing.
                if (payload instanceof Boolean) {
                    holder.itemView.setSelected((Boolean) payload);

                    if (holder.itemView instanceof VideoFileView) {
                        SelectionItem selectionItem = getItem(position);
                        app.media.MediaItem mediaItem = (app.media.MediaItem) selectionItem.getPayload();
                        ((VideoFileView) holder.itemView)
                                .bindSelection(mediaItem, isItemSelected(selectionItem));
                    }

                }
            } else {
                onBindViewHolder(holder, position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (viewType == SelectionItem.TYPE_ITEM) {
                view = inflater.inflate(R.layout.media_item_view, parent, false);
            } else if (viewType == SelectionItem.TYPE_FOOTER) {
                view = inflater.inflate(R.layout.video_item_view, parent, false);

            } else if (viewType == SelectionItem.TYPE_EMPTY) {
                view = inflater.inflate(R.layout.header_view, parent, false);

                // The header offers selection only when it has another row beside it, judged by
                // the item count at the time the holder is created.
                return new HeaderViewHolder(view, getItemCount() > 1);
            }

            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void clearSelection() {
            if (selectionAdapter != null) {
                int size = getItemCount();
                ArrayList<MediaItem> selectedItems = new ArrayList<>();

                for (int i = 0; i < size; i++) {
                    SelectionItem item = getItemAt(i);

                    // Collected before super.clearSelection runs, because afterwards no row
                    // reports as selected.
                    if (isItemSelected(item) && item.getType() != SelectionItem.TYPE_EMPTY) {
                        selectedItems.add((MediaItem) item.getPayload());
                    }
                }

                // Passes the rows that were selected with false; selectAll makes the same call
                // with true.
                selectionAdapter.setSelectedItems(selectedItems, false);
            }
            super.clearSelection();
        }

        @Override
        public void togglePosition(int position) {
            // Called first so that isItemSelected reports the state after the toggle.
            super.togglePosition(position);

            if (selectionAdapter != null) {
                SelectionItem selectionItem = getItemAt(position);

                selectionAdapter
                        .setSelected((app.media.MediaItem) selectionItem.getPayload(), isItemSelected(selectionItem));

            }
        }

        @Override
        public void selectAll() {
            // Called first so that the loop below finds every row selected.
            super.selectAll();

            if (selectionAdapter != null) {
                int size = getItemCount();
                ArrayList<MediaItem> selectedItems = new ArrayList<>();

                for (int i = 0; i < size; i++) {
                    SelectionItem item = getItemAt(i);

                    if (isItemSelected(item) && item.getType() != SelectionItem.TYPE_EMPTY) {
                        selectedItems.add((MediaItem) item.getPayload());
                    }
                }

                selectionAdapter.setSelectedItems(selectedItems, true);
            }
        }

        /**
         * True when the list is empty or holds only a single header row.
         */
        public boolean hasNoMedia() {
            return getItemCount() == 0 || (getItemCount() == 1 && getItem(0).getType() == SelectionItem.TYPE_EMPTY);
        }

        /**
         * The header counts in both numbers, so it must be selected too for this to be true.
         */
        public boolean isAllSelected() {
            return getSelectedCount() == getItemCount();
        }
    }

    private static int getVerticalSpacing() { return VERTICAL_SPACING; }

    private static int getHorizontalSpacing() {
        return HORIZONTAL_SPACING;
    }

    /**
     * Gives header rows top and bottom spacing with no side insets, and media rows column insets
     * computed as in AlbumListFragment's decoration.
     */
    private static class HeaderSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Counts header rows in the paged adapter only, which is the first part of the
         * ConcatAdapter; the footer's indices fail the bounds check.
         */
        private int countHeaders(@NonNull RecyclerView.Adapter<?> rvAdapter) {
            RecyclerView.Adapter<?> adapter;

            if (rvAdapter instanceof ConcatAdapter) {
                adapter = ((ConcatAdapter) rvAdapter).getAdapters().get(0);
            } else {
                adapter = rvAdapter;
            }
            int rvCount = rvAdapter.getItemCount();

            int headers = 0;

            for (int i = 0; i < rvCount; i++) {
                if (i < adapter.getItemCount() && adapter.getItemViewType(i) == SelectionItem.TYPE_EMPTY) {
                    headers++;
                }
            }

            return headers;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            final RecyclerView.Adapter<?> adapter = parent.getAdapter();

            if (adapter == null) {
                return;
            }

            // Subtracting the header count makes the first media row fall in column 0. For
            // example, with one header at 0, media position 1 becomes 0.
            final int position = parent.getChildAdapterPosition(view) - countHeaders(parent.getAdapter());


            // Header rows and NO_POSITION, which is −1, come out negative and take this branch.
            if (position < 0) {
                outRect.top = getVerticalSpacing();
                outRect.bottom = getVerticalSpacing();
                outRect.left = 0;
                outRect.right = 0;
                return;
            }

            final int column = position % 3; // item column

            // For a spacing of 12, columns 0, 1 and 2 get left and right insets of 12 and 4, 8 and
            // 8, and 4 and 12.
            outRect.left = getHorizontalSpacing() - column * getHorizontalSpacing() / 3;
            outRect.right = (column + 1) * getHorizontalSpacing() / 3;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
