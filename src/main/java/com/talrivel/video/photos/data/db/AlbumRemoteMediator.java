/*
 * Answers the Paging library's remote-mediator calls for albums as RxJava Singles. An
 * AlbumPreferences object supplies the last-update timestamp, the next page token and the page
 * fetch itself. initializeSingle chooses between an initial refresh and reusing stored data by
 * comparing the timestamp's age with a 60-minute window. REFRESH and APPEND loads are deferred
 * through MediatorCallable into doLoad, which picks the token and page size and reports whether
 * pagination ended, while PREPEND ends at once. Both streams send their errors to an
 * onErrorResumeNext step.
 */
package com.talrivel.video.photos.data.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.paging.LoadType;
import androidx.paging.RemoteMediator;
import androidx.paging.PagingConfig;
import androidx.paging.PagingState;
import androidx.paging.rxjava3.RxRemoteMediator;

import app.rx.RxSchedulers;

import com.talrivel.video.activities.selected.ModelMapper;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import java.util.concurrent.TimeUnit;

public class AlbumRemoteMediator extends RxRemoteMediator<Integer, AlbumEntity> {

    /**
     * Source of the last-update timestamp for the freshness check, of the stored next page token,
     * and of the page fetch itself.
     */
    private final domain.AlbumPreferences albumPreferences;

    public AlbumRemoteMediator(domain.AlbumPreferences albumPreferences) {
        this.albumPreferences = albumPreferences;
    }

    @NonNull
    @Override
    public Single<RemoteMediator.MediatorResult> loadSingle(
            @NonNull LoadType loadType,
            @NonNull PagingState<Integer, AlbumEntity> pagingState
    ) {
        // PREPEND reports endOfPaginationReached true without touching preferences, so Paging
        // stops asking for earlier pages.
        if (loadType == LoadType.PREPEND) {
            // we don't support prepend
            return Single.just(new RemoteMediator.MediatorResult.Success(/* endOfPaginationReached= */ true));
        }

        boolean refresh = loadType == LoadType.REFRESH;
            // fromCallable defers the work until Paging subscribes. Kind 0 makes MediatorCallable
            // call loadForMediator, which runs doLoad. An exception thrown inside becomes an error
            // signal, which onErrorResumeNext hands to its function instead of letting it reach
            // Paging.
            return Single.fromCallable(new MediatorCallable(this, loadType, refresh, pagingState, 0))
                .compose(RxSchedulers.singleMainTransformer())
                .compose(RxSchedulers.singleIoTransformer())
                // handle Error
                .onErrorResumeNext(new ModelMapper(5));
    }

    @NonNull
    @Override
    public Single<RemoteMediator.InitializeAction> initializeSingle() {
        // The cache window is 60 minutes, that is 3,600,000 ms, handed to the deferred callable.
        long minutesToMillis = TimeUnit.MINUTES.toMillis(60);

        return Single.fromCallable(new DaoCallable(this, minutesToMillis, 0))
                .compose(RxSchedulers.singleMainTransformer())
                .compose(RxSchedulers.singleIoTransformer())
                // handle Error
                .onErrorResumeNext(new ModelMapper(4));
    }

    /**
     * Shaped as a Throwable-to-SingleSource function. It ignores the error and always asks for an
     * initial refresh.
     */
    public static SingleSource<RemoteMediator.InitializeAction> onInitializeError(Throwable throwable) {
        return launchRefreshOnError(throwable);
    }

    public static SingleSource<RemoteMediator.MediatorResult> onLoadError(Throwable throwable) {
        return errorLoadResult(throwable);
    }

    /**
     * Static entry point, so a callable holding only the mediator reference can reach the private
     * doLoad.
     */
    public static RemoteMediator.MediatorResult loadForMediator
            (
                    AlbumRemoteMediator mediator,
                    LoadType loadType,
                    boolean refresh,
                    PagingState<Integer, AlbumEntity> pagingState
            )
    {
        return mediator.doLoad(loadType, refresh, pagingState);
    }

    public static RemoteMediator.InitializeAction initializeForMediator
            (
                    AlbumRemoteMediator mediator,
                    long cacheTimeMillis
            )
    {
        return mediator.computeInitializeAction(cacheTimeMillis);
    }

    private RemoteMediator.InitializeAction computeInitializeAction(long cacheTimeMillis) {
        long albumsLastTimeUpdated = albumPreferences.getAlbumsLastUpdated();
        // The 500 ms comes off the age, so a refresh starts only once the data is at least
        // cacheTimeMillis + 500 old. With a 3,600,000 ms window, an age of 3,600,400 gives
        // 3,599,900 and skips. An age of 3,600,500 gives exactly 3,600,000 and refreshes.
        if ((System.currentTimeMillis() - albumsLastTimeUpdated - 500) >= cacheTimeMillis) {
            // cached data is older than cacheTimeMillis -> trigger a remote refresh.
            return RemoteMediator.InitializeAction.LAUNCH_INITIAL_REFRESH;
        } else {
            // skip initial refresh and paginate the data loaded by the previous session.
            return RemoteMediator.InitializeAction.SKIP_INITIAL_REFRESH;
        }
    }

    private static SingleSource<RemoteMediator.InitializeAction> launchRefreshOnError(Throwable throwable) {
        return Single.just(RemoteMediator.InitializeAction.LAUNCH_INITIAL_REFRESH);
    }

    private RemoteMediator.MediatorResult doLoad(LoadType loadType, boolean refresh, PagingState<Integer, AlbumEntity> pagingState) {
        String pageToken = null;
        if (loadType == LoadType.APPEND) {
            pageToken = albumPreferences.getNextPageToken("albumId");
            // isEmpty is true for both null and an empty string, so either one ends pagination at
            // once.
            if (TextUtils.isEmpty(pageToken)) {
                // If we don't have a next page, there's no reason to query the network.
                return new RemoteMediator.MediatorResult.Success(true);
            }
        }

        // A refresh asks for initialLoadSize items and later appends ask for pageSize. With
        // PagingConfig(pageSize = 20) and the default initial size of three pages, that is 60 and
        // then 20.
        PagingConfig config = pagingState.getConfig();
        // loadAlbumPage returns true when the page held any album. Its value is negated below into
        // endOfPaginationReached, so a true result keeps pagination going.
        boolean lastItemLoaded = albumPreferences.loadAlbumPage(pageToken, refresh, refresh ? config.initialLoadSize : config.pageSize);

        // Only a thrown exception leaves this method without a Success. An empty page still yields
        // Success, with endOfPaginationReached true.
        return new RemoteMediator.MediatorResult.Success(!lastItemLoaded);
    }

    /**
     * The throwable is carried in the Error result instead of being rethrown into the stream.
     */
    private static SingleSource<RemoteMediator.MediatorResult> errorLoadResult(Throwable t) {
        return Single.just(new RemoteMediator.MediatorResult.Error(t));
    }
}
