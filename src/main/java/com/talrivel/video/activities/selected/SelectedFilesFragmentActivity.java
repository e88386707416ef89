/*
 * Lets the user pick media files across paged tabs and returns the chosen file Uris to the caller.
 * The integer extra EXTRA_RESULT picks the mode. Any value other than -1 shows a single default
 * page without tabs. The value -1 preselects files from the intent, requests a scan through
 * MediaScanService, and wires tabs, swiping, the bottom bar and the selection view. A click
 * handled by startDownload either submits the selection at once, or first sends media items
 * lacking a source URL to DownloadFilesActivity; processSelection then merges that result back
 * into the selected items. submitSelection maps everything to Uris and finishes with RESULT_OK.
 */
package com.talrivel.video.activities.selected;

import annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.builder.IntentBuilder;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.data.models.SelectedFileType;
import com.talrivel.video.db.entyties.MediaEntity;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.fragments.selected.SelectedFilesFragment;
import com.talrivel.video.fragments.selected.SelectionCheck;
import com.talrivel.video.fragments.selected.EmptyCheck;
import com.talrivel.video.fragments.selected.SelectionListener;
import com.talrivel.video.services.MediaScanService;
import com.talrivel.video.views.SelectedView;
import com.talrivel.video.views.adapters.ItemSelectionAdapter;
import com.talrivel.video.views.behavior.ListenerBehavior;
import com.talrivel.video.views.tips.TipDefinitions;
import com.talrivel.video.views.tips.TipsHelper;
import com.talrivel.video.views.tips.TipsPreferences;
import com.talrivel.video.views.tips.TipsView;
import com.talrivel.video.views.viewpager.EaseOutScroller;
import com.talrivel.video.views.viewpager.PageScrollTracker;
import com.utils.CollectionUtils;
import com.utils.ResourceUtils;
import com.utils.FilePickerUtils;
import com.utils.executor.TaskExecutor;
import com.utils.ViewUtils;

import reactive.Consumer;
import io.reactivex.rxjava3.core.Observable;
import app.media.MediaItem;
import app.rx.RxSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

@EActivity
public class SelectedFilesFragmentActivity extends BaseActivity implements SelectionListener {

    @ViewById protected Toolbar toolbar;
    @ViewById protected TabLayout tabLayout;
    @ViewById protected CustomViewPager viewPager;
    @ViewById protected SelectedView selectedView;
    @ViewById protected FloatingActionButton fab;

    @ViewById protected View bottomBar;
    @ViewById protected TipsView tipsView;

    /**
     * A DefaultPagerAdapter in result-request mode, otherwise an adapter built with
     * DefaultFileTypeProvider.
     */
    private SelectedFilesPagerAdapter pagerAdapter;
    /**
     * Shared selection state for all pages; startDownload, processSelection and buildResult read
     * from it.
     */
    private ItemSelectionAdapter filesAdapter;

    /**
     * Items preselected from the launch intent, or null; startDownload compares against it to skip
     * submitting an unchanged selection.
     */
    private Collection<MediaEntity> currentItems;

    private boolean hasResultRequest;
    private int requestCode;

    private ActivityResultLauncher<DownloadFilesActivity.DownloadFilesArgs> downloadLauncher;
    private final DownloadFilesContract resultContract = new DownloadFilesContract();

