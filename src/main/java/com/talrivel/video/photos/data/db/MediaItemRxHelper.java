/*
 * Serves as Paging 3's remote mediator for the media items of one album. initializeSingle decides
 * whether the cached items are fresh enough, and loadSingle fetches a page through
 * AlbumPreferences. Each builds a Single from a callable that holds this helper, and the static
 * callForHelper and loadForMediator are the way into the private computeInitializeAction and
 * doLoad. Errors are turned into results by ModelMapper instances. The next-page token and the
 * last-updated time are read from albumPreferences for the album id.
 */
package com.talrivel.video.photos.data.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.paging.LoadType;
import androidx.paging.PagingConfig;
import androidx.paging.PagingState;
import androidx.paging.RemoteMediator;
import androidx.paging.rxjava3.RxRemoteMediator;

import app.rx.RxSchedulers;

import com.talrivel.video.activities.selected.ModelMapper;

import domain.AlbumPreferences;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import java.util.concurrent.TimeUnit;

/**
 * Paginates one album's media items through albumPreferences, the way AlbumRemoteMediator does
 * for the album list. The next-page token is kept under the album id.
 */
public class MediaItemRxHelper extends RxRemoteMediator<Integer, MediaItemEntity> {
    private final String albumId;
    private final AlbumPreferences albumPreferences;

    public MediaItemRxHelper(String albumId, AlbumPreferences albumPreferences) {
        this.albumId = albumId;
        this.albumPreferences = albumPreferences;
    }

    @NonNull
    @Override
    public Single<RemoteMediator.MediatorResult> loadSingle(@NonNull LoadType loadType, @NonNull PagingState<Integer, MediaItemEntity> pagingState) {
        // Pages are only added at the end, so a prepend is answered at once with the end of
        // pagination reached.
        if (loadType == LoadType.PREPEND) {
            return Single.just(new RemoteMediator.MediatorResult.Success(true));
        }
        // Passed on to doLoad, where it selects the initial load size and is also handed to
        // loadMediaPage.
        boolean refresh = loadType == LoadType.REFRESH;
        // Kind 1 makes MediatorCallable call loadForMediator on this helper.
        return Single.fromCallable(new MediatorCallable(this, loadType, refresh, pagingState, 1))
                .compose(RxSchedulers.singleMainTransformer())
                .compose(RxSchedulers.singleIoTransformer())
                .onErrorResumeNext(new ModelMapper(6));
    }

    @NonNull
    @Override
    public Single<RemoteMediator.InitializeAction> initializeSingle() {
        // Cached items younger than 60 minutes are shown without a refresh.
        return Single.fromCallable(new DaoCallable(this, TimeUnit.MINUTES.toMillis(60), 1))
                .compose(RxSchedulers.singleMainTransformer())
                .compose(RxSchedulers.singleIoTransformer())
                .onErrorResumeNext(new ModelMapper(7));
    }

    public static RemoteMediator.InitializeAction callForHelper(MediaItemRxHelper helper, long cacheTimeMillis) {
        return helper.computeInitializeAction(cacheTimeMillis);
    }

    public static RemoteMediator.MediatorResult loadForMediator(MediaItemRxHelper helper, LoadType loadType, boolean refresh, PagingState<Integer, MediaItemEntity> pagingState) {
        return helper.doLoad(loadType, refresh, pagingState);
    }

    /**
     * A failed load ends in an Error result.
     */
    public static SingleSource<RemoteMediator.MediatorResult> onRxError(Throwable throwable) {
        return Single.just(new RemoteMediator.MediatorResult.Error(throwable));
    }

    /**
     * A failed decision falls back to an initial refresh.
     */
    public static SingleSource<RemoteMediator.InitializeAction> onRxErrorSilently(Throwable throwable) {
        return Single.just(RemoteMediator.InitializeAction.LAUNCH_INITIAL_REFRESH);
    }

    private RemoteMediator.InitializeAction computeInitializeAction(long cacheTimeMillis) {
        long lastTimeUpdated = albumPreferences.getMediaLastUpdated(albumId);
        // The 500 ms is taken off the age, so a refresh needs the age to pass the cache time by
        // half a second. With 3,600,000 ms, an update 3,600,400 ms ago gives 3,599,900 and skips
        // the refresh; one 3,600,500 ms ago gives 3,600,000 and launches it.
        if ((System.currentTimeMillis() - lastTimeUpdated - 500) >= cacheTimeMillis) {
            return RemoteMediator.InitializeAction.LAUNCH_INITIAL_REFRESH;
        } else {
            return RemoteMediator.InitializeAction.SKIP_INITIAL_REFRESH;
        }
    }

    private RemoteMediator.MediatorResult doLoad(LoadType loadType, boolean refresh, PagingState<Integer, MediaItemEntity> pagingState) {
        String pageToken = null;
        // Only APPEND reads a stored token; REFRESH passes a null token to loadMediaPage.
        if (loadType == LoadType.APPEND) {
            pageToken = albumPreferences.getNextPageToken(albumId);
            // An empty or missing token means no further page is stored, so the append ends
            // pagination without calling loadMediaPage.
            if (TextUtils.isEmpty(pageToken)) {
                return new RemoteMediator.MediatorResult.Success(true);
            }
        }
        PagingConfig config = pagingState.getConfig();
        // Example: with an initialLoadSize of 60 and a pageSize of 20, a refresh asks for 60 items
        // and an append for 20.
        boolean hasItems = albumPreferences.loadMediaPage(albumId, pageToken, refresh, refresh ? config.initialLoadSize : config.pageSize);
        // endOfPaginationReached is the negation: a false from loadMediaPage stops further
        // appends, and true allows another.
        return new RemoteMediator.MediatorResult.Success(!hasItems);
    }
}
