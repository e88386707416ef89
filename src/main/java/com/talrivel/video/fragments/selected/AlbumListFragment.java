/*
 * Shows the signed-in user's shared albums in a three-column paged grid, and opens one album's
 * media in a child fragment when a row is tapped. The activity-scoped SelectedMediaViewModel
 * drives it: its loading flag subscribes to album pages and switches between the grid and a
 * sign-in placeholder. Pages go to AlbumAdapter through submitPagingData, and load states come
 * back through handleLoadState. The static dispatch methods are the entry points for the package's
 * listener objects. isEmpty and isSelected report on the open album and close it, and the host
 * activity learns of each change through SelectionListener.
 */
package com.talrivel.video.fragments.selected;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.google.android.material.button.MaterialButton;
import com.talrivel.video.R;
import com.talrivel.video.fragments.BaseRealmFragment;
import com.talrivel.video.photos.data.signin.GoogleSignInProvider;
import com.talrivel.video.views.ImageFileView;
import com.talrivel.video.views.PlaceholderView;
import com.talrivel.video.views.adapters.ItemSelectionAdapter;
import com.utils.AndroidUtils;
import com.utils.ViewUtils;

import kotlin.Unit;

public class AlbumListFragment extends BaseRealmFragment implements EmptyCheck, SelectionCheck {
    /**
     * Column count for the grid layout manager; GridSpacingDecoration computes its columns with
     * the literal 3, so both must change together.
     */
    private static final int SPAN_COUNT = 3;
    /**
     * Resolved once at class load and cast from the pixel float that getDimension returns, which
     * truncates any fraction.
     */
    private static final int VERTICAL_SPACING = (int) AndroidUtils.getResources2().getDimension(R.dimen.list_item_vertical_margin);
    private static final int HORIZONTAL_SPACING = (int) AndroidUtils.getResources2().getDimension(R.dimen.list_item_horizontal_margin);


    private GoogleSignInProvider signInProvider;
    private SelectedMediaViewModel viewModel;
    private RecyclerView recyclerView;
    private PlaceholderView placeholderView;
    private MaterialButton signInButton;
    private SelectionListener navigationHost;
    private AlbumAdapter adapter;
    /**
     * Set only by a user-started swipe refresh, so handleLoadState stops the spinner for that
     * refresh alone and not for ordinary loads.
     */
    private boolean refreshing = false;
    /**
     * Passed on to each AlbumMediaFragment that showAlbum opens; it may be null, and that fragment
     * checks for null.
     */
    @Nullable
    private ItemSelectionAdapter selectionAdapter;

    // Entry points used by the listener classes of this package.
    public static void dispatchRefresh(AlbumListFragment fragment) {
        fragment.refreshAlbums();
    }

    /**
     * Returns Unit because a paging load-state listener is a Kotlin function that must return
     * Unit.
     */
    public static Unit dispatchLoadState(AlbumListFragment fragment, SwipeRefreshLayout refreshView, ProgressBar progressView, PlaceholderView emptyView, CombinedLoadStates loadState) {
        return fragment.handleLoadState(refreshView, progressView, emptyView, loadState);
    }

    public static void dispatchSignIn(AlbumListFragment fragment, View view) {
        fragment.signIn(view);
    }

    /**
     * The error from the page subscription is dropped here, so a failed stream shows nothing to
     * the user.
     */
    public static void dispatchError(Throwable e) {
        ignoreError(e);
    }

    public static void dispatchPagingData(AlbumListFragment fragment, PagingData<SelectionItem> pagingData) {
        fragment.submitPagingData(pagingData);
    }

    public static void dispatchAlbumClick(AlbumListFragment fragment, View view, int position) {
        fragment.openAlbum(view, position);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.album_list_fragment, container, false);

        // Built again each time the view is created, with the web client id string from resources.
        signInProvider = new GoogleSignInProvider(this, AndroidUtils.getStringById(R.string.web_client_id));
        // Scoped to the activity, so AlbumMediaFragment receives this same instance when it asks
        // getActivity() for the class.
        viewModel = new ViewModelProvider(getActivity()).get(SelectedMediaViewModel.class);

