package com.talrivel.video.photos.data.db;

import androidx.paging.LoadType;
import androidx.paging.PagingState;
import androidx.paging.rxjava3.RxRemoteMediator;

import java.util.concurrent.Callable;

/**
 * Runs a deferred load for either mediator. Kind 0 casts the mediator to AlbumRemoteMediator and
 * any other kind casts it to MediaItemRxHelper, so the mediator passed in must match its
 * kind or the cast throws.
 */
public final class MediatorCallable implements Callable {
  public final int kind;
  public final RxRemoteMediator mediator;
  public final LoadType loadType;
  public final boolean refresh;
  public final PagingState pagingState;

  public MediatorCallable(RxRemoteMediator mediator, LoadType loadType, boolean refresh, PagingState pagingState, int kind) {
    this.kind = kind;
    this.mediator = mediator;
    this.loadType = loadType;
    this.refresh = refresh;
    this.pagingState = pagingState;
  }

  @Override
  public final Object call() {
    Object result;
    // kind selects which mediator performs the load
    switch(this.kind) {
      case 0:
        result = AlbumRemoteMediator.loadForMediator((AlbumRemoteMediator)this.mediator, this.loadType, this.refresh, this.pagingState);
        break;
      default:
        result = MediaItemRxHelper.loadForMediator((MediaItemRxHelper)this.mediator, this.loadType, this.refresh, this.pagingState);
    }

    return result;
  }
}
