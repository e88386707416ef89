/*
 * Shows the media files of one SelectedFileType in a three-column sectioned grid, with selection
 * shared through an ItemSelectionAdapter taken from the hosting SelectedFilesFragmentActivity.
 * onCreateView restores the type and single flag, binds all Realm MediaFile rows to pagedLoader,
 * and wires up the adapters, grid, placeholder and touch handling. onResume and the reload bridges
 * then post a SelectedFilesCallback. A load started by loadFiles ends in FilesLoaderCallback,
 * which fills the adapters and calls back into setEmptyState. Many static methods only forward to
 * private members, so code outside the class can reach them.
 */
package com.talrivel.video.fragments.selected;

import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.activities.filters.TwoArgDispatcher;
import com.talrivel.video.activities.previewvideo.CleanupDispatcher;
import com.talrivel.video.activities.selected.SelectedFilesFragmentActivity;
import com.talrivel.video.data.RealmCollectionBinder;
import com.talrivel.video.data.models.GroupsAndContents;
import com.talrivel.video.data.models.SelectedFileType;
import com.talrivel.video.data.models.SelectedMediaFileItem;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.MediaItem;
import com.talrivel.video.db.processors.DispatchAdapter;
import com.talrivel.video.fragments.BaseRealmFragment;
import com.talrivel.video.loaders.LoaderCallback;
import com.talrivel.video.loaders.LoaderHelper;
import com.talrivel.video.loaders.MediaFilesLoader;
import com.talrivel.video.services.FileListTask;
import com.talrivel.video.services.MediaScanner;
import com.talrivel.video.snackbar.MediaSnackbar;
import com.talrivel.video.views.FabImageView;
import com.talrivel.video.views.adapters.GroupedDateSectionAdapter;
import com.talrivel.video.views.adapters.ItemSelectionAdapter;
import com.talrivel.video.views.adapters.SelectedMediaAdapter;
import com.utils.AndroidUtils;
import com.utils.CollectionUtils;
import com.utils.FilePickerUtils;
import com.utils.ScaleType;
import com.utils.ViewUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.TaskExecutor;

import events.FilesChangedEvent;

import java.util.ArrayList;
import java.util.List;

public class SelectedFilesFragment extends BaseRealmFragment {

    /**
     * Argument keys shared by newInstance, restoreState and onSaveInstanceState, so saved state and creation
     * arguments are read the same way.
     */
    private final static String TYPE_PARAM_KEY = "PARAM_TYPE";
    private final static String SINGLE_PARAM_KEY = "PARAM_SINGLE";
    /**
     * Column count for the grid and its spacing decoration; the header span of 3 in getSpanSize
     * must stay equal to it for headers to fill a row.
     */
    private final static int SPAN_COUNT = 3;
    /**
     * Read once when the class initializes; the int cast truncates the float dimension toward
     * zero, e.g. 7.5 px becomes 7.
     */
    private final static int SPACING = (int) AndroidUtils.getResources2().getDimension(R.dimen.list_spacing);
    private final static int EDGE_SPACING = (int) AndroidUtils.getResources2().getDimension(R.dimen.list_spacing_edge);


    private GroupedDateSectionAdapter selectionAdapter;
    private SelectedMediaAdapter mediaAdapter;
    private RecyclerView mediaList;
    private AppCompatImageView iconView;
    private TextView emptyText;
    private FabImageView fab;
    private Group placeholderGroup;
    private SelectedItemTouchListener selectionController;
    private SelectedFileType fileType;
    /**
     * Chooses SelectedFilesLoader over MediaFilesLoader in FilesLoaderCallback, and is passed to
     * GroupedDateSectionAdapter and SelectedVideoTipListener.
     */
    private boolean single;
    /**
     * Cached by getSelectedFiles or setSelectedFiles, each of which registers dataObserver on a
     * non-null adapter; onDestroyView sets it back to null.
     */
    @Nullable
    private ItemSelectionAdapter selectedFiles;
    private View deviceOnlyView;
    /**
     * Its collection is set in onCreateView and cleared in onDestroyView, so it holds Realm results only
     * while the view exists.
     */
    private final RealmCollectionBinder<MediaFile> pagedLoader = new RealmCollectionBinder<>(new SelectedFilesCallback(this));
    /**
     * Registered on the ItemSelectionAdapter in selectedFiles; each change or invalidation is
     * forwarded to selectionAdapter through a CleanupDispatcher, and the forward is skipped while
     * selectionAdapter is still null before onCreateView.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            TaskExecutor.consumeIfNonNull(selectionAdapter, new CleanupDispatcher(18));
        }

        @Override
        public void onInvalidated() {
            TaskExecutor.consumeIfNonNull(selectionAdapter, new CleanupDispatcher(17));
        }
    };

    /**
     * Created with the other field initializers, so it exists before any view and outlives
     * onDestroyView.
     */
    private final LoaderCallback<SelectedFileType, GroupsAndContents> loaderCallback = new FilesLoaderCallback(this);

