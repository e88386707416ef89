/*
 * ViewModel for the selection screen. It exposes the album list and one album's media as cached
 * Flowables of PagingData, each built from a Room paging source, a remote mediator and mapping
 * steps. It also handles sign-in and downloads a chosen list of items one after another. Progress
 * goes to ListCallbacks through a shared AtomicInteger. Small kind-switched function objects in
 * this package (ComposedTask, ContentMapper, ServiceMapper, KindedMapper) call back in through
 * public static bridges to private helpers. pagingExecutor is shared by the media paging
 * transforms and shut down in onCleared.
 */
package com.talrivel.video.fragments.selected;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingDataTransforms;
import androidx.paging.rxjava3.PagingRx;

import com.talrivel.video.activities.selected.ListCallbacks;
import com.talrivel.video.activities.selected.ModelMapper;
import com.talrivel.video.controllers.suggestions.ActionCallback;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.photos.data.db.AlbumDao;
import com.talrivel.video.photos.data.db.AlbumEntity;
import com.talrivel.video.photos.data.db.AlbumRemoteMediator;
import com.talrivel.video.photos.data.db.DatabaseHolder;
import com.talrivel.video.photos.data.db.MediaItemDao;
import com.talrivel.video.photos.data.db.MediaItemEntity;
import com.talrivel.video.photos.data.db.MediaItemRxHelper;
import com.talrivel.video.photos.data.signin.SignInProvider;
import com.talrivel.video.photos.domain.usecase.ChainStepFunction;
import com.talrivel.video.photos.domain.usecase.MediaDownloader;
import com.talrivel.video.photos.domain.usecase.SignInUseCase;
import com.utils.UriUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.TaskExecutor;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import events.MediaEvent;
import app.media.Album;
import app.media.MediaItem;
import providers.Repositories;
import app.rx.RxSchedulers;

import io.reactivex.rxjava3.core.Flowable;