    /**
     * Keeps the fab in step with the adapter: shown while the adapter holds items, hidden when it
     * is empty.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateFabVisibility();
        }
    };

    @AfterViews
    @android.annotation.SuppressLint("AutoDispose")
    protected void initViews() {
        // Default outcome; only submitSelection replaces it with RESULT_OK, so leaving by back
        // reports a cancel.
        setResult(RESULT_CANCELED);

        // The launcher must be registered while the activity is being created; its results arrive
        // in processSelection.
        downloadLauncher = registerForActivityResult(resultContract, this::processSelection);

        requestCode = getIntent().getIntExtra("EXTRA_RESULT", -1);
        // For example, createIntent with requestCode 5 gives true, while launchPickerDefault
        // passes -1 and gives false.
        hasResultRequest = requestCode != -1;

        filesAdapter = new ItemSelectionAdapter(hasResultRequest);
        filesAdapter.registerDataSetObserver(dataObserver);

        pagerAdapter = hasResultRequest ?
                new DefaultPagerAdapter(getSupportFragmentManager(), filesAdapter) :
                new SelectedFilesPagerAdapter(getSupportFragmentManager(), new DefaultFileTypeProvider(), filesAdapter);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(v -> SelectedFilesFragmentActivity.this.goBack(v));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(2131886428);

        // Starts hidden; the data observer shows it once the adapter has items.
        ViewUtils.animateVisible(fab, false);

        currentItems = null;

        if (hasResultRequest) {
            viewPager.setAdapter(pagerAdapter);
            ViewUtils.animateVisible(tabLayout, false);
        } else {
            // Only this mode applies the intent's preselected files; in result-request mode they
            // are not read here.
            TaskExecutor.consumeIfNonNull(
                    getIntent(),
                    this::handleIntent
            );

            // When the fab sits in a CoordinatorLayout with a ListenerBehavior, its offsets are
            // routed to onOffsetChanged to move the bottom bar.
            TaskExecutor.consumeIfInstance(
                    fab.getLayoutParams(),
                    CoordinatorLayout.LayoutParams.class,
                    this::findBehaviorAndBind
            );

            EaseOutScroller.installEaseOut(viewPager);

            // A boolean resource switches swiping, so it can differ per configuration.
            viewPager.setPagingEnabled(ResourceUtils.getBoolean(2131034114));

            viewPager.setOffscreenPageLimit(pagerAdapter.getPageLimit());

            viewPager.setAdapter(pagerAdapter);

            viewPager.addOnPageChangeListener(
                    new PageScrollTracker() {
                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);

                            // On each page change the toolbar icon follows whether the new page
                            // reports itself empty; pages without EmptyCheck count as not empty.
                            Fragment current = pagerAdapter.getFragment(position);

                            if (current instanceof EmptyCheck) {
                                onSelectionChanged(((EmptyCheck)current).isEmpty());
                            } else {
                                onSelectionChanged(false);
                            }
                        }
                    }
            );

            tabLayout.setupWithViewPager(viewPager);

            selectedView.setAdapter(filesAdapter);

            MediaScanService.requestScan();
        }

        // The tip points at a tab, so wait until the tabs have been measured
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays attached until the first tab has a nonzero height, then calls
                // showTips once and removes itself.
                if (tabLayout.getChildCount() > 0) {
                    View child = tabLayout.getChildAt(0);

                    if (child.getMeasuredHeight() > 0) {
                        showTips();

                        tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    protected void runOnUi(Object observer) {
        // Posts the bottom bar update as a task rather than running it inside the behavior
        // callback.
        TaskExecutor.postAndGetTask(() -> onOffsetChanged(observer));
    }

    protected void updateFabVisibility() {
        if (filesAdapter.getCount() > 0) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initViews, so the adapter no longer calls back into this
        // destroyed activity.
        filesAdapter.unregisterDataSetObserver(dataObserver);

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after super.onCreate; the ViewById fields are only usable once it is
        // inflated.
        setContentView(2131558441);
    }

    @Click
    protected void startDownload() {
        // Two early exits: nothing is selected, or the selection equals the preselected
        // currentItems; in either case the click does nothing.
        List selectedItems = filesAdapter.getSelectedItems();

        if (CollectionUtils.isEmpty(selectedItems) ||
                CollectionUtils.contentsEqual(selectedItems, currentItems)) {
            return;
        }

        // Collects selected MediaItem entries that have no source URL yet; blockingGet returns at
        // once because the source is an in-memory list.
        List downloads = Observable.<MediaEntity>fromIterable((List<MediaEntity>) selectedItems)
                .filter(item -> isGoogleItem(item))
                .ofType(MediaItem.class)
                .filter(item -> isNotDownloaded(item))
                .toList()
                .blockingGet();

        boolean hasDownload = !downloads.isEmpty();

        // If any such item exists, the batch goes through DownloadFilesActivity first and
        // submission happens later in processSelection. Otherwise the tip flag is recorded and the
        // selection is submitted directly.
        if (hasDownload) {
            downloadLauncher.launch(
                    new DownloadFilesActivity.DownloadFilesArgs(
                            2131886174,
                            (ArrayList) downloads,
                            1.f
                    )
            );
        } else {
            if (!TipsPreferences.areFilesSelected()) {
                TipsPreferences.markFilesSelected();
            }

            submitSelection(selectedItems);
        }
    }

    @NonNull
    public ItemSelectionAdapter getAdapter() {
        return filesAdapter;
    }

    private static MediaFile createMediaFile(Uri uri) {
        return MediaStoreHelper.getCachedMediaFile(uri);
    }

    /**
     * The repository lookup is made eagerly, and the MediaStore cache lookup is passed to
     * orCallSafely as a supplier.
     */
    static MediaFile toMediaFile(Uri uri) {
        return TaskExecutor.orCallSafely(
                MediaFileRepository.findMediaByUri(uri),
                () -> createMediaFile(uri)
        );
    }