    public static void unregisterAdapterObserver(SelectedFilesFragment selectedFilesFragment, ItemSelectionAdapter adapter) {
        selectedFilesFragment.unregisterObserver(adapter);
    }

    public static void submitFilteredFiles(FileListTask fileListTask, ItemSelectionAdapter adapter) {
        applyFilter(fileListTask, adapter);
    }

    public static void reloadOnEvent(FilesChangedEvent changedEvent, SelectedFilesFragment selectedFilesFragment) {
        reloadFilesOnEvent(changedEvent, selectedFilesFragment);
    }

    public static void showSelectionToast(FragmentActivity fragmentActivity) {
        showEmptyToast(fragmentActivity);
    }

    public static void onLayoutClick(SelectedFilesFragment selectedFilesFragment, View view) {
        selectedFilesFragment.onPlaceholderClick(view);
    }

    public static void refreshMediaFiles(List list) {
        sendFiles(list);
    }

    /**
     * Starts a load with the first fragment's type and callback through the second fragment's
     * loader manager.
     */
    public static void copyStateFrom(SelectedFilesFragment selectedFilesFragment, SelectedFilesFragment selectedFilesFragment2) {
        selectedFilesFragment.loadFiles(selectedFilesFragment2);
    }

    public static void handleFabClick(SelectedFilesFragment selectedFilesFragment, View view) {
        selectedFilesFragment.onFabClick(view);
    }

    public static boolean isMediaFile(MediaItem mediaItem) {
        return isMediaItem(mediaItem);
    }

    /**
     * Forwards the list to the adapter's deselectAll.
     */
    public static void addSelectedItems(List list, ItemSelectionAdapter adapter) {
        addItems(list, adapter);
    }

    public static void reloadAdapter(FileListTask fileListTask, SelectedFilesFragment selectedFilesFragment) {
        applyAdapterFilter(fileListTask, selectedFilesFragment);
    }

    public static void reloadFiles(SelectedFilesFragment selectedFilesFragment) {
        selectedFilesFragment.reloadData();
    }

    public static void showSnackbar(RecyclerView recyclerView, List list) {
        showMessage(recyclerView, list);
    }

    /**
     * Returns the same object typed as MediaItem; no conversion or copy happens.
     */
    public static MediaItem asSelectable(MediaFile mediaFile) {
        return toSelectable(mediaFile);
    }

    static SelectedMediaAdapter getMediaAdapter(SelectedFilesFragment selectedFilesFragment) {
        return selectedFilesFragment.mediaAdapter;
    }

    static GroupedDateSectionAdapter getSelectionAdapter(SelectedFilesFragment selectedFilesFragment) {
        return selectedFilesFragment.selectionAdapter;
    }

    static boolean isSingle(SelectedFilesFragment selectedFilesFragment) {
        return selectedFilesFragment.single;
    }

    /**
     * true means the loaded result has media files; see setEmptyState.
     */
    static void updateEmptyState(SelectedFilesFragment selectedFilesFragment, boolean z) {
        selectedFilesFragment.setEmptyState(z);
    }

    /**
     * Does nothing when getActivity() returns null.
     */
    private void onFabTapped() {
        TaskExecutor.consumeIfNonNull(getActivity(), new CleanupDispatcher(16));
    }

    /**
     * ALL, VIDEOS and PHOTOS share one drawable and DEVICE has its own. A null fileType throws
     * NullPointerException at the switch, so the type must be restored before onCreateView reads
     * it.
     */
    @DrawableRes
    private int getEmptyIconRes() {
        switch (this.fileType) {
            case ALL:
            case VIDEOS:
            case PHOTOS:
                return R.drawable.empty_my_shots;
            case DEVICE:
                return R.drawable.empty_my_shots_main;
            default:
                throw new IllegalStateException("Unknown type " + this.fileType.name());
        }
    }