        ProgressBar progressView = root.findViewById(R.id.progress_view);
        SwipeRefreshLayout refreshView = root.findViewById(R.id.refresh_view);
        recyclerView = root.findViewById(R.id.recycler_view);
        placeholderView = root.findViewById(R.id.placeholder_view);
        PlaceholderView emptyView = root.findViewById(R.id.empty_view);
        signInButton = root.findViewById(R.id.check_access);


        // Stays disabled until observeSignIn receives a true loading value, so the user cannot
        // swipe before albums are requested.
        refreshView.setEnabled(false);
        refreshView.setOnRefreshListener(new RefreshListener(this));
        signInButton.setOnClickListener(new SelectedClickListener(this, 2));
        placeholderView.setContent(R.drawable.photo_1, R.string.select_photos_select_from);
        emptyView.setContent(R.drawable.photo_1, R.string.select_photos_no_shared_albums);
        adapter = new AlbumAdapter(new RefreshListener(this));
        // Receives the same three views that dispatchLoadState takes, since handleLoadState
        // updates all of them.
        adapter.addLoadStateListener(new DispatchFunction(this, refreshView, progressView, emptyView, 0));
        recyclerView.setAdapter(adapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The grid's size does not depend on its content, so adapter changes do not trigger a new
        // layout of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration());


        // Tied to the view's lifecycle owner, so observation stops when the view is destroyed and
        // starts again when it is recreated.
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> observeSignIn(refreshView, loading));