    static void sendFiles(List uris, SelectedFilesFragment fragment) {
        fragment.sendUris(uris);
    }

    public static Number asNumber(Long s) {
        return s;
    }

    public void onOffsetChanged(Object offset) {
        View v = bottomBar;
        // Pushes the bar below the bottom edge by its own height plus the offset; with height 56
        // and offset 20.7f the margin becomes -76. offset must be a Float or the cast throws.
        ViewUtils.setMarginBottom(v, -v.getHeight() - ((Float)offset).intValue());

        bottomBar.requestLayout();
    }

    /**
     * isGoogleItem and isGoogleEntry both only test for MediaItem.
     */
    public static boolean isGoogleItem(MediaEntity trimItem) {
        return trimItem instanceof MediaItem;
    }

    void setBehaviorCallback(ListenerBehavior behavior) {
        behavior.setCallback(offset -> runOnUi(offset));
    }

    void findBehaviorAndBind(CoordinatorLayout.LayoutParams layoutParams) {
        TaskExecutor.consumeIfInstance(
                layoutParams.getBehavior(),
                ListenerBehavior.class,
                this::setBehaviorCallback
        );
    }

    public static boolean isGoogleEntry(MediaEntity item) {
        return item instanceof MediaItem;
    }

    /**
     * hasEqualKey and hasSameId both match items by image Uri, with null equal to null.
     */
    static boolean hasEqualKey(MediaItem item, MediaItem trimTarget) {
        return Objects.equals(trimTarget.getImageUri(), item.getImageUri());
    }

    public static boolean isNotDownloaded(MediaItem fileType) {
        return !fileType.hasSourceUrl();
    }

    static boolean containsSelected(ArrayList trimItems, MediaItem item) {
        // Counts matches by image Uri in the download result; any count above zero means the item
        // was part of the batch.
        Long itemMatches = Observable.<MediaItem>fromIterable((List<MediaItem>) trimItems)
                .filter(other -> hasSameId(item, other))
                .count()
                .blockingGet();

        return itemMatches > 0L;
    }

    static boolean hasSameId(MediaItem item, MediaItem item2) {
        return Objects.equals(item2.getImageUri(), item.getImageUri());
    }

    // Copies the download result of the matching item onto the selected one
    private static MediaItem mergeDownloaded(ArrayList trimItems, MediaItem trimItem) {
        // blockingFirst throws when nothing matches, so callers first check containsSelected.
        MediaItem mediaItem = Observable.<MediaItem>fromIterable((List<MediaItem>) trimItems)
                .filter(other -> hasEqualKey(trimItem, other))
                .blockingFirst();

        // Mutates the selected item in place, so the adapter's own objects carry the new source
        // URL and rating.
        trimItem.setSourceUrl(mediaItem.getSourceUrl());
        trimItem.setRating(mediaItem.getRating());

        return trimItem;
    }

    void processSelection(ArrayList trimItems) {
        // A null list leaves the screen open with the selection unchanged.
        if (trimItems!= null) {
            List selectedItems = filesAdapter.getSelectedItems();

            // The chain runs synchronously on subscribe, so every merge is done before
            // submitSelection reads the same items.
            Observable.<MediaEntity>fromIterable((List<MediaEntity>) selectedItems)
                    .filter(item -> isGoogleEntry(item))
                    .ofType(MediaItem.class)
                    .filter(item -> containsSelected(trimItems, item))
                    .map(item -> mergeDownloaded(trimItems, item))
                    .toList()
                    .subscribe(new RxSchedulers.NoOpSingleObserver<>());

            submitSelection(selectedItems);
        }
    }

    void goBack(View v) {
        onBackPressed();
    }

    void handleIntent(Intent intent) {
        // Each Uri is resolved to a MediaFile; ofType drops any result that is not a MediaEntity
        // before selection.
        Collection<Uri> uris = SelectedFilesIntents.getSelectedFiles(intent);

        if (uris != null) {
            currentItems = (Collection) Observable.fromIterable(uris)
                    .map(SelectedFilesFragmentActivity::toMediaFile)
                    .ofType(MediaEntity.class)
                    .toList()
                    .blockingGet();

            // The resolved items become the adapter's selection and the baseline that
            // startDownload compares against.
            if (!CollectionUtils.isEmpty(currentItems)) {
                filesAdapter.selectAll((Collection) currentItems);
            }
        }
    }