    @StringRes
    private int getEmptyTextRes() {
        switch (this.fileType) {
            case ALL:
                return R.string.files_not_selected_message;
            case VIDEOS:
                return R.string.videos_not_selected_message;
            case DEVICE:
                return R.string.files_from_device_not_selected_message;
            case PHOTOS:
                return R.string.photos_not_selected_message;
            default:
                throw new IllegalStateException("Unknown type " + this.fileType.name());
        }
    }

    /**
     * Opens the document picker through FilePickerUtils, passing the shoot_mode_selection_toast
     * text.
     */
    private static void showEmptyToast(FragmentActivity fragmentActivity) {
        FilePickerUtils.openDocumentPicker(
                fragmentActivity, fragmentActivity.getString(R.string.shoot_mode_selection_toast));
    }

    private static void reloadFilesOnEvent(FilesChangedEvent changedEvent, SelectedFilesFragment selectedFilesFragment) {
        selectedFilesFragment.reloadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // The observation is tied to this fragment as owner and subscribed without handlers;
        // TwoArgDispatcher kind 12 decides what each FilesChangedEvent does.
        AsyncLoader.observe(this, FilesChangedEvent.class, new TwoArgDispatcher(12)).subscribe();
    }

    private void onPlaceholderClick(View view) {
        showPermissionMessage();
    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Saved state wins. The bundle from getArguments() is used only when no type was saved, and single is
        // overwritten from whichever bundle is non-null.
        restoreState(savedInstanceState);
        if (this.fileType == null) {
            restoreState(getArguments());
        }
        this.pagedLoader.setCollection(realm.where(MediaFile.class).findAll());
        View view = inflater.inflate(R.layout.fragment_selected_files, container, false);
        this.mediaList = view.findViewById(R.id.media_list);
        Group noItemsGroup = view.findViewById(R.id.no_items_group);
        this.placeholderGroup = noItemsGroup;
        // The placeholder starts hidden; setEmptyState shows it once a load result has no media
        // files.
        ViewUtils.animateVisible(noItemsGroup, false);
        TextView noPicturesText = view.findViewById(R.id.no_pictures_text);
        this.emptyText = noPicturesText;
        // Both resources depend on fileType, so the restoreState calls above must have set it.
        ViewUtils.setTextResource(noPicturesText, getEmptyTextRes());
        AppCompatImageView noPicturesIcon = view.findViewById(R.id.no_pictures_icon);
        this.iconView = noPicturesIcon;
        // Reused below as the DEVICE test for the add-from-device view.
        boolean z = false;
        ViewUtils.setImageResourceSafe(noPicturesIcon, getEmptyIconRes());
        FabImageView fabView = view.findViewById(R.id.fab);
        this.fab = fabView;
        fabView.setOnClickListener(new SelectedClickListener(this, 0));
        if (this.fileType == SelectedFileType.DEVICE) {
            Group group = this.placeholderGroup;
            // Removing the fab's id from the ConstraintLayout Group stops later visibility changes
            // of the placeholder group, as in setEmptyState, from also showing the fab; the fab is
            // then hidden for DEVICE.
            group.setReferencedIds(CollectionUtils.removeValue(group.getReferencedIds(), this.fab.getId()));
            ViewUtils.animateVisible(this.fab, false);
        }
        View addFromDeviceView = view.findViewById(R.id.go_add_from_device);
        this.deviceOnlyView = addFromDeviceView;
        if (this.fileType == SelectedFileType.DEVICE) {
            z = true;
        }
        // 0 is View.VISIBLE and 8 is View.GONE, so the add-from-device view shows only for DEVICE.
        addFromDeviceView.setVisibility(z ? 0 : 8);
        this.deviceOnlyView.setOnClickListener(new SelectedClickListener(this, 1));
        this.mediaAdapter = new SelectedMediaAdapter(R.layout.media_file_item, R.layout.grid_section_header);
        // Fills the selectedFiles field, which SelectedVideoTipListener below reads directly, so
        // this call must come before that constructor.
        this.mediaAdapter.setSelectionSource(getSelectedFiles());
        this.mediaAdapter.setScaleType(ScaleType.CENTER_INSIDE);
        this.selectionAdapter = new GroupedDateSectionAdapter(this.fileType, this.mediaAdapter, this.single);
        this.mediaList.setAdapter(this.selectionAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        // Section headers take the whole row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return SelectedFilesFragment.getSelectionAdapter(SelectedFilesFragment.this).isHeaderPosition(i) ? 3 : 1;
            }
        });
        this.mediaList.setLayoutManager(gridLayoutManager);
        this.mediaList.setHasFixedSize(true);
        // The decoration receives the same column count together with the edge and inner spacing,
        // so changing SPAN_COUNT updates both the grid and the decoration.
        this.mediaList.addItemDecoration(new SectionedGridSpacingDecoration(SPAN_COUNT, EDGE_SPACING, SPACING));
        SelectedItemTouchListener selectedItemTouchListener = new SelectedItemTouchListener(this.mediaList,
                new SelectedVideoTipListener(this.mediaList, this.selectionAdapter, this.selectedFiles, this.single, this.fileType));
        // Kept so onDestroyView can remove the same listener instance.
        this.selectionController = selectedItemTouchListener;
        this.mediaList.addOnItemTouchListener(selectedItemTouchListener);
        if (this.fileType == SelectedFileType.DEVICE) {
            // Only DEVICE fragments observe FileListTask, through TwoArgDispatcher kind 11.
            AsyncLoader.observe(this, FileListTask.class, new TwoArgDispatcher(11));
        }
        return view;
    }

    private void showPermissionMessage() {
        // The toast appears when the mapper yields false, and also when getActivity() is null and the
        // Boolean.FALSE default is used.
        if (!TaskExecutor.mapOrDefault(getActivity(), new SelectedMapper(1), Boolean.FALSE)) {
            ViewUtils.showToastRes(R.string.permission_error);
        }
    }

    /**
     * The type is stored as its ordinal and turned back by SelectedFileType.valueOf(int) in
     * restoreState, so the order of the enum's constants defines the saved values.
     */
    @NonNull
    public static SelectedFilesFragment newInstance(@NonNull SelectedFileType selectedFileType, boolean z) {
        SelectedFilesFragment selectedFilesFragment = new SelectedFilesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_PARAM_KEY, selectedFileType.ordinal());
        bundle.putBoolean(SINGLE_PARAM_KEY, z);
        selectedFilesFragment.setArguments(bundle);
        return selectedFilesFragment;
    }

    /**
     * A null bundle changes nothing. A missing or negative type key keeps the current fileType,
     * while single is always overwritten and falls back to false when absent. For example, a
     * bundle holding only PARAM_TYPE sets the type and resets single to false.
     */
    private void restoreState(@Nullable Bundle bundle) {
        if (bundle != null) {
            int i = bundle.getInt(TYPE_PARAM_KEY, -1);
            if (i >= 0) {
                this.fileType = SelectedFileType.valueOf(i);
            }
            this.single = bundle.getBoolean(SINGLE_PARAM_KEY, false);
        }
    }

    /**
     * Maps the given items through DispatchAdapter kind 3 and hands the mapped list to
     * itemSelectionAdapter through SelectedConsumer kind 2. It then deletes the MediaFile
     * instances among them asynchronously, with a SelectedRunnable built from the RecyclerView and
     * that list.
     */
    public static void setupSelection(@NonNull ItemSelectionAdapter itemSelectionAdapter, @NonNull RecyclerView recyclerView, @NonNull List<SelectedMediaFileItem> list) {
        ArrayList mapList = CollectionUtils.mapList(list, new DispatchAdapter(3));
        TaskExecutor.consumeIfNonNull(itemSelectionAdapter, new SelectedConsumer(mapList, 2));
        // Observable.fromIterable has no scheduler here, so blockingGet collects the filtered
        // MediaFile list on the calling thread before the delete starts.
        List mediaFiles = (List) io.reactivex.rxjava3.core.Observable.fromIterable(mapList)
                .filter(new DispatchAdapter(4)::test)
                .ofType(MediaFile.class)
                .toList().blockingGet();
        MediaScanner.deleteFilesAsync(mediaFiles, new SelectedRunnable(recyclerView, mediaFiles, 21));
    }

    /**
     * Called from onResume and from the reloadFiles and reloadOnEvent bridges; each call posts a
     * new SelectedFilesCallback.
     */
    private void reloadData() {
        TaskExecutor.postIfNonNull(this, new SelectedFilesCallback(this));
    }

    /**
     * true shows mediaList and hides the placeholder and false does the reverse, e.g. a result
     * with no media files shows the empty icon and text.
     */
    private void setEmptyState(boolean z) {
        ViewUtils.animateVisible(this.placeholderGroup, !z);
        ViewUtils.animateVisibleNoEnd(this.mediaList, z);
    }

    private void onFabClick(View view) {
        onFabTapped();
    }

    private static MediaItem toSelectable(MediaFile mediaFile) {
        return mediaFile;
    }

    /**
     * A file list that CollectionUtils reports as empty leaves the adapter's selection untouched;
     * otherwise the files mapped by DispatchAdapter kind 2 are set as selected with the flag true.
     */
    private static void applyFilter(FileListTask fileListTask, ItemSelectionAdapter itemSelectionAdapter) {
        if (!CollectionUtils.isEmpty(fileListTask.getFiles())) {
            itemSelectionAdapter.setSelectedItems(CollectionUtils.mapList(fileListTask.getFiles(), new DispatchAdapter(2)), true);
        }
    }

    /**
     * Nothing happens while no selection adapter is cached.
     */
    private static void applyAdapterFilter(FileListTask fileListTask, SelectedFilesFragment selectedFilesFragment) {
        TaskExecutor.consumeIfNonNull(selectedFilesFragment.selectedFiles, new SelectedConsumer(fileListTask, 1));
    }

    /**
     * Undoes the registration made in getSelectedFiles or setSelectedFiles.
     */
    private void unregisterObserver(ItemSelectionAdapter itemSelectionAdapter) {
        itemSelectionAdapter.unregisterDataSetObserver(this.dataObserver);
    }

    private static void sendFiles(List list) {
        MediaScanner.addFromUris(list);
    }

    private static void addItems(List list, ItemSelectionAdapter itemSelectionAdapter) {
        itemSelectionAdapter.deselectAll(list);
    }

    private static boolean isMediaItem(MediaItem mediaItem) {
        return mediaItem instanceof MediaFile;
    }

    private static void showMessage(RecyclerView recyclerView, List list) {
        MediaSnackbar.showUndo(recyclerView, list);
    }

    @Override
    public void onDestroyView() {
        // The observer, the Realm collection and the touch listener are released before
        // super.onDestroyView(), while mediaList and pagedLoader are still set.
        TaskExecutor.consumeIfNonNull(getSelectedFiles(), new SelectedConsumer(this, 0));
        // Clearing the field lets the next getSelectedFiles call fetch and register again for a
        // new view.
        this.mediaAdapter.setSelectionSource(null);
        this.selectedFiles = null;
        this.pagedLoader.clear();
        this.mediaList.removeOnItemTouchListener(this.selectionController);
        super.onDestroyView();
    }

    private void loadFiles(SelectedFilesFragment selectedFilesFragment) {
        // The loader URI and the task data both come from fileType; results arrive in
        // loaderCallback.
        LoaderHelper.deliverLoaderData(selectedFilesFragment.getLoaderManager(), MediaFilesLoader.getUriForType(this.fileType), this.fileType, this.loaderCallback);
    }

    @Nullable
    public ItemSelectionAdapter getSelectedFiles() {
        // The fetch runs only while the field is null, and dataObserver is registered only when
        // that fetch yields an adapter, so repeated calls neither fetch again nor register twice.
        if (this.selectedFiles == null &&
                (this.selectedFiles = (ItemSelectionAdapter) TaskExecutor.mapIfInstance(getActivity(), SelectedFilesFragmentActivity.class, new SelectedMapper(0))) != null) {
            this.selectedFiles.registerDataSetObserver(this.dataObserver);
        }
        return this.selectedFiles;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreateView.
        reloadData();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // fileType must be set here; a null type throws NullPointerException on ordinal().
        bundle.putInt(TYPE_PARAM_KEY, this.fileType.ordinal());
        bundle.putBoolean(SINGLE_PARAM_KEY, this.single);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle bundle) {
        super.onViewStateRestored(bundle);
        // Re-reads the keys written by onSaveInstanceState; on a first creation the bundle is null
        // and nothing changes.
        restoreState(bundle);
    }

    public void sendUris(@NonNull List<Uri> list) {
        // SelectedCompletable runs with the URIs off the main thread.
        TaskExecutor.runOffMainThread(new SelectedCompletable(list));
    }

    public void setSelectedFiles(ItemSelectionAdapter itemSelectionAdapter) {
        // A null adapter only clears the field; a non-null one gets dataObserver registered.
        this.selectedFiles = itemSelectionAdapter;
        if (itemSelectionAdapter != null) {
            itemSelectionAdapter.registerDataSetObserver(this.dataObserver);
        }
    }
}
