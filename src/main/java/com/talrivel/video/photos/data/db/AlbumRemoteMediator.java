package com.talrivel.video.photos.data.db;

import android.text.TextUtils;

import androidx.annotation.N_2;
import androidx.paging.LoadType;
import androidx.paging.RemoteMediator;
import androidx.paging.d0_2;
import androidx.paging.l0_2;
import androidx.paging.rxjava3.h_2;

import app.rx.RxSchedulers;

import com.talrivel.video.activities.selected.ModelMapper;

import io.reactivex.rxjava3.core.K_2;
import io.reactivex.rxjava3.core.Q_2;

import java.util.concurrent.TimeUnit;

/**
 * Paginates albums through albumPreferences. The next-page token is read from the "albumId"
 * preference key, and a null token starts from the first page.
 */
public class AlbumRemoteMediator extends h_2<Integer, AlbumEntity> {

    private final albums.AlbumPreferences albumPreferences;

    public AlbumRemoteMediator(albums.AlbumPreferences albumPreferences) {
        this.albumPreferences = albumPreferences;
    }

    @N_2
    @Override
    public K_2<RemoteMediator.a_2> e(
            @N_2 LoadType loadType,
            @N_2 l0_2<Integer, AlbumEntity> pagingState
    ) {
        // PREPEND is answered without any work, so the token is only ever read for APPEND.
        if (loadType == LoadType.PREPEND) {
            // we don't support prepend
            return K_2.V0(new RemoteMediator.a_2.b_2(/* endOfPaginationReached= */ true));
        }

        boolean refresh = loadType == LoadType.REFRESH;
            // Kind 0 makes MediatorCallable call loadForMediator on this mediator.
            return K_2.K0(new MediatorCallable(this, loadType, refresh, pagingState, 0))
                .w(RxSchedulers.singleMainTransformer())
                .w(RxSchedulers.singleIoTransformer())
                // handle Error
                .t1(new ModelMapper(5));
    }

    @N_2
    @Override
    public K_2<RemoteMediator.InitializeAction> d() {
        // 60 minutes is 3,600,000 ms. This is the cache lifetime handed to computeInitializeAction
        // through DaoCallable.
        long minutesToMillis = TimeUnit.MINUTES.toMillis(60);

        return K_2.K0(new DaoCallable(this, minutesToMillis, 0))
                .w(RxSchedulers.singleMainTransformer())
                .w(RxSchedulers.singleIoTransformer())
                // handle Error
                .t1(new ModelMapper(4));
    }

    /**
     * The throwable is ignored. Any failure while deciding falls back to an initial refresh.
     */
    public static Q_2 onInitializeError(Throwable throwable) {
        return launchRefreshOnError(throwable);
    }

    public static Q_2 onLoadError(Throwable throwable) {
        return errorLoadResult(throwable);
    }

    public static RemoteMediator.a_2 loadForMediator
            (
                    AlbumRemoteMediator mediator,
                    LoadType loadType,
                    boolean refresh,
                    l0_2<Integer, AlbumEntity> pagingState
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
        long albumsLastTimeUpdated = albumPreferences.getLastTimeUpdated();
        // There are 500 ms of slack before the data counts as stale. For example, data updated
        // 3,600,400 ms ago gives 3,600,400 - 500 = 3,599,900, which is below 3,600,000, so the
        // refresh is still skipped. A stored time of 0 makes the gap huge and always launches a
        // refresh.
        if ((System.currentTimeMillis() - albumsLastTimeUpdated - 500) >= cacheTimeMillis) {
            // cached data is older than cacheTimeMillis -> trigger a remote refresh.
            return RemoteMediator.InitializeAction.LAUNCH_INITIAL_REFRESH;
        } else {
            // skip initial refresh and paginate the data loaded by the previous session.
            return RemoteMediator.InitializeAction.SKIP_INITIAL_REFRESH;
        }
    }

    private static Q_2 launchRefreshOnError(Throwable throwable) {
        return K_2.V0(RemoteMediator.InitializeAction.LAUNCH_INITIAL_REFRESH);
    }

    private RemoteMediator.a_2 doLoad(LoadType loadType, boolean refresh, l0_2<Integer, AlbumEntity> pagingState) {
        String pageToken = null;
        // Only APPEND reads a token. REFRESH always passes null, so it restarts from the first
        // page.
        if (loadType == LoadType.APPEND) {
            pageToken = albumPreferences.getString("albumId");
            if (TextUtils.isEmpty(pageToken)) {
                // If we don't have a next page, there's no reason to query the network.
                return new RemoteMediator.a_2.b_2(true);
            }
        }

        d0_2 config = pagingState.g();
        // loadAlbums returns true when the last item was loaded. Its value is negated below into
        // endOfPaginationReached, so a true result keeps pagination going.
        boolean lastItemLoaded = albumPreferences.loadAlbums(pageToken, refresh, refresh ? config.d : config.a);

        return new RemoteMediator.a_2.b_2(!lastItemLoaded);
    }

    /**
     * The throwable is carried in the a_3 result instead of being rethrown into the stream.
     */
    private static Q_2 errorLoadResult(Throwable t) {
        return K_2.V0(new RemoteMediator.a_2.a_3(t));
    }
}