    private void showTips() {
        // The tip is only shown while the VIDEOS page is current, and it is anchored on the GOOGLE
        // tab.
        if (viewPager.getCurrentItem() == SelectedFileType.VIDEOS.ordinal()) {
            TabLayout.Tab tab = tabLayout.getTabAt(SelectedFileType.GOOGLE.ordinal());

            TipsHelper.showOnAnchorWithFlags(
                    getTipsView(),
                    tab.view,
                    TipDefinitions.createEmptyTip(),
                    null,
                    false,
                    false
            );
        }
    }

    @NonNull
    @android.annotation.SuppressLint("AutoDispose")
    private Intent buildResult(@NonNull List<Uri> paths) {
        Intent resultIntent = new Intent();

        SelectedFilesIntents.putSelectedFiles(resultIntent, paths);

        // Echoes the request code back, -1 included.
        resultIntent.putExtra("EXTRA_RESULT", requestCode);

        if (hasResultRequest) {
            // EXTRA_POSITION comes from the first element of the adapter's selection tag, when the
            // tag is a List and that element is a Long; Integer 0 is the fallback value.
            resultIntent.putExtra(
                    "EXTRA_POSITION",
                    (Serializable) TaskExecutor.mapIfInstanceOr(
                            CollectionUtils.firstOrNull(
                                    TaskExecutor.castIfInstance(filesAdapter.getSelectionTag(), List.class)),
                            Long.class,
                            SelectedFilesFragmentActivity::asNumber,
                            Integer.valueOf(0)
                    )
            );
        }

        return resultIntent;
    }

    @android.annotation.SuppressLint("AutoDispose")
    private void submitSelection(@NonNull List<MediaEntity> selectedItems) {
        // The Uris are collected in order and handed through singleMainTransformer to onSuccess,
        // which sets RESULT_OK with buildResult and finishes.
        Observable.fromIterable(selectedItems)
                .map(MediaEntity::getUri)
                .toList()
                .compose(RxSchedulers.singleMainTransformer())
                .subscribe(new RxSchedulers.NoOpSingleObserver<List<Uri>>() {
                    @Override
                    public void onSuccess(@NonNull List<Uri> paths) {
                        setResult(RESULT_OK, buildResult(paths));

                        finish();
                    }
                });
    }

    @Override
    public void onSelectionChanged(boolean aniStartSelection) {
        // true selects one navigation icon and false the other; page changes call this with the
        // new page's empty state.
        toolbar.setNavigationIcon(aniStartSelection ? 2131230976 : 2131230989);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker results go to the current page only when it is a SelectedFilesFragment; other
        // pages ignore them.
        if (FilePickerUtils.isPickResult(requestCode, resultCode, data)) {
            List<Uri> uris = FilePickerUtils.getPickedUris(requestCode, resultCode, data);

            TaskExecutor.consumeIfInstance(
                    pagerAdapter.getFragment(viewPager.getCurrentItem()),
                    SelectedFilesFragment.class,
                    fragment -> sendFiles(uris, fragment)
            );
        }
    }

    @Override
    public void onBackPressed() {
        // Skipping super keeps the activity open while the current page reports a selection;
        // otherwise default back handling runs.
        Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());

        // The current page may consume the back press itself
        if (!(fragment instanceof SelectionCheck && ((SelectionCheck) fragment).isSelected())) {
            super.onBackPressed();
        }
    }

    public TipsView getTipsView() {
        return tipsView;
    }

    @NonNull
    public static Intent createIntent(@NonNull Context context,
                                      @Nullable List<Uri> selectedFiles,
                                      int requestCode) {

        // The same builder intent receives the file list and EXTRA_RESULT before being returned.
        IntentBuilder<?> intentBuilder = SelectedFilesFragmentActivity_.intentFromContext(context);

        SelectedFilesIntents.putSelectedFiles(intentBuilder.get(), selectedFiles);

        intentBuilder.get().putExtra("EXTRA_RESULT", requestCode);

        return intentBuilder.get();
    }

    public static void launchPicker(
            @NonNull BaseActivity activity,
            @Nullable List<Uri> selection,
            int requestCode,
            @NonNull Consumer<ActivityResult> resultHandler) {

        activity.startActivityForResultCallback(
                createIntent(activity, selection, requestCode),
                resultHandler
        );
    }

    public static void launchPickerDefault(
            @NonNull BaseActivity activity,
            @Nullable List<Uri> selection,
            @NonNull Consumer<ActivityResult> resultHandler) {

        // Passing -1 opens the full tabbed mode rather than result-request mode.
        launchPicker(activity, selection, -1, resultHandler);
    }
}