import org.reactivestreams.Publisher;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class SelectedMediaViewModel extends ViewModel {
    /**
     * Fed by the sign-in check subscribed in the constructor.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final SignInUseCase albumUseCase = new SignInUseCase(Repositories.accountRepository());
    private final MediaDownloader mediaUseCase = new MediaDownloader(Repositories.photosRepository());
    /**
     * One thread, so the entity mapping and separator insertion of loadMediaPages never run at the
     * same time; it is unusable after onCleared shuts it down.
     */
    private final ExecutorService pagingExecutor = Executors.newSingleThreadExecutor();

    public SelectedMediaViewModel() {
        // The sign-in state is checked once per view model, on the IO transformer, with values
        // going to loading and errors to ErrorDispatch.
        albumUseCase.isSignedIn().compose(RxSchedulers.flowableIoTransformer())
                .subscribe(new ConsumerDispatch(loading, 3), new ErrorDispatch(4));
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    @Override
    protected void onCleared() {
        // After shutdown the executor takes no new paging work, so the paging streams must not
        // outlive this view model.
        pagingExecutor.shutdown();
        super.onCleared();
    }

    public Flowable<PagingData<SelectionItem>> loadMediaPages(String albumId) {
        // Media entities for albumId come from the local DAO, while MediaItemRxHelper acts as the
        // remote mediator that fills it; pages hold 50 items and the next load starts 30 items
        // before the end.
        final MediaItemDao albumDao = DatabaseHolder.getInstance().getDatabase().getPageTokenDao();
        Pager<Integer, MediaItemEntity> pager = new Pager<>(new PagingConfig(
                50,                 // pageSize
                30,             // prefetchDistance
                false,                // placeholders disabled.
                50),     // initialLoadSize
                null,
                new MediaItemRxHelper(albumId, Repositories.photosRepository()),
                () -> albumDao.getPagingSource(albumId));

        // The entity mapping and the separator insertion of this stream share the view model's
        // single-thread executor, so they run one after another.
        Flowable<PagingData<SelectionItem>> observable = PagingRx.getFlowable(pager)
                .map(pagingData -> PagingDataTransforms.map(pagingData, pagingExecutor, new KindedMapper(0)))
                .map(new ServiceMapper(pagingExecutor, 0, albumId));
        // cachedIn keeps the loaded pages in viewModelScope, so a new collector after a
        // configuration change gets them without reloading.
        return PagingRx.cachedIn(observable, ViewModelKt.getViewModelScope(this));
    }

    private static SelectionItem toMediaItem(MediaItemEntity item) {
        // Non-video items become TYPE_ITEM with no highlights. Videos become TYPE_FOOTER, and only
        // a video with a media file link triggers the MediaFileRepository lookup for highlights.
        // For example, a video whose link finds no file maps with hasHighlights false.
        int type = SelectionItem.TYPE_ITEM;
        boolean hasHighlights = false;

        if (MediaInfo.getMediaType(item.getMimeType()) == MediaInfo.MediaType.VIDEO) {
            type = SelectionItem.TYPE_FOOTER;
            if (item.getMediaFileLink() != null) {
                MediaFile mediaFile = MediaFileRepository.findMediaById(item.getMediaFileLink());
                hasHighlights = mediaFile != null && mediaFile.hasHighlights();
            }
        }
        return new SelectionItem(type, new MediaItem(item.getId(), item.getAlbumId(),
                item.getName(), item.getMimeType(), item.getImageUrl(), item.getMetaData(),
                item.getImagePath(), item.getMediaFileLink(), hasHighlights));
    }

    public Flowable<PagingData<SelectionItem>> getMediaPages() {
        AlbumDao albumDao = DatabaseHolder.getInstance().getDatabase().getAlbumDao();
        Pager<Integer, AlbumEntity> source = new Pager<>(new PagingConfig(
                30,                 // pageSize
                20,             // prefetchDistance
                false,                // placeholders disabled.
                30),     // initialLoadSize
                null,
                new AlbumRemoteMediator(Repositories.photosRepository()),
                albumDao::getPagingSource);

        // Albums page 30 at a time with a prefetch distance of 20 and are mapped by ModelMapper
        // before caching.
        Flowable<PagingData<SelectionItem>> observable = PagingRx.getFlowable(source)
                .map(new ModelMapper(2));
        return PagingRx.cachedIn(observable, ViewModelKt.getViewModelScope(this));
    }

    public void signInUser(SignInProvider account) {
        // Sign-in results and errors both go to ErrorDispatch instances, told apart only by their
        // kind argument.
        albumUseCase
                .signInObservable(account)
                .compose(RxSchedulers.singleMainTransformer())
                .compose(RxSchedulers.singleIoTransformer())
                .subscribe(new ErrorDispatch(2), new ErrorDispatch(3));
    }

    public void observeSelection(List<MediaItem> selectedItems, Consumer<List<MediaItem>> finalCallback, ListCallbacks callbacks, Lifecycle lifecycle) {

        // The counter starts at 1 and goes up once per successful download, and concatMap waits
        // for each download before starting the next. With three items where the first succeeds
        // and the second fails, the counter is 2 and onRangeRemoved gets 2 and 3.
        final AtomicInteger counter = new AtomicInteger(1);

        ((Flowable<Object>) Flowable.fromIterable(selectedItems).map(new ChainStepFunction(this, callbacks, selectedItems, counter))
                .concatMap(new ContentMapper(this, counter, 0))
                .doOnError(new ConsumerDispatch(this, 2))
                .compose(RxSchedulers.flowableIoTransformer())
                .compose(RxSchedulers.flowableMainTransformer()))
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle))).subscribe(new RxSchedulers.NoOpSubscriber<Object>() {
                    @Override
                    public void onComplete() {
                        // The callback receives the same list that was passed in, not a filtered
                        // one.
                        finalCallback.accept(selectedItems);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure the rows from the counter's position to the list size are
                        // reported removed.
                        callbacks.onRangeRemoved(counter.get(), selectedItems.size());
                    }
                });

    }

    private void selectItem(List<MediaItem> selectedItems, ListCallbacks callbacks, AtomicInteger counter, MediaItem item) {
        // A range change is only reported when more than one item is selected.
        if ( selectedItems.size() > 1 ) {
            callbacks.onRangeChanged(counter.get(), selectedItems.size());
        }

        callbacks.showMessage(item.getTitle());
        Uri itemUri = item.getUri();
        // The MediaEvent observer is tied to this item's Uri and is removed by onDownloadResult or
        // onDownloadError when the download ends.
        AsyncLoader.observe(this, MediaEvent.class, (event, owner) -> {
            callbacks.onItemSelected(event.getItem());
        }).filter(event -> UriUtils.areEqual(event.getUri(), itemUri)).subscribe();
    }

    private void onDownloadError(Throwable error) {
        AsyncLoader.unregister(this, MediaEvent.class);
    }

    private void scheduleSelection(List list, ListCallbacks callbacks, AtomicInteger counter, MediaItem item, ListCallbacks owner) {
        // The owner argument is not passed to the ComposedTask; kind 0 makes the task call back
        // into selectItem.
        TaskExecutor.runNowOrPost(new ComposedTask(this, list, callbacks, counter, item, 0));
    }

    private MediaItem prepareItem(ListCallbacks callbacks, List list, AtomicInteger counter, MediaItem item) {
        // The item passes through unchanged; the ActionCallback is only handed over when callbacks
        // is non-null.
        TaskExecutor.consumeIfNonNull(callbacks, new ActionCallback(callbacks, this, item, list, counter));
        return item;
    }

    private Boolean onDownloadResult(AtomicInteger counter, Boolean downloaded) {
        // Only a true result advances the counter, which sets where a later failure starts
        // removing rows.
        if (downloaded) {
            counter.getAndIncrement();
        }
        AsyncLoader.unregister(this, MediaEvent.class);
        return downloaded;
    }

    private Publisher download(AtomicInteger counter, MediaItem item) {
        // Each download result is mapped through ContentMapper kind 1 back into onDownloadResult.
        return mediaUseCase.download(item).map(new ContentMapper(this, counter, 1)).toFlowable();
    }

    private static SelectionItem toAlbumItem(AlbumEntity entity) {
        // Albums always map to TYPE_HEADER rows.
        return new SelectionItem(SelectionItem.TYPE_HEADER,
                new Album(entity.getId(), entity.getName(), entity.getImageUrl(), entity.getCountItems()));
    }

    private static PagingData mapAlbumEntities(PagingData pagingData) {
        // Album pages are mapped on TaskExecutor's executor, not on pagingExecutor.
        return PagingDataTransforms.map(pagingData, TaskExecutor.getExecutor(), new KindedMapper(1));
    }

    private static PagingData withEmptyAlbumItem(ExecutorService executor, String albumId, PagingData pagingData) {
        // Puts an item with the album name before the first item of the list.
        return PagingDataTransforms.insertSeparators(pagingData, executor, (firstItem, secondItem) -> {
            // A null firstItem means the separator goes before the first item, so the album name
            // row appears once at the top; the album lookup runs on the given executor.
            if ( firstItem == null ) {
                Album album = Repositories.photosRepository().getAlbum(albumId);
                return new SelectionItem(SelectionItem.TYPE_EMPTY, album.getName());
            }
            return null;
        });
    }

    /**
     * No-op sinks reached through the public static ignore bridges below.
     */
    private static void onIgnoredFailure(Throwable error) {}

    private static void onIgnoredResult(Boolean result) {}

    private static void onIgnoredError(Throwable error) {}

    /**
     * The public static methods from here on only forward to private members, so the function
     * objects in this package can reach them without touching instance state directly.
     */
    public static void ignoreError(Throwable error) {
        onIgnoredError(error);
    }

    public static void ignoreResult(Boolean result) {
        onIgnoredResult(result);
    }

    public static SelectionItem mapMediaItem(MediaItemEntity entity) {
        return toMediaItem(entity);
    }

    public static void selectItemInList(ListCallbacks callbacks, SelectedMediaViewModel viewModel, MediaItem item, List list, AtomicInteger counter) {
        viewModel.selectItem(list, callbacks, counter, item);
    }

    public static Boolean handleDownloadResult(SelectedMediaViewModel viewModel, AtomicInteger counter, Boolean downloaded) {
        return viewModel.onDownloadResult(counter, downloaded);
    }

    public static PagingData mapAlbumPages(PagingData pagingData) {
        return mapAlbumEntities(pagingData);
    }

    public static PagingData insertEmptyAlbum(ExecutorService executor, String albumId, PagingData pagingData) {
        return withEmptyAlbumItem(executor, albumId, pagingData);
    }

    public static void handleDownloadError(SelectedMediaViewModel viewModel, Throwable error) {
        viewModel.onDownloadError(error);
    }

    public static SelectionItem mapAlbum(AlbumEntity entity) {
        return toAlbumItem(entity);
    }

    public static Publisher downloadItem(SelectedMediaViewModel viewModel, AtomicInteger counter, MediaItem item) {
        return viewModel.download(counter, item);
    }

    public static void scheduleItemSelection(SelectedMediaViewModel viewModel, List list, ListCallbacks callbacks, AtomicInteger counter, MediaItem item, ListCallbacks owner) {
        viewModel.scheduleSelection(list, callbacks, counter, item, owner);
    }

    public static void ignoreFailure(Throwable error) {
        onIgnoredFailure(error);
    }

    public static MediaItem prepareItemSelection(ListCallbacks callbacks, SelectedMediaViewModel viewModel, MediaItem item, List list, AtomicInteger counter) {
        return viewModel.prepareItem(callbacks, list, counter, item);
    }
}