        return root;
    }

    public void setSelectionAdapter(ItemSelectionAdapter selectionAdapter) {
        this.selectionAdapter = selectionAdapter;
    }

    /**
     * Returns true when a child fragment occupies the album container, that is, when an album is
     * open.
     */
    @Override
    public boolean isEmpty() {
        FragmentManager fragmentManager = getChildFragmentManager();
        return fragmentManager.findFragmentById(R.id.media_album_fragment) != null;
    }

    /**
     * Used as a back handler: when an album is open, it tells the host selection is off, removes
     * the child and returns true to consume the event. Otherwise it returns false.
     */
    @Override
    public boolean isSelected() {
        if (isEmpty()) {
            navigationHost.onSelectionChanged(false);
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.media_album_fragment)).commit();
            return true;
        }

        return false;
    }

    /**
     * The host must implement SelectionListener or attaching throws, so navigationHost is set
     * before any view callback runs.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof SelectionListener) {
            navigationHost = (SelectionListener) context;
        } else {
            throw new IllegalArgumentException("Activity must be impl INavigation");
        }
    }

    /**
     * The grid and the sign-in placeholder with its button are shown in turn, never together.
     */
    private void showContent(boolean isVisible) {
        ViewUtils.animateVisible(recyclerView, isVisible);
        ViewUtils.animateVisible(placeholderView, !isVisible);
        ViewUtils.animateVisible(signInButton, !isVisible);
    }

    /**
     * The flag is set before refresh() so the load states that follow find it already true.
     */
    private void refreshAlbums() {
        refreshing = true;
        adapter.refresh();
    }

    private void signIn(View view) {
        viewModel.signInUser(signInProvider);
    }

    /**
     * Adds a child only when none is open, so taps on further rows do nothing until isSelected
     * closes the current album.
     */
    private void showAlbum(String albumId) {
        if (!isEmpty()) {
            navigationHost.onSelectionChanged(true);
            AlbumMediaFragment fragment = AlbumMediaFragment.newInstance(albumId);
            fragment.setSelectionAdapter(selectionAdapter);

            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.media_album_fragment, fragment)
                    .commit();
        }
    }

    private void openAlbum(View view, int position) {
        // Every row of this adapter carries a app.media.Album payload, so the cast holds for
        // any bound position.
        app.media.Album album = (app.media.Album) adapter.getItemAt(position).getPayload();

        showAlbum(album.getId());
    }

    private void observeSignIn(@NonNull SwipeRefreshLayout refreshView, Boolean isLoading) {
        // Each true value starts a new subscription to the pages; all of them are disposed when
        // the view is destroyed.
        if (isLoading) {
            viewModel.getMediaPages()
                    .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ConsumerDispatch(this, 0), new ErrorDispatch(0));
        }
        // A false value hides the grid, shows the sign-in placeholder and disables swipe refresh.
        showContent(isLoading);
        refreshView.setEnabled(isLoading);
    }

    /**
     * Uses the fragment's lifecycle, not the view's, to scope the submission inside the adapter.
     */
    private void submitPagingData(PagingData<SelectionItem> albumFilePagingData) {
        adapter.submitData(getLifecycle(), albumFilePagingData);
    }

    private Unit handleLoadState(SwipeRefreshLayout refreshView, ProgressBar progressView, PlaceholderView emptyView, CombinedLoadStates loadState) {
        // A refresh that ends in either success or error stops the swipe spinner, but only when
        // the user started it.
        if ((loadState.getRefresh() instanceof LoadState.NotLoading || loadState.getRefresh() instanceof LoadState.Error) && refreshing) {
            refreshing = false;
            refreshView.setRefreshing(false);
        }

        // The centre progress bar appears only on a first load: the refresh is loading, no swipe
        // spinner is showing and no rows exist yet.
        ViewUtils.animateVisible(progressView, loadState.getRefresh() instanceof LoadState.Loading
                && !refreshView.isRefreshing()
                && adapter.getItemCount() == 0);

        // The empty view is judged only after appending has stopped at the end of the data, so a
        // list that is still paging never flashes it.
        if (loadState.getAppend() instanceof LoadState.NotLoading && loadState.getAppend().getEndOfPaginationReached()) {
            ViewUtils.animateVisible(emptyView, adapter.getItemCount() == 0);
        }

        return Unit.INSTANCE;
    }

    private static void ignoreError(Throwable e) {
    }

    /**
     * Splits the horizontal spacing over three columns so that every column gets the same total
     * inset. It adds top spacing only to the first row.
     */
    private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            final RecyclerView.Adapter<?> adapter = parent.getAdapter();
            final int position = parent.getChildAdapterPosition(view);


            if (adapter == null || position == RecyclerView.NO_POSITION || position < 0) {
                return;
            }

            final int column = position % 3; // item column

            // For a spacing of 12: column 0 gets left 12 and right 4, column 1 gets 8 and 8, and
            // column 2 gets 4 and 12. The product is divided by 3 after multiplying, so the
            // integer division truncates only once.
            outRect.left = HORIZONTAL_SPACING - column * HORIZONTAL_SPACING / 3;
            outRect.right = (column + 1) * HORIZONTAL_SPACING / 3;

            // Positions 0 to 2 form the first row; later rows rely on the vertical inset from
            // other rows.
            if (position / 3 == 0) {
                outRect.top = VERTICAL_SPACING;
            }
        }
    }

    /**
     * Renders each page row as an album cover with its name and reports taps to the listener given
     * at construction.
     */
    static class AlbumAdapter extends SelectablePagingAdapter {

        private final AlbumAdapter.AlbumClickListener listener;

        private static class AlbumViewHolder extends RecyclerView.ViewHolder {

            private final ImageFileView imageView;
            private final AppCompatTextView titleView;

            public AlbumViewHolder(@NonNull View itemView) {
                super(itemView);

                // The root of album_item_view must itself be an ImageFileView, because the holder
                // casts the item view and does not search for a child.
                imageView = (ImageFileView) itemView;
                titleView = itemView.findViewById(R.id.text_view);
            }

            public void bind(SelectionItem item) {
                app.media.Album album = (app.media.Album) item.getPayload();
                // The album's image URL string is parsed into a Uri for Glide.
                imageView.loadGlideImage(Uri.parse(album.getImageUrl()));
                titleView.setText(album.getName());
            }
        }

        interface AlbumClickListener {
            void onItemClick(View v, int position);
        }

        protected AlbumAdapter(AlbumClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.album_item_view, parent, false);

            return new AlbumViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            albumViewHolder.bind(getItemAt(position));

            // The position is captured when the row is bound, and the null check lets the adapter
            // run with no listener.
            albumViewHolder.itemView.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(albumViewHolder.itemView, position);
            });
        }
    }

}
